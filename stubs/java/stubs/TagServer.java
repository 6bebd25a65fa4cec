/*
 * Stand-in for the web server behind the editor's page: serves the page and icons of a folder
 * (stubs/site/) on loopback, and hands out new tags, each with the next ID of a counter.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TagServer {

    /** Starts serving site on the given port of loopback, 0 for a free one. */
    public static HttpServer start(int port, Path site) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger lastID = new AtomicInteger();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = site.resolve(path.equals("/") ? "index.html" : path.substring(1));
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, path.endsWith(".gif") ? "image/gif" : "text/html; charset=UTF-8",
                    Files.readAllBytes(file));
            }
        });
        // GET /newtag?prefix=P&type=T answers two lines: the new tag's markup and its ID
        server.createContext("/newtag", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            try {
                Integer.parseInt(query.getOrDefault("type", ""));
            } catch (NumberFormatException e) {
                send(exchange, 400, "text/plain", "type must be a number".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int id = lastID.incrementAndGet();
            String answer = "<" + query.get("prefix") + " tag" + id + ">\n" + id + "\n";
            send(exchange, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: TagServer PORT [SITE-FOLDER], the folder being stubs/site by default. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/site"));
        System.out.println("TagServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
