/*
 * Downloads a batch of requests into files under the app cache, each named by the MD5 of its URL,
 * and keeps a serialized record of each file's checksum and size. loadStreams compares a fresh
 * download against that record: if nothing changed it returns null, otherwise it deletes stale
 * files, rewrites the record and opens a stream on each stored file. Per-request failures are
 * collected in errors rather than thrown.
 */
package app.tv.ui;

import android.content.Context;

import com.google.common.io.ByteStreams;
import com.lordatro.jossstreamtv.model.io.exceptions.HttpException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

public class ResponseCache {
    public File directory;
    public OkHttpClient client;
    public HashMap<Request, Throwable> errors;

    public ResponseCache(Context context, OkHttpClient client) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(client);
        this.client = client;
        // mkdir returns false when the folder already exists, so success is judged by exists()
        // afterwards.
        directory = new File(context.getCacheDir(), "RequestCache");
        directory.mkdir();

        if(!directory.exists()) throw new RuntimeException("Unable to create cache directory");
    }

    /**
     * Hashes the file in 8 KB chunks and returns 32 lowercase hex digits; BigInteger drops leading
     * zero digits, so a digest starting with byte 0x0a prints 31 characters until %32s pads it and
     * the spaces become zeros.
     */
    public static String md5File(File file) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        Objects.requireNonNull(md5);

        try (InputStream is = new FileInputStream(file)) {
            byte[]
                    buffer = new byte[8192];
            int read;
            while((read = is.read(buffer)) > 0){
                md5.update(buffer, 0, read);
            }
        }

        byte[] md5bytes = md5.digest();
        return String.format("%32s", new BigInteger(1, md5bytes).toString(16))
                .replace(' ', '0');
    }

    public static String md5String(String text) {
        Objects.requireNonNull(text);

        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        Objects.requireNonNull(md5);

        // Hashes the text's bytes in the platform default charset.
        md5.update(text.getBytes());
        byte[] md5bytes = md5.digest();

        return String.format("%32s", new BigInteger(1, md5bytes).toString(16))
                .replace(' ', '0');
    }

    /**
     * Serialized with FST as the metadata file; entries maps URL hash to the downloaded file's
     * checksum and size in insertion order, which loadStreams uses to order its streams.
     */
    public static class Metadata implements Serializable {
        public LinkedHashMap<String, Entry> entries;

        public Metadata() {
            entries = new LinkedHashMap<>();
        }

        @Override
        public String toString() {
            return "Metadata{" +
                    "singles=" + entries +
                    '}';
        }

        public static class Entry implements Serializable {
            public String checksum;
            public long size;

            /**
             * A size of -1 never matches a copied size, which is zero or more.
             */
            public Entry() {
                checksum = "";
                size = -1;
            }

            @Override
            public boolean equals(Object o) {
                if(this == o) return true;
                if(o == null || getClass() != o.getClass()) return false;
                Entry entry = (Entry) o;
                return size == entry.size &&
                        Objects.equals(checksum, entry.checksum);
            }
        }
    }

    /**
     * Returns streams in request order for the requests that succeeded, or null when every
     * download matched the previous record; errors is replaced on each call.
     */
    public InputStream[] loadStreams(Request[] requests) throws FileNotFoundException {
        Metadata meta;

        try {
            File metaFile = new File(directory, "metadata");

            try (FileInputStream fis = new FileInputStream(metaFile);
                 FSTObjectInput ois = new FSTObjectInput(fis);) {
                meta = (Metadata) ois.readObject(Metadata.class);
            }
        } catch (Throwable t) {
            meta = new Metadata();
        }

        errors = new HashMap<>();

        Metadata newMeta = new Metadata();
        // A different request count alone marks the batch changed, even if every download matches.
        boolean changed = requests.length != meta.entries.size();

        for(Request request : requests) {
            try {
                String md5 = md5String(request.url().toString());

                File cacheFile = new File(directory, md5);

                Metadata.Entry entry = new Metadata.Entry();
                // Starts from an empty file for this URL before writing the new download.
                if(!cacheFile.createNewFile()) {
                    cacheFile.delete();
                    cacheFile.createNewFile();
                }

                try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                    Call call = client.newCall(request);

                    try (Response response = call.execute()) {
                        // An HTTP error answer is recorded as a failed request, like a network error.
                        if (!response.isSuccessful()) throw new HttpException(response);
                        try (ResponseBody body = response.body();
                             InputStream inputStream = body.byteStream()) {
                            long size = ByteStreams.copy(inputStream, fos);

                            entry.checksum = md5File(cacheFile);
                            entry.size = size;

                            newMeta.entries.put(md5, entry);
                        }
                    }
                }

                Objects.requireNonNull(md5);

                // A failed request never reaches this comparison, so it changes nothing unless the
                // request count also differs.
                if(!Objects.equals(meta.entries.get(md5), entry)) {
                    changed = true;
                }
            } catch (Throwable t) {
                errors.put(request, t);
            }
        }

        if(!changed) return null;

        // Deletes every file not named by a successful entry, including the metadata file itself,
        // which is rewritten below, and partial files from failed requests.
        for(File cache : directory.listFiles()) {
            String cacheName = cache.getName();
            Objects.requireNonNull(cacheName);

            if(newMeta.entries.get(cacheName) == null) {
                cache.delete();
            }
        }

        InputStream[] streams = new InputStream[newMeta.entries.size()];

        int i = 0;
        for(Map.Entry<String, Metadata.Entry> entry : newMeta.entries.entrySet()) {
            // The opened streams are handed to the caller, who must close them.
            InputStream stream = new FileInputStream(new File(directory, entry.getKey()));
            streams[i++] = stream;
        }

        try {
            File metaFile = new File(directory, "metadata");
            if(metaFile.exists()) {
                metaFile.delete();
                metaFile.createNewFile();
            }

            try (final FileOutputStream fos = new FileOutputStream(metaFile)) {

                try (FSTObjectOutput oos = new FSTObjectOutput(fos)) {
                    oos.writeObject(newMeta, Metadata.class);
                }
            }
        } catch (Throwable ignored) {}

        return streams;
    }
}
