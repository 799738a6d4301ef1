/*
 * Extends HandleBase with a module host, an owning ReportHandler and an atomically swappable
 * pending ModuleBinding.
 */
package app.model;

import java.util.concurrent.atomic.AtomicReference;

public class ModuleHandle extends HandleBase {
    public ModuleHost module;
    public AtomicReference<ModuleBinding> pending;
    public ReportHandler owner;

    public final void bind(final ModuleBinding binding) {
    }
}
