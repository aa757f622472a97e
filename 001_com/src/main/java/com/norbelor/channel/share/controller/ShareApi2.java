/*
 * Makes two HTTP calls to the game share backend through HttpUtil, sending form parameters.
 * fetchS3Token gets an upload token and parses it into S3TokenData. saveShare records a finished
 * share. Both treat any status other than 200 as failure. saveShare also needs ShareManager to be
 * initialised, because it merges in the parameters stored there.
 */
package com.norbelor.channel.share.controller;

import android.content.Context;

import com.norbelor.channel.share.data.S3TokenData;
import com.norbelor.channel.share.manager.ShareManager;
import com.norbelor.lib.http.HttpResponse2;
import com.norbelor.lib.http.HttpUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes" })
public class ShareApi2 {
	private static final String TAG = ShareApi2.class.getSimpleName();

	public static S3TokenData fetchS3Token(String token, String playerId, boolean isOrigin) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("token", token);
		params.put("playerId", playerId);
		// cate is "2" for an original upload and "1" otherwise; saveShare sends the same mapping
		// as shareCate.
		params.put("cate", isOrigin ? "2" : "1");
		HttpResponse2 resp = HttpUtil.newRequest()
				.setUrl("https://api.games.example/api/store/getToken").setParams(params)
				.execute();
		if (resp.code != HttpURLConnection.HTTP_OK) {
			return null;
		}
		// Returns null on a non-200 status, on an unparsable body, or when the success flag is
		// false or absent, so callers must handle null.
		try {
			JSONObject json = new JSONObject(resp.body);
			if (json.optBoolean("success")) {
				return S3TokenData.fromJson(json);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public static void saveShare(Context context, String playerId, String gameKey,
			String shareTitle, String shareDescription, String imagePath,String shareUrl, boolean isOrigin) {
		HashMap<String, String> params = new HashMap<String, String>(10);
		// Throws NullPointerException if ShareManager.init has not run. The share fields put after
		// this override any stored parameter with the same name.
		params.putAll(ShareManager.getParams());
		params.put("playerId", playerId);
		params.put("gameKey", gameKey);
		params.put("pkg", context.getPackageName());
		params.put("title", shareTitle);
		params.put("description", shareDescription);
		params.put("shareImgUrl", imagePath);
		params.put("shareUrl", shareUrl);
		params.put("shareCate", isOrigin ? "2" : "1");
		HttpResponse2 resp = HttpUtil.newRequest()
				.setUrl("https://api.games.example/api/share/save").setParams(params).execute();
		if (resp.code != HttpURLConnection.HTTP_OK) {
			return;
		}
	}
}
