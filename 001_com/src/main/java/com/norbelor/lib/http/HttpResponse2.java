/*
 * Holds a status code and body text returned by HttpRequest.
 */
package com.norbelor.lib.http;

public class HttpResponse2 {
    public int code;
    public String body;

    public HttpResponse2(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
