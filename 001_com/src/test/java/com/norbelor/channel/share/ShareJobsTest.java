package com.norbelor.channel.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.share.internal.Feed;
import com.norbelor.channel.share.manager.ShareCallback;
import com.norbelor.channel.share.manager.ShareManager;
import com.norbelor.channel.share.service.FacebookShareService;
import com.norbelor.channel.share.widget.GridGallery;
import com.norbelor.channel.share.widget.ScrollIndicator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubs.server.ShareRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJobsTest {
    private Application app;

    /**
     * Runs before each test to reset shared static state. ShareManager gets fixed channel, vendor
     * and product ids, the Facebook token is cleared so a silent share must log in, and Feed.posts
     * is emptied so post counts start at zero.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("channelId", "32400");
        params.put("vendorId", "00");
        params.put("productId", "600014");
        ShareManager.init(params);
        AccessToken.setCurrentAccessToken(null);
        Feed.posts.clear();
    }

    /**
     * Registers a fake activity with the shadow package manager, with an ACTION_SEND filter for
     * the DEFAULT category and any MIME type, so a send intent resolves to it. Its class name is
     * pkg + ".SendActivity", which the send test checks as the target component.
     */
    private void installSendTarget(String pkg, String label) throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".SendActivity";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
    }

    /** Runs ShareManager.share and opens the chooser it starts; returns the activity. */
    private ActivityController<ShareActivity> openChooser(String imagePath) {
        ShareManager.share(app, "Beat me", "I scored 900", "https://play.example/g", "https://img.example/t.png", imagePath);
        // Robolectric only records the chooser start on the application and does not launch it, so
        // the test builds ShareActivity from that recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, started).setup();
        // Idles the main looper so work posted during setup runs before the caller looks for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Walks the view tree depth first, collecting visible TextViews that carry a tag, which marks
     * chooser cells. ViewGroups are entered whatever their own visibility, and layout order is
     * kept, which the label assertions rely on.
     */
    private static List<TextView> visibleCells(View root) {
        List<TextView> cells = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && root.getTag() != null) {
            cells.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                cells.addAll(visibleCells(((ViewGroup) root).getChildAt(i)));
            }
        }
        return cells;
    }

    /**
     * Returns the first cell whose text equals label, or fails with an AssertionError that names
     * the label.
     */
    private static TextView cell(Dialog dialog, String label) {
        for (TextView cell : visibleCells(dialog.getWindow().getDecorView())) {
            if (label.contentEquals(cell.getText())) return cell;
        }
        throw new AssertionError("no cell " + label);
    }

    @Test
    public void chooserListsWhitelistedSendTargetsAndTapSendsTheShare() throws Exception {
        installSendTarget("com.example.notes", "Notes");
        installSendTarget("com.whatsapp", "WhatsApp");
        installSendTarget("com.twitter.android", "Twitter");
        File image = new File(app.getFilesDir(), "shot.png");
        // A small real file is written so the content URI can later report its name and byte
        // length.
        Files.write(image.toPath(), "PNG shot".getBytes("UTF-8"));
        ShareActivity activity = openChooser(image.getPath()).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> labels = new ArrayList<>();
        for (TextView cell : visibleCells(dialog.getWindow().getDecorView())) labels.add(cell.getText().toString());
        // Three targets are installed but only Twitter and WhatsApp are listed, in that order
        // although WhatsApp was installed first, so both the filtering and the order come from the
        // chooser.
        assertEquals(Arrays.asList("Twitter", "WhatsApp"), labels);

        cell(dialog, "WhatsApp").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts the send from the chooser activity, so the intent is read from that
        // activity's shadow.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.SendActivity"), send.getComponent());
        assertEquals("Beat me", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I scored 900 https://play.example/g", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image goes out as a content URI with read permission granted. Querying it through
        // the app's resolver must give the original file's name and size.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("shot.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/*", send.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageDotFollowsTheSwipedPage() throws Exception {
        // Nine targets are installed, enough for the indicator to show two pages.
        String[] packages = {"com.facebook.orca", "com.viber.voip", "com.bbm", "com.snapchat.android", "com.pinterest",
                "com.tumblr", "com.linkedin.android", "com.path", "com.android.mms"};
        for (String pkg : packages) installSendTarget(pkg, pkg);
        openChooser(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridGallery gallery = dialog.findViewById(ShareId.app_chooser_recyclerview);
        ScrollIndicator indicator = dialog.findViewById(ShareId.app_chooser_indicator);
        assertEquals(2, indicator.getChildCount());
        assertTrue(gallery.getWidth() > 0);

        // Simulates a right-to-left swipe: down 10 px from the right edge, then ten moves 10 ms
        // apart, each a twelfth of the width, then up at 110 ms. For a 1200 px gallery, x runs
        // 1190, 1090 and so on down to 190.
        long t = SystemClock.uptimeMillis();
        float y = gallery.getHeight() / 2f, x = gallery.getWidth() - 10f;
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= gallery.getWidth() / 12f;
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The first dot shows the plain drawable and the second the selected one, so the second
        // page is current.
        assertEquals(ShareDrawable.hola_game_share_ic_dot,
                shadowOf(((ImageView) indicator.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(ShareDrawable.hola_game_share_ic_dot_selected,
                shadowOf(((ImageView) indicator.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertTrue(visibleCells(dialog.getWindow().getDecorView()).size() >= 1);
    }

    @Test
    public void facebookTargetSharesTheLinkThroughFbShareActivity() throws Exception {
        installSendTarget("com.facebook.katana", "Facebook");
        ShareActivity chooser = openChooser(null).get();
        cell(ShadowDialog.getLatestDialog(), "Facebook").performClick();

        // A Facebook target is not sent directly: the tap starts FbShareActivity, which is built
        // here from the recorded intent.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(FbShareActivity.class.getName(), next.getComponent().getClassName());
        FbShareActivity fb = Robolectric.buildActivity(FbShareActivity.class, next).setup().get();

        assertEquals(1, Feed.posts.size());
        JSONObject post = Feed.posts.get(0);
        assertEquals("https://play.example/g", post.getString("link"));
        assertEquals("Beat me", post.getString("name"));
        assertEquals("https://img.example/t.png", post.getString("picture"));
        assertEquals(FacebookActivity.userId, post.getString("from"));
        assertTrue(fb.isFinishing());

        // A share with no web image still posts its link.
        next.removeExtra("share_web_img_url");
        // The same intent, with the web image extra removed, is launched again and gives a second
        // post with the link but no picture key.
        Robolectric.buildActivity(FbShareActivity.class, next).setup();
        assertEquals(2, Feed.posts.size());
        assertEquals("https://play.example/g", Feed.posts.get(1).getString("link"));
        assertFalse(Feed.posts.get(1).has("picture"));
    }

    /**
     * Counts each callback so a test can assert exactly one success and no cancel.
     */
    private static class CountingCallback implements ShareCallback {
        int successes, cancels;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    }

    @Test
    public void silentShareLogsInUploadsPostsSavesAndCallsBackOnce() throws Throwable {
        StandInServer.startDefault();
        File image = new File(app.getFilesDir(), "score.png");
        byte[] bytes = "PNG score 900".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }
        CountingCallback callback = new CountingCallback();
        ShareManager.shareWithCallback(app, "p1", "login-token", "poker", "Beat me", "I scored 900",
                image.getPath(), "https://play.example/g", callback);

        // No token yet: the stand-in Facebook screen logs the player in first.
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FacebookTempLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        FacebookTempLoginActivity login = Robolectric.buildActivity(FacebookTempLoginActivity.class, loginIntent).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, forResult.intent).setup().get();
        shadowOf(login).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(FacebookShareService.class.getName(), serviceIntent.getComponent().getClassName());
        runService(serviceIntent);

        assertEquals(1, callback.successes);
        assertEquals(0, callback.cancels);
        assertEquals(1, Feed.posts.size());
        String picture = Feed.posts.get(0).getString("picture");
        // The picture URL lies under the image domain in share/p1/, with the player id in the
        // path.
        assertTrue(picture, picture.startsWith(ShareRoutes.IMAGE_DOMAIN + "share/p1/"));
        assertEquals("https://play.example/g", Feed.posts.get(0).getString("link"));
        // Stripping the image domain from the URL leaves the object key, so IMAGE_DOMAIN +
        // "share/p1/name" maps to share/p1/name inside the bucket directory. That file must hold
        // the bytes written above.
        File stored = new File(AmazonS3Client.bucketDir(ShareRoutes.BUCKET), picture.substring(ShareRoutes.IMAGE_DOMAIN.length()));
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(stored.toPath())));
        assertEquals(1, image.getParentFile().list((dir, name) -> name.endsWith("score.png")).length);

        // The last entry is taken because saves is a list that can hold earlier records. Its
        // fields must match this share's player, game, uploaded picture, the channel from setUp
        // and the title.
        Map<String, String> saved = ShareRoutes.saves.get(ShareRoutes.saves.size() - 1);
        assertEquals("p1", saved.get("playerId"));
        assertEquals("poker", saved.get("gameKey"));
        assertEquals(picture, saved.get("shareImgUrl"));
        assertEquals("32400", saved.get("channelId"));
        assertEquals("Beat me", saved.get("title"));
    }

    /** Runs the IntentService's work on a worker thread while this (main) thread delivers callbacks. */
    private void runService(Intent intent) throws Throwable {
        final FacebookShareService service = Robolectric.buildIntentService(FacebookShareService.class, intent).create().get();
        // onHandleIntent is protected, so it is looked up and made accessible by reflection in
        // order to call it directly.
        final Method handle = FacebookShareService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // A one-element array lets the lambda hand a failure back to this thread. An exception
        // thrown inside the service arrives wrapped in InvocationTargetException by Method.invoke.
        final Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, intent);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        // Waits up to 60 seconds, idling the main looper every 5 ms so the callbacks the worker
        // posts there run while it is still working.
        long deadline = System.currentTimeMillis() + 60000;
        while (worker.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertFalse("share service still running", worker.isAlive());
        if (failure[0] != null) throw failure[0];
    }

    @Test
    public void tokenWithPublishPermissionGoesStraightToTheUpload() {
        AccessToken.setCurrentAccessToken(new AccessToken("EAAtoken", FacebookActivity.userId,
                new HashSet<>(Arrays.asList("public_profile", "publish_actions"))));
        ShareManager.shareWithCallback(app, "p1", "login-token", "poker", "Beat me", "I scored 900",
                "/sdcard/score.png", "https://play.example/g", new CountingCallback());
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(FacebookShareService.class.getName(), serviceIntent.getComponent().getClassName());
        assertTrue(serviceIntent.getBooleanExtra("key_is_fb_silent_share", false));
    }

    @Test
    public void missingShareArgumentsAreRefused() {
        CountingCallback callback = new CountingCallback();
        try {
            ShareManager.shareWithCallback(app, "p1", "", "poker", "Beat me", "I scored 900",
                    "/sdcard/score.png", "https://play.example/g", callback);
            fail("a share without a login token went ahead");
        } catch (NullPointerException expected) {
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        ShareManager.getInstance().getCallback().onSuccess();
        assertEquals(0, callback.successes);
    }
}
