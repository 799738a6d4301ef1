/*
 * Contract for module loaders: load receives a non-null ModuleHost, and unload takes no arguments.
 */
package app.model;

import org.jetbrains.annotations.NotNull;

public interface ModuleLoader {
    void load(@NotNull ModuleHost module);
    void unload();
}
