/*
 * Extends EventData with an optional score, weight, active flag and verified flag; each stays null
 * until set.
 */
package app.model;

import org.jetbrains.annotations.Nullable;

public final class DetailedEventData extends EventData {
    @Nullable
    public Number score;
    @Nullable
    public Boolean active;
    @Nullable
    public Number weight;
    @Nullable
    public Boolean verified;
}
