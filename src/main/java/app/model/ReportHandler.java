package app.model;

/**
 * Receiver a CrashReporter (and ModuleHandle) keeps; it is never streamed.
 */
public interface ReportHandler {
}
