/*
 * Reads an XMLTV stream event by event. parse requires the first element to be tv and skips every
 * other element that is not programme, with all its content. For each programme it asks a
 * TagHandler to create the item and fill it from each child element, then hands the item to a
 * ParseHandler. parseTime turns XMLTV timestamps into epoch milliseconds.
 */
package com.lordatro.jossstreamtv.model.internal.epg;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Streams the programme elements of an XMLTV document through the platform XmlPullParser.
 */
public final class XmlTvParser {

    /**
     * Turns the markup of one programme into an item: the programme element itself, then each
     * element inside it.
     */
    public interface TagHandler<T> {
        /**
         * Called with the parser on the programme start tag, where its attributes can be read; the
         * depth read afterwards assumes the parser is still on that tag.
         */
        T startProgramme(XmlPullParser parser) throws XmlTvParseException;

        /**
         * Called on each direct child's start tag; the handler may read the child through its end
         * tag, or leave it for parse to skip.
         */
        void handleChild(T programme, XmlPullParser parser) throws XmlPullParserException, IOException;
    }

    /**
     * Receives each finished programme.
     */
    public interface ParseHandler<T> {
        /**
         * Called once per programme, after its end tag has been read.
         */
        void onProgramme(T programme) throws XmlTvParseException;
    }

    public static class XmlTvParseException extends Exception {
        public XmlTvParseException(String message) {
            super(message);
        }

        public XmlTvParseException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * XMLTV times read "yyyyMMddHHmmss +zzzz"; a time without an offset is taken as UTC.
     */
    public static long parseTime(String value) throws XmlTvParseException {
        // A missing time attribute fails here as XmlTvParseException rather than as a
        // NullPointerException.
        if (value == null) throw new XmlTvParseException("missing time");
        String time = value.trim();
        try {
            // More than 14 characters means an offset follows. A value ending in +0100 is one hour
            // ahead of UTC, so it yields one hour fewer milliseconds than the same digits read
            // without an offset.
            if (time.length() > 14) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
                // The remainder is trimmed, so the offset parses with or without a space before
                // it.
                return format.parse(time.substring(0, 14) + " " + time.substring(14).trim()).getTime();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // Without this the digits would be read in the device's default zone.
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return format.parse(time).getTime();
        } catch (ParseException | IndexOutOfBoundsException e) {
            // Both kinds of failure keep the original exception as the cause.
            throw new XmlTvParseException(e);
        }
    }

    public static <T> void parse(InputStream inputStream, TagHandler<T> tagHandler, ParseHandler<T> parseHandler)
            throws XmlTvParseException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, getName returns element names as written, prefixes included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the XML declaration or byte order
            // mark.
            parser.setInput(inputStream, null);
            int type;
            boolean seenRoot = false;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) continue;
                // Only the first start tag is checked; any root other than tv is rejected before
                // anything else is read.
                if (!seenRoot) {
                    if (!"tv".equals(parser.getName())) throw new XmlTvParseException("not an XMLTV document: " + parser.getName());
                    seenRoot = true;
                    continue;
                }
                if (!"programme".equals(parser.getName())) {
                    skip(parser);
                    continue;
                }
                T programme = tagHandler.startProgramme(parser);
                // The inner loop stops at the end tag at this same depth, so end tags of nested
                // children do not end the programme.
                int depth = parser.getDepth();
                // If END_DOCUMENT comes before the programme's end tag, the loop stops and the
                // item is still handed on below.
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                        && !(type == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                    if (type != XmlPullParser.START_TAG) continue;
                    // Recorded before the handler runs, so the check after it can tell whether the
                    // parser still sits on this child's start tag.
                    int childDepth = parser.getDepth();
                    tagHandler.handleChild(programme, parser);
                    // A child the handler left unread is skipped up to its end tag.
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == childDepth) skip(parser);
                }
                // parse keeps no reference to the programme after this call.
                parseHandler.onProgramme(programme);
            }
            // Reached when the stream held no start tag at all; an empty tv root passes with no
            // programmes.
            if (!seenRoot) throw new XmlTvParseException("empty XMLTV document");
        } catch (XmlPullParserException e) {
            // Syntax errors from the pull parser are wrapped, so callers deal only with
            // XmlTvParseException and IOException.
            throw new XmlTvParseException(e);
        }
    }

    /**
     * Expects the parser on a start tag and reads up to its matching end tag, adding one to depth
     * for each nested start tag and taking one away for each end tag.
     */
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    // A document that ends early stops the skip here; otherwise next would keep
                    // returning END_DOCUMENT and the loop would never end.
                    return;
            }
        }
    }
}
