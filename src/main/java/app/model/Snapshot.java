/*
 * Exposes a mutable name along with accessors for a DetailedEventData event and a map of extras
 * keyed by string.
 */
package app.model;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class Snapshot {
    @NotNull
    public final DetailedEventData getEvent() {
        return null;
    }

    public String name;

    @NotNull
    public final Map<String, Object> getExtras() {
        return null;
    }
}
