/*
 * Program type that formats its start and end as 12-hour US clock text, such as 09:30 PM, through
 * one shared static formatter.
 */
package app.db.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ProgramView extends ProgramBase {

    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.US);

    public String formatStart() {
        return TIME_FORMAT.format(start);
    }

    public String formatEnd() {
        return TIME_FORMAT.format(end);
    }
}
