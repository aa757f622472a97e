/*
 * Sends POST requests over HttpURLConnection and hands back the reply in three shapes. Every
 * public method funnels into execute, which writes the body, reads the whole reply and returns
 * status, bytes and reason as an array. The callers differ only in how they encode params and
 * unwrap that array. Form posts URL-encode params as the body, while postBody moves them into the
 * query string.
 */
package com.calsario.channel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Blocking POSTs of the channel SDK. The String forms return the body of a 200 reply and null for
 * any other status; I/O errors are thrown to the caller.
 */
class HttpRequest {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    static String post(String url, Map params) throws IOException {
        return postForm(url, params, null);
    }

    static String postForm(String url, Map params, Map headers) throws IOException {
        Object[] res = execute(url, toForm(params).getBytes("UTF-8"), "application/x-www-form-urlencoded", headers);
        // Any other status yields null, including success codes such as 201 or 204.
        return ((Integer) res[0]) == 200 ? new String((byte[]) res[1], "UTF-8") : null;
    }

    /**
     * params go in the query string, body is sent as it is.
     */
    static String postBody(String url, Map params, byte[] body, Map headers) throws IOException {
        String query = toForm(params);
        String full = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        Object[] res = execute(full, body, "application/octet-stream", headers);
        return ((Integer) res[0]) == 200 ? new String((byte[]) res[1], "UTF-8") : null;
    }

    static HttpResponse postForResponse(String url, Map params, Map headers) throws IOException {
        Object[] res = execute(url, toForm(params).getBytes("UTF-8"), "application/x-www-form-urlencoded", headers);
        // Unlike the String forms, this keeps any status, error bodies included, wrapped as an
        // HTTP/1.1 response.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, (Integer) res[0], (String) res[2]);
        response.setEntity(new ByteArrayEntity((byte[]) res[1]));
        return response;
    }

    /**
     * Pairs follow the map's iteration order. A null value becomes an empty value, so {k=null}
     * gives "k=", while a null key is written as "null".
     */
    private static String toForm(Map params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=');
                sb.append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Returns { status code, body bytes, reason phrase }.
     */
    private static Object[] execute(String url, byte[] body, String contentType, Map headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry e = (Map.Entry) it.next();
                    conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            OutputStream out = conn.getOutputStream();
            try {
                // A null body still sends an empty body, since doOutput is set.
                out.write(body == null ? new byte[0] : body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream; getInputStream would
            // throw for them. getErrorStream may return null, which leaves the body empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        data.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            String reason = conn.getResponseMessage();
            return new Object[] { code, data.toByteArray(), reason == null ? "" : reason };
        } finally {
            // Disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
