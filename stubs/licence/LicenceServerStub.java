package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the activation (licence) server, for local runs only; not part of the app. It
 * listens on 127.0.0.1 and answers every activation request with a refusal (result 2, "invalid",
 * with an invalidMessage); it never accepts a code. The app's default address
 * (string resource activation_server) is http://127.0.0.1:8090/activate.
 * Start: java stubs/licence/LicenceServerStub.java [port]   (default port 8090)
 */
public class LicenceServerStub {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LicenceServerStub::refuse);
        server.start();
        System.out.println("Licence server stand-in refusing every code on http://127.0.0.1:" + port + "/activate");
    }

    static void refuse(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream request = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            request.write(buffer, 0, n);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(request.toByteArray(), StandardCharsets.UTF_8));
        byte[] body = "{\"result\":2,\"invalidMessage\":\"This activation code is not valid.\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
