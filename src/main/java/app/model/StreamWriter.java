package app.model;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer that a {@link Streamable} writes itself to; closing it closes the underlying writer.
 */
public class StreamWriter implements Closeable {
    /**
     * Streamables write straight here; this class adds no buffering or separators of its own.
     */
    public final Writer out;

    public interface Streamable {
        void toStream(StreamWriter stream) throws IOException;
    }

    public StreamWriter(Writer out) {
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
