/*
 * Fetches the interstitial ad setup from a server and picks one ad platform from it by weighted
 * chance. getPlatformInfos sends the ad's unit id, checks the JSON reply, sets the ad's tipOnClose
 * flag and returns one PlatformInfo per "platforms" entry. getRandPlatInfo then draws one of those
 * entries, weighting each by its percent.
 */
package com.dormetix.sdk.interstitial.internal;

import com.dormetix.sdk.interstitial.HolaInterstitialAd;
import com.dormetix.sdk.interstitial.internal.http.HttpClient;
import com.dormetix.sdk.interstitial.internal.http.UrlQuery;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

    public static PlatformInfo[] getPlatformInfos(HolaInterstitialAd ad)
            throws IOException, JSONException {
        String url = "https://ads.example/single_game/interstitial.php";
        url = new UrlQuery()
                .add("ad_unit_id", ad.adUnitId)
                .appendToUrl(url + "/ad_unit_id");
        url = Helper.appendInfoToUrl(url);
        L.d("getPlatformInfos.url=" + url);

        String body = HttpClient.builder()
                .setUrl(Helper.toStr(url))
                .request()
                .getBody();
        L.d("getPlatformInfos.body=" + body);

        JSONObject json = new JSONObject(body);
        // A missing "code" reads as 0 and counts as success; any other value aborts before the
        // data is parsed.
        int code = json.optInt("code");
        if (code != 0) {
            throw new IOException("server api response code is " + code);
        }

        JSONArray platforms = json.getJSONObject("data").getJSONArray("platforms");
        // Only a value of 1 turns the close tip on; a missing key or any other number leaves it
        // off.
        if (json.getJSONObject("data").has("show_tip_on_close"))
            ad.tipOnClose = json.getJSONObject("data").getInt("show_tip_on_close") == 1;
        else
            ad.tipOnClose = false;
        
        PlatformInfo[] infos = new PlatformInfo[platforms.length()];
        for (int i = 0, len = platforms.length(); i < len; i++) {
            JSONObject item = platforms.getJSONObject(i);
            String platform = item.optString("platform");
            // A missing percent means weight 0, so the draw passes over the entry unless every
            // weight is zero.
            int percent = item.optInt("percent", 0);
            JSONArray ids = item.optJSONArray("ad_unit_id");
            String[] adUnitIds = new String[ids.length()];
            for (int j = 0, jlen = adUnitIds.length; j < jlen; j++) {
                adUnitIds[j] = ids.getString(j);
            }
            infos[i] = new PlatformInfo(platform, percent, adUnitIds);
        }

        L.d("getPlatformInfos: infos=" + Arrays.toString(infos));
        return infos;
    }

    public static PlatformInfo getRandPlatInfo(PlatformInfo[] infos) {
        int max = 0;
        for (PlatformInfo info : infos) {
            max += info.percent;
        }

        int target = 0;
        // For percents 30, 50, 20 the target lies in 0..99; a target of 45 passes the running
        // total 30 and stops at 80, choosing index 1.
        if (max > 0) target = new Random().nextInt(max);
        int accumulator = 0;
        // If every percent is 0, the target is 0, no running total exceeds it, and the first entry
        // is returned.
        int index = 0;
        for (int i = 0, len = infos.length; i < len; i++) {
            accumulator += infos[i].percent;
            if (target < accumulator) {
                index = i;
                break;
            }
        }

        PlatformInfo info = infos[index];
        L.d("getRandPlatInfo: index=" + index + " info=" + info.toString());
        return info;
    }
}
