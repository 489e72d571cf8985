// Stand-in for the promotion ad server that AdManager posts to (the real service is not part of
// this project): a loopback HTTP server that answers POST /promotion/<app key> with the promotions
// JSON it was given (see PromotionList), encrypted with the library's Crypto under that app key,
// echoing the request's validate_stamp in the Gmp-Vs header unless echoStamp is false. Point
// AdManager at it with System.setProperty("promo.baseUrl", server.getBaseUrl()).
package com.kakao.game.promo.server;

import com.kakao.game.promo.util.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PromotionServer {
    private static final String PATH = "/promotion/";
    private final HttpServer server;
    private final String promotions;
    /** False answers without the stamp, which the library must refuse. */
    public volatile boolean echoStamp = true;
    /** The last request, decrypted. */
    public volatile JSONObject lastRequest;

    /** Starts on a free loopback port. */
    public PromotionServer(String promotions) throws IOException {
        this.promotions = promotions;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String appKey = exchange.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject request = new JSONObject(Crypto.decrypt(bytes.toString("UTF-8"), appKey));
            lastRequest = request;
            if (echoStamp) {
                exchange.getResponseHeaders().set("Gmp-Vs", request.optString("validate_stamp"));
            }
            body = Crypto.encrypt(promotions, appKey);
        } catch (Exception e) {
            status = 400;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
