/*
 * Test HTTP server on a free loopback port: GET requests get the fixed status and body, while POST
 * requests get their own request body back under the same status.
 */
package com.dorratro;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** A web server on 127.0.0.1 that answers every path with one status and body, and echoes POSTs. */
public class Loopback implements AutoCloseable {
    private final HttpServer server;

    public Loopback(int status, byte[] body) throws IOException {
        // Port 0 asks the system for any free port; url reads back the port it chose.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestBody().readAllBytes() : body;
            // The length is given up front; an empty answer gives length 0, which HttpServer sends
            // as a chunked body.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
