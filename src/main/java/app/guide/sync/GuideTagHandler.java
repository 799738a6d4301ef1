package app.guide.sync;

import app.db.model.ProgramEntity;

import com.lordatro.jossstreamtv.model.internal.epg.XmlTvParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stateless handler passed to {@link XmlTvParser} when parsing a guide
 */
public final class GuideTagHandler implements XmlTvParser.TagHandler<ProgramEntity> {
    /**
     * Shared instance; the handler keeps no state, so one instance serves every parse.
     */
    public static final GuideTagHandler INSTANCE = new GuideTagHandler();

    /**
     * A programme element gives the channel id and the start and stop times.
     */
    @Override
    public ProgramEntity startProgramme(XmlPullParser parser) throws XmlTvParser.XmlTvParseException {
        ProgramEntity program = new ProgramEntity();
        // Lowercased as the playlist side stores its channel ids, so the two match.
        String channel = parser.getAttributeValue(null, "channel");
        if (channel != null) program.channelTvgId = channel.toLowerCase();
        program.start = XmlTvParser.parseTime(parser.getAttributeValue(null, "start"));
        program.end = XmlTvParser.parseTime(parser.getAttributeValue(null, "stop"));
        return program;
    }

    /**
     * title, desc and category give their text, icon its src; the first of each is kept.
     */
    @Override
    public void handleChild(ProgramEntity program, XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        if ("title".equals(name)) {
            String text = parser.nextText();
            if (program.title == null) program.title = text;
        } else if ("desc".equals(name)) {
            String text = parser.nextText();
            if (program.description == null) program.description = text;
        } else if ("category".equals(name)) {
            String text = parser.nextText();
            if (program.category == null) program.category = text;
        } else if ("icon".equals(name)) {
            if (program.icon == null) program.icon = parser.getAttributeValue(null, "src");
        }
    }
}
