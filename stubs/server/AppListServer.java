/*
 * Stand-in for the cross-promotion (app-list) ad server, which is not rebuilt here. It listens on
 * this machine only, answers a POST to /apps with the app list in apps.json beside this file, and
 * serves the logo images that the list names from the same folder.
 * Run from the project folder: java stubs/server/AppListServer.java [port]   (8765 by default, as the
 * app's setting app_list_url)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppListServer {
    public static void main(String[] args) throws IOException {
        Path folder = Paths.get("stubs", "server");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "application/json", Files.readAllBytes(folder.resolve("apps.json")));
            } else {
                send(exchange, 405, "text/plain", new byte[0]);
            }
        });
        server.createContext("/logos/", exchange -> {
            Path logo = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(logo)) {
                send(exchange, 200, "image/png", Files.readAllBytes(logo));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        System.out.println("app-list stand-in listening on port " + port);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
