/*
 * Holds one mutable boolean switch, enabled, which starts as false.
 */
package app.model;

public final class FeatureFlags {
    public boolean enabled;
}
