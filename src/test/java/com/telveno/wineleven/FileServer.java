/*
 * Runs a JDK HttpServer on a free loopback port. One handler serves every request from the same
 * byte array, so a test that needs other content closes the server and makes a new one.
 */
package com.telveno.wineleven;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Serves one file on 127.0.0.1 with Content-Length and Range requests; under /slow/ it waits halfway
 * through each answer, under /nolength/ it gives no length, and any other path is 404.
 */
public class FileServer implements AutoCloseable {
    private final HttpServer server;
    private final byte[] data;

    public FileServer(byte[] data) throws IOException {
        this.data = data;
        // Port 0 lets the system pick a free port, and url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool answers each request on its own thread, so a paused /slow/ answer does not
        // hold up parallel range requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Only the suffix matters: bad.apk is served, while missing.bin gets 404 with no body
        // (-1).
        if (!path.endsWith(".apk")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0, to = data.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            // Parses bytes=A-B and clamps B to the last byte: for 100000 bytes, bytes=50000-149999
            // serves bytes 50000 to 99999, a length of 50000.
            String[] r = range.substring("bytes=".length()).split("-");
            from = Integer.parseInt(r[0]);
            to = Math.min(to, Integer.parseInt(r[1]));
        }
        int length = to - from + 1;
        // A length of 0 makes the JDK server use chunked encoding, so the client sees no
        // Content-Length.
        ex.sendResponseHeaders(range == null ? 200 : 206, path.startsWith("/nolength/") ? 0 : length);
        try (OutputStream out = ex.getResponseBody()) {
            // The first half is flushed before any pause so the client sees partial progress: a
            // length of 50000 sends 25000 bytes, then the remaining 25000.
            out.write(data, from, length / 2);
            out.flush();
            if (path.startsWith("/slow/")) {
                Thread.sleep(1500);
            }
            out.write(data, from + length / 2, length - length / 2);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
