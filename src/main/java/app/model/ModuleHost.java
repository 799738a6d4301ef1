package app.model;

/**
 * The host a ModuleLoader loads into (ModuleLoader, LoaderRegistry, ModuleHandle).
 */
public class ModuleHost {
}
