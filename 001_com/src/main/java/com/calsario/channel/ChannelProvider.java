package com.calsario.channel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.analytics.Analytics;

public class ChannelProvider extends ContentProvider {
  private static final String[] tableNames = { "EventTable", "FileDataTable" };

  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  // Increasing delays in milliseconds, from 10 seconds up to one day
  static final Long[] retryIntervals = { 10000L, 30000L, 30000L, 120000L, 300000L, 1200000L, 3600000L, 21600000L, 86400000L };

  private ChannelDbHelper dbHelper;
  private boolean broadcastEnabled;
  private Handler handler;
  boolean configStale;
  boolean waitingForNetwork;
  private HashMap<String, String> configCache;
  private boolean installSent;
  private long baseTime;
  int counter;
  private BroadcastReceiver connectivityReceiver;

  public ChannelProvider() {
    this.dbHelper = null;

    this.broadcastEnabled = false;
    this.handler = null;

    this.installSent = false;
    this.counter = 0;

    this.connectivityReceiver = null;
  }

  @Override
  public boolean onCreate() {
    if (Config.debug) {
      ChannelLog.logVerbose("Channel_Provider", "Provider onCreate.....");
    }
    String str = Utils.getAuthority(getContext());
    if (!TextUtils.isEmpty(str)) {
      uriMatcher.addURI(str, "EventTable", 0);
      uriMatcher.addURI(str, "FileDataTable", 1);
    }
    this.dbHelper = new ChannelDbHelper(this, getContext());
    startHandlerThread();
    createReceiver();
    scheduleMessage(100, 50L);
    return true;
  }

  @Override
  public void attachInfo(Context paramContext, ProviderInfo paramProviderInfo) {
    if (Config.debug) {
      ChannelLog.logVerbose("Channel_Provider", "attachInfo.....");
    }
    super.attachInfo(paramContext, paramProviderInfo);
  }

  final void trimOldData(Context paramContext) {
    int i = CacheStore.countRecords(paramContext);
    if (Config.debug) {
      ChannelLog.logInfo("Channel_Provider", "delMoreUselessData " + i);
    }
    if (i >= 12000) {
      CacheStore.deleteOldRecords(paramContext);
    }
  }

