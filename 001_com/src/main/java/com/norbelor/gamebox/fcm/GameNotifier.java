/*
 * Fetches the notice for a game id and turns it into a system notification with custom layouts and
 * images loaded from URLs. show calls showWithRetry, which gives DefaultGameBoxApi.fetchNotice a
 * NotifyCallback; that callback retries on error, or hands the parsed notice to the subclass's
 * accept and onNotify. showNotification builds the notification and either posts it at once or
 * starts the loadIcon, IconLoadTask and IconTarget chain. That chain fills a bitmap array one
 * index at a time and ends in applyIcons. Static fields hold the retry count and the last
 * notification id for all subclasses.
 */
package com.norbelor.gamebox.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.beatbanker.pokerwin.R;
import com.norbelor.gamebox.GameConstants;
import com.norbelor.gamebox.data.DefaultGameBoxApi;
import com.norbelor.gamebox.data.NoticeData;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamebox.ui.MainActivity;
import com.norbelor.lib.util.ListUtil;

import java.util.HashMap;

public abstract class GameNotifier {
    private static String TAG = GameNotifier.class.getSimpleName();
    public static String KEY_NOTIFY_EXTRA = "KEY_GAME_NOTIFY";
    public static int priority = 1;
    /**
     * Raised by one before each post, so within a process the first notification gets id 1001 and
     * each later one a new id instead of replacing an earlier one.
     */
    public static int notificationId = 1000;

    /**
     * Shared by every notifier and every fetch: showWithRetry sets it and NotifyCallback.onError
     * lowers it, so two fetches running at once count down the same value.
     */
    static int retryCount = 0;

    public static HashMap pendingIcons = new HashMap<Integer, String>();

    /**
     * View ids for the image row; at most five URLs from noticeData.imgs are shown, in list order.
     */
    private static int[] iconViewIds = new int[] {
            R.id.ns_icon1,
            R.id.ns_icon2,
            R.id.ns_icon3,
            R.id.ns_icon4,
            R.id.ns_icon5
    };

    protected abstract void onNotify(Context context, NoticeData noticeData);
    protected abstract boolean accept(NoticeData noticeData);

    /**
     * Sets the request state to MODE_THIRD; NotifyCallback later sets MODE_FIRST on success or
     * MODE_NONE on error. The count of three allows up to three fetches.
     */
    public void show(Context context, String gameId) {
        PrefsManager.setGcmRequestNoticeState(GameConstants.MODE_THIRD);
        showWithRetry(context, gameId, 3);
    }

    /**
     * Overwrites the shared count with retry on each call; NotifyCallback calls back with the
     * lowered count, so three from show gives fetches at counts 3, 2 and 1, after which the id is
     * queued.
     */
    final void showWithRetry(Context context, String gameId, int retry) {
        retryCount = retry;
        DefaultGameBoxApi.fetchNotice(gameId, new NotifyCallback(this, context, gameId));
    }

    /**
     * The notice is parsed from json for the views, and the same string travels in the launch
     * intent under NoticeData's class name for MainActivity.
     */
    protected static void showNotification(Context context, String json) {
        // Maps a view id to the image URL for that view; one load runs per entry.
        HashMap<Integer, String> iconMap = new HashMap<>();
        NoticeData noticeData = NoticeData.fromJson(json);
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(NoticeData.class.getName(), json);
            // A request code taken from the current time gives each notification its own
            // PendingIntent, so each keeps its own notice's JSON.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            Uri defaultNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultNotificationUri);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.icon_notify_v21);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            notificationBuilder.setContentTitle(noticeData.title);
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notificationBuilder.setContentText(noticeData.content);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();
            if (!TextUtils.isEmpty(noticeData.iconUrl)) {
                iconMap.put(R.id.icon, noticeData.iconUrl);
            }
            // A big image gives the expanded banner layout with the collapsed new-game layout. Only an
            // image list gives the new-game layout. Neither gives the no-image layout, which shows
            // title and content.
            if (!TextUtils.isEmpty(noticeData.bigImgUrl)) {
                // The banner is loaded for the big view; if it fails, applyIcons drops the big
                // view.
                iconMap.put(R.id.banner, noticeData.bigImgUrl);
                notification.bigContentView = new RemoteViews(context.getPackageName(), R.layout.layout_banner_notify_view);
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_newgame_notify_view);
                notification.bigContentView.setTextViewText(R.id.title, noticeData.title);
                notification.contentView.setTextViewText(R.id.title, noticeData.title);
            } else if (!ListUtil.isEmpty(noticeData.imgs)) {
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_newgame_notify_view);
                notification.contentView.setTextViewText(R.id.title, noticeData.title);
            } else {
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notify_no_img_view);
                notification.contentView.setTextViewText(R.id.title, noticeData.title);
                notification.contentView.setTextViewText(R.id.message, noticeData.content);
            }
            // This runs for both image layouts, e.g. seven URLs fill ns_icon1 to ns_icon5 and the
            // last two are skipped.
            if (!ListUtil.isEmpty(noticeData.imgs)) {
                int count = Math.min(noticeData.imgs.size(), iconViewIds.length);
                for (int i = 0; i < count; i++) {
                    iconMap.put(iconViewIds[i], (String) noticeData.imgs.get(i));
                }
            }
            // bitmaps[i] holds the image for viewIds[i]; the order is the map's key iteration
            // order, which the chain follows.
            Bitmap[] bitmaps = new Bitmap[iconMap.size()];
            Integer[] viewIds = new Integer[bitmaps.length];
            // No images means no asynchronous work, so the notification is posted here; otherwise
            // the last image load posts it.
            if (bitmaps.length == 0) {
                postNotification(context, notification);
            } else {
                loadIcon(context, iconMap, notification, bitmaps, iconMap.keySet().toArray(viewIds), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Icons are loaded one after another on the main thread; the last one posts the notification.
    static void loadIcon(Context context, HashMap iconMap, Notification notification, Bitmap[] bitmaps, Integer[] viewIds, int index) {
        // Posting each step to the main looper keeps every Glide load request on the main thread,
        // where Glide 3 requires into() to be called.
        new Handler(Looper.getMainLooper())
            .post(new IconLoadTask(context, iconMap, viewIds, index, bitmaps, notification));
    }

    /**
     * Called once, after the last index has loaded or failed. Images other than the banner go to
     * the collapsed view and, when it exists, to the big view.
     */
    static void applyIcons(Context context, Notification notification, Bitmap[] bitmaps, Integer[] viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            // A missing banner removes the expanded view, so only the collapsed new-game layout is
            // shown.
            if (viewIds[i] == R.id.banner && bitmaps[i] == null) {
                notification.bigContentView = null;
            } else if (viewIds[i] == R.id.banner && bitmaps[i] != null) {
                Log.i("gameIcon", ""+bitmaps[i]);
                notification.bigContentView.setImageViewBitmap(viewIds[i], bitmaps[i]);
            } else {
                if (notification.bigContentView != null) {
                    notification.bigContentView.setImageViewBitmap(viewIds[i], bitmaps[i]);
                }
                notification.contentView.setImageViewBitmap(viewIds[i], bitmaps[i]);
            }
        }
        postNotification(context, notification);
    }

    private static void postNotification(Context context, Notification notification) {
        notificationId += 1;
        NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
