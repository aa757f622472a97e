/*
 * Wraps an HttpURLConnection and reads its result. getBody reads the whole input stream into
 * memory, closes it and then disconnects the connection, so the body can be read once per
 * response. getResponseCode only queries the status and logs it.
 */
package com.dormetix.sdk.deliveryad.internal.http;

import com.dormetix.sdk.deliveryad.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {
    private HttpURLConnection conn;

    public HttpResponse(HttpURLConnection conn) throws IOException {
        if (null == conn) {
            throw new IOException("HttpURLConnection is null");
        }

        this.conn = conn;
    }

    public void free() {
        try {
            conn.disconnect();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public String getBody() throws IOException {
        String ret = "";

        // For an error status (4xx or 5xx), HttpURLConnection throws here, so getBody fails
        // instead of returning the server's error content.
        InputStream is = this.conn.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }

            // Decodes the bytes with the platform default charset.
            ret = baos.toString();
        } finally {
            // The nested finally makes the disconnect in free() run even when closing a stream
            // throws.
            try {
                is.close();
                baos.close();
            } finally {
                this.free();
            }
        }

        L.d("HttpResponse: body=" + ret);

        return ret;
    }

    public int getResponseCode() throws IOException {
        int responseCode = this.conn.getResponseCode();

        L.d("HttpResponse: code=" + responseCode);

        return responseCode;
    }
}
