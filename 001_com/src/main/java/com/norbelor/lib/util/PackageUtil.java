package com.norbelor.lib.util;

import android.os.Build;

public class PackageUtil {

    /**
     * The package, device model and Android release, joined by '|'.
     */
    public static String getInfo(String packageName) {
        return packageName + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    /**
     * The package name as a topic-safe tag: "com.a.b" gives "com_a_b".
     */
    public static String getPackageTag(String packageName) {
        return packageName.replace('.', '_');
    }

    /**
     * URL-encodes the text (UTF-8) so that it can go into a header value or an object key.
     */
    public static String encode(String text) {
        return UrlUtil.encode(text);
    }
}
