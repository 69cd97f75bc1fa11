// Stand-in for the cross-promotion server, which can't be had here: serves the promoted apps of
// apps.json beside this file at /getapps over HTTP on loopback.
// Run from the project's root: java stubs/server/promo/PromoServer.java [port]
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

    public static final Path APPS = Paths.get("stubs/server/promo/apps.json");

    /** Serves apps on loopback at port, or at a free one for port 0. */
    public static HttpServer start(int port, final Path apps) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getapps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(apps);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, APPS);
        System.out.println("Serving http://127.0.0.1:" + server.getAddress().getPort() + "/getapps");
    }
}
