/*
 * Static bridge between JSON requests from the game and the SDK object held in SdkState. Each
 * entry point reads its fields with opt defaults and forwards them, with the current Activity and
 * game key, to an AdApi method. It then either returns an ApiResponse at once, usually
 * SdkState.EMPTY_RESULT, or passes the ResultListener inside a per-call ResultCallback adapter
 * that converts the later result. Activity, key and SDK object are re-read from SdkState on every
 * call, so the SDK object must be set there before any method runs. Event logs go through sendLog
 * as an id string plus a ParamMap of short keys.
 */
package com.dormetix.sdk.api.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dormetix.sdk.b.b.callback.AdApi;
import com.dormetix.sdk.b.b.error.ApiException;
import com.dormetix.sdk.b.b.model.AdConfig;
import com.dormetix.sdk.b.b.model.ApiResponse;
import com.dormetix.sdk.b.b.model.UserInfo;

/**
 * GameSDK桥接接口
 */
public class GameApi {
	
	public static void login(JSONObject req, ResultListener callback){
		// 登陆(密钥检查)
		String gameKey = req.optString("app_id", "");
		boolean forceLogin = req.optBoolean("debug", false);
		// app_id must equal the configured game key exactly; on a mismatch the listener gets code
		// 500 naming both values and the SDK is not called. A missing app_id is read as an empty
		// string, and debug defaults to false before being passed on as forceLogin.
		if(!gameKey.equals(getGameKey())){
			callback.onResult(new ApiResponse(500, "Game key must equals " + getGameKey() + " got " + gameKey));
		} else {
			getSdk().loadAdConfig(getActivity(), getGameKey(), forceLogin, new LoginCallback(callback));
		}
	}
	
	public static void getUserInfo(JSONObject req, ResultListener callback){
		// 获取用户信息
		sendLog("GI0", new ParamMap().addParam("G", getGameKey()).addParam("Y", getUserId()).addParam("U", isGuest() ? "0" : "1"));
		int width = req.optInt("avatar_width", 0);
		int height = req.optInt("avatar_height", 0);
		// Read from the guest key, defaulting to true; width and height default to 0.
		boolean forceLogin = req.optBoolean("guest", true);
		getSdk().showInterstitial(getActivity(), getGameKey(), width, height, forceLogin, new UserInfoCallback(callback));
	}
	
	public static void purchase(JSONObject req, ResultListener callback){
		// 游戏内付费
		startPurchase(req, callback);
	}
	
	private static void startPurchase(JSONObject req, ResultListener callback){
		// 游戏内付费请求接口
		String orderId = req.optString("order_id", "");
		String itemName = req.optString("item_name", "");
		int amount = req.optInt("hgb_amount", 0);
		String extra = req.optString("extra", "");
		getSdk().requestPurchase(getActivity(), getGameKey(), orderId, itemName, amount, extra, new PurchaseCallback(orderId, itemName, amount, extra, callback));
	}

