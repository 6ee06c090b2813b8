/*
 * Stand-in for the licence and sign-in server behind ApiClient: it refuses every request with an
 * HTTP 403 and a JSON error message, so ApiClient's error paths run and no licence is ever granted.
 * Alone: java stubs/licence-server/LicenceServer.java [port]  (then point the app at the printed
 * address with -Dlanrerel.api.url=...). Tests start it on a free local port.
 */
package com.lanrerel.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenceServer {
    private final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
            byte[] body = ("{\"success\":false,\"error\":\"Acceso denegado (" + endpoint + ")\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public static void main(String[] args) throws IOException {
        LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("lanrerel.api.url=" + server.baseUrl());
    }
}
