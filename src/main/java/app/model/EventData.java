package app.model;

import org.jetbrains.annotations.Nullable;

/**
 * Every field is nullable and starts null. count is a Number, so it can hold any numeric type.
 */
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
}
