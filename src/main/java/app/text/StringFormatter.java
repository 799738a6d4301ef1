/*
 * Stateless static helpers that join their arguments left to right into a String, StringBuilder or
 * StringBuffer. Some variants feed the result into a log call, an exception or a map. Variants
 * that take a capacity use it only to presize the StringBuilder, so it never limits the length of
 * the output.
 */
package app.text;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Log;

import java.io.File;
import java.util.HashMap;

import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Tokenizer;
import org.xmlpull.v1.XmlPullParser;

public class StringFormatter {
    /**
     * Shifts x by inMin, scales it and adds offset; for example, x=5, inMin=1, scale=2 and
     * offset=3 give (5-1)*2+3 = 11.
     */
    public static float mapFloat(float x, float inMin, float scale, float offset) { return (x - inMin) * scale + offset; }
    /**
     * Multiplies before dividing, and the integer division truncates: x=7, inMin=2, scale=3 and
     * divisor=2 give 15/2 = 7. A divisor of 0 throws ArithmeticException, and a large product
     * wraps around.
     */
    public static int mapInt(int x, int inMin, int scale, int divisor) { return (x - inMin) * scale / divisor; }
    public static String concatWithFile(String prefix, File file, String suffix) { return prefix + file + suffix; }
    public static String concat(String a, String b) { return a + b; }
    public static String concat3(String a, String b, String c) { return a + b + c; }
    /**
     * Appends to the caller's builder, so the builder keeps the change, and returns all of its
     * contents rather than only a+b.
     */
    public static String appendTwo(StringBuilder builder, String a, String b) { builder.append(a); builder.append(b); return builder.toString(); }
    /**
     * Puts the parser's position description ahead of the message inside the caller's builder and
     * returns the builder's full contents.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String message) { builder.append(parser.getPositionDescription()); builder.append(message); return builder.toString(); }
    public static StringBuffer newStringBuffer(String value) { return new StringBuffer().append(value); }
    public static StringBuilder buildSized(int capacity, String a, String b, String c, String d) { return new StringBuilder(capacity).append(a).append(b).append(c).append(d); }
    public static StringBuilder newBuilder(String value) { return new StringBuilder().append(value); }
    public static StringBuilder buildWithInt(String prefix, int value, String suffix) { return new StringBuilder().append(prefix).append(value).append(suffix); }
    public static StringBuilder concatBuilder(String a, String b) { return new StringBuilder().append(a).append(b); }
    /**
     * String.valueOf turns a null String into "null", so a null value with an offset of 2 returns
     * 6.
     */
    public static int lengthPlus(String value, int offset) { return String.valueOf(value).length() + offset; }
    public static StringBuilder buildThree(String a, String b, String c) { return new StringBuilder().append(a).append(b).append(c); }
    /**
     * Returns the TextParseException built by the tokenizer instead of throwing it, so the caller
     * has to throw it.
     */
    public static TextParseException tokenException(String prefix, String message, Tokenizer tokenizer) { return tokenizer.exception(new StringBuffer().append(prefix).append(message).toString()); }
    /**
     * Logs the message followed by the code under the given tag; for example, "failed: " and 5 log
     * "failed: 5".
     */
    public static void logWarning(int capacity, String message, int code, String tag) { Log.w(tag, new StringBuilder(capacity).append(message).append(code).toString()); }
    /**
     * Each int is autoboxed to Integer and the keys are put in order, so when two keys are equal
     * the later value wins; if firstKey equals thirdKey, thirdValue remains.
     */
    public static void putEntries(int firstValue, HashMap target, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) { target.put(firstKey, firstValue); target.put(secondKey, secondValue); target.put(thirdKey, thirdValue); target.put(fourthKey, fourthValue); }
    public static String formatSized(int capacity, String value, int number) { return new StringBuilder(capacity).append(value).append(number).toString(); }
    public static String joinSized(int capacity, String a, String b, String c) { return new StringBuilder(capacity).append(a).append(b).append(c).toString(); }
    /**
     * Adds a leading space and then the view, adapter, layout manager and context to the caller's
     * builder, and returns the whole builder contents.
     */
    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) { builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext()); return builder.toString(); }
    public static String concatInt(String prefix, int value) { return prefix + value; }
    public static String concatIntSuffix(String prefix, int value, String suffix) { return prefix + value + suffix; }
    public static String concatLong(String prefix, long value) { return prefix + value; }
    /**
     * Uses string concatenation, so a null fragment appears as the text "null" instead of
     * throwing.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) { return prefix + fragment + suffix; }
}
