/*
 * Holds the SDK's process-wide state in a lazily created singleton. Product, channel, user,
 * advertising and promotion values are cached in fields and mirrored into CacheStore. init must
 * run before any tracking method or getUserId, because it creates the background handler they post
 * to. Provider-side work is requested by inserting a call row on the FileDataTable content URI,
 * and event writes run as EventWriteTask or ListEventWriteTask on the handler thread.
 */
package com.calsario.channel;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChannelManager {

    private String userId, checkinKey;
    private String promotionId;
    private String promotionChannel;
	private String advertisingId;
	/**
	 * -2 means the flag has not been read or set in this process; AdInfoTask stores 1, 0 or -1.
	 */
	private int optOutEnabled = -2;
    private boolean isPromotion = false;
    private String productId, channelId;
    private int versionCode;

    private static ChannelManager instance;
    private Handler handler = null;

    /**
     * Starts a dedicated handler thread and persists the ids passed in. It then queues provider
     * calls: a user id request only when none is cached, and a key config request on every init.
     */
    public void init(Context context, String prodouctId, String channelId, int versionCode) {
        ChannelLog.logVerbose("Channel_ChannelS", "init.....");
        HandlerThread hThread = new HandlerThread("ChannelS");
        hThread.start();
        handler = new Handler(hThread.getLooper());
        setProductId(context, prodouctId);
        setChannelId(context, channelId);
        setVersionCode(context, versionCode);
        if (TextUtils.isEmpty(CacheStore.getValue(context, "userId"))) {
            recordCall(context, "call_user_id");
        }
        recordCall(context, "call_get_key_config");
    }

    public void setCheckinKey(Context context, String key) {
        this.checkinKey = key;
        CacheStore.setValue(context, "checkin_key", key);
    }

    public void setDebug(boolean isDebug) {
        Config.debug = isDebug;
    }

    void setUserId(Context context, String userId) {
        this.userId = userId;
        CacheStore.setValue(context, "userId", userId);
    }

    private void setVersionCode(Context context, int versionCode) {
        if (versionCode != this.versionCode) {
            this.versionCode = versionCode;
            CacheStore.setValue(context, "version_code", String.valueOf(versionCode));
        }
    }

    /**
     * Lookup order is the in-memory field, then the cached string, then the installed app's
     * version code; 0 counts as unset, so a stored version of 0 is looked up again on each call.
     */
    public int getVersionCode(Context context) {
        if (versionCode != 0) {
            return versionCode;
        }
        String v = CacheStore.getValue(context, "version_code");
        if (!TextUtils.isEmpty(v)) {
            versionCode = Utils.parseInt(v);
        } else {
            versionCode = Utils.getAppVersionCode(context);
        }
        return versionCode;
    }

    private void setProductId(Context context, String productId) {
        // productId must not be null because equals is called on it; an unchanged value skips the
        // cache write.
        if (!productId.equals(this.productId)) {
            this.productId = productId;
            CacheStore.setValue(context, "prodouctId", productId);
        }
    }

    public String getProductId(Context context) {
        if (!TextUtils.isEmpty(productId)) {
            return productId;
        }
        productId = CacheStore.getValue(context, "prodouctId");
        return productId;
    }

    private void setChannelId(Context context, String channelId) {
        if (!channelId.equals(this.channelId)) {
            this.channelId = channelId;
            CacheStore.setValue(context, "channelId", channelId);
        }
    }

    /**
     * Passes a named request to the content provider as an insert carrying only a call value on
     * the FileDataTable URI; nothing is returned to the caller.
     */
    final void recordCall(Context context, String call) {
        ContentValues values = new ContentValues();
        values.put("call", call);
        Uri uri = Utils.buildUri(context, "FileDataTable");
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Unlike the other getters, the cache wins over the field here: a non-empty cached value
     * overwrites channelId, otherwise the field is returned as is.
     */
    String getChannelId(Context context) {
        String cid = CacheStore.getValue(context, "channelId");
        if (!TextUtils.isEmpty(cid)) {
            channelId = cid;
        }
        return channelId;
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void track(Context context, String eventName) {
        // Plain events are posted as type 3 with an empty value; trackWithValue uses 4 and list
        // events use 5.
        postEvent(context, eventName, "", 3);
    }

    public void trackWithValue(Context context, String eventName, String eventValue) {
        postEvent(context, eventName, eventValue, 4);
    }

    private void postEvent(Context context, String eventName, String eventValue, int eventType) {
        // Posting keeps the config lookup and the database write off the caller's thread; events
        // run one at a time, in posting order, on the handler thread.
        handler.post(new EventWriteTask(this, eventName, eventValue, eventType, context));
    }

    public void trackMap(Context context, String eventName, Map m) {
        // Wraps the single map in a one-element list so that maps and lists share the type 5 list
        // path.
        List l = new ArrayList();
        l.add(m);
        trackList(context, eventName, l);
    }

    public void trackList(Context context, String eventName, List l) {
        handler.post(new ListEventWriteTask(this, eventName, context, l));
    }

    /**
     * Stores the install referrer the store hands over (read by the install postback) and sends the
     * postback.
     */
    public void setReferrer(Context context, String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            CacheStore.setValue(context, "reffer", referrer);
            CacheStore.setValue(context, "receive_reffer", "1");
            recordCall(context, "call_appsflyer");
        }
    }

    public void setExtras(Context context, Map m) {
        String ex = Utils.toJsonString(m);
        CacheStore.setValue(context, "ext_key", ex);
    }

    public String getUserId(Context context) {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        userId = CacheStore.getValue(context, "userId");
        // When no id is cached, a request is queued on the handler thread and the empty value is
        // returned now; callers see the id only on a later call.
        if (TextUtils.isEmpty(userId)) {
            handler.post(new UserIdTask(this, context));
        }
        return userId;
    }

    String getCheckinKey(Context context) {
        if (!TextUtils.isEmpty(checkinKey)) {
            return checkinKey;
        }
        checkinKey = CacheStore.getValue(context, "checkin_key");
        return checkinKey;
    }
    
	void setAdvertisingId(Context context, String googleadid) {
		this.advertisingId = googleadid;
		CacheStore.setValue(context, "advertising_id", advertisingId);
	}

	public String getAdvertisingId(Context context) {
		if (!TextUtils.isEmpty(advertisingId)){
			return advertisingId;
		}
		advertisingId = CacheStore.getValue(context, "advertising_id");
		return advertisingId;
	}
	
	void setOptOutEnabled(Context context,int opt) {
		this.optOutEnabled = opt;
		CacheStore.setValue(context, "optoutenabled",String.valueOf(opt));
	}

	int getOptOutEnabled(Context context) {
		// Always reads the cache and never the field, so it returns whatever AdInfoTask last
		// stored.
		optOutEnabled = Utils.parseInt(CacheStore.getValue(context, "optoutenabled"));
		return optOutEnabled;
	}

    private void setPromotionChannel(Context context, String channel) {
        this.promotionChannel = channel;
        CacheStore.setValue(context, "promotion_channel", channel);
    }

    public String getPromotionChannel(Context context) {
        if (!TextUtils.isEmpty(promotionChannel)) {
            return promotionChannel;
        }
        promotionChannel = CacheStore.getValue(context, "promotion_channel");
        return promotionChannel;
    }

    private void setPromotionId(Context context, String s) {
        this.promotionId = s;
        CacheStore.setValue(context, "promotion_id", s);
    }

    public String getPromotionId(Context context) {
        if (!TextUtils.isEmpty(promotionId)) {
            return promotionId;
        }
        promotionId = CacheStore.getValue(context, "promotion_id");
        return promotionId;
    }

    private void applyPromotion(Context context, boolean isPromotionpkg) {
        // Sends a D1 event only when a stored promotion flag is being switched off. Its value
        // joins the promotion id and the second comma-separated part of the pid. For example, pid
        // "a,b" with promotion id "p" gives "p_b", and a pid without a comma gives "p_".
        if (isPromotion(context) && !isPromotionpkg) {
		    String pid = getPid(context);
		    String pidc = "";
		    String[] ps = pid.split(",");
		    if (ps.length >= 2) {
		        pidc = ps[1];
		    }
		    String eValue = new StringBuilder(String.valueOf(getPromotionId(context))).append("_").append(pidc)
		            .toString();
		    trackWithValue(context, "D1", eValue);
        }
        // The flag is persisted as 1 or 0 only after the check above, so that check compares
        // against the previously stored value.
        this.isPromotion = isPromotionpkg;
        CacheStore.setValue(context, "is_promotion_package", isPromotionpkg ? "1" : "0");
        if (isPromotion) {
            recordCall(context, "call_appsflyer");
        }
    }

    boolean isPromotion(Context context) {
        this.isPromotion = Utils.parseInt(CacheStore.getValue(context, "is_promotion_package")) == 1;
        return isPromotion;
    }

    /**
     * Both checks also match either spelling of "(not set)", with a space or a plus; pid must not
     * be null.
     */
    static boolean isGooglePlay(String pid) {
        return pid.equals("google-play") || pid.equals("(not set)") || pid.equals("(not+set)");
    }

    static boolean isOrganic(String pid) {
        return pid.equals("organic") || pid.equals("(not set)") || pid.equals("(not+set)");
    }

    public String getPid(Context context) {
        // Falls back to "unknow" when nothing is cached or decoding throws; the cached value is
        // URL-decoded, so "a%2Cb" becomes "a,b".
        String pid = "unknow";
        try {
            String ui = CacheStore.getValue(context, "pid_c");
            if (!TextUtils.isEmpty(ui)) {
                pid = URLDecoder.decode(ui);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }

    public void loadConfigFile(Context context) {
        // Reads a bundled JSON asset whose pinfo field is itself a JSON string. Empty ids are
        // skipped so that cached values stand. applyPromotion runs whenever pinfo is present, and
        // a missing isPromotion reads as false.
        String content = Utils.readAsset("hola.conf", context.getResources());
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject o = new JSONObject(content);
                String pi = o.optString("pinfo");
                if (!TextUtils.isEmpty(pi)) {
                    JSONObject pinfo = new JSONObject(pi);
                    String proId = pinfo.optString("productId");
                    if (!TextUtils.isEmpty(proId)) {
                        setProductId(context, proId);
                    }
                    String chId = pinfo.optString("channelId");
                    if (!TextUtils.isEmpty(chId)) {
                        setChannelId(context, chId);
                    }
                    boolean isP = pinfo.optBoolean("isPromotion");
                    // Runs before the promotion key and sub-channel are stored, so a D1 event sent
                    // here uses the previously cached promotion id.
                    applyPromotion(context, isP);
                    String key = pinfo.optString("promotionKey");
                    if (!TextUtils.isEmpty(key)) {
                        setPromotionId(context, key);
                    }
                    String subC = pinfo.optString("promotionSubC");
                    if (!TextUtils.isEmpty(subC)) {
                        setPromotionChannel(context, subC);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
