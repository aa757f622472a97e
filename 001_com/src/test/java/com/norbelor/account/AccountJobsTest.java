/*
 * Runs the account flows end to end: chooser logins, guest and Facebook paths, token renewal,
 * periodic refresh, friend invites, and refused or cancelled logins. Robolectric never runs the
 * activities an app starts, so the launch and run helpers keep a stack of open screens. They build
 * each activity the top screen starts for a result, and when a screen finishes they hand its
 * result to the screen below. Outcomes are read from the user file saved in the app's files dir,
 * from the login and update broadcasts collected in setUp, and from AccountRoutes' players.
 */
package com.norbelor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.norbelor.account.request.AccountApi;
import com.norbelor.account.ui.HolaLoginActivity;
import com.norbelor.account.ui.InviteActivity;
import com.norbelor.account.ui.LoginDialog;
import com.norbelor.account.ui.LoginErrorDialog;
import com.norbelor.lib.params.KeyValueStore;

import org.json.JSONArray;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.AccountRoutes;
import stubs.server.StandInServer;

/**
 * The account jobs as the app joins them: AccountManager set up as App does, its screens run as a
 * phone would (each activity started for a result is run and its result handed back), the
 * stand-in server and sign-in stand-ins behind them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {
    /**
     * The actions and extra used by the account broadcasts; the receiver registered in setUp
     * listens for both actions.
     */
    private static final String USER_LOGIN = "com.norbelor.account.action.USER_LOGIN";
    private static final String USER_UPDATE = "com.norbelor.account.action.USER_UPDATE";
    private static final String USER_DATA = "com.norbelor.account.extra.USER_DATA";
    /**
     * Milliseconds. HOUR is the refresh interval in one test, and DAY is used to age a login in
     * another.
     */
    private static final long HOUR = 60 * 60 * 1000L, DAY = 24 * HOUR;

    private Application app;
    /**
     * Every login and update broadcast received, in order; broadcast() returns the first one with
     * a given action.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Stack of open screens, top first. Each entry holds the activity and the intent it was
     * started for a result with, or null when no result is owed.
     */
    private final Deque<Object[]> screens = new ArrayDeque<>();

    /** What App hands AccountManager as its KeyValueStore: getName is the channel's user id. */
    static final class Store implements KeyValueStore {
        /**
         * Each putAll stores its data map under its prefix and replaces any earlier one.
         */
        final Map<String, Map> events = new HashMap<>();

        /**
         * Single values are dropped.
         */
        public void put(String key, String value) {
        }

        public void putAll(String prefix, Map data) {
            events.put(prefix, data);
        }

        public String getName() {
            return "sta-7";
        }
    }

    /**
     * Keeps the user or the failure reported to a login call.
     */
    static final class Result implements LoginListener {
        User user;
        boolean failed;

        public void onSuccess(User user) {
            this.user = user;
        }

        public void onFailure() {
            failed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.startDefault();
        // The Facebook user id that the sign-in activity reports; the chooser test compares it
        // with the player's openId.
        FacebookActivity.userId = "100000000000001";
        // Leaves no Facebook session from a previous test.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.edges.clear();
        // The request thread of an earlier test's looper set is gone.
        Field worker = AccountApi.class.getDeclaredField("workerHandler");
        // Reflection is needed because the field is private; it is static, so null is written with
        // no instance.
        worker.setAccessible(true);
        worker.set(null, null);
        IntentFilter filter = new IntentFilter(USER_LOGIN);
        filter.addAction(USER_UPDATE);
        // The receiver fills broadcasts for every login and update sent during the test.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** As App.onCreate: its own store, the given refresh interval (App: 0), a user copy, its ids. */
    private void init(long refreshMs) {
        // Clears the singleton and the saved user file, so each init starts with no user.
        AccountManager.instance = null;
        userFile().delete();
        Map<String, String> params = new HashMap<>();
        params.put("channelId", "32400");
        params.put("vendorId", "00");
        params.put("productId", "600014");
        AccountManager.init(app, new Store(), refreshMs, true, params);
    }

    private File userFile() {
        // The file AccountManager saves the user to; savedUser parses it back.
        return new File(app.getFilesDir(), "user.txt");
    }

    private User savedUser() throws Exception {
        // Reads the whole file as UTF-8 and parses it with User.fromJsonString; it throws if no
        // user was saved.
        return User.fromJsonString(new String(Files.readAllBytes(userFile().toPath()), StandardCharsets.UTF_8));
    }

    private Intent broadcast(String action) {
        // Returns the first matching broadcast, or null when none with that action arrived.
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    // ---- a phone: runs screens, hands results back ----

    private Activity launch(Intent intent, Intent forResult) throws Exception {
        // The activity class is taken from the intent's component name; asSubclass fails at once
        // if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Setting up runs the activity's creation, so it may start further screens straight away.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Pushed on top; forResult is the intent whose result the screen below is waiting for.
        screens.push(new Object[]{activity, forResult});
        return activity;
    }

    /** Starts what the app asked the system to start. Each start is taken once. */
    private Activity launchStarted() throws Exception {
        // Read from the application's shadow, where the app's starts are recorded; clearing it
        // keeps this start from being returned again by a later call.
        Intent started = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        // Started without a result request, so nothing is handed back when it finishes.
        return launch(started, null);
    }

    /**
     * Runs everything queued on the main looper up to now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until every screen has finished, or until the condition holds. */
    private void run(BooleanSupplier until) throws Exception {
        // Up to 2000 passes, sleeping 10 ms on passes where nothing changed, before failing with a
        // list of what is still open.
        for (int i = 0; i < 2000; i++) {
            idle();
            // A second idle before returning lets callbacks posted by the last finish run.
            if (screens.isEmpty() || until.getAsBoolean()) {
                idle();
                return;
            }
            Activity top = (Activity) screens.peek()[0];
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).clearNextStartedActivities();
                // The intent is both what the screen is built from and the key that receiveResult
                // uses to match the request.
                launch(next.intent, next.intent);
            } else if (top.isFinishing()) {
                // A finished screen is popped. If it was started for a result, its result code and
                // intent go to the new top screen, the way the system would deliver them.
                Object[] done = screens.pop();
                if (done[1] != null) {
                    ShadowActivity finished = shadowOf((Activity) done[0]);
                    shadowOf((Activity) screens.peek()[0]).receiveResult((Intent) done[1],
                            finished.getResultCode(), finished.getResultIntent());
                }
            } else {
                // Nothing has changed yet, so background work such as server requests gets time to
                // finish.
                Thread.sleep(10);
            }
        }
        // Timed out: every open screen and every shown dialog goes into the failure message.
        StringBuilder open = new StringBuilder();
        for (Object[] screen : screens) {
            open.append(screen[0]).append(" finishing=").append(((Activity) screen[0]).isFinishing()).append("; ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            open.append(dialog).append(" showing=").append(dialog.isShowing()).append("; ");
        }
        fail("screens still open: " + open);
    }

    private void runToEnd() throws Exception {
        // Never stops early; it returns only when every screen has finished.
        run(() -> false);
    }

    private BooleanSupplier showing(Class<? extends Dialog> type) {
        // True only while the newest dialog is of the given type and still showing; a matching
        // dialog underneath a newer one does not count.
        return () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 1000 tries 10 ms apart, idling the main looper after each sleep, then asserts the
        // condition so that a timeout fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Starts a login, builds the chooser screen, checks that the dialog shows and whether the
     * guest button is visible, and clicks the given button; running the login to its end is left
     * to the caller.
     */
    private Result chooseInLoginDialog(int button, boolean showGuest) throws Exception {
        Result result = new Result();
        // login(result, true) shows the guest button and loginWithGameKey hides it, as the
        // visibility check below asserts.
        if (showGuest) {
            AccountManager.login(result, true);
        } else {
            AccountManager.loginWithGameKey("game-1", result);
        }
        // Setting up the started login screen is what shows the LoginDialog checked next.
        launchStarted();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        assertEquals(showGuest ? View.VISIBLE : View.GONE, dialog.findViewById(ViewIds.hola_account_guest_button).getVisibility());
        dialog.findViewById(button).performClick();
        return result;
    }

    private Result guestLogin() throws Exception {
        Result result = new Result();
        // Goes straight to the guest path without the chooser, then runs until every screen has
        // closed.
        AccountManager.startGuestLogin(result);
        launchStarted();
        runToEnd();
        return result;
    }

    /**
     * Picks the Facebook button in a chooser without the guest option, runs to the end and fails
     * unless a user came back.
     */
    private User facebookLogin() throws Exception {
        Result result = chooseInLoginDialog(ViewIds.hola_account_fb_button, false);
        runToEnd();
        assertNotNull(result.user);
        return result.user;
    }

    // ---- jobs ----

    @Test
    public void guestLoginSavesTheGuestAndBroadcastsLogin() throws Exception {
        init(0);
        // Before any login, the user is neither logged in nor a guest.
        User before = AccountManager.getUserAndRefresh();
        assertFalse(before.isLoggedIn() || before.isGuest());

        Result result = guestLogin();

        assertNotNull(result.user);
        assertTrue(result.user.isGuest());
        // The token handed to the caller is the one the server holds for that player.
        AccountRoutes.Player player = AccountRoutes.players.get(result.user.playerId);
        assertEquals(player.token, result.user.token);
        User saved = savedUser();
        assertEquals(result.user.playerId, saved.playerId);
        assertEquals(player.token, saved.token);
        // staId is the Store's getName value.
        assertEquals("sta-7", saved.staId);
        Intent login = broadcast(USER_LOGIN);
        assertEquals(result.user.playerId, ((User) login.getParcelableExtra(USER_DATA)).playerId);
        // The user crosses processes in a parcel and keeps its staId there.
        Parcel parcel = Parcel.obtain();
        // The parcel is rewound after writing, because reading starts from the current position.
        result.user.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("sta-7", ((User) User.CREATOR.createFromParcel(parcel)).staId);
    }

    @Test
    public void eachChooserButtonEndsInALoggedInUser() throws Exception {
        init(0);
        // Buttons and expected user types pair by index; only the guest row, index 3, opens the
        // chooser with the guest button visible.
        int[] buttons = {ViewIds.hola_account_fb_button, ViewIds.hola_account_email_button,
                ViewIds.hola_account_phone_button, ViewIds.hola_account_guest_button};
        int[] types = {User.TYPE_FACEBOOK, User.TYPE_EMAIL, User.TYPE_PHONE, User.TYPE_GUEST};
        for (int i = 0; i < buttons.length; i++) {
            // Forgets the user in memory and on disk, so no earlier login is in place when the
            // next button is tried.
            AccountManager.instance.currentUser = null;
            userFile().delete();
            Result result = chooseInLoginDialog(buttons[i], i == 3);
            runToEnd();
            assertNotNull("button " + i, result.user);
            assertEquals(types[i], result.user.type);
            assertEquals(result.user.playerId, savedUser().playerId);
            AccountRoutes.Player player = AccountRoutes.players.get(result.user.playerId);
            // Each path stores a different identity on the player: openId from Facebook, account
            // from email, and mobile as a plus sign followed by country code and number.
            if (i == 0) assertEquals(FacebookActivity.userId, player.openId);
            if (i == 1) assertEquals(AccountKitActivity.email, player.account);
            if (i == 2) assertEquals("+" + AccountKitActivity.phoneCountryCode + AccountKitActivity.phoneNumber, player.mobile);
        }
    }

    @Test
    public void chooserRebuiltByARotationStaysOpenAndStillLogsIn() throws Exception {
        init(0);
        Result result = new Result();
        AccountManager.login(result, true);
        // Built directly instead of through launch, so that the controller can recreate it.
        ActivityController<HolaLoginActivity> screen = Robolectric.buildActivity(HolaLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity as a rotation does; the login must neither
        // fail nor lose its dialog.
        screen.recreate();
        idle();

        assertFalse(result.failed);
        assertTrue(showing(LoginDialog.class).getAsBoolean());
        // Pushed only now, with the rebuilt activity, so that run follows the live instance.
        screens.push(new Object[]{screen.get(), null});
        ShadowDialog.getLatestDialog().findViewById(ViewIds.hola_account_guest_button).performClick();
        runToEnd();
        assertTrue(result.user.isGuest());
    }

    @Test
    public void oldTokenIsRenewedByTheExpiryCheck() throws Exception {
        init(0);
        User user = guestLogin().user;
        String oldToken = user.token;
        user = AccountManager.getUserAndRefresh();
        // Backdates the login by eight days and stores it, so the next getUserAndRefresh sees an
        // old token.
        user.loginTime = System.currentTimeMillis() - 8 * DAY;
        AccountManager.getInstance().setUser(user);

        AccountManager.getUserAndRefresh();
        // Lets any delayed renewal posted on the main looper run; waitFor then covers the
        // request's own thread.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Renewal is seen once the cached token differs from the old one.
        waitFor(() -> !oldToken.equals(AccountManager.getCachedUser().token));

        AccountRoutes.Player player = AccountRoutes.players.get(user.playerId);
        // The saved user carries the server's new token and login time.
        assertEquals(player.token, savedUser().token);
        assertEquals(player.loginTime, savedUser().loginTime);
    }

    @Test
    public void periodicRefreshUpdatesTheUserAndBroadcastsUpdate() throws Exception {
        // A one-hour refresh interval, so moving the looper past an hour fires the timer.
        init(HOUR);
        User user = facebookLogin();
        AccountRoutes.Player player = AccountRoutes.players.get(user.playerId);
        // Server-side changes that the refresh should pick up.
        player.coins = 500;
        player.nickName = "Ace";

        // The data is older than the interval when the timer fires (the wall clock does not move with it).
        AccountManager.getCachedUser().updated -= 2 * HOUR;
        // Moves the looper clock forward an hour and a minute, which is enough for the first timer
        // tick.
        shadowOf(Looper.getMainLooper()).idleFor(HOUR + 60000, TimeUnit.MILLISECONDS);
        waitFor(() -> broadcast(USER_UPDATE) != null);
        idle();

        // The refresh writes the new coins and nickname to the user file and broadcasts an update
        // that carries them.
        assertEquals(500, savedUser().coins);
        assertEquals("Ace", savedUser().nickName);
        assertEquals("Ace", ((User) broadcast(USER_UPDATE).getParcelableExtra(USER_DATA)).nickName);
    }

    @Test
    public void inviteFriendsListsTheInvitableFacebookFriends() throws Exception {
        init(0);
        facebookLogin();
        // Four friends: one with no picture, one with is_silhouette false, one with it true, and
        // one without the flag.
        GraphRequest.edges.put("/me/invitable_friends", new JSONArray("[{id:'t1',name:'No Picture'},"
                + "{id:'t2',name:'Ann',picture:{data:{url:'a.png',is_silhouette:false}}},"
                + "{id:'t3',name:'Bob',picture:{data:{url:'b.png',is_silhouette:true}}},"
                + "{id:'t4',name:'Cy',picture:{data:{url:'c.png'}}}]"));
        final List<InviteUser> got = new ArrayList<>();
        final String[] error = new String[1];
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The arguments are a friend limit of 3 and an avatar width of 120 and height of 80.
        FriendInviter.inviteFriends(host, 3, 120, 80, new FriendsCallback() {
            public void onSuccess(List<InviteUser> friends) {
                got.addAll(friends);
            }

            public void onError(String errorInfo) {
                error[0] = errorInfo;
            }
        });
        idle();

        // The limit counts the friend without a picture, who is left out; both sizes are asked.
        assertNull(error[0]);
        // With limit 3, the first three entries t1, t2 and t3 are taken; t1 has no picture and is
        // dropped, which leaves t2 and t3, so t4 never appears.
        assertEquals(2, got.size());
        assertEquals("t2", got.get(0).inviteId);
        // Bob's is_silhouette being true does not exclude him.
        assertEquals("Bob", got.get(1).nickName);
        assertEquals(120, got.get(0).avatarWidth);
        assertEquals(80, got.get(0).avatarHeight);
    }

    @Test
    public void inviteScreenSendsAGameRequestToTheRecipients() throws Exception {
        init(0);
        facebookLogin();
        final List<String> sentTo = new ArrayList<>();
        final String[] request = new String[1];

        // Opens the invite activity from the application context with a message and recipient ids;
        // the callback receives the request id and the ids it was sent to.
        FriendInviter.openInviteActivity(app, "Join me", Arrays.asList("t2", "t3"), new InviteCallback() {
            public void onSuccess(String requestId, List<String> ids) {
                request[0] = requestId;
                sentTo.addAll(ids);
            }

            public void onError(String errorInfo) {
                fail(errorInfo);
            }
        });
        launchStarted();
        runToEnd();

        assertNotNull(request[0]);
        // Recipients come back in the order given.
        assertEquals(Arrays.asList("t2", "t3"), sentTo);
    }

    @Test
    public void invitePickerRebuiltByARotationStillSendsToTheCaller() throws Exception {
        init(0);
        facebookLogin();
        // A single invitable friend with a picture, so the picker lists only t2.
        GraphRequest.edges.put("/me/invitable_friends", new JSONArray("[{id:'t2',name:'Ann',picture:{data:{url:'a.png'}}}]"));
        final List<String> sentTo = new ArrayList<>();
        // The callback is set statically on InviteActivity, because the picker is built directly
        // here instead of through openInviteActivity.
        InviteActivity.setCallback(new InviteCallback() {
            public void onSuccess(String requestId, List<String> ids) {
                sentTo.addAll(ids);
            }

            public void onError(String errorInfo) {
                fail(errorInfo);
            }
        });
        ActivityController<InviteActivity> picker = Robolectric.buildActivity(InviteActivity.class,
                new Intent(app, InviteActivity.class).putExtra("step", 1)).setup();
        // Recreated as a rotation would, after which the callback must still reach this test.
        picker.recreate();
        // The hidden progress bar is the sign that the friend list has loaded.
        waitFor(() -> picker.get().findViewById(ViewIds.progress_bar).getVisibility() == View.GONE);

        // Pushed so that runToEnd follows the picker until it finishes.
        screens.push(new Object[]{picker.get(), null});
        // Select all, whatever the box showed before the rotation.
        CheckBox all = (CheckBox) picker.get().findViewById(ViewIds.all_checkbox);
        // Unchecking first makes the final check a real change, so its listener fires whatever
        // state was restored.
        all.setChecked(false);
        all.setChecked(true);
        picker.get().findViewById(ViewIds.invite_button).performClick();
        runToEnd();
        assertEquals(Arrays.asList("t2"), sentTo);
    }

    @Test
    public void loginTheServerRefusesReachesOnFailure() throws Exception {
        init(0);
        // An arbitrary guest with id 999999 and token stale is made the current user.
        User stale = new User();
        stale.type = User.TYPE_GUEST;
        stale.id = stale.playerId = "999999";
        stale.token = "stale";
        AccountManager.getInstance().setUser(stale);
        AccountManager.getUserAndRefresh();

        // The guest login ends on the LoginErrorDialog, and cancelling that dialog gives up the
        // login.
        Result result = guestLoginUntilError();
        ShadowDialog.getLatestDialog().cancel();
        runToEnd();

        assertTrue(result.failed);
        assertNull(result.user);
        // A refused login sends no login broadcast and leaves the saved user as it was.
        assertNull(broadcast(USER_LOGIN));
        assertEquals("999999", savedUser().playerId);
    }

    /**
     * Starts a guest login and runs the screens only until the error dialog shows, then asserts
     * that it is there.
     */
    private Result guestLoginUntilError() throws Exception {
        Result result = new Result();
        AccountManager.startGuestLogin(result);
        launchStarted();
        run(showing(LoginErrorDialog.class));
        assertTrue(showing(LoginErrorDialog.class).getAsBoolean());
        return result;
    }

    @Test
    public void cancelledSwitchFromTheGuestKeepsTheGuestAndFailsTheLogin() throws Exception {
        init(0);
        User guest = guestLogin().user;

        // An email login while a guest is signed in asks for confirmation in an AlertDialog, whose
        // negative button cancels.
        Result result = chooseInLoginDialog(ViewIds.hola_account_email_button, false);
        run(showing(AlertDialog.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runToEnd();

        // Cancelling fails the login and keeps the guest both on disk and in memory.
        assertTrue(result.failed);
        assertEquals(guest.playerId, savedUser().playerId);
        assertEquals(guest.playerId, AccountManager.getUserAndRefresh().playerId);
    }
}
