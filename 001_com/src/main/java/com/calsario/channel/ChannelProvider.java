/*
 * Content provider that keeps analytics events and file data in a local database, exposes the two
 * tables through URI matching, and uploads queued events from a background handler thread. Clients
 * insert rows, or send commands through call() or an insert carrying a call value. handleCall
 * turns most commands into numbered handler messages via scheduleMessage. Uploads go through
 * sendData, which adds a check-in at most every six hours, splits events into size- and
 * count-limited batches and passes each to sendBatch, which deletes the rows the server accepts.
 * Config, user-id, install and account replies are parsed here and stored through CacheStore. The
 * configStale and waitingForNetwork flags are shared with ConnectivityReceiver, which reschedules
 * work when the network returns.
 */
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
  /**
   * Indexed by URI match code: code 0 is the event table and code 1 the file-data table; every
   * CRUD method bounds the code by this length.
   */
  private static final String[] tableNames = { "EventTable", "FileDataTable" };

  /**
   * Shared by all instances; paths are added in onCreate only when an authority is found,
   * otherwise every URI maps to -1 and all operations return null or 0.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  // Increasing delays in milliseconds, from 10 seconds up to one day
  static final Long[] retryIntervals = { 10000L, 30000L, 30000L, 120000L, 300000L, 1200000L, 3600000L, 21600000L, 86400000L };

  private ChannelDbHelper dbHelper;
  private boolean broadcastEnabled;
  private Handler handler;
  /**
   * Set by ConnectivityReceiver when the last config request is over a day old; while set,
   * handleCall refuses to queue config requests and a reconnect queues message 300 instead.
   */
  boolean configStale;
  /**
   * Set by sendData when it finds no connection, so ConnectivityReceiver knows to queue message
   * 900 once the network returns.
   */
  boolean waitingForNetwork;
  /**
   * Key/value map from the last applied config; null until applyConfig succeeds, and
   * call_get_config_cache answers from it.
   */
  private HashMap<String, String> configCache;
  /**
   * In-memory guard so trySendInstall queues message 500 at most once per process, on top of the
   * stored is_send_install flag.
   */
  private boolean installSent;
  /**
   * Reference point for periodic send times, taken from the offset-corrected clock on the first
   * event insert and kept for the provider's lifetime.
   */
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
    String authority = Utils.getAuthority(getContext());
    if (!TextUtils.isEmpty(authority)) {
      uriMatcher.addURI(authority, "EventTable", 0);
      uriMatcher.addURI(authority, "FileDataTable", 1);
    }
    this.dbHelper = new ChannelDbHelper(this, getContext());
    // The handler must exist before any scheduleMessage call, which does nothing while handler is
    // null.
    startHandlerThread();
    createReceiver();
    scheduleMessage(100, 50L);
    return true;
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    if (Config.debug) {
      ChannelLog.logVerbose("Channel_Provider", "attachInfo.....");
    }
    super.attachInfo(context, info);
  }

  /**
   * Old records are deleted through CacheStore only once the count reaches 12000; below that
   * nothing is removed.
   */
  final void trimOldData(Context context) {
    int count = CacheStore.countRecords(context);
    if (Config.debug) {
      ChannelLog.logInfo("Channel_Provider", "delMoreUselessData " + count);
    }
    if (count >= 12000) {
      CacheStore.deleteOldRecords(context);
    }
  }

  /**
   * Registers the connectivity receiver, sets up the cache, then queues message 600 in one minute
   * and message 200 in five seconds. The install send is tried only for a promotion install or
   * when a referrer is stored. A failed registration is logged and the remaining steps still run.
   */
  final void startupTasks() {
    try {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      getContext().registerReceiver(this.connectivityReceiver, filter);
    } catch (Exception e) {
      e.printStackTrace();
    }
    CacheStore.initCache(getContext());

    scheduleMessage(600, 60000L);

    ChannelManager manager = ChannelManager.getInstance();
    if ((manager.isPromotion(getContext())) || (!TextUtils.isEmpty(CacheStore.getString(getContext(), "receive_reffer")))) {
      trySendInstall();
    }
    trimOldData(getContext());

    scheduleMessage(200, 5000L);
  }

  /**
   * Pending messages with the same code are removed first, so repeated calls restart the delay
   * instead of queuing duplicates; calls with 300 ms and then 100 ms leave one message, due 100 ms
   * after the second call.
   */
  void scheduleMessage(int what, long delayMillis) {
    if (this.handler != null) {
      if (Config.debug) {
        ChannelLog.logDebug("Channel_Provider", "sendEmptyMessageDelayed:" + what + "," + delayMillis);
      }
      this.handler.removeMessages(what);
      this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }
  }

  /**
   * A failure is logged and leaves connectivityReceiver null, which startupTasks then passes to
   * registerReceiver inside its own try block.
   */
  private void createReceiver() {
    try {
      this.connectivityReceiver = new ConnectivityReceiver(this);
    } catch (Throwable t) {
      ChannelLog.logWarnException("system.err", t);
      t.printStackTrace();
    }
  }

  private void startHandlerThread() {
    HandlerThread thread = new HandlerThread("channelSDK");
    thread.start();
    this.handler = new ProviderHandler(this, thread.getLooper());
  }

  /**
   * Sends one analytics record named GIB with the game key, player id, type code and a 1/0 success
   * flag.
   */
  final void reportStat(Context context, String gameKey, String typeCode, String playerId, boolean success) {
    HashMap params = new HashMap(3);
    params.put("G", gameKey);
    params.put("Y", playerId);
    params.put("M", typeCode);
    params.put("S", (success ? "1" : "0"));

    Analytics.trackMap(context, "GIB", params);
  }

  /**
   * An empty reply string counts as success: is_send_install is stored as 1, so trySendInstall
   * will not queue another attempt. Any other reply or an exception returns false.
   */
  final boolean sendReferrer(Context context) {
    boolean sent = false;
    try {
      String result = ChannelHttp.sendAppsflyer(context);
      if (Config.debug) {
        ChannelLog.logVerbose("Channel_Provider", "sendReffer result: " + result);
      }
      if ("".equals(result)) {
        CacheStore.putString(context, "is_send_install", "1");
        sent = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sent;
  }

  /**
   * Sends a type-4 _UR event with the encoded result and current network type straight away,
   * together with any stored events.
   */
  private void sendResult(Context context, String result) {
    EventData event = new EventData();
    event.setType(4);
    event.setTime(System.currentTimeMillis());
    event.setName("_UR");
    event.setValue(Encoder.encode(result));
    event.setDeviceInfo(Utils.getNetworkType(context));
    sendData(context, event);
  }

  @SuppressLint({ "NewApi" })
  final void requestUserId(Context context) {
    try {
      String response = ChannelHttp.fetchInitConfig(context);
      if (!TextUtils.isEmpty(response)) {
        JSONObject json = new JSONObject(response);
        if (json.getBoolean("success")) {
          String userId = json.getString("userId");
          context.sendBroadcast(new Intent("com.norbelor.analysis.action.DEVICE_ID_CHANGE").setPackage(context.getPackageName()).putExtra("com.norbelor.analysis.extra.DEVICE_ID", userId));

          ChannelManager manager = ChannelManager.getInstance();
          manager.setUserId(context, userId);
          int statusCode = json.getInt("statusCode");
          CacheStore.putString(context, "is_new_user", (statusCode == 200 ? "1" : "0"));
          sendResult(context, "success");
        } else {
          scheduleMessage(400, 3600000L);
          ChannelManager.getInstance().trackWithValue(context, "_UR", "fail");
        }
      } else {
        scheduleMessage(400, 3600000L);
        ChannelManager.getInstance().trackWithValue(context, "_UR", "error");
      }
    } catch (Exception e) {
      e.printStackTrace();
      scheduleMessage(400, 3600000L);
    }
  }

  /**
   * Returns true only when the server replies with content ok. Accepted rows are then deleted by
   * an ID IN clause built from each event id; ids 3, 7 and 9 give ID IN ( 3,7,9 ).
   */
  private boolean sendBatch(Context context, long sendTime, boolean withCheckin, List events) {
    int count = events == null ? 0 : events.size();
    if (count <= 0) {
      return false;
    }
    if (Config.debug) {
      ChannelLog.logVerbose("Channel_Provider", "sendData size:" + count);
    }
    String payload = buildPayload(events);
    if (TextUtils.isEmpty(payload));

    StringBuilder whereBuilder = new StringBuilder();
    whereBuilder.append("ID").append(" IN ( ");
    for (int i = 0; i < count; ++i) {
      EventData event = (EventData)events.get(i);
      if (i != 0) {
        whereBuilder.append(",");
      }
      whereBuilder.append(String.valueOf(event.getId()));
    }
    whereBuilder.append(" )");
    String where = whereBuilder.toString();
    if (Config.debug) {
      ChannelLog.logInfo("Channel_Provider", "sendData where:" + where);
    }

    // A null or empty reply leaves the rows stored, so a later send retries them.
    String response = ChannelHttp.sendData(context, payload);
    if (TextUtils.isEmpty(response))
      return false;
    boolean accepted = false;
    long serverDate = 0L;
    try {
      JSONObject json = new JSONObject(response);
      String content = json.getString("content");
      if (Config.debug) {
        ChannelLog.logInfo("Channel_Provider", "sendData result:" + content);
      }
      if ("ok".equals(content)) {
        accepted = true;
        serverDate = json.getLong("date");
      } else
        accepted = false;
      if (!accepted)
        return accepted;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Once the server accepted the batch, the sent rows are removed even if reading the date failed
      if (accepted) {
        int deleted = CacheStore.deleteEvents(context, where, null);
        if (Config.debug) {
          ChannelLog.logInfo("Channel_Provider", "sendData deleteSend num :" + deleted);
        }

        long now = System.currentTimeMillis();
        // Only the batch that carried the check-in records checkin_time, which restarts the
        // six-hour check-in window.
        if (withCheckin) {
          CacheStore.putString(context, "checkin_time", String.valueOf(now));
        }
        // Stores the server time minus local time; a server date of 1,000,500 against local
        // 1,000,000 gives 500. If the date could not be read, the previous value stays.
        if (serverDate != 0L)
          CacheStore.putString(context, "sql_offset_time", String.valueOf(serverDate - now));
      }
    }
    return accepted;
  }

  /**
   * Sent only after call_send_broadcast_enable; the intent carries the event key and whether it is
   * a check-in.
   */
  private void broadcastEvent(String key, boolean isCheckin) {
    if (!this.broadcastEnabled) {
      return;
    }
    Intent intent = new Intent("com.calsario.channel.SDK_BROADCAST");
    intent.putExtra("KEY", key);
    intent.putExtra("_is_ci", isCheckin);
    getContext().sendBroadcast(intent);
  }

  /**
   * Returns false and sets waitingForNetwork when there is no connection. Otherwise it batches an
   * optional check-in, the given event and the events stored for the current network type, and
   * returns true if at least one batch was accepted. Throwables are logged and the result so far
   * is returned.
   */
  private boolean sendData(Context context, EventData event) {
    boolean sent = false;
    try {
      // Cleared on each attempt, so only the latest attempt decides whether ConnectivityReceiver
      // resends.
      this.waitingForNetwork = false;
      if (!Utils.isNetworkConnected(context)) {
        this.waitingForNetwork = true;
        if (Config.debug) {
          ChannelLog.logInfo("Channel_Provider", "sendData fail, wait network to be conneted .... ");
        }
        sent = false;
      } else {
        if (Config.debug) {
          ChannelLog.logInfo("Channel_Provider", "sendData .... ");
        }
        ArrayList batch = new ArrayList();
        long offset = Utils.getTimeOffset(context);
        // Local time corrected by the stored offset; used both to load stored events and for the
        // six-hour check-in test.
        long now = System.currentTimeMillis() + offset;
        int networkType = Utils.getNetworkType(context);
        List stored = CacheStore.loadEvents(context, now, Config.tableNames[networkType]);
        if (stored == null) {
          stored = new LinkedList();
        }
        boolean checkinAdded = false;
        // A check-in is added when more than 21,600,000 ms (six hours) have passed since
        // checkin_time and ChannelManager gives a non-empty key.
        if (now - Utils.toLong(CacheStore.getString(context, "checkin_time")) > 21600000L) {
          String checkinKey = ChannelManager.getInstance().getCheckinKey(context);
          if (!TextUtils.isEmpty(checkinKey)) {
            checkinAdded = true;
            long checkinTime = offset + System.currentTimeMillis();
            EventData checkin = new EventData();
            checkin.setType(4);
            checkin.setTime(checkinTime);
            checkin.setName(checkinKey);
            checkin.setValue(Encoder.encode(String.valueOf(now)));
            checkin.setDeviceInfo(Utils.getNetworkType(context));
            batch.add(checkin);

            broadcastEvent(checkinKey, true);
          }
        }
        // The passed event goes into the first batch, ahead of stored events.
        if (event != null) {
          batch.add(event);
        }
        if ((stored != null) && (stored.size() > 0)) {
          Iterator it = stored.iterator();
          int seen = 0;
          int batchSize = 0;
          while (it.hasNext()) {
            EventData storedEvent = (EventData)it.next();
            // Size is added before the limit test, and only stored events count toward it; the
            // check-in and the passed event are not sized.
            batchSize = storedEvent.getSize() + batchSize;
            if (Config.debug) {
              ++seen;
              ChannelLog.logVerbose("Channel_Provider", "sendData list key:" + storedEvent.getName() + " , " + storedEvent.getValue());
            }

            // An event stays in the batch while the running size is under 131072 and the batch
            // holds fewer than 512 events. With 50,000-sized events, the first two total 100,000
            // and are kept. The third makes 150,000, so the two are sent and the third starts a
            // new batch with size 50,000.
            if ((batchSize < 131072) && (batch.size() < 512)) {
              batch.add(storedEvent);
              continue;
            }
            if (Config.debug) {
              ChannelLog.logInfo("Channel_Provider", "sendData num: " + batch.size() + ", left num:" + (stored.size() - seen) + ", size:" + batchSize);
            }
            // A failed batch ends the loop; its events stay stored, and the result tells whether
            // an earlier batch got through.
            if (!sendBatch(context, now, checkinAdded, batch)) {
              return sent;
            }
            // Cleared so later batches do not rewrite checkin_time.
            checkinAdded = false;
            sent = true;
            batch.clear();
            batch.add(storedEvent);
            batchSize = storedEvent.getSize();
          }
        }
        // Sends what is left, including a batch that holds only the check-in or the passed event.
        if ((batch != null) && (batch.size() > 0) && sendBatch(context, now, checkinAdded, batch)) {
          sent = true;
          batch.clear();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return sent;
  }

  final boolean sendNow(Context context) {
    return sendData(context, null);
  }

  /**
   * Returns false for empty input, the literal string null, or JSON that fails to parse. On
   * success it stores the version and keys, replaces configCache and removes from CacheStore each
   * key whose config value is not blank.
   */
  final boolean applyConfig(Context context, String config) {
    if (Config.debug) {
      ChannelLog.logDebug("Channel_Provider", "config:" + config);
    }
    if (TextUtils.isEmpty(config))
      return false;
    boolean isNull = "null".equals(config);
    try {
      if (!isNull) {
        // Written before parsing, so even a malformed reply restarts the one-day staleness clock
        // that ConnectivityReceiver checks.
        CacheStore.putString(context, "configResquestTime", String.valueOf(System.currentTimeMillis()));

        JSONObject json = new JSONObject(config);

        String version = json.optString("config_ver");
        String keys = json.optString("keys");
        if (Config.debug) {
          ChannelLog.logDebug("Channel_Provider", "ver:" + version);
          ChannelLog.logDebug("Channel_Provider", "keys:" + keys);
        }
        CacheStore.putString(context, "sql_config_ver", version);
        CacheStore.putString(context, "sql_keys", keys);

        this.configCache = Utils.parseConfig(keys);
        for (Map.Entry entry : this.configCache.entrySet()) {
          if (!Utils.isBlankValue((String)entry.getValue())) {
            CacheStore.removeKey(context, (String)entry.getKey());
          }
        }
        return true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Joins the signed form of each event in list order, with no separator, each signed with the
   * stored ext_key.
   */
  private String buildPayload(List events) {
    StringBuilder payload = new StringBuilder();

    String ext = CacheStore.getString(getContext(), "ext_key");
    Iterator it = events.iterator();
    while (it.hasNext()) {
      EventData event = (EventData)it.next();

      String signed = Utils.signEvent(event.getType(), event.getTime(), event.getCode(), event.getName(), event.getValue(), ext);

      payload.append(signed);
    }

    return payload.toString();
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    int table = matchTable(uri);
    if ((table < 0) || (table >= tableNames.length)) {
      return null;
    }
    SQLiteDatabase db = this.dbHelper.getReadableDatabase();
    if (db == null) {
      return null;
    }
    try {
      return db.query(tableNames[table], projection, selection, selectionArgs, null, null, sortOrder);
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    int table = matchTable(uri);
    if ((table < 0) || (table >= tableNames.length)) {
      return null;
    }
    // An insert carrying a call value is run as a command through handleCall and writes no row.
    if (values.containsKey("call")) {
      handleCall(values.getAsString("call"), null);
      return null;
    }
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    if (db == null) {
      return null;
    }
    try {
      long rowId;
      if (table == 0) {
        // The first event insert fixes baseTime; later periodic events line up on multiples of
        // their period from it.
        if (this.baseTime == 0L) {
          long startTime = Utils.getTimeOffset(getContext()) + System.currentTimeMillis();

          this.baseTime = startTime;
        }
        long sendTime = 0L;

        long nextOffset = 0L;
        // The time value is a period, and 0 or less gives shoudSendTime 0. For baseTime 1,000,000,
        // now 1,250,000 and period 100,000: elapsed is 250,000, nextOffset is (2+1)*100,000 =
        // 300,000, and the send time is 1,300,000, the next boundary after now.
        long period = values.getAsLong("time");
        boolean periodic = period > 0L;

        if (periodic) {
          // Clamped at zero, so a clock behind baseTime still yields the first boundary, baseTime
          // plus one period.
          long elapsed = Math.max(System.currentTimeMillis() - this.baseTime, 0L);

          nextOffset = (elapsed / period + 1L) * period;

          sendTime = this.baseTime + nextOffset;
        }
        ChannelLog.logDebug("Channel_Provider", "SHOULD_SEND_TIME period " + period + ",difx " + nextOffset);

        values.put("shoudSendTime", Long.valueOf(sendTime));
      }

      // Returns the URI with the new row id appended, or null when the insert fails.
      rowId = db.insert(tableNames[table], table == 0 ? "ID" : "_id", values);
      if (rowId > 0L) {
        return uri.buildUpon().appendPath(String.valueOf(rowId)).build();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int table = matchTable(uri);
    if ((table < 0) || (table >= tableNames.length)) {
      return 0;
    }
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    int count = 0;
    if (db != null)
      try {
        count = db.delete(tableNames[table], selection, selectionArgs);
      } catch (Exception e) {
        e.printStackTrace();
      }
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int table = matchTable(uri);
    if ((table < 0) || (table >= tableNames.length)) {
      return 0;
    }
    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
    int count = 0;
    if (db != null)
      try {
        count = db.update(tableNames[table], values, selection, selectionArgs);
      } catch (Exception e) {
        e.printStackTrace();
      }
    return count;
  }

  /**
   * Returns the matcher code, or -1 on no match or error; codes up to twice the table count pass
   * here, so callers apply the tighter tableNames bound.
   */
  private int matchTable(Uri uri) {
    try {
      int match = uriMatcher.match(uri);
      if ((match >= 0) && (match < tableNames.length * 2))
        return match;
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
    return -1;
  }

  @Override
  @SuppressLint({ "NewApi" })
  public Bundle call(String method, String arg, Bundle extras) {
    // handleCall runs first for its side effects and the superclass call is always made; a
    // non-null result from handleCall wins.
    Bundle result = handleCall(method, arg);
    Bundle superResult = super.call(method, arg, extras);
    if (result != null)
      return result;
    return superResult;
  }

  /**
   * Turns command strings into handler messages or flag changes; only call_get_config_cache can
   * return a Bundle, and unknown methods do nothing.
   */
  private Bundle handleCall(String method, String arg)
  {
    if (Config.debug) {
      ChannelLog.logDebug("Channel_Provider", "ChannelProvider callMethod:" + method);
    }
    if ("call_get_key_config".equals(method)) {
      // While the config is stale no config request is queued here; ConnectivityReceiver queues
      // one when the network returns.
      if (this.configStale) {
        return null;
      }
      scheduleMessage(300, 100L);
    } else if ("call_user_id".equals(method)) {
      scheduleMessage(400, 100L);
    } else if ("call_appsflyer".equals(method)) {
      trySendInstall();
    } else if ("call_account_login".equals(method)) {
      // Pending 700 and 800 messages are dropped, so only the new login's message 700 stays
      // queued.
      handler.removeMessages(700);
      handler.removeMessages(800);
      scheduleMessage(700, 100L);
    } else if ("call_send_immediately".equals(method)) {
      scheduleMessage(900, 100L);
    } else if ("call_get_config_cache".equals(method)) {
      // Answers from the cached map; a missing key gives a Bundle whose value is null. Without a
      // cache, a config fetch is queued unless the config is stale.
      if (this.configCache != null) {
        Bundle result = new Bundle();
        result.putString("value", this.configCache.get(arg));
        return result;
      }
      if (this.configStale) {
        return null;
      }
      scheduleMessage(300, 100L);
    } else if ("call_send_broadcast_enable".equals(method)) {
      this.broadcastEnabled = true;
    } else if ("call_send_broadcast_disable".equals(method)) {
      this.broadcastEnabled = false;
    }
    return null;
  }

  final String buildSignWithContext(Context context, String type, String account, String mobile, String openId, String token, String playerId)
  {
    return ChannelHttp.signIn(context, type, account, mobile, openId, token, playerId);
  }

  final String buildSign(String type, String gameKey, String playerId, String gamePlayerId, String openId, String token)
  {
    return ChannelHttp.bindGame(type, gameKey, playerId, gamePlayerId, openId, token);
  }

  /**
   * Returns the reply's success flag, false when it is missing or the reply is empty or
   * unparseable. The player id comes from the user object when present, otherwise from the top
   * level, and is also passed on as the PI extra.
   */
  final boolean saveAccountInfo(Context context, String response)
  {
    boolean success = false;
    try {
      if (!TextUtils.isEmpty(response)) {
        if (Config.debug) {
          ChannelLog.logDebug("Channel_Provider", "read result : " + response.length() + " chars");
        }

        JSONObject json = new JSONObject(response);
        success = json.optBoolean("success");
        CacheStore.putString(context, "sql_key_account_token", json.optString("token"));

        JSONObject user = json.optJSONObject("user");

        String playerId = null;
        if (user != null) {
          playerId = user.optString("playerId");

          CacheStore.putString(context, "sql_key_account_account", user.optString("account"));

          CacheStore.putString(context, "sql_key_account_mobile", user.optString("mobile"));

          CacheStore.putString(context, "sql_key_account_nick_name", user.optString("nickName"));

          CacheStore.putString(context, "sql_key_account_avatar", user.optString("avatar"));

          CacheStore.putString(context, "sql_key_account_open_id", user.optString("openId"));
        } else {
          playerId = json.optString("playerId");
        }

        CacheStore.putString(context, "sql_key_account_player_id", playerId);

        HashMap extras = new HashMap(1);
        extras.put("PI", playerId);
        ChannelManager manager = ChannelManager.getInstance();
        manager.setExtras(context, extras);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return success;
  }

  /**
   * Stores the game player id, notice status, game token and login time, then passes GPI and PI as
   * extras; returns false for an empty or malformed reply.
   */
  final boolean saveGameAccount(Context context, String response) {
    boolean success = false;
    String gamePlayerId = null;
    try {
      if (!TextUtils.isEmpty(response)) {
        if (Config.debug) {
          ChannelLog.logDebug("Channel_Provider", "read result : " + response.length() + " chars");
        }

        JSONObject json = new JSONObject(response);
        success = json.optBoolean("success");

        gamePlayerId = json.optString("gamePlayerId");

        CacheStore.putString(context, "sql_key_account_game_player_id", gamePlayerId);

        CacheStore.putString(context, "sql_key_account_notice_status", String.valueOf(json.optBoolean("noticeStatus")));

        CacheStore.putString(context, "sql_key_account_game_token", json.optString("token"));

        CacheStore.putString(context, "sql_key_account_login_time", String.valueOf(json.optLong("loginTime")));

        HashMap extras = new HashMap(2);
        extras.put("GPI", gamePlayerId);
        extras.put("PI", json.optString("playerId"));
        ChannelManager manager = ChannelManager.getInstance();
        manager.setExtras(context, extras);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return success;
  }

  /**
   * Queues message 500 ten seconds out only when neither the stored is_send_install flag nor
   * installSent is set. installSent stays true for the process even if that send later fails.
   */
  void trySendInstall()
  {
    int sentFlag = 0;

    if (Utils.toInt(CacheStore.getString(getContext(), "is_send_install")) == 1) {
      sentFlag = 1;
    }

    if ((!this.installSent) && (sentFlag == 0)) {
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
