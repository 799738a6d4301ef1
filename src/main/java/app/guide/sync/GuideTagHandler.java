package app.guide.sync;

import com.lordatro.jossstreamtv.model.internal.epg.XmlTvParser;

/**
 * Stateless handler passed to {@link XmlTvParser} when parsing a guide
 */
public final class GuideTagHandler implements XmlTvParser.TagHandler {
    /**
     * Shared instance; the handler keeps no state, so one instance serves every parse.
     */
    public static final GuideTagHandler INSTANCE = new GuideTagHandler();
}
