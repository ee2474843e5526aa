/*
 * Sends a form-encoded UTF-8 body by POST over a connection from HttpGet.open and returns the
 * reply text from HttpGet.readResponse.
 */
package com.nordenix.request.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * HTTP POST，body为 application/x-www-form-urlencoded
 */
public class HttpPost {

    public static String post(String url, String cookie, String body) throws IOException {
        HttpURLConnection conn = HttpGet.open(url, cookie);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null body is sent as zero bytes; the encoded byte length, not the character count,
            // sets the fixed Content-Length, so multi-byte characters are counted correctly.
            byte[] data = (body == null ? "" : body).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return HttpGet.readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }
}
