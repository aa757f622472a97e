/*
 * Builds a game notification with a custom layout, loads its images in the background, and only
 * then posts it. show records each call in the static games map. It then picks a single-game or
 * multi-game layout from how many games are recorded, wires the tap and dismiss PendingIntents,
 * and hands the built Notification to the image loader. loadImagesWithIcon maps view ids to image
 * URLs; loadNextImage and NotificationImageTarget then fetch them one at a time through Glide, and
 * the last step calls applyImages, which sets the bitmaps and posts. Every notification uses id
 * 1000, so each call replaces the previous one, and the games map lasts for the whole process.
 */
package com.norbelor.gamesdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.norbelor.res.DrawableIds;
import com.norbelor.res.LayoutIds;
import com.norbelor.res.StringIds;
import com.norbelor.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameNotificationManager {

    private static final String TAG = GameNotificationManager.class.getSimpleName();
    /**
     * Process-wide record of every game passed to show, keyed by game key. Nothing in this class
     * removes entries, so counts keep growing across calls until the process ends.
     */
    private static HashMap<String, GameEntry> games = new HashMap<String, GameEntry>();
    /**
     * Action set on both the tap intent and the dismiss intent; together with setPackage in
     * createPendingIntent, it decides which component of this app receives them.
     */
    private static final String INTENT_NOTIFICATION_ACTION = "com.norbelor.games.intent.action.GAME_NOTIFICATION_ACTION";

    // Layout styles handled by buildNotification
    private static final int STYLE_TEXT = 0;
    private static final int STYLE_ICONS = 1;
    private static final int STYLE_BANNER = 2;
    /**
     * STYLE_LOADED shows a name, a description and the current clock time; show itself only uses
     * STYLE_TEXT and STYLE_ICONS.
     */
    private static final int STYLE_LOADED = 3;

    /**
     * Posts or refreshes the game notification for one call. Example: calls for keys A, A, B leave
     * counts A=2 and B=1, so the third call takes the multi-game branch with 2 games and 3 unread.
     */
    public static void show(Context context, String gameKey, String gameName, String gameIcon, String content, String adTitle, String adMsg) {
        // Recording happens first, so multiRecord and the counts below include this call;
        // hasRecord is true only when the key was seen before.
        final boolean hasRecord = recordGame(gameKey, gameIcon);
        final boolean multiRecord = games.size() > 1;

        Intent actionIntent = new Intent();
        actionIntent.setAction(INTENT_NOTIFICATION_ACTION);

        Intent dismissIntent = new Intent();
        dismissIntent.setAction(INTENT_NOTIFICATION_ACTION);
        // Type 3 marks the delete intent; the tap intent gets type 1 for several games, or type 2
        // plus the game key for one game.
        dismissIntent.putExtra("key_action_type", 3);
        String showAdIcon = gameIcon;
        String title = adTitle;
        String message = adMsg;
        int style = STYLE_TEXT;
        List<String> icons = null;
        if (multiRecord) {
            actionIntent.putExtra("key_action_type", 1);
            final int gameNum = games.size();
            icons = new ArrayList<String>(gameNum);
            int unreadNum = 0;
            // Sums the per-game counts and collects each entry's stored gameName, which recordGame
            // filled with the icon string that show passed in; these strings become the icon-row
            // images.
            for (Map.Entry<String, GameEntry> item : games.entrySet()) {
                GameEntry entry = item.getValue();
                unreadNum += entry.count;
                icons.add(entry.gameName);
            }
            title = context.getString(StringIds.game_notification_more_tip, String.valueOf(gameNum), String.valueOf(unreadNum));
            // With no single icon URL, only the collected icons are loaded, into the icon-row
            // views.
            showAdIcon = null;
            style = STYLE_ICONS;
        } else {
            actionIntent.putExtra("key_action_type", 2);
            actionIntent.putExtra("key_game_key", gameKey);
            // On the first call for a key, the caller's adTitle and adMsg stay; from the second
            // call on, the title shows the game name and its running count.
            if (hasRecord) {
                title = context.getString(StringIds.game_notification_tip, gameName, String.valueOf(games.get(gameKey).count));
                message = context.getString(StringIds.game_notification_message_tip);
            }
        }

        // Type 0 makes an activity PendingIntent that fires when the notification is tapped.
        PendingIntent pendingIntent = createPendingIntent(context, actionIntent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = GameNotificationManager.createBuilder(context,
                content,
                false,
                Notification.DEFAULT_LIGHTS,
                pendingIntent);

        // Type 1 makes a broadcast PendingIntent that fires when the user dismisses the
        // notification.
        PendingIntent dismissPendingIntent = createPendingIntent(context, dismissIntent, 1, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(dismissPendingIntent);

        Notification notification = buildNotification(context, builder, title, message, style);
        // createBuilder is given false for auto-cancel, so the flag is set on the built
        // notification instead; a tap then removes the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting happens at the end of the image chain, not here. The notification therefore
        // appears only after every image load has finished or failed, and id 1000 makes it replace
        // any earlier one.
        loadImages(context, notification, 1000, showAdIcon, null, icons);
    }

    private static void loadImages(Context context, Notification notification, int notifyId, String iconUrl, String picUrl, List<String> icons) {
        loadImagesWithIcon(context, notification, notifyId, ViewIds.icon, iconUrl, picUrl, icons);
    }

    /**
     * Builds a map from view id to image URL, then turns it into parallel key and bitmap arrays
     * whose positions stay matched throughout the load chain.
     */
    private static void loadImagesWithIcon(Context context, Notification notification, int notifyId, int iconViewId, String iconUrl, String picUrl, List<String> icons) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        // Empty URLs are skipped, so their views keep whatever the layout already shows.
        if (!TextUtils.isEmpty(iconUrl)) {
            map.put(iconViewId, iconUrl);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            map.put(ViewIds.banner, picUrl);
        }

        if (icons != null) {
            // At most five icons are used, one per view id in notifyIcons; with seven games, only
            // the first five in the games map's iteration order are shown.
            final int count = Math.min(icons.size(), notifyIcons.length);
            for (int i = 0; i < count; i++) {
                map.put(notifyIcons[i], icons.get(i));
            }
        }

        final int size = map.size();
        Bitmap[] bitmaps = new Bitmap[size];
        Integer[] keys = new Integer[size];
        if (size == 0) {
            // Nothing to load, post the notification right away
            applyImages(context, notification, bitmaps, keys, notifyId);
            return;
        }
        // Starts the sequential load at index 0. toArray fills keys in the map's iteration order,
        // which fixes the order in which images are fetched and applied.
        loadNextImage(context, map, notification, bitmaps, map.keySet().toArray(keys), 0, notifyId);
    }

    /**
     * View ids of the five icon slots in the multi-game icon row, filled in list order.
     */
    private static int[] notifyIcons = new int[]
            {ViewIds.ns_icon1, ViewIds.ns_icon2, ViewIds.ns_icon3,
                    ViewIds.ns_icon4, ViewIds.ns_icon5};

    /**
     * Builds the notification from the builder, then replaces its content view with one of the
     * custom layouts; a style outside the four cases keeps the builder's default views.
     */
    public static Notification buildNotification(Context context, NotificationCompat.Builder builder, String title, String message, int style) {
        Notification notification = builder.build();
        switch (style) {
            case STYLE_TEXT:
                notification.contentView = new RemoteViews(context.getPackageName(), LayoutIds.layout_notify_no_img_view);
                notification.contentView.setTextViewText(ViewIds.title, title);
                notification.contentView.setTextViewText(ViewIds.message, message);
                break;
            case STYLE_ICONS:
            case STYLE_BANNER:
                if (style == STYLE_BANNER) {
                    // Only the banner style gets an expanded view; applyImages removes it again if
                    // the banner image fails to load.
                    notification.bigContentView = new RemoteViews(context.getPackageName(), LayoutIds.layout_banner_notify_view);
                    notification.bigContentView.setTextViewText(ViewIds.title, title);
                }
                notification.contentView = new RemoteViews(context.getPackageName(), LayoutIds.layout_newgame_notify_view);
                notification.contentView.setTextViewText(ViewIds.title, title);
                break;
            case STYLE_LOADED:
                // Example: at 13:05, Calendar.HOUR is 1, MINUTE is 5 and AM_PM is 1, giving the
                // text 1:05PM with no space before the marker.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));
                // Calendar.HOUR runs 0–11, so hour 0 is shown as 12.
                int currentHour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                int currentMinute = calendar.get(Calendar.MINUTE);
                String amPm = "AM";
                if (calendar.get(Calendar.AM_PM) != 0) {
                    amPm = "PM";
                }
                String timeMinute = "" + currentMinute;
                if (currentMinute <= 9) {
                    timeMinute = "0" + currentMinute;
                }
                notification.contentView = new RemoteViews(context.getPackageName(), LayoutIds.notify_game_loaded_view);
                notification.contentView.setTextViewText(ViewIds.game_loaded_notify_name, title);
                notification.contentView.setTextViewText(ViewIds.game_loaded_notify_description, message);
                notification.contentView.setTextViewText(ViewIds.game_loaded_notify_time, currentHour + ":" + timeMinute + amPm);
                break;
        }
        return notification;
    }

    /**
     * Counts one more notification for the key and reports whether the key was already present. A
     * new entry starts at count 1 with delay 1000 and stores the second argument as its name.
     */
    private static boolean recordGame(String gameKey, String gameName) {
        GameEntry entry = games.get(gameKey);
        final boolean hasRecord = entry != null;

        if (!hasRecord) {
            entry = new GameEntry();
            entry.delay = 1000;
            entry.count = 1;
            entry.gameName = gameName;
            games.put(gameKey, entry);
        } else {
            entry.count++;
        }
        return hasRecord;
    }

    /**
     * Wraps an intent restricted to this app's package: type 0 gives an activity PendingIntent,
     * type 1 a broadcast, and any other type returns null. Both use request code 1, and
     * FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras, such as a
     * changed game key.
     */
    private static PendingIntent createPendingIntent(Context context, Intent intent, int type, int flag) {
        PendingIntent result = null;
        intent.setPackage(context.getPackageName());
        // Android M and later accept FLAG_IMMUTABLE, so whoever holds the PendingIntent cannot
        // fill in or change the wrapped intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        switch (type) {
            case 0:
                result = PendingIntent.getActivity(context, 1, intent, flag);
                break;
            case 1:
                result = PendingIntent.getBroadcast(context, 1, intent, flag);
                break;
        }
        return result;
    }

    /**
     * Configures a builder with the default notification sound, the given defaults flags, ticker
     * text and tap intent, stamped with the current time; the ongoing argument is what gets passed
     * to setAutoCancel.
     */
    public static NotificationCompat.Builder createBuilder(Context context, String tickerText, boolean ongoing, int defaults, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setAutoCancel(ongoing);
        builder.setWhen(System.currentTimeMillis());
        builder.setSound(sound);
        builder.setDefaults(defaults);
        builder.setTicker(tickerText);
        builder.setContentIntent(pendingIntent);
        // Lollipop and newer get a separate small-icon drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(DrawableIds.icon_notify_v21);
        } else {
            builder.setSmallIcon(DrawableIds.icon_notify);
        }
        return builder;
    }

    /**
     * Posting with the same id replaces the notification already shown rather than adding another.
     */
    private static void postNotification(Context context, Notification notification, int notifyId) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Fetches the image for ids[index] with Glide, caching both source and result on disk. The
     * target then either continues with index + 1 or calls applyImages, so only one load runs at a
     * time. Integer.MIN_VALUE for width and height is Glide's marker for the original size.
     */
    static void loadNextImage(final Context context, final HashMap map, final Notification notification, final Bitmap[] bitmaps, final Integer[] ids, final int index, final int notifyId) {
        Glide.with(context)
                .load((String) map.get(ids[index]))
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new NotificationImageTarget(
                        Integer.MIN_VALUE,
                        Integer.MIN_VALUE,
                        bitmaps, index, map, ids, context, notification, notifyId));
    }

    /**
     * Puts each loaded bitmap into its view, then posts. A failed banner load removes the expanded
     * view. Other ids go to the collapsed view and also to the expanded view when it exists; a
     * failed load among them passes a null bitmap on.
     */
    static void applyImages(final Context context, final Notification notification, final Bitmap[] bitmaps, final Integer[] ids, final int notifyId) {
        for (int index = 0; index < ids.length; index++) {
            if (ids[index] == ViewIds.banner && bitmaps[index] == null) {
                notification.bigContentView = null;
            } else if (ids[index] == ViewIds.banner && bitmaps[index] != null) {
                notification.bigContentView.setImageViewBitmap(ids[index], bitmaps[index]);
            } else {
                if (notification.bigContentView != null) {
                    notification.bigContentView.setImageViewBitmap(ids[index], bitmaps[index]);
                }
                notification.contentView.setImageViewBitmap(ids[index], bitmaps[index]);
            }
        }
        postNotification(context, notification, notifyId);
    }
}
