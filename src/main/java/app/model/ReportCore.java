/*
 * Bundles the parts of a crash report so the report can write itself to a StreamWriter. The error
 * goes out as one line, then each metadata entry as one line, in the insertion order that
 * ReportMetadata's LinkedHashMaps keep.
 */
package app.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * What a CrashReporter holds: the error, its settings, reason and metadata. toStream writes the
 * error and every metadata entry as "section.key=value" lines.
 */
public class ReportCore implements StreamWriter.Streamable {
    public final Throwable error;
    public final ReportConfig config;
    public final ReportReason reason;
    public final ReportMetadata metadata;

    public ReportCore(Throwable error, ReportConfig config, ReportReason reason, ReportMetadata metadata) {
        this.error = error;
        this.config = config;
        this.reason = reason;
        this.metadata = metadata;
    }

    @Override
    public void toStream(StreamWriter stream) {
        try {
            // The error is written through its toString, which gives the class name and message,
            // so no stack trace is written.
            stream.out.write("error=" + error + "\n");
            for (Map.Entry<String, Map<String, Object>> section : metadata.sections.entrySet()) {
                for (Map.Entry<String, Object> entry : section.getValue().entrySet()) {
                    stream.out.write(section.getKey() + "." + entry.getKey() + "=" + entry.getValue() + "\n");
                }
            }
        } catch (IOException e) {
            // This override declares no IOException, so a failing writer surfaces as
            // UncheckedIOException, and any lines already written stay in the writer.
            throw new UncheckedIOException(e);
        }
    }
}