	public static ApiResponse share(JSONObject req){
		// 分享
		String title = req.optString("title", "");
		String description = req.optString("description", "");
		String shareurl = req.optString("shareurl", "");
		String imageurl = req.optString("imageurl", "");
		// No callback is given to the SDK, so the caller gets EMPTY_RESULT at once whatever the
		// outcome; shareAsync is the variant that reports completion.
		getSdk().share(getActivity(), getGameKey(), title, description, shareurl, imageurl, null);
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse submitScore(JSONObject req){
		// 提交分数
		int score = req.optInt("score", 0);
		// level defaults to 1, not 0, here and in every other method that reads it.
		int level = req.optInt("level", 1);
		int duration = req.optInt("duration", 0);
		getSdk().showBannerNoop(getActivity(), getGameKey(), score, level, duration);
		return SdkState.EMPTY_RESULT;
	}

	public static ApiResponse reportLoad(JSONObject req){
		// 游戏加载
		sendLog("GH3", new ParamMap().addParam("G", getGameKey()));
		// Each lifecycle report logs first, then calls requestOrder with category game and the
		// step name; an ApiException there is only printed, so the caller still gets EMPTY_RESULT.
		try {
			getSdk().requestOrder(getActivity(), getGameKey(), "game", "load");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse reportLevelStart(JSONObject req){
		// 关卡开始
		int level = req.optInt("level", 1);
		getSdk().reportEvent(getActivity(), getGameKey(), "GG2", new ParamMap().addParam("G", getGameKey()).addParam("L", level + ""));
		try {
			getSdk().requestOrder(getActivity(), getGameKey(), "game", "start");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse reportPause(JSONObject req){
		// 游戏暂停
		sendLog("GH1", new ParamMap().addParam("G", getGameKey()));
		try {
			getSdk().requestOrder(getActivity(), getGameKey(), "game", "pause");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse reportResume(JSONObject req){
		// 游戏恢复
		sendLog("GH2", new ParamMap().addParam("G", getGameKey()));
		try {
			getSdk().requestOrder(getActivity(), getGameKey(), "game", "resume");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse reportPass(JSONObject req){
		// 游戏过关
		int score = req.optInt("score", 0);
		int level = req.optInt("level", 1);
		int duration = req.optInt("duration", 0);
		// Numbers become strings by concatenation: score 120, level 3 and duration 45 log S=120,
		// L=3, D=45.
		sendLog("GG3", new ParamMap().addParam("G", getGameKey()).addParam("S", score + "").addParam("L", level + "").addParam("D", duration + ""));
		try {
			getSdk().requestOrder(getActivity(), getGameKey(), "game", "pass");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse reportOver(JSONObject req){
		// 游戏结束
		int score = req.optInt("score", 0);
		int level = req.optInt("level", 1);
		int duration = req.optInt("duration", 0);
		sendLog("GG4", new ParamMap().addParam("G", getGameKey()).addParam("S", score + "").addParam("L", level + "").addParam("D", duration + ""));
		try {
			getSdk().requestOrder(getActivity(), getGameKey(), "game", "over");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse showDashboard(JSONObject req){
		getSdk().showAd(getActivity(), getGameKey());
		return SdkState.EMPTY_RESULT;
	}

	public static ApiResponse logEvent(JSONObject req) {
		// 自定义打点
		String key = req.optString("key", "");
		String value = req.optString("value", "");
		// An empty or missing key is rejected with code 500 and nothing is logged; an empty value
		// is allowed here, unlike in customLog.
		if(TextUtils.isEmpty(key)){
			return new ApiResponse(500, "event key is empty");
		} else {
			sendLog("GHT", new ParamMap().addParam("G", getGameKey()).addParam("E", key).addParam("V", value));
			return SdkState.EMPTY_RESULT;
		}
	}
	
	public static void setDevTag(JSONObject req, ResultListener callback) {
		// 设置开发者tag
		try {
			String tag = req.optString("tag", "");
			getSdk().requestOrder(getActivity(), getGameKey(), "game_dev", tag);
			callback.onResult(SdkState.EMPTY_RESULT);
		} catch (ApiException e) {
			e.printStackTrace();
			callback.onResult(new ApiResponse(e));
		}
	}
	
	public static void queryBalance(JSONObject req, ResultListener callback){
		// 查询当前游戏余额
		getSdk().hideAdWithCallback(getActivity(), getGameKey(), new RewardCallback(callback));
	}

	public static ApiResponse logout(JSONObject req){
		// 游戏登出
		getSdk().hideAd(getActivity(), getGameKey());
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse checkSupport(JSONObject req){
		// 游戏支持接口
		return getSdk().isAdReady(getActivity(), getGameKey()) ? SdkState.TRUE_RESULT : SdkState.FALSE_RESULT;
	}

	public static void getFriendList(JSONObject req, ResultListener callback){
		// 获取好友列表
		int limit = req.optInt("limit", 0);
		int width = req.optInt("avatar_width", 0);
		int height = req.optInt("avatar_height", 0);
		getSdk().showBannerWithCallback(getActivity(), getGameKey(), limit, width, height, new FriendListCallback(callback));
	}
	
	public static void sendInvite(JSONObject req, ResultListener callback){
		// 向好友发送游戏邀请
		String message = req.optString("message", "");
		// Entries for which getJSONObject or parseJson throws JSONException are skipped after
		// printing, so receiver may be shorter than friend_list; a missing friend_list gives an
		// empty list and the SDK is still called.
		List<UserInfo> receiver = new LinkedList<UserInfo>();
		JSONArray list = req.optJSONArray("friend_list");
		if(list != null){
			for(int i = 0; i < list.length(); i++){
				try {
					JSONObject friend = list.getJSONObject(i);
					UserInfo info = new UserInfo();
					info.parseJson(friend);
					receiver.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		getSdk().queryItems(getActivity(), getGameKey(), message, receiver, new InviteCallback(callback));
	}
	
	public static void checkVersion(JSONObject req, ResultListener callback) {
		// 已有结果时直接返回, 否则等待结果回调
		String result = SdkState.getExtra();
		if(result != null){
			callback.onResult(new ApiResponse(result));
		} else {
			SdkState.setResultListener(callback);
		}
	}

	public static void shareAsync(JSONObject req, ResultListener callback) {
		// 分享, 异步调用
		String title = req.optString("title", "");
		String description = req.optString("description", "");
		String shareurl = req.optString("shareurl", "");
		String imageurl = req.optString("imageurl", "");
		getSdk().payWithCallback(getActivity(), getGameKey(), title, description, shareurl, imageurl, new VoidCallback(callback));
	}

	public static ApiResponse customLog(JSONObject req){
		// 自定义键值打点
		String key = req.optString("key", "");
		String value = req.optString("value", "");

		if(TextUtils.isEmpty(key)){
			return new ApiResponse(500, "customLog: key is empty");
		} else if (TextUtils.isEmpty(value)){
			return new ApiResponse(500, "customLog: value is empty");
		} else {
			// The event id is the key with a _GM_ prefix: key lvl logs as _GM_lvl with K set to
			// the value.
			sendLog("_GM_" + key, new ParamMap().addParam("G", getGameKey()).addParam("K", value));
			return SdkState.EMPTY_RESULT;
		}
	}
	
	public static ApiResponse trackGap(){
		logGameEvent("_GM_GAP");
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse vibrate(JSONObject req) {
		int time = req.optInt("time", 0);
		// A zero, negative or missing time does nothing; otherwise VibrateTask runs later on the
		// main looper, so this returns before any vibration.
		if(time > 0){
			new Handler(Looper.getMainLooper()).post(new VibrateTask(time));
		}
		return SdkState.EMPTY_RESULT;
	}
	
	public static ApiResponse showNotification(JSONObject req) {
		String iconUrl = req.optString("iconUrl");
		String appName = req.optString("gameName");
		String title = req.optString("title");
		String content = req.optString("message");
		// service 时间戳是秒级别的，转换为毫秒
		long time = req.optLong("timestamp") * 1000;
		getSdk().recordEvent(getActivity(), getGameKey(), iconUrl, appName, title, content, time);
		return SdkState.EMPTY_RESULT;
	}
	
	private static void logGameEvent(String type){
		getSdk().showAdWithTag(getActivity(), getGameKey(), type);
	}
	
	/**
	 * 发送日志
	 */
	static void sendLog(String logId, ParamMap params){
		getSdk().reportEvent(getActivity(), getGameKey(), logId, params);
	}
	
	/**
	 * 获取当前上下文环境
	 */
	static Activity getActivity(){
		return SdkState.getActivity();
	}
	
	/**
	 * 获取游戏key
	 */
	static String getGameKey(){
		return SdkState.getGameKey();
	}
	
	/**
	 * 获取当前机器的IMEI号
	 */
	static String getImei(){
		// Stays an empty string if the lookup throws, for example without telephony permission; a
		// null from getDeviceId is returned as is.
		String imei = "";
		try {
			TelephonyManager telManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			imei = telManager.getDeviceId();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return imei;
	}
	
	/**
	 * 获取当前SDK
	 */
	private static AdApi getSdk(){
		return SdkState.getSdkCallback();
	}
	
	/**
	 * 获取当前用户ID
	 */
	static String getUserId(){
		AdConfig info = getSdk().getConfig();
		return info == null ? "" : info.userId;
	}
	
	/**
	 * 是否使用游客账号
	 */
	static boolean isGuest(){
		AdConfig info = getSdk().getConfig();
		return info == null ? true : info.guest;
	}
}
