/*
 * Groups static Android helpers for telephony identifiers, own-package metadata, activity
 * launching, the current process name, runtime permissions, random numbers and status-bar styling.
 * Most lookups swallow failures and return a neutral value instead: "" for telephony strings, null
 * for PackageInfo and the process name, 0 for the version code and false for launches. Callers
 * check for these values rather than catching exceptions. No state is shared besides the log tag,
 * and makeStatusBarTransparent reaches into ScreenUtils for the status bar height on KitKat.
 */
package com.norbelor.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * Any exception and a null id both come back as "". An example is a SecurityException when the
     * phone-state permission is missing. An empty result does not tell the caller which case
     * happened.
     */
    public static String getDeviceId2(Context context) {
        try {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String id = tm.getDeviceId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Same contract as getDeviceId2: a null id or any thrown exception yields "".
     */
    public static String getSubscriberId2(Context context) {
        try {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String id = tm.getSubscriberId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }   
    }
    
    /**
     * Returns "" both when no SIM country is reported and when the telephony lookup throws.
     */
    public static String getSimCountryIso2(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = manager.getSimCountryIso();
            return simCountryIso != null ? simCountryIso : "";
        } catch (Exception e) {
            return "";
        }
    }

  public static boolean equalsSafe(Object a, Object b) {
    // Null-tolerant equality: two nulls are equal, a null and a non-null are not, and otherwise
    // a.equals(b) decides.
    return (a == null) ? (b == null) : a.equals(b);
  }

  /** Retrieves the apk version of the app. */
  public static int getVersionCode(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    // 0 stands for "unknown", since getPackageInfo returns null on any failure.
    return (packageInfo != null) ? packageInfo.versionCode : 0;
  }

  /** Retrieve the PackageInfo of the current app. */
  public static PackageInfo getPackageInfo(Context context) {
    PackageInfo packageInfo = null;
    try {
      // The outer catch covers failures outside getPackageInfoByName, such as getPackageName,
      // because that method already turns lookup errors into null.
      packageInfo = getPackageInfoByName(context, context.getPackageName());
    } catch (Throwable t) {
      // ignored, null is returned
    }
    return packageInfo;
  }

  /**
   * Retrieve the PackageInfo of a given app.
   */
  public static PackageInfo getPackageInfoByName(Context context, String packageName) {
    PackageManager manager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      // Flags 0 request no optional sections. An unknown package name throws
      // NameNotFoundException, which is swallowed here so null comes back.
      packageInfo = manager.getPackageInfo(packageName, 0);
    } catch (Throwable t) {
      // ignored, null is returned
    }
    return packageInfo;
  }

  //-------------------------------------------------------------------------------------------
  // Services & Intents
  //-------------------------------------------------------------------------------------------

  public static Object getSystemServiceByName(Context context, String serviceName) {
    return context.getSystemService(serviceName);
  }

  /**
   * Opens app settings.
   *
   * @return true if it successfully opens the app settings.
   */
  public static boolean openAppSettings(Context context, String packageName) {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The details screen identifies the app from a "package:" URI. NEW_TASK lets a non-Activity
    // context start it, and any launch exception returns false.
    intent.setData(Uri.parse("package:" + packageName));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean isIntentResolvable(Context context, Intent intent) {
    // A null intent is reported as not resolvable instead of being passed to the PackageManager.
    return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
  }

  public static boolean startActivitySafely(Context context, Intent intent) {
    try {
      // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
      // flag is added here; this changes the caller's own intent object.
      if (!(context instanceof Activity)) {
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
      }
      context.startActivity(intent);
      return true;
    } catch (Throwable t) {
      // Any Throwable from the launch is logged together with the intent and reported as false.
      Log.w(TAG, "Could not start activity: " + intent, t);
      return false;
    }
  }

  //-------------------------------------------------------------------------------------------
  // Misc.
  //-------------------------------------------------------------------------------------------

  public static boolean isOnMainThread() {
    // Threads without a Looper get null from myLooper, so they count as off the main thread.
    return Looper.getMainLooper() == Looper.myLooper();
  }

  public static void sleepQuietly(long millis) {
    try {
      // An interrupt ends the sleep early and is swallowed, so the method returns normally.
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // ignore
    }
  }

  /**
   * Get the name of the current process.
   *
   * @return The process name.
   */
  public static String getProcessName() {
    byte[] bytes = new byte[256];
    String processName = null;
    BufferedInputStream in = null;
    try {
      in = new BufferedInputStream(new FileInputStream("/proc/self/cmdline"));
      // Reads at most 255 bytes into the 256-byte buffer, so the last byte stays zero and the scan
      // below always stops inside the array.
      in.read(bytes, 0, 255);
    }
    catch (Exception e) {
      // No need to do anything here.
    }
    finally {
      try {
        if (in != null) {
          in.close();
        }
      }
      catch (Exception e) {
      }
    }
    // The cmdline is a \0-terminated string so we copy the bytes
    // up to the first zero byte into a new string.
    int len;
    // If the open or read failed, the buffer is all zeros, len stays 0 and null is returned.
    // Otherwise, a 12-byte name followed by a zero gives len 12.
    for (len = 0; len < 256; len++) {
      if (bytes[len] == 0)
        break;
    }
    if (len > 0) {
      byte[] trimmedBytes = new byte[len];
      System.arraycopy(bytes, 0, trimmedBytes, 0, len);
      processName = new String(trimmedBytes);
    }
    return processName;
  }

  //-------------------------------------------------------------------------------------------
  // Permissions
  //-------------------------------------------------------------------------------------------

  public static boolean hasPermissions(Activity activity, String... permissions) {
    // Stops at the first missing permission, and an empty argument list returns true.
    for (String p : permissions) {
      if (!hasPermission(activity, p)) {
        return false;
      }
    }
    return true;
  }

  public static boolean hasPermission(Activity activity, String permission) {
    return ContextCompat.checkSelfPermission(activity, permission)
      == PackageManager.PERMISSION_GRANTED;
  }

  public static void requestPermissions(Activity activity, int reqCode, String... permissions) {
    // The outcome is delivered later to the activity's onRequestPermissionsResult with reqCode,
    // not returned here.
    ActivityCompat.requestPermissions(activity, permissions, reqCode);
  }

  //-------------------------------------------------------------------------------------------
  // Random
  //-------------------------------------------------------------------------------------------

  public static long randomLong(long max) {
    // The range is inclusive: randomLong(3) returns 0, 1, 2 or 3.
    return randomInRange(0, max);
  }

  public static long randomInRange(long min, long max) {
    // Math.random() is in [0, 1), and scaling by the range size plus one then truncating gives
    // inclusive bounds. For min 5 and max 7 it scales by 3 to 0..2.99, so results are 5, 6 or 7.
    return min + (long) (Math.random() * ((max - min) + 1));
  }

  //-------------------------------------------------------------------------------------------
  // Android specific
  //-------------------------------------------------------------------------------------------

  /**
   * If it's >= KitKat and the activity is not fullscreen, makes the status bar
   * transparent.
   */
  public static void makeStatusBarTransparent(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = activity.getWindow();

      // A fullscreen window shows no status bar, so nothing is changed.
      if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
        Log.i(TAG, "Not making status bar transparent as this is a fullscreen activity.");
        return;
      }
      ViewGroup decorView = (ViewGroup) window.getDecorView();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // On Lollipop and later, content is laid out behind the status bar. setStatusBarColor only
        // takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS
        // cleared, hence the two flag calls before it.
        decorView.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
          WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0x20000000);
      } else {
        // KitKat has no status bar color call, so the bar is made translucent and a tinted view of
        // status-bar height is pinned to the top of the decor view to show through it.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        layoutParams.gravity = Gravity.TOP;

        View view = new View(activity);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(0x20000000);
        decorView.addView(view);
      }
    }
  }
}
