/*
 * Fetches the ad list from a server and turns each JSON entry into an AdInfo, and also fires
 * one-off GET requests to log URLs. getAdInfoList builds the URL through Helper, then
 * getDeliveryAdInfos makes a GET through HttpClient, reads the body via HttpResponse, checks the
 * response code field and maps the data array. Errors on the list path are thrown to the caller;
 * sendAdLogEvent only logs them.
 */
package com.dormetix.sdk.deliveryad.internal;

import android.content.Context;

import com.dormetix.sdk.deliveryad.AdInfo;
import com.dormetix.sdk.deliveryad.Helper;
import com.dormetix.sdk.deliveryad.L;
import com.dormetix.sdk.deliveryad.internal.http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {


    /**
     * Performs the HTTP request on the calling thread and returns only once the body has been read
     * and parsed.
     */
    public static List getAdInfoList(Context context, String token, String from) throws IOException, JSONException {
        String url = Helper.getAdInfoUrl(context, token, from);
        L.d("url: " + url);
        return getDeliveryAdInfos(url);
    }

    private static List getDeliveryAdInfos(String url) throws IOException, JSONException {
        String ret = HttpClient.builder()
                .setUrl(url)
                .request()
                .getBody();
        L.d("body: " + ret);

        JSONObject obj = new JSONObject(ret);
        // optInt yields 0 when "code" is missing or not a number, so such a response counts as
        // success; any other value, e.g. 1, throws IOException("server api response code is 1").
        int code = obj.optInt("code");
        if (0 != code) {
            throw new IOException("server api response code is " + code);
        }

        // getJSONArray throws JSONException when "data" is missing or not an array.
        final JSONArray data = obj.getJSONArray("data");
        int count = data.length();
        ArrayList list = new ArrayList();
        L.d("count: " + count);
        for (int i = 0; i < count; ++i) {
            // Each field is read with a strict getter, so one entry missing a key, e.g. "icon",
            // throws and discards the whole list, not just that entry.
            JSONObject item = data.getJSONObject(i);
            AdInfo adInfo = new AdInfo();
            adInfo.adId = item.getString("id");
            adInfo.imgUrl = item.getString("img");
            adInfo.iconUrl = item.getString("icon");
            adInfo.adTitle = item.getString("title");
            adInfo.description = item.getString("desc");
            adInfo.buttonText = item.getString("cta");
            adInfo.packageName = item.getString("packageName");
            adInfo.clickUrl = item.getString("clkUrl");
            adInfo.impLogUrl = item.getString("impLog");
            adInfo.clickLogUrl = item.getString("clkLog");
            adInfo.layoutType = item.getInt("layout");
            adInfo.commentCount = item.getInt("comments");
            adInfo.rate = item.getDouble("rate");
            list.add(adInfo);
        }

        return list;
    }


    /**
     * Wraps the request in a Runnable handed to Helper.runOnNewThread; any failure is caught and
     * logged with L.w and never reaches the caller, and the response body is only logged.
     */
    public static void sendAdLogEvent(final String url) {
        Helper.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ret = HttpClient.builder()
                            .setUrl(url)
                            .request()
                            .getBody();
                    L.d("response: " + ret);
                } catch (Exception e) {
                    L.w("sendAdLogEvent fail", new Throwable(e));
                }

            }
        });

    }
}
