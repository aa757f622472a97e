/*
 * Wraps an open HttpURLConnection and reads its reply. getBody consumes the whole body and then
 * disconnects, so the body can be read only once. getResponseCode leaves the connection open.
 */
package com.dormetix.sdk.interstitial.internal.http;

import com.dormetix.sdk.interstitial.internal.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {
    private HttpURLConnection conn;

    public HttpResponse(HttpURLConnection conn) throws IOException {
        if (conn == null) {
            throw new IOException("HttpURLConnection is null");
        }

        this.conn = conn;
    }

    /**
     * Any error while disconnecting is printed and swallowed, so free never throws.
     */
    public void free() {
        try {
            conn.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getBody() throws IOException {
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String body;
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // The bytes are decoded with the platform default charset.
            body = os.toString();
        } finally {
            try {
                is.close();
                os.close();
            } finally {
                // The nested finally makes the disconnect happen even if closing a stream throws.
                free();
            }
        }
        L.d("HttpResponse: body=" + body);
        return body;
    }

    public int getResponseCode() throws IOException {
        int code = conn.getResponseCode();
        L.d("HttpResponse: code=" + code);
        return code;
    }
}
