/*
 * Answers Giphy-style searches by matching the query word against GIF file names in a folder, with
 * image URLs pointing back at this server's /media/ path.
 */
package com.giphy.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the Giphy API server, which can't be had here. On loopback, at a port chosen at
 * start, it answers GET /v1/gifs/search?q=WORD with the GIF files of its folder whose names hold
 * the word, in the API's JSON shape, and serves those files under /media/.
 */
public final class GiphyStandInServer {
    private final HttpServer server;
    private final File folder;

    public GiphyStandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/gifs/search", this::search);
        server.createContext("/media/", exchange -> {
            final File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, "image/gif", Files.readAllBytes(file.toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }


    // The address that the app's setting points at
    public String getApiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/gifs/";
    }


    public void stop() {
        server.stop(0);
    }


    private void search(HttpExchange exchange) throws IOException {
        String word = "";
        final String query = exchange.getRequestURI().getRawQuery();
        // Only q is read here; the Giphy API's api_key, limit, offset and rating are ignored, so
        // all matching files return.
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("q=")) {
                word = URLDecoder.decode(parameter.substring(2), "UTF-8").toLowerCase(Locale.US);
            }
        }
        final StringBuilder json = new StringBuilder("{\"data\":[");
        final String[] names = folder.list();
        Arrays.sort(names);
        for (String name : names) {
            final String title = name.replace(".gif", "");
            if (!word.isEmpty() && name.endsWith(".gif") && title.contains(word)) {
                if (json.charAt(json.length() - 1) == '}') {
                    json.append(',');
                }
                json.append(String.format("{\"id\":\"%s\",\"title\":\"%s\",\"images\":"
                                + "{\"fixed_height_small\":{\"url\":\"http://127.0.0.1:%d/media/%s\"}}}",
                        title, title, server.getAddress().getPort(), name));
            }
        }
        send(exchange, "application/json", json.append("]}").toString().getBytes("UTF-8"));
    }


    private static void send(HttpExchange exchange, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
