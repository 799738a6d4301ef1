package app.model;

public class CrashReporter implements StreamWriter.Streamable  {
    public final ReportCore __core;
    public final ReportHandler __handler;
    /**
     * This constructor gives the core a fresh ReportMetadata, while the other constructor uses the
     * one the caller passes in.
     */
    public CrashReporter(Throwable th, ReportConfig schemaGetter,
                             ReportReason httpRequestMethod,
                             ReportHandler handler) {
        this.__core = new ReportCore(th, schemaGetter, httpRequestMethod,
                new ReportMetadata());
        this.__handler = handler;
    }

    /**
     * Entries go into the core's metadata, so they are part of what toStream writes.
     */
    public void log(String a, String b, Object c) {
        __core.metadata.add(a, b, c);
    }

    public CrashReporter(Throwable th, ReportConfig schemaGetter, ReportReason httpRequestMethod, ReportMetadata httpResponseMethod, ReportHandler handler) {
        this.__core = new ReportCore(th, schemaGetter, httpRequestMethod, httpResponseMethod);
        this.__handler = handler;
    }

    @Override
    public void toStream(StreamWriter stream) {
        // Only the core is written out, and the handler is never streamed.
        this.__core.toStream(stream);
    }
}
