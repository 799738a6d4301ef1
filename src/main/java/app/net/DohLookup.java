/*
 * Serves OkHttp host lookups through dnsjava, and on first use installs a process-wide default
 * resolver that puts DNS-over-HTTPS ahead of plain DNS. Each DohResolver resolves its own server
 * names through a plain resolver, so answering a query does not depend on the DoH chain itself.
 * Results are cached per host name in a shared map with no expiry, and later lookups of a name
 * reuse the first address found.
 */
package app.net;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

public class DohLookup implements Dns {

    public static final AtomicBoolean configured = new AtomicBoolean(false);
    public static ConcurrentHashMap<String, InetAddress> cache = new ConcurrentHashMap<>();
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The flag is set before configuring, so a failed setup is not retried on later calls. It
        // is static and set atomically, as the resolver it installs is process-wide: only the
        // first lookup of the process configures.
        if (configured.compareAndSet(false, true)) {
            try {
                // Built first, so its last member is the default resolver as it was before this
                // setup.
                ExtendedResolver classicResolver = new ExtendedResolver(new Resolver[]{
                        new SimpleResolver("1.1.1.1"), new SimpleResolver("8.8.8.8"), Lookup.getDefaultResolver()
                });

                ExtendedResolver dohResolver = new ExtendedResolver(new Resolver[]{
                        new DohResolver("https://1.1.1.1/dns-query", classicResolver),
                        new DohResolver("https://cloudflare-dns.com/dns-query", classicResolver),
                        new DohResolver("https://dns.google.com/experimental", classicResolver)
                });

                // The new default combines the DoH group, the two public servers and the previous
                // default in one ExtendedResolver.
                Lookup.setDefaultResolver(new ExtendedResolver(new Resolver[] {
                        dohResolver,
                        new SimpleResolver("1.1.1.1"),
                        new SimpleResolver("8.8.8.8"),
                        Lookup.getDefaultResolver()
                }));
            } catch (UnknownHostException ex) {
            }
        }

        if (cache.containsKey(hostname)) {
            return Collections.singletonList(cache.get(hostname));
        } else {
            // Address.getByName goes through the default resolver installed above and yields one
            // address, so callers always receive a single-element list. If it throws
            // UnknownHostException, nothing is cached.
            InetAddress address = Address.getByName(hostname);
            cache.put(hostname, address);
            return Collections.singletonList(address);
        }
    }
}
