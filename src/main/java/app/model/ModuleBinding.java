package app.model;

/**
 * A binding a ModuleHandle holds pending (ModuleHandle.bind).
 */
public class ModuleBinding {
}
