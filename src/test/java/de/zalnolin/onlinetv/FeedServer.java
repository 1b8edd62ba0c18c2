/*
 * Test helper that binds a JDK HttpServer to the host and port of the given URL. Every path is
 * answered with status 200 and a UTF-8 body: the text a test put in replaced under that name, or
 * else the file of that name under stubs/feed. Tests change replaced before the app fetches and
 * stop the server after each test.
 */
package de.zalnolin.onlinetv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the files of stubs/feed on the address that R.string.db_path names. A test may put other
 * text in place of a file.
 */
public class FeedServer {

    public final Map<String, String> replaced = new HashMap<String, String>();
    private final HttpServer server;

    public FeedServer(String dbPath) throws IOException {
        URL url = new URL(dbPath);
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Drops the leading slash, so a request for /feed.json looks up "feed.json" both
                // in replaced and in stubs/feed.
                String name = exchange.getRequestURI().getPath().substring(1);
                String text = replaced.containsKey(name) ? replaced.get(name) : file(name);
                byte[] body = text.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public static String file(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/feed", name)), StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
    }
}
