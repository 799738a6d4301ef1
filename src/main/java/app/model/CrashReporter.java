/*
 * Wraps an error, its config, reason and metadata in a ReportCore, alongside a handler. Streaming
 * delegates entirely to that core, and log adds entries to the core's metadata object.
 */
package app.model;

public class CrashReporter implements StreamWriter.Streamable  {
    public final ReportCore core;
    public final ReportHandler handler;
    public CrashReporter(Throwable error, ReportConfig config,
                             ReportReason reason,
                             ReportHandler handler) {
        // The first constructor starts with an empty ReportMetadata so that log has somewhere to
        // add entries.
        this.core = new ReportCore(error, config, reason,
                new ReportMetadata());
        this.handler = handler;
    }

    public void log(String section, String key, Object value) {
        core.metadata.add(section, key, value);
    }

    /**
     * Takes metadata supplied by the caller instead of creating a fresh ReportMetadata.
     */
    public CrashReporter(Throwable error, ReportConfig config, ReportReason reason, ReportMetadata metadata, ReportHandler handler) {
        this.core = new ReportCore(error, config, reason, metadata);
        this.handler = handler;
    }

    @Override
    public void toStream(StreamWriter stream) {
        this.core.toStream(stream);
    }
}
