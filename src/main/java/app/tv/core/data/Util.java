package app.tv.core.data;

import android.content.Context;

import org.nustaq.serialization.FSTObjectOutput;

import java.io.FileOutputStream;
import java.io.IOException;

public final class Util {
    /**
     * Serializes value with FST into the private file name, replacing any earlier content.
     */
    public static void writeFile(Context context, Object value, String name) throws IOException {
        // MODE_PRIVATE truncates the file; try-with-resources closes both streams in reverse
        // order, even when writeObject throws.
        try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
             FSTObjectOutput oos = new FSTObjectOutput(fos)) {
            oos.writeObject(value);
        }
    }
}
