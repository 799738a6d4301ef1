/*
 * Lists the supported platforms, each carrying a string key that is the lowercase form of its
 * constant name.
 */
package app.model;

import org.jetbrains.annotations.NotNull;

/**
 * Enumeration of all supported platforms.
 */
public enum Platform {
    ANDROID ("android"),
    REACTNATIVEJS ("reactnativejs"),
    C ("c");

    @NotNull
    public final String key;

    Platform(String key) {
        this.key = key;
    }
}
