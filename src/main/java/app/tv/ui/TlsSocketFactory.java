/*
 * Wraps another SSL socket factory and adds TLSv1.2 to the enabled protocols of every socket it
 * creates, keeping whatever protocols the delegate already enabled. Each createSocket overload
 * passes its arguments straight to the delegate and then runs the result through enableTls12; the
 * cipher suite lists also come from the delegate unchanged.
 */
package app.tv.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Non-SSL sockets and a null protocol list pass through untouched; the set drops a duplicate
     * TLSv1.2 if the delegate already enabled it, and the resulting array follows HashSet order,
     * not the original list.
     */
    public final Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] protocols = sslSocket.getEnabledProtocols();
            if (protocols != null) {
                HashSet<String> protocolSet = new HashSet<>(Arrays.asList(protocols));
                protocolSet.add("TLSv1.2");
                sslSocket.setEnabledProtocols(protocolSet.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        return enableTls12(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enableTls12(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return enableTls12(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enableTls12(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls12(socket);
    }
}
