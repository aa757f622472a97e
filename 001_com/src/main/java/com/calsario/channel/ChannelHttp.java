/*
 * Builds parameter maps from the Context, ChannelManager and Utils, POSTs them through
 * HttpRequest, and returns the response body. Each request method logs the raw body only when
 * Config.debug is set, then runs it through parseResponse, so empty bodies, HTML pages and the
 * literal "null" come back as null. Exceptions are caught inside each method: signIn, bindGame and
 * fetchConfig then return "", while fetchInitConfig and sendData leave result as it was.
 * fetchConfig, fetchInitConfig and sendData check ChannelManager's product, channel and version
 * data first and skip the request if any is missing. sendAppsflyer reports install attribution and
 * reads and writes the CacheStore keys "reffer", "is_new_user" and "pid_c".
 */
package com.calsario.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

class ChannelHttp
{

    /**
     * Posts the sign-in fields together with device identifiers and the package name. It returns
     * the filtered body, null for an empty, HTML or "null" reply, or "" if anything throws.
     */
    static String signIn(final Context context, final String type, final String account, final String mobile,
            final String openId, final String token, final String playerId)
    {
        String result = "";
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("", Utils.getDeviceId(context));
            params.put("", Utils.getImsi(context));
            params.put("account", account);
            params.put("mobile", mobile);
            params.put("openId", openId);
            params.put("token", token);
            params.put("playerId", playerId);
            params.put("pkg", context.getPackageName());

            // A fixed URL is used here, while the config calls take theirs from Endpoints.
            String url = "https://a.service.example/api/ak/player/sigin";
            result = HttpRequest.post(url, params);
            if (Config.debug)
            {
                ChannelLog.logDebug("Channel_HTTP", "result: " + result);
            }
            result = parseResponse(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    // 过滤无效响应
    private static String parseResponse(String response)
    {
        // The prefix checks are case-sensitive and look only at the first characters, so a body
        // such as " <html>" with a leading space, or one starting "<HTML>", is returned unchanged.
        if (TextUtils.isEmpty(response) || response.startsWith("<html>") || response.startsWith("<!DOCTYPE")
                || "null".equals(response))
        {
            return null;
        }
        return response;
    }

    /**
     * Needs no Context, because every field comes from the caller. Errors are handled the same way
     * as in signIn: null for a filtered reply and "" on an exception.
     */
    static String bindGame(final String type, final String gameKey, final String playerId, final String gamePlayerId,
            final String openId, final String token)
    {
        String result = "";
        try
        {

            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("openId", openId);
            params.put("playerId", playerId);
            params.put("gamePlayerId", gamePlayerId);
            params.put("token", token);
            params.put("gameKey", gameKey);

            String url = "https://a.service.example/api/player/bind/game";
            result = HttpRequest.post(url, params);
            if (Config.debug)
            {
                ChannelLog.logDebug("Channel_HTTP", "result: " + result);
            }
            result = parseResponse(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Unlike fetchInitConfig, deviceId and imsi are supplied by the caller. The map is filled
     * before the guard, so the guard only decides whether anything is sent.
     */
    static String fetchConfig(Context context, String deviceId, String imsi)
    {
        String result = null;
        try
        {
            Map<String, String> params = new HashMap<String, String>();

            params.put("pid", deviceId);
            int clientVer = ChannelManager.getInstance().getVersionCode(context);
            params.put("", String.valueOf(clientVer));
            params.put("", String.valueOf(1100));
            params.put("", imsi);
            // A version code of 0 counts as not initialised. In that case result stays null, which
            // callers can tell apart from the "" returned after an exception.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(imsi) || clientVer == 0)
            {
                Log.w("Channel_HTTP", "getConfig no init");
            }
            else
            {
                String url = Endpoints.configUrl;
                result = HttpRequest.postForm(url, params, null);
                if (Config.debug)
                {
                    ChannelLog.logDebug("Channel_HTTP", "result: " + result);
                }
                result = parseResponse(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Sends device identifiers, product, channel and version data, plus an encoded JSON blob of
     * device traits. On an exception result is not reset, so it is null when the request itself
     * failed.
     */
    public static String fetchInitConfig(final Context context)
    {
        String result = null;
        try
        {
            Map<String, String> params = new HashMap<String, String>();

            String deviceId = Utils.getDeviceId(context);
            params.put("deviceId", deviceId);
            String imsi = Utils.getImsi(context);
            params.put("imsi", imsi);
            String channelId = ChannelManager.getInstance().getChannelId(context);
            params.put("pinfo", Utils.buildPinfo(ChannelManager.getInstance().getProductId(context), channelId));
            int clientVer = ChannelManager.getInstance().getVersionCode(context);
            params.put("clientVer", String.valueOf(clientVer));
            String productId = ChannelManager.getInstance().getProductId(context);
            params.put("pid", productId);

            // The device traits are serialised to JSON and passed through Encoder.encode before
            // they go into the form.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", Utils.getModel());
            jsonObject.put("", Utils.getOsVersion());
            jsonObject.put("", Utils.getPackageLabel(context));
            jsonObject.put("", Utils.getSdkVersion(context));
            jsonObject.put("", Utils.getScreenDensity());
            String dat = jsonObject.toString();
            dat = Encoder.encode(dat);
            params.put("", dat);

            // This guard checks productId, channelId and the version code only, so an empty
            // deviceId or imsi is still sent.
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(channelId) || clientVer == 0)
            {
                Log.w("Channel_HTTP", "getConfig no init");
            }
            else
            {
                result = HttpRequest.postForm(Endpoints.initConfigUrl, params, null);
                if (Config.debug)
                {
                    ChannelLog.logDebug("Channel_HTTP", "result: " + result);
                }
                result = parseResponse(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts dat as the raw request body, with identifying fields in params. It needs a user id
     * first and then initialised product data, and it returns null if either is missing or if
     * anything throws.
     */
    static String sendData(final Context context, String dat)
    {
        String result = null;
        try
        {
            String userId = ChannelManager.getInstance().getUserId(context);
            if (TextUtils.isEmpty(userId))
            {
                ChannelLog.logWarn("Channel_HTTP", "sendData uid null");
            }
            else
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                String productId = ChannelManager.getInstance().getProductId(context);
                int clientVer = ChannelManager.getInstance().getVersionCode(context);
                String channelId = ChannelManager.getInstance().getChannelId(context);
                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(channelId) || clientVer == 0)
                {
                    Log.w("Channel_HTTP", "sendData no init");
                }
                else
                {
                    params.put("pid", productId);
                    params.put("", String.valueOf(clientVer));
                    params.put("", channelId);
                    params.put("", String.valueOf(1100));
                    params.put("net", String.valueOf(Utils.getNetworkType(context)));
                    params.put("type", String.valueOf(1));
                    // dat.getBytes() uses the platform default charset. A null dat throws here,
                    // and the catch turns that into a null return.
                    result = HttpRequest.postBody(Endpoints.sendDataUrl, params, dat.getBytes(), null);
                    if (Config.debug)
                    {
                        ChannelLog.logDebug("Channel_HTTP", "sendData result:" + result);
                    }
                    result = parseResponse(result);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "notEnoughParameters" if the product id, user id, device id or IMSI is empty, and in
     * that case nothing is posted. It returns "" on HTTP 200, "false" on any other status and null
     * on an exception. params is the body that gets posted; tstUrl only mirrors it as a query
     * string for the debug log.
     */
    public static String sendAppsflyer(final Context context)
    {
        if (Config.debug)
        {
            ChannelLog.logInfo("Channel_HTTP", "sendAppsflyer start .............");
        }
        String result = null;
        try
        {
            StringBuilder tstUrl = new StringBuilder();
            Map<String, String> params = new HashMap<String, String>();
            PackageManager pm = context.getPackageManager();
            // Scans the installed packages to set three 0/1 flags for Play services, the Play
            // Store and Facebook. Only packageName is read from each entry.
            List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

            boolean gmsAlive = false;
            boolean gpAlive = false;
            boolean fbAlive = false;
            for (PackageInfo i : infos)
            {
                if (i.packageName.equals("com.google.android.gms"))
                {
                    gmsAlive = true;
                }
                else if (i.packageName.equals("com.android.vending"))
                {
                    gpAlive = true;
                }
                else if (i.packageName.equals("com.facebook.katana"))
                {
                    fbAlive = true;
                }
            }
            String hags = gmsAlive ? "1" : "0";
            params.put("hags", hags);
            tstUrl.append("?hags=" + URLEncoder.encode(hags));
            String hagp = gpAlive ? "1" : "0";
            params.put("hagp", hagp);
            tstUrl.append("&hagp=" + URLEncoder.encode(hagp));
            String fbFlag = fbAlive ? "1" : "0";
            params.put("", fbFlag);
            tstUrl.append("" + URLEncoder.encode(fbFlag));
            String pkg = context.getPackageName();
            if (!TextUtils.isEmpty(pkg))
            {
                params.put("pkg", pkg);
                tstUrl.append("&pkg=" + URLEncoder.encode(pkg));
            }
            params.put("", "");
            int net = Utils.getNetworkType(context);
            params.put("", String.valueOf(net));
            tstUrl.append("" + net);
            params.put("iso", "");
            String lang = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(lang))
            {
                params.put("lang", lang);
                tstUrl.append("&lang=" + URLEncoder.encode(lang));
            }
            // Missing required fields set this flag but don't stop the map being built. Optional
            // fields such as model, OS version, density, locale, promotion channel and gaid are
            // simply left out when they are empty.
            boolean notEnoughParameters = false;
            String productId = ChannelManager.getInstance().getProductId(context);
            if (!TextUtils.isEmpty(productId))
            {
                params.put("pdtid", productId);
                tstUrl.append("&pdtid=" + URLEncoder.encode(productId));
            }
            else
            {
                notEnoughParameters = true;
                if (Config.debug)
                {
                    ChannelLog.logInfo("Channel_HTTP", "pdtid notEnoughParameters");
                }
            }
            int versionCode = ChannelManager.getInstance().getVersionCode(context);
            params.put("", String.valueOf(versionCode));
            tstUrl.append("" + versionCode);
            String centerAppId = ChannelManager.getInstance().getUserId(context);
            if (!TextUtils.isEmpty(centerAppId))
            {
                params.put("", centerAppId);
                tstUrl.append("" + URLEncoder.encode(centerAppId));
            }
            else
            {
                notEnoughParameters = true;
                if (Config.debug)
                {
                    ChannelLog.logInfo("Channel_HTTP", "getUseId notEnoughParameters");
                }
            }

            String par1 = Utils.getDeviceId(context);
            if (!TextUtils.isEmpty(par1))
            {
                params.put("", par1);
                tstUrl.append("" + URLEncoder.encode(par1));
            }
            else
            {
                notEnoughParameters = true;
                if (Config.debug)
                {
                    ChannelLog.logInfo("Channel_HTTP", "par1 notEnoughParameters");
                }
            }
            String par2 = Utils.getImsi(context);
            if (!TextUtils.isEmpty(par2))
            {
                params.put("", par2);
                tstUrl.append("" + URLEncoder.encode(par2));
            }
            else
            {
                notEnoughParameters = true;
                if (Config.debug)
                {
                    ChannelLog.logInfo("Channel_HTTP", "par2 notEnoughParameters");
                }
            }
            String par3 = Utils.getModel();
            if (!TextUtils.isEmpty(par3))
            {
                params.put("", par3);
                tstUrl.append("" + URLEncoder.encode(par3));
            }
            String par4 = Utils.getOsVersion();
            if (!TextUtils.isEmpty(par4))
            {
                params.put("", par4);
                tstUrl.append("" + URLEncoder.encode(par4));
            }
            // String.valueOf never returns an empty string, so the density is always added.
            String par5 = String.valueOf(Utils.getScreenDensity());
            if (!TextUtils.isEmpty(par5))
            {
                params.put("", par5);
                tstUrl.append("" + URLEncoder.encode(par5));
            }
            String par6 = Utils.getLocale();
            if (!TextUtils.isEmpty(par6))
            {
                params.put("", par6);
                tstUrl.append("" + URLEncoder.encode(par6));
            }

            params.put("", "");
            String promotionChannel = ChannelManager.getInstance().getPromotionChannel(context);
            if (!TextUtils.isEmpty(promotionChannel))
            {
                params.put("", promotionChannel);
                tstUrl.append("" + URLEncoder.encode(promotionChannel));
            }
            String gaid = ChannelManager.getInstance().getAdvertisingId(context);
            if (!TextUtils.isEmpty(gaid))
            {
                params.put("gaid", gaid);
                tstUrl.append("&gaid=" + URLEncoder.encode(gaid));
            }
            // ladt is always sent, whatever integer getOptOutEnabled returns.
            int ladt = ChannelManager.getInstance().getOptOutEnabled(context);
            params.put("ladt", String.valueOf(ladt));
            tstUrl.append("&ladt=" + URLEncoder.encode(String.valueOf(ladt)));
            if (notEnoughParameters)
            {
                result = "notEnoughParameters";
            }
            else
            {
                boolean organic = false;
                boolean tmpGP = false;
                boolean referrerPidExist = false;
                // The stored referrer is URL-decoded once and then split on "&" and "=".
                // is_new_user parsed as 1 marks a first report, and a successful send resets it to
                // "0".
                String reffer = CacheStore.getValue(context, "reffer");
                boolean refferFlag = Utils.parseFlag(CacheStore.getValue(context, "is_new_user")) == 1;
                if (!TextUtils.isEmpty(reffer))
                {
                    reffer = URLDecoder.decode(reffer);
                    String[] refferArray = reffer.split("&");

                    for (int i = 0; i < refferArray.length; ++i)
                    {

                        String str = refferArray[i];
                        // Only exact key=value pairs are kept. For example, "utm_source=a&x&b=c=d"
                        // keeps only utm_source, and "k=" splits into a single element, so it is
                        // skipped as well.
                        String[] kv = str.split("=");
                        if (kv.length == 2)
                        {
                            String key = kv[0];
                            String value = kv[1];
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                            {
                                if (key.trim().equals("pid".trim()))
                                {
                                    referrerPidExist = true;
                                }
                                else if (key.trim().equals("aq_tranid".trim()))
                                {
                                    String userId = ChannelManager.getInstance().getUserId(context);
                                    // The transaction id is replaced by its signature with the
                                    // user id before it is forwarded.
                                    value = Encoder.sign(value, userId + "");
                                }
                                else if ("utm_source".equals(key.trim()))
                                {
                                    // organic holds isGooglePlay(utm_source) and tmpGP holds
                                    // isOrganic(utm_medium). The install is labelled Organic only
                                    // when both are true.
                                    organic = ChannelManager.isGooglePlay(value);
                                }
                                else if ("utm_medium".equals(key.trim()))
                                {
                                    tmpGP = ChannelManager.isOrganic(value);
                                }
                                // Every pair with a non-empty key and value is forwarded, pid
                                // included, with the signed value for aq_tranid.
                                params.put(key, value);
                                tstUrl.append("&" + key + "=" + URLEncoder.encode(value));
                            }

                            if (Config.debug)
                            {
                                ChannelLog.logInfo("Channel_HTTP", "sendAppsflyer referrers key:" + key + "=" + value);
                            }
                        }
                    }
                    if (!referrerPidExist)
                    {
                        params.put("pid", "unkown");
                        tstUrl.append("&pid=" + URLEncoder.encode("unkown"));
                    }
                    // For a new user, af_status is Organic or Non-organic. Otherwise it is always
                    // Organic_up, and pid is overridden only when both referrer flags are true.
                    if (refferFlag)
                    {
                        if (organic && tmpGP)
                        {
                            params.put("pid", "Organic");
                        }
                        params.put("af_status",
                                organic && tmpGP ? "Organic" : "Non-organic");
                        tstUrl.append("&af_status="
                                + URLEncoder.encode(organic && tmpGP ? "Organic" : "Non-organic"));
                    }
                    else
                    {
                        if (organic && tmpGP)
                        {
                            params.put("pid", "Organic_up");
                        }
                        params.put("af_status", "Organic_up");
                        tstUrl.append("&af_status=" + URLEncoder.encode("Organic_up"));
                    }
                }
                else
                {
                    // With no referrer, attribution comes from the promotion settings. The signed
                    // transaction id is built from the user id and the promotion channel only when
                    // that channel is non-empty and isPromotion is true.
                    String promotionId = ChannelManager.getInstance().getPromotionId(context);
                    if (!TextUtils.isEmpty(promotionChannel)
                            && ChannelManager.getInstance().isPromotion(context))
                    {
                        params.put("", promotionChannel);
                        tstUrl.append("" + URLEncoder.encode(promotionChannel));
                        String aqTranid = Encoder.sign("",
                                ChannelManager.getInstance().getUserId(context) + "" + promotionChannel);
                        params.put("aq_tranid", aqTranid);
                        tstUrl.append("&aq_tranid=" + URLEncoder.encode(aqTranid));
                    }
                    // Example: isPromotion is true, promotionId is empty and the user is new,
                    // which gives pid "Promotion" and af_status "Non-organic". If isPromotion is
                    // false, pid is "Organic", or "Organic_up" for a returning user.
                    if (refferFlag)
                    {
                        params.put("pid",
                                ChannelManager.getInstance().isPromotion(context)
                                        ? (TextUtils.isEmpty(promotionId)
                                        ? "Promotion" : promotionId)
                                        : "Organic");
                        tstUrl.append("&pid="
                                + URLEncoder.encode(ChannelManager.getInstance().isPromotion(context)
                                        ? (TextUtils.isEmpty(promotionId) ? "Promotion" : promotionId)
                                        : "Organic"));
                        params.put("af_status",
                                ChannelManager.getInstance().isPromotion(context) ? "Non-organic"
                                        : "Organic");
                        tstUrl.append("&af_status="
                                + URLEncoder.encode(
                                ChannelManager.getInstance().isPromotion(context) ? "Non-organic"
                                        : "Organic"));

                    }
                    else
                    {
                        params.put("pid",
                                ChannelManager.getInstance().isPromotion(context)
                                        ? (TextUtils.isEmpty(promotionId)
                                        ? "Promotion" : promotionId)
                                        : "Organic_up");
                        tstUrl.append("&pid="
                                + URLEncoder.encode(ChannelManager.getInstance().isPromotion(context)
                                        ? (TextUtils.isEmpty(promotionId) ? "Promotion" : promotionId)
                                        : "Organic_up"));
                        params.put("af_status", "Organic_up");
                        tstUrl.append("&af_status=" + URLEncoder.encode("Organic_up"));
                    }
                }
                // Saves a comma-joined triple whose first part is pid and whose last part is
                // clickid. Each part is URL-decoded and the joined string is URL-encoded, and
                // empty parts keep their commas. For example, pid "Organic" with the other two
                // empty is stored as "Organic%2C%2C".
                CacheStore.setValue(
                        context,
                        "pid_c",
                        URLEncoder.encode(URLDecoder.decode(params.get("pid")) + ","
                                + (TextUtils.isEmpty(params.get("")) ? ""
                                        : URLDecoder.decode(params.get("")))
                                + ","
                                + (TextUtils.isEmpty(params.get("clickid")) ? "" : URLDecoder.decode(params
                                        .get("clickid")))));

                if (Config.debug)
                {
                    ChannelLog.logInfo("Channel_HTTP", "sendAppsflyer url:"
                            + "https://stat.tracker.example/install" + tstUrl);
                }
                // If the call returns null, the next getStatusLine throws and the catch returns
                // null.
                HttpResponse res = HttpRequest.postForResponse("https://stat.tracker.example/install", params, null);
                if (Config.debug)
                {
                    ChannelLog.logInfo("Channel_HTTP",
                            "sendAppsflyer resp code:" + res.getStatusLine().getStatusCode());
                }
                // Only status 200 counts as success. Clearing is_new_user at that point sends
                // later calls down the Organic_up branches.
                if (res.getStatusLine().getStatusCode() == 200)
                {
                    result = "";
                    CacheStore.setValue(context, "is_new_user", "0");
                }
                else
                {
                    result = "false";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
