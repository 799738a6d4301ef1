package app.model;

/**
 * Base of ModuleHandle.
 */
public class HandleBase {
}
