/*
 * Implements a dnsjava Resolver that sends each DNS query as an HTTP GET to one DNS-over-HTTPS URL
 * and parses the binary reply. send does the work synchronously. sendAsync runs send on a daemon
 * QueryThread and reports to the listener under a numeric id drawn from a shared counter. The HTTP
 * client resolves the DoH server's host through delegateDns, which briefly installs the delegate
 * resolver as dnsjava's default. Port, EDNS and TSIG settings are refused, while TCP and
 * truncation flags are accepted and have no effect.
 */
package app.net;

import android.util.Base64;

import app.util.LocalStore;

import com.google.common.io.ByteStreams;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import org.xbill.DNS.Address;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.ResolverListener;
import org.xbill.DNS.TSIG;

public class DohResolver implements Resolver {
    public final String url;
    public final Resolver delegate;
    /**
     * Set by both setTimeout overloads; for example, setTimeout(2, 500) gives 2500.
     */
    public int timeoutMillis = 1000;
    /**
     * Shared by every instance: sendAsync hands out its current value as the query id and then
     * increments it, so ids start at 0.
     */
    public static int queryCount;
    // Resolves the DoH server's own host name through the delegate resolver
    public final Dns delegateDns = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Swaps the process-wide default resolver for the duration of the lookup. Lookup reads
            // the default under its class lock, so other lookups wait until it is restored.
            InetAddress result;
            synchronized (Lookup.class) {
                Resolver oldResolver = Lookup.getDefaultResolver();
                Lookup.setDefaultResolver(DohResolver.this.delegate);
                try {
                    result = Address.getByName(hostname);
                } finally {
                    // Restored in finally, so a failed lookup does not leave the delegate as the
                    // default.
                    Lookup.setDefaultResolver(oldResolver);
                }
            }
            return Collections.singletonList(result);
        }
    };

    /**
     * Runs one blocking send on its own thread and reports either the response or the thrown
     * exception to the listener, tagged with the id that sendAsync returned.
     */
    public class QueryThread extends Thread {

        public final Resolver resolver;
        public final Message query;
        public final Object id;
        public final ResolverListener listener;

        public QueryThread(Resolver resolver, Message query, Object id, ResolverListener listener) {
            this.resolver = resolver;
            this.query = query;
            this.id = id;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                Message response = resolver.send(query);
                listener.receiveMessage(id, response);
            } catch (Exception e) {
                listener.handleException(id, e);
            }
        }
    }

    public DohResolver(String url, Resolver delegate) {
        this.url = url;
        this.delegate = delegate;
    }

    @Override
    public Message send(Message message) throws IOException {
        // The wire-format query is encoded as URL-safe Base64 without padding or line breaks, the
        // form a DoH GET request carries in its dns parameter.
        final String query = Base64.encodeToString(message.toWire(), Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        OkHttpClient.Builder builder = LocalStore.createTlsClientBuilder();
        // Turns off following redirects, plain and SSL, before the client is built.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        // Resolves the DoH server's host name through delegateDns rather than through whatever
        // resolver the builder carries.
        builder.dns(delegateDns);
        OkHttpClient okHttpClient = builder.build();
        Request.Builder req = new Request.Builder();
        req.url(url + "?dns=" + query);
        req.addHeader("Accept", "application/dns-message");
        req.addHeader("User-Agent", "DOH/1.0");
        okhttp3.Call call = okHttpClient.newCall(req.build());
        try (Response response = call.execute()) {
            // 65535 bytes is the largest DNS message. The body is read into this buffer up to that
            // length, and any unused tail stays zero.
            byte[] responseArray = new byte[65535];
            ResponseBody body = response.body();
            if (body != null) {
                ByteStreams.read(body.byteStream(), responseArray, 0, responseArray.length);
            }
            return new Message(responseArray);
        }
    }

    @Override
    public Object sendAsync(Message message, ResolverListener resolverListener) {
        final Integer id;
        // queryCount is static, so every instance takes the class lock to update it.
        synchronized (DohResolver.class) {
            id = queryCount++;
        }
        Record question = message.getQuestion();
        String qname = question != null ? question.getName().toString() : "(none)";
        // The thread name joins the class and the question name, or "(none)" when the message has
        // no question.
        String name = DohResolver.class + ": " + qname;
        QueryThread thread = new QueryThread(this, message, id, resolverListener);
        thread.setName(name);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    @Override
    public void setPort(int port) {
        throw new UnsupportedOperationException();
    }

    /**
     * Queries always go over HTTPS, so the TCP and truncation flags are accepted and ignored.
     */
    @Override
    public void setTCP(boolean flag) {
    }

    @Override
    public void setIgnoreTruncation(boolean flag) {
    }

    @Override
    public void setEDNS(int level) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEDNS(int level, int payloadSize, int flags, List options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTSIGKey(TSIG key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTimeout(int secs) {
        timeoutMillis = secs * 1000 + 0;
    }

    @Override
    public void setTimeout(int secs, int msecs) {
        timeoutMillis = secs * 1000 + msecs;
    }
}
