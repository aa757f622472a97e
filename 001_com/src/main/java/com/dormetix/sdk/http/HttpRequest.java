/*
 * Fires an HTTP request as soon as it is constructed. The constructor logs its inputs and starts
 * an HttpTask, which calls execute2 on a worker thread and passes the body or the error to the
 * HttpCallback. execute2 sends POST data as a form-encoded body built with encode, and toJson is
 * used here only to log the parameters.
 */
package com.dormetix.sdk.http;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpRequest{
    /**
     * One cached pool shared by all requests, so concurrent requests each get a thread and idle
     * threads are reused.
     */
    protected static Executor executor = Executors.newCachedThreadPool();

    protected String method;

    protected String url;

    protected HashMap data;

    protected HttpCallback callback;

    public HttpRequest(String method, String url, HashMap data, HttpCallback callback){
        this.method = method;
        this.url = url;
        this.data = data;
        this.callback = callback;
        Log.d("HttpClient:method", method);
        Log.d("HttpClient:url", url);
        Log.d("HttpClient:data", data == null ? "null" : String.valueOf(toJson(data)));
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so executeOnExecutor with
        // the shared pool keeps requests parallel; older versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            HttpTask task = new HttpTask(this, this);
            task.executeOnExecutor(executor, new Void[0]);
        }else {
            HttpTask task = new HttpTask(this, this);
            task.execute(new Void[0]);
        }
    }

    protected String execute2() throws IOException {
        // Only the exact string "POST" enables a body; for any other method the data map is not
        // sent.
        boolean isPost = this.method.equals("POST");
        URL requestUrl = new URL(this.url);
        HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
        connection.setRequestMethod(this.method);
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(5000);
        connection.setDoInput(true);
        if(isPost) {
            connection.setDoOutput(true);
        }

        connection.setUseCaches(false);
        try {
            connection.connect();
            // Values must be Strings: any other type throws ClassCastException, which HttpTask
            // catches and reports as an error. Pairs are joined with & in HashMap iteration order,
            // so {a=1, b=x y} may give "a=1&b=x+y".
            if((isPost) && (this.data != null)) {
                OutputStream output = connection.getOutputStream();
                String writer = "";
                Iterator value = this.data.entrySet().iterator();

                while(value.hasNext()) {
                    Map.Entry entry = (Map.Entry)value.next();
                    String key = (String)entry.getKey();
                    String value1 = (String)entry.getValue();
                    String data = encode(key) + '=' + encode(value1);
                    writer = writer + (writer.isEmpty() ? "" : "&") + data;
                }

                // The body bytes and the decoded response both use the platform default charset,
                // as encode does.
                output.write(writer.getBytes());
                output.close();
            }

            int code = connection.getResponseCode();
            // Only 200 counts as success. Any other status, including other 2xx codes, becomes an
            // IOException naming the URL and code, and the finally block disconnects in every
            // case.
            if(code == 200) {
                InputStream input = connection.getInputStream();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream data1 = new ByteArrayOutputStream();

                // Reads 1024-byte chunks until read() returns -1, then decodes all bytes at once.
                for(int c = 0; (c = input.read(buffer)) != -1; data1.write(buffer, 0, c)) {
                    ;
                }

                input.close();
                return data1.toString();
            } else {
                throw new IOException(this.url + " response code is " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static String encode(String content) {
        String result = null;

        try {
            // Returns null if the default charset name is rejected; the caller's string
            // concatenation would then insert the text null.
            result = URLEncoder.encode(content, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any failure while copying, such as a non-String key, yields null instead of a partial
     * object, and the constructor then logs "null".
     */
    public static JSONObject toJson(Map params) {
        JSONObject result = null;

        try {
            result = new JSONObject();
            Iterator e = params.entrySet().iterator();

            while(e.hasNext()) {
                Map.Entry entry = (Map.Entry)e.next();
                String key = (String)entry.getKey();
                Object value = entry.getValue();
                result.put(key, value);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }

        return result;
    }

}
