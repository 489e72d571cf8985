/*
 * Single-use wrapper: set the body and content type, call send once, then read responseBody and
 * the headers from the same connection. Every failure of send surfaces as a KgpException.
 */
package com.kakao.game.promo.util;

import com.kakao.game.promo.exception.KgpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP exchange on HttpURLConnection: set the body, send, then read the header and body.
 */
public class HttpRequest {
    private final String url;
    private final String method;
    private String body;
    private String contentType;
    /**
     * Kept after send so getHeader can read the response headers; null before send.
     */
    private HttpURLConnection connection;
    /**
     * Null until a send succeeds; it then holds the whole body decoded as UTF-8.
     */
    public String responseBody;

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** Throws for an unreachable server or a status other than 2xx. */
    public void send() throws KgpException {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Ten seconds each to connect and to wait on reads, so a stalled server ends in a
            // SocketTimeoutException, which is wrapped below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                // A body switches the connection to output, which HttpURLConnection needs before
                // getOutputStream; without a body, nothing is written.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 passes, while 304 and 404 fail. This
            // KgpException is not an IOException, so it leaves send without being wrapped.
            if (status / 100 != 2) {
                throw new KgpException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream and decodes only once all bytes are
            // in, so a multi-byte character split across chunks stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            responseBody = bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new KgpException("request to " + url + " failed: " + e, e);
        }
    }

    public String getHeader(String name) {
        // Null before send, or for a header the response lacks.
        return connection == null ? null : connection.getHeaderField(name);
    }
}
