/*
 * Helpers over HttpURLConnection. open applies the shared 10-second connect and read timeouts,
 * disables caches and adds the Cookie header. readResponse checks the status and reads the whole
 * body as UTF-8 text. get and HttpPost.post both use these and disconnect in finally, so the
 * connection is released on errors too.
 */
package com.nordenix.request.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET
 */
public class HttpGet {
    static final int CONNECT_TIMEOUT = 10 * 1000;
    static final int READ_TIMEOUT = 10 * 1000;

    public static String get(String url, String cookie) throws IOException {
        HttpURLConnection conn = open(url, cookie);
        try {
            conn.setRequestMethod("GET");
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    static HttpURLConnection open(String url, String cookie) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        // A null or empty cookie sends no Cookie header at all.
        if (cookie != null && !cookie.isEmpty()) {
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }

    /**
     * 非2xx时抛出IOException
     */
    static String readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Any status outside 200-299, such as 304 or 404, becomes an IOException with the code and
        // message, and the body is not read.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