  final void startupTasks() {
    try {
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      getContext().registerReceiver(this.connectivityReceiver, localIntentFilter);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    CacheStore.initCache(getContext());

    scheduleMessage(600, 60000L);

    ChannelManager localChannelManager = ChannelManager.getInstance();
    Context localContext = getContext();
    if ((localChannelManager.isPromotion(localContext)) || (!TextUtils.isEmpty(CacheStore.getString(getContext(), "receive_reffer")))) {
      trySendInstall();
    }
    trimOldData(getContext());

    scheduleMessage(200, 5000L);
  }

  void scheduleMessage(int paramInt, long paramLong) {
    if (this.handler != null) {
      if (Config.debug) {
        ChannelLog.logDebug("Channel_Provider", "sendEmptyMessageDelayed:" + paramInt + "," + paramLong);
      }
      this.handler.removeMessages(paramInt);
      this.handler.sendEmptyMessageDelayed(paramInt, paramLong);
    }
  }

  private void createReceiver() {
    try {
      this.connectivityReceiver = new ConnectivityReceiver(this);
    } catch (Throwable localThrowable) {
      ChannelLog.logWarnException("system.err", localThrowable);
      localThrowable.printStackTrace();
    }
  }

  private void startHandlerThread() {
    HandlerThread localHandlerThread = new HandlerThread("channelSDK");
    localHandlerThread.start();
    this.handler = new ProviderHandler(this, localHandlerThread.getLooper());
  }

  final void reportStat(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean) {
    HashMap localHashMap = new HashMap(3);
    localHashMap.put("G", paramString1);
    localHashMap.put("Y", paramString3);
    localHashMap.put("M", paramString2);
    localHashMap.put("S", (paramBoolean ? "1" : "0"));

    Analytics.trackMap(paramContext, "GIB", localHashMap);
  }

  final boolean sendReferrer(Context paramContext) {
    boolean bool = false;
    try {
      String str = ChannelHttp.sendAppsflyer(paramContext);
      if (Config.debug) {
        ChannelLog.logVerbose("Channel_Provider", "sendReffer result: " + str);
      }
      if ("".equals(str)) {
        CacheStore.putString(paramContext, "is_send_install", "1");
        bool = true;
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return bool;
  }

  private void sendResult(Context paramContext, String paramString) {
    EventData localEventData = new EventData();
    localEventData.setType(4);
    localEventData.setTime(System.currentTimeMillis());
    localEventData.setName("_UR");
    localEventData.setValue(Encoder.encode(paramString));
    localEventData.setDeviceInfo(Utils.getNetworkType(paramContext));
    sendData(paramContext, localEventData);
  }

  @SuppressLint({ "NewApi" })
  final void requestUserId(Context paramContext) {
    try {
      String str1 = ChannelHttp.fetchInitConfig(paramContext);
      if (!TextUtils.isEmpty(str1)) {
        JSONObject localJSONObject = new JSONObject(str1);
        if (localJSONObject.getBoolean("success")) {
          String str2 = localJSONObject.getString("userId");
          paramContext.sendBroadcast(new Intent("com.norbelor.analysis.action.DEVICE_ID_CHANGE").setPackage(paramContext.getPackageName()).putExtra("com.norbelor.analysis.extra.DEVICE_ID", str2));

          ChannelManager localChannelManager = ChannelManager.getInstance();
          localChannelManager.setUserId(paramContext, str2);
          int i = localJSONObject.getInt("statusCode");
          CacheStore.putString(paramContext, "is_new_user", (i == 200 ? "1" : "0"));
          sendResult(paramContext, "success");
        } else {
          scheduleMessage(400, 3600000L);
          ChannelManager.getInstance().trackWithValue(paramContext, "_UR", "fail");
        }
      } else {
        scheduleMessage(400, 3600000L);
        ChannelManager.getInstance().trackWithValue(paramContext, "_UR", "error");
      }
    } catch (Exception localException) {
      localException.printStackTrace();
      scheduleMessage(400, 3600000L);
    }
  }

  private boolean sendBatch(Context paramContext, long paramLong, boolean paramBoolean, List paramList) {
    int i = paramList == null ? 0 : paramList.size();
    if (i <= 0) {
      return false;
    }
    if (Config.debug) {
      ChannelLog.logVerbose("Channel_Provider", "sendData size:" + i);
    }
    String str1 = buildPayload(paramList);
    if (TextUtils.isEmpty(str1));

    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("ID").append(" IN ( ");
    for (int j = 0; j < i; ++j) {
      EventData localEventData = (EventData)paramList.get(j);
      if (j != 0) {
        localStringBuilder.append(",");
      }
      localStringBuilder.append(String.valueOf(localEventData.getId()));
    }
    localStringBuilder.append(" )");
    String str2 = localStringBuilder.toString();
    if (Config.debug) {
      ChannelLog.logInfo("Channel_Provider", "sendData where:" + str2);
    }

    String str3 = ChannelHttp.sendData(paramContext, str1);
    if (TextUtils.isEmpty(str3))
      return false;
    boolean bool = false;
    long l2 = 0L;
    try {
      JSONObject localJSONObject = new JSONObject(str3);
      String str4 = localJSONObject.getString("content");
      if (Config.debug) {
        ChannelLog.logInfo("Channel_Provider", "sendData result:" + str4);
      }
      if ("ok".equals(str4)) {
        bool = true;
        l2 = localJSONObject.getLong("date");
      } else
        bool = false;
      if (!bool)
        return bool;
    } catch (Exception localException) {
      localException.printStackTrace();
    } finally {
      // Once the server accepted the batch, the sent rows are removed even if reading the date failed
      if (bool) {
        int k = CacheStore.deleteEvents(paramContext, str2, null);
        if (Config.debug) {
          ChannelLog.logInfo("Channel_Provider", "sendData deleteSend num :" + k);
        }

        long l3 = System.currentTimeMillis();
        if (paramBoolean) {
          CacheStore.putString(paramContext, "checkin_time", String.valueOf(l3));
        }
        if (l2 != 0L)
          CacheStore.putString(paramContext, "sql_offset_time", String.valueOf(l2 - l3));
      }
    }
    return bool;
  }

  private void broadcastEvent(String paramString, boolean paramBoolean) {
    if (!this.broadcastEnabled) {
      return;
    }
    Intent localIntent = new Intent("com.calsario.channel.SDK_BROADCAST");
    localIntent.putExtra("KEY", paramString);
    localIntent.putExtra("_is_ci", paramBoolean);
    getContext().sendBroadcast(localIntent);
  }

  private boolean sendData(Context paramContext, EventData paramEventData) {
    boolean bool = false;
    try {
      this.waitingForNetwork = false;
      if (!Utils.isNetworkConnected(paramContext)) {
        this.waitingForNetwork = true;
        if (Config.debug) {
          ChannelLog.logInfo("Channel_Provider", "sendData fail, wait network to be conneted .... ");
        }
        bool = false;
      } else {
        if (Config.debug) {
          ChannelLog.logInfo("Channel_Provider", "sendData .... ");
        }
        ArrayList localArrayList = new ArrayList();
        long l1 = Utils.getTimeOffset(paramContext);
        long l2 = System.currentTimeMillis() + l1;
        int i = Utils.getNetworkType(paramContext);
        List localObject = CacheStore.loadEvents(paramContext, l2, Config.tableNames[i]);
        if (localObject == null) {
          localObject = new LinkedList();
        }
        boolean bool1 = false;
        if (l2 - Utils.toLong(CacheStore.getString(paramContext, "checkin_time")) > 21600000L) {
          String str3 = ChannelManager.getInstance().getCheckinKey(paramContext);
          if (!TextUtils.isEmpty(str3)) {
            bool1 = true;
            long l3 = l1 + System.currentTimeMillis();
            EventData localEventData = new EventData();
            localEventData.setType(4);
            localEventData.setTime(l3);
            localEventData.setName(str3);
            localEventData.setValue(Encoder.encode(String.valueOf(l2)));
            localEventData.setDeviceInfo(Utils.getNetworkType(paramContext));
            localArrayList.add(localEventData);

            broadcastEvent(str3, true);
          }
        }
        if (paramEventData != null) {
          localArrayList.add(paramEventData);
        }
        if ((localObject != null) && (localObject.size() > 0)) {
          Iterator localIterator = localObject.iterator();
          int l6 = 0;
          int j = 0;
          while (localIterator.hasNext()) {
            EventData localEventData1 = (EventData)localIterator.next();
            j = localEventData1.getSize() + j;
            if (Config.debug) {
              ++l6;
              ChannelLog.logVerbose("Channel_Provider", "sendData list key:" + localEventData1.getName() + " , " + localEventData1.getValue());
            }

            if ((j < 131072) && (localArrayList.size() < 512)) {
              localArrayList.add(localEventData1);
              continue;
            }
            if (Config.debug) {
              ChannelLog.logInfo("Channel_Provider", "sendData num: " + localArrayList.size() + ", left num:" + (localObject.size() - l6) + ", size:" + j);
            }
            if (!sendBatch(paramContext, l2, bool1, localArrayList)) {
              return bool;
            }
            bool1 = false;
            bool = true;
            localArrayList.clear();
            localArrayList.add(localEventData1);
            j = localEventData1.getSize();
          }
        }
        if ((localArrayList != null) && (localArrayList.size() > 0) && sendBatch(paramContext, l2, bool1, localArrayList)) {
          bool = true;
          localArrayList.clear();
        }
      }
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }

    return bool;
  }

  final boolean sendNow(Context paramContext) {
    return sendData(paramContext, null);
  }

  final boolean applyConfig(Context paramContext, String paramString) {
    if (Config.debug) {
      ChannelLog.logDebug("Channel_Provider", "config:" + paramString);
    }
    if (TextUtils.isEmpty(paramString))
      return false;
    boolean bool = "null".equals(paramString);
    try {
      if (!bool) {
        CacheStore.putString(paramContext, "configResquestTime", String.valueOf(System.currentTimeMillis()));

        JSONObject localJSONObject = new JSONObject(paramString);

        String str1 = localJSONObject.optString("config_ver");
        String str2 = localJSONObject.optString("keys");
        if (Config.debug) {
          ChannelLog.logDebug("Channel_Provider", "ver:" + str1);
          ChannelLog.logDebug("Channel_Provider", "keys:" + str2);
        }
        CacheStore.putString(paramContext, "sql_config_ver", str1);
        CacheStore.putString(paramContext, "sql_keys", str2);

        this.configCache = Utils.parseConfig(str2);
        for (Map.Entry localEntry : this.configCache.entrySet()) {
          if (!Utils.isBlankValue((String)localEntry.getValue())) {
            CacheStore.removeKey(paramContext, (String)localEntry.getKey());
          }
        }
        return true;
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    return false;
  }

  private String buildPayload(List paramList) {
    StringBuilder localStringBuilder = new StringBuilder();

    String str = CacheStore.getString(getContext(), "ext_key");
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext()) {
      EventData localEventData = (EventData)localIterator.next();

      String str1 = Utils.signEvent(localEventData.getType(), localEventData.getTime(), localEventData.getCode(), localEventData.getName(), localEventData.getValue(), str);

      localStringBuilder.append(str1);
    }

    return localStringBuilder.toString();
  }

  @Override
  public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
  {
    int i = matchTable(paramUri);
    if ((i < 0) || (i >= tableNames.length)) {
      return null;
    }
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDatabase();
    if (localSQLiteDatabase == null) {
      return null;
    }
    try {
      return localSQLiteDatabase.query(tableNames[i], paramArrayOfString1, paramString1, paramArrayOfString2, null, null, paramString2);
    } catch (Exception localException) {
      localException.printStackTrace();
    }return null;
  }

  @Override
  public String getType(Uri paramUri) {
    return null;
  }

  @Override
  public Uri insert(Uri paramUri, ContentValues paramContentValues) {
    int i = matchTable(paramUri);
    if ((i < 0) || (i >= tableNames.length)) {
      return null;
    }
    if (paramContentValues.containsKey("call")) {
      handleCall(paramContentValues.getAsString("call"), null);
      return null;
    }
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
    if (localSQLiteDatabase == null) {
      return null;
    }
    try {
      long l4;
      if (i == 0) {
        if (this.baseTime == 0L) {
          long l1 = Utils.getTimeOffset(getContext()) + System.currentTimeMillis();

          this.baseTime = l1;
        }
        long l5 = 0L;

        long l6 = 0L;
        long l2 = paramContentValues.getAsLong("time");
        boolean bool = l2 > 0L;

        if (bool) {
          long l3 = Math.max(System.currentTimeMillis() - this.baseTime, 0L);

          l6 = (l3 / l2 + 1L) * l2;

          l5 = this.baseTime + l6;
        }
        ChannelLog.logDebug("Channel_Provider", "SHOULD_SEND_TIME period " + l2 + ",difx " + l6);

        paramContentValues.put("shoudSendTime", Long.valueOf(l5));
      }

      l4 = localSQLiteDatabase.insert(tableNames[i], i == 0 ? "ID" : "_id", paramContentValues);
      if (l4 > 0L) {
        return paramUri.buildUpon().appendPath(String.valueOf(l4)).build();
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return null;
  }

  @Override
  public int delete(Uri paramUri, String paramString, String[] paramArrayOfString) {
    int i = matchTable(paramUri);
    if ((i < 0) || (i >= tableNames.length)) {
      return 0;
    }
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
    int j = 0;
    if (localSQLiteDatabase != null)
      try {
        j = localSQLiteDatabase.delete(tableNames[i], paramString, paramArrayOfString);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    return j;
  }

  @Override
  public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString) {
    int i = matchTable(paramUri);
    if ((i < 0) || (i >= tableNames.length)) {
      return 0;
    }
    SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
    int j = 0;
    if (localSQLiteDatabase != null)
      try {
        j = localSQLiteDatabase.update(tableNames[i], paramContentValues, paramString, paramArrayOfString);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    return j;
  }

  private int matchTable(Uri paramUri) {
    try {
      int i = uriMatcher.match(paramUri);
      if ((i >= 0) && (i < tableNames.length * 2))
        return i;
    }
    catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return -1;
  }

  @Override
  @SuppressLint({ "NewApi" })
  public Bundle call(String paramString1, String paramString2, Bundle paramBundle) {
    Bundle localBundle = handleCall(paramString1, paramString2);
    Bundle localSuper = super.call(paramString1, paramString2, paramBundle);
    if (localBundle != null)
      return localBundle;
    return localSuper;
  }

  private Bundle handleCall(String paramString1, String paramString2)
  {
    if (Config.debug) {
      ChannelLog.logDebug("Channel_Provider", "ChannelProvider callMethod:" + paramString1);
    }
    if ("call_get_key_config".equals(paramString1)) {
      if (this.configStale) {
        return null;
      }
      scheduleMessage(300, 100L);
    } else if ("call_user_id".equals(paramString1)) {
      scheduleMessage(400, 100L);
    } else if ("call_appsflyer".equals(paramString1)) {
      trySendInstall();
    } else if ("call_account_login".equals(paramString1)) {
      handler.removeMessages(700);
      handler.removeMessages(800);
      scheduleMessage(700, 100L);
    } else if ("call_send_immediately".equals(paramString1)) {
      scheduleMessage(900, 100L);
    } else if ("call_get_config_cache".equals(paramString1)) {
      if (this.configCache != null) {
        Bundle localBundle = new Bundle();
        localBundle.putString("value", (String)this.configCache.get(paramString2));
        return localBundle;
      }
      if (this.configStale) {
        return null;
      }
      scheduleMessage(300, 100L);
    } else if ("call_send_broadcast_enable".equals(paramString1)) {
      this.broadcastEnabled = true;
    } else if ("call_send_broadcast_disable".equals(paramString1)) {
      this.broadcastEnabled = false;
    }
    return null;
  }

  final String buildSignWithContext(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    return ChannelHttp.signIn(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6);
  }

  final String buildSign(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
  {
    return ChannelHttp.bindGame(paramString1, paramString2, paramString3, paramString4, paramString5, paramString6);
  }

  final boolean saveAccountInfo(Context paramContext, String paramString)
  {
    boolean bool = false;
    try {
      if (!TextUtils.isEmpty(paramString)) {
        if (Config.debug) {
          ChannelLog.logDebug("Channel_Provider", "read result : " + paramString.length() + " chars");
        }

        JSONObject localJSONObject1 = new JSONObject(paramString);
        bool = localJSONObject1.optBoolean("success");
        CacheStore.putString(paramContext, "sql_key_account_token", localJSONObject1.optString("token"));

        JSONObject localJSONObject2 = localJSONObject1.optJSONObject("user");

        String str = null;
        if (localJSONObject2 != null) {
          str = localJSONObject2.optString("playerId");

          CacheStore.putString(paramContext, "sql_key_account_account", localJSONObject2.optString("account"));

          CacheStore.putString(paramContext, "sql_key_account_mobile", localJSONObject2.optString("mobile"));

          CacheStore.putString(paramContext, "sql_key_account_nick_name", localJSONObject2.optString("nickName"));

          CacheStore.putString(paramContext, "sql_key_account_avatar", localJSONObject2.optString("avatar"));

          CacheStore.putString(paramContext, "sql_key_account_open_id", localJSONObject2.optString("openId"));
        } else {
          str = localJSONObject1.optString("playerId");
        }

        CacheStore.putString(paramContext, "sql_key_account_player_id", str);

        HashMap localHashMap = new HashMap(1);
        localHashMap.put("PI", str);
        ChannelManager localChannelManager = ChannelManager.getInstance();
        localChannelManager.setExtras(paramContext, localHashMap);
      }
    } catch (JSONException localJSONException1) {
      localJSONException1.printStackTrace();
    }
    return bool;
  }

  final boolean saveGameAccount(Context paramContext, String paramString) {
    boolean bool = false;
    String str1 = null;
    try {
      if (!TextUtils.isEmpty(paramString)) {
        if (Config.debug) {
          ChannelLog.logDebug("Channel_Provider", "read result : " + paramString.length() + " chars");
        }

        JSONObject localJSONObject = new JSONObject(paramString);
        bool = localJSONObject.optBoolean("success");

        str1 = localJSONObject.optString("gamePlayerId");

        CacheStore.putString(paramContext, "sql_key_account_game_player_id", str1);

        CacheStore.putString(paramContext, "sql_key_account_notice_status", String.valueOf(localJSONObject.optBoolean("noticeStatus")));

        CacheStore.putString(paramContext, "sql_key_account_game_token", localJSONObject.optString("token"));

        CacheStore.putString(paramContext, "sql_key_account_login_time", String.valueOf(localJSONObject.optLong("loginTime")));

        HashMap localHashMap = new HashMap(2);
        localHashMap.put("GPI", str1);
        localHashMap.put("PI", localJSONObject.optString("playerId"));
        ChannelManager localChannelManager = ChannelManager.getInstance();
        localChannelManager.setExtras(paramContext, localHashMap);
      }
    } catch (JSONException localJSONException1) {
      localJSONException1.printStackTrace();
    }
    return bool;
  }

  void trySendInstall()
  {
    int i = 0;

    if (Utils.toInt(CacheStore.getString(getContext(), "is_send_install")) == 1) {
      i = 1;
    }

    if ((!this.installSent) && (i == 0)) {
      if (Config.debug) {
        ChannelLog.logVerbose("Channel_Provider", "sendInstall.........");
      }
      this.installSent = true;
      scheduleMessage(500, 10000L);
    }
  }

  @SuppressLint({ "NewApi" })
  public void startSendTask(Context context) {
    new AdInfoTask(this, context).execute();
  }
}
