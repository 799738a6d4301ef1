/*
 * Holds optional descriptive fields of an event and writes the ones that are set to a StreamWriter
 * as text lines.
 */
package app.model;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public class EventData implements StreamWriter.Streamable {
    @Nullable
    public String category;
    @Nullable
    public String source;
    @Nullable
    public String title;
    @Nullable
    public String description;
    @Nullable
    public String stackTrace;
    @Nullable
    public Number count;
    @Nullable
    public String code;

    /**
     * Writes every field that is set as a "name=value" line.
     */
    @Override
    public void toStream(StreamWriter stream) throws IOException {
        // The names and values arrays must stay index-aligned, so a new field has to be added to
        // both at the same position.
        String[] names = {"category", "source", "title", "description", "stackTrace", "count", "code"};
        Object[] values = {category, source, title, description, stackTrace, count, code};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                // Fields are written in array order, and a Number prints through its toString, so
                // a count of 3 gives the line count=3.
                stream.out.write(names[i] + "=" + values[i] + "\n");
            }
        }
    }
}
