/*
 * Tracks one active ModuleLoader and a set of known loaders, plus a dispatch entry point.
 */
package app.model;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class LoaderRegistry {
    public ModuleLoader activeLoader;
    public Set<ModuleLoader> loaders;

    public final void dispatch(final @NotNull ModuleHost module, final boolean reset) {
    }
}
