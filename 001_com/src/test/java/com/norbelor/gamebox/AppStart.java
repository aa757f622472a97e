/*
 * Runs the whole app in Robolectric as a phone would, recording what it shows without asserting
 * anything. start sets up the server, device state and manifest services, then launches the
 * launcher activity. A loop advances the main looper in 100 ms steps and calls step, which starts
 * queued services and activities, returns results to callers, closes finished activities and
 * captures the top screen and any showing dialog. activities is the back stack with its top last,
 * and every start, finish or new screen text moves changed, so the run ends after 15 quiet seconds
 * or 180 s in all.
 */
package com.norbelor.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import stubs.server.GameBoxRoutes;
import stubs.server.StandInServer;

/**
 * The start (README), not part of the tests: the stand-in server up, App from the manifest, then
 * the launcher activity as a phone starts it. Every activity one starts is followed and services
 * started on the way run; each screen's activity and visible text are printed and a PNG of it is
 * saved under target/screens/. It ends when nothing has changed for a while.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {
    /**
     * QUIET_MS ends the run after that long without a change; TOTAL_MS caps the whole run.
     */
    private static final long QUIET_MS = 15000, TOTAL_MS = 180000;
    private final File screens = new File("target/screens");
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Texts already captured for each activity or dialog, so a screen that returns to an earlier
     * text is not captured again.
     */
    private final Map<Object, Set<String>> shown = new HashMap<>();
    /**
     * Time of each owner's last capture, used for the 3 s spacing in screen.
     */
    private final Map<Object, Long> shotAt = new HashMap<>();
    /**
     * Keyed by fully qualified class name, so binding in bindDeclaredServices and starting in
     * runService reach the same instance.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Maps each activity started for a result to {caller, request intent}.
     */
    private final Map<Activity, Object[]> callers = new LinkedHashMap<>();
    private Application app;
    /**
     * serviceIds supplies increasing start ids to onStartCommand, the first being 1; toasts counts
     * the toasts already printed.
     */
    private int shots, serviceIds, toasts;
    /**
     * Last time something started, finished or showed a new text; the loop ends QUIET_MS after it.
     */
    private long changed;

    @Test
    public void start() throws Exception {
        StandInServer.startDefault();
        say("stand-in server up");
        // A phone has its Android id from its first boot, before any app is created.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
        app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created");
        // A phone on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Done before any activity starts, so the first bindService already finds its service.
        bindDeclaredServices();
        screens.mkdirs();
        // Earlier runs' PNGs are removed, so numbering starts again at 01.
        for (File old : screens.listFiles()) old.delete();
        // As Google Play services does once the install's Firebase token is made.
        app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // The resolved launcher class is set explicitly, so startActivity skips resolution.
        launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launch, null);
        long end = System.currentTimeMillis() + TOTAL_MS;
        changed = System.currentTimeMillis();
        // Each round advances the looper clock by 100 ms and also sleeps 100 ms of real time, so
        // work on other threads can progress.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - changed < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            step();
        }
        List<String> reports = new ArrayList<>();
        synchronized (GameBoxRoutes.reports) {
            for (Map<String, String> report : GameBoxRoutes.reports) {
                // A report with a type key prints as "path type T result R"; otherwise only its
                // path is printed.
                reports.add(report.get("path") + (report.containsKey("type") ? " type " + report.get("type") + " result " + report.get("result") : ""));
            }
        }
        say("reports the stand-in server got: " + reports);
        say("end: " + (activities.isEmpty() ? "no activity open" : "open: " + name(top())) + ", " + shots + " screens in " + screens);
    }

    private void step() throws Exception {
        Intent intent;
        // Each getNextStartedService call removes the intent it returns, so this loop drains
        // everything started since the last round.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
        }
        // Local to this round: a for-result start that is not matched here is not kept for later
        // rounds.
        List<Object[]> forResult = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // A start for a result comes from the screen on top, whose result it gets back.
            ShadowActivity.IntentForResult started;
            // Starts for a result are read from the top activity only; a negative request code
            // acts as a plain start and is not recorded.
            while (!activities.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                if (started.requestCode >= 0) forResult.add(new Object[]{started.intent, top()});
            }
            Activity caller = null;
            for (Object[] r : forResult) {
                // filterEquals compares action, data, type, component, package and categories but
                // not extras, so the application-level intent matches the one the activity
                // recorded.
                if (((Intent) r[0]).filterEquals(intent)) {
                    caller = (Activity) r[1];
                    // Removing inside the for-each loop is allowed only because the loop breaks
                    // right after.
                    forResult.remove(r);
                    break;
                }
            }
            startActivity(intent, caller);
        }
        // Iterates over a copy because finished controllers are removed from the list.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                activities.remove(c);
                ShadowActivity finished = shadowOf(c.get());
                Object[] r = callers.remove(c.get());
                say(name(c.get()) + " finished" + (r == null ? "" : ", result " + finished.getResultCode() + " to " + name((Activity) r[0])));
                // An activity that only called finish is moved through pause, stop and destroy
                // here.
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                // The result goes back only while the caller is not destroyed, together with the
                // request intent stored in callers.
                if (r != null && !((Activity) r[0]).isDestroyed()) {
                    shadowOf((Activity) r[0]).receiveResult((Intent) r[1], finished.getResultCode(), finished.getResultIntent());
                }
            }
        }
        // Only a rise in the shown-toast count prints anything, and then only the latest toast's
        // text.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (!activities.isEmpty()) {
            Activity top = top();
            screen(top, name(top), top.getWindow().getDecorView());
        }
        // Only the most recent dialog is checked; earlier dialogs that are still open are not
        // captured.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen(dialog, "dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        }
    }

    private void startActivity(Intent intent, Activity caller) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager; if no activity answers, it
        // is logged and dropped.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                say("started, no activity answers: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        say("start " + component.getClassName() + extras(intent));
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        activities.add(c);
        // Recorded before setup, so the caller is known even if the activity finishes during
        // creation.
        if (caller != null) callers.put(c.get(), new Object[]{caller, intent});
        // setup runs create, start and resume and makes the window visible.
        c.setup();
        changed = System.currentTimeMillis();
        screen(c.get(), name(c.get()), c.get().getWindow().getDecorView());
    }

    private void runService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                say("started, no service answers: " + intent);
                return;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        say("service " + component.getShortClassName() + " <- " + intent.getAction() + extras(intent));
        Service service = services.get(component.getClassName());
        if (service == null) {
            service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
            services.put(component.getClassName(), service);
        }
        // Flags 0 and a new start id each time; an existing instance gets only onStartCommand, not
        // onCreate again.
        service.onStartCommand(intent, 0, ++serviceIds);
        changed = System.currentTimeMillis();
    }

    /**
     * Binding a service by one of its manifest actions reaches that service, created here, as
     * Android would create it.
     */
    private void bindDeclaredServices() throws Exception {
        Properties config = new Properties();
        // The unit-test config from the Android build tools names the merged manifest file, which
        // lists every service with its intent filters.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        NodeList declared = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new FileInputStream(config.getProperty("android_merged_manifest"))).getElementsByTagName("service");
        for (int i = 0; i < declared.getLength(); i++) {
            Element service = (Element) declared.item(i);
            // The merged manifest holds fully qualified class names, so Class.forName can load
            // them.
            String name = service.getAttribute("android:name");
            NodeList actions = service.getElementsByTagName("action");
            for (int j = 0; j < actions.getLength(); j++) {
                String action = ((Element) actions.item(j)).getAttribute("android:name");
                Intent bind = new Intent(action).setPackage(app.getPackageName());
                Service created = services.get(name);
                if (created == null) {
                    // Created with the first action's intent; later actions of the same service
                    // reuse this instance.
                    created = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), bind).create().get();
                    services.put(name, created);
                }
                // A service whose onBind returns null is not registered, so binding with that
                // action finds nothing.
                IBinder binder = created.onBind(bind);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, name), binder);
                }
            }
        }
    }

    /** Prints the screen's text and saves its PNG when its text changed since it was last shown. */
    private void screen(Object owner, String title, View root) throws Exception {
        // A view not yet laid out has width 0; it is measured to exactly the display size, 540 by
        // 960 pixels for the configured 360dp by 640dp at hdpi, and laid out at the origin.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String text = texts.isEmpty() ? "(no text)" : String.join(" | ", texts);
        // A text this screen showed before (rotating tips, an animation's frames) is not shown
        // again, nor a new one sooner than 3 s after the screen's last.
        Set<String> seen = shown.computeIfAbsent(owner, o -> new HashSet<>());
        Long last = shotAt.get(owner);
        // Example: with a capture at 10000 ms, a new text at 11500 ms is skipped without being
        // marked seen, so a later round can still capture it.
        if (seen.contains(text) || last != null && System.currentTimeMillis() - last < 3000) return;
        seen.add(text);
        shotAt.put(owner, System.currentTimeMillis());
        changed = System.currentTimeMillis();
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap refuses a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill gives transparent areas a background in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Each run of non-alphanumeric characters in the title becomes one underscore; for
        // example, a third capture titled "dialog AlertDialog" is saved as
        // 03-dialog_AlertDialog.png.
        File png = new File(screens, String.format("%02d-%s.png", ++shots, title.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen " + title + ": " + text + "  [" + png + "]");
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree; the rest are
        // visited depth first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each screen's text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private Activity top() {
        // The last controller added and not yet removed is the top; callers check that activities
        // is not empty first.
        return activities.get(activities.size() - 1).get();
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static String extras(Intent intent) {
        // Example: a game_key extra of poker prints as " {game_key=poker}"; a value longer than 60
        // characters is cut to 57 plus "...", 60 in all.
        if (intent.getExtras() == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String key : intent.getExtras().keySet()) {
            String value = String.valueOf(intent.getExtras().get(key));
            sb.append(sb.length() == 0 ? " {" : ", ").append(key).append('=')
                    .append(value.length() > 60 ? value.substring(0, 57) + "..." : value);
        }
        return sb.append('}').toString();
    }

    private static void say(String line) {
        // The prefix sets this run's own lines apart from the app's log output.
        System.out.println("[start] " + line);
    }
}
