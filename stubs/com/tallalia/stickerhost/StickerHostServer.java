/*
 * Stand-in for the sticker host http://www.stickerhost.example, which can't be had here. A small
 * HTTP server on 127.0.0.1, on the port given by the system property http.proxyPort: runs set
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N, so Java's HTTP sends it requests such as
 * "GET http://www.stickerhost.example/stickers/<name>/<file>". It answers /stickers/<name>/<file>
 * with folder/<name>/<file> as image/png (200), and anything else with 404.
 */
package com.tallalia.stickerhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StickerHostServer {

    private final HttpServer server;
    private final File folder;

    private StickerHostServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /**
     * Starts serving the sticker files under folder (folder/<name>/<file>) on 127.0.0.1, port
     * Integer.getInteger("http.proxyPort").
     */
    public static StickerHostServer start(File folder) throws IOException {
        int port = Integer.getInteger("http.proxyPort");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final StickerHostServer host = new StickerHostServer(server, folder);
        server.createContext("/", host::handle);
        server.start();
        return host;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A proxy request carries the whole URL; getPath() gives only its path part.
        File file = findFile(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }

        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream outputStream = exchange.getResponseBody()) {
            Files.copy(file.toPath(), outputStream);
        }
    }

    /**
     * Maps /stickers/<name>/<file> to an existing folder/<name>/<file>; anything else gives null.
     */
    private File findFile(String path) {
        if (path == null || path.contains("..")) {
            return null;
        }
        String[] parts = path.split("/");
        // "/stickers/name/file" splits into "", "stickers", "name", "file".
        if (parts.length != 4 || !parts[0].isEmpty() || !parts[1].equals("stickers")
                || parts[2].isEmpty() || parts[3].isEmpty()) {
            return null;
        }
        File file = new File(new File(folder, parts[2]), parts[3]);
        return file.isFile() ? file : null;
    }
}
