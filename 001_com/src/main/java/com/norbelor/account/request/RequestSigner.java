/*
 * Builds two request headers from the device key. A random bit string the length of the key has
 * its leading zeros stripped. The positions of its '1' characters pick characters from the key to
 * form k. "Accepts" carries the bit string as a decimal number; "Acceptk" carries k as URL-safe
 * Base64 passed through PackageUtil.encode. The bits are random, so the headers differ on every
 * call.
 */
package com.norbelor.account.request;

import android.content.Context;
import android.util.Base64;

import com.norbelor.lib.util.PackageUtil;

import java.math.BigInteger;
import java.util.Random;

public class RequestSigner {

    /**
     * Returns signed request parameters.
     */
    public static String[] getSignedParams(Context context) {
        String d = DeviceInfo2.getDeviceKey(context);
        String i = DeviceInfo2.getSimInfo(context);
        String deviceMD = d;
        String[] signArray = buildSignature(deviceMD);

        String s = signArray[0];
        // Example: bits "1011" are sent as "11". If the bits are all zeros or the key is empty, s
        // is empty, and this throws NumberFormatException; tasks report that as code 1000.
        BigInteger bd = new BigInteger(s, 2);
        s = bd.toString();
        String k = signArray[1];
        k = base64Encode(k);
        k = PackageUtil.encode(k);
        return new String[] { "Accepts", s, "Acceptk", k };
    }

    public static String[] buildSignature(String deviceKey) {
        String[] signArray = new String[2];

        int deviceNum = deviceKey.length();
        // randomInt(n, n) always returns n, so the bit string is exactly as long as the device
        // key.
        String s = randomString(randomInt(deviceNum, deviceNum), "01");
        s = stripLeadingZeros(s);
        // Indices count positions in the stripped string. Example: key "abcd", bits "0110",
        // stripped "110", indices "0-1-", k "ab".
        String i = encodeIndices(s.toCharArray());
        String k = selectChars(i, deviceKey);

        signArray[0] = s;
        signArray[1] = k;
        return signArray;
    }

    /**
     * 按 "-" 分隔的下标从 deviceKey 中取字符
     */
    public static String selectChars(String i, String deviceKey) {
        char[] counts = deviceKey.toCharArray();
        String[] indices = i.split("-");
        StringBuffer k = new StringBuffer();
        for (String s : indices) {
            // Skips the empty piece left by the leading "-" when the index string is empty.
            if (s != null && !s.trim().equals("")) {
                int num = Integer.parseInt(s);
                k.append(counts[num]);
            }
        }
        return k.toString();
    }

    public static String encodeIndices(char[] counts) {
        StringBuffer i = new StringBuffer();
        for (int n = 0; n < counts.length; n++) {
            switch (counts[n]) {
                case '1':
                    // Each '1' adds its position and a dash; "101" gives "0-2-".
                    i.append(n + "-");
                    break;
                default:
                    /* NOP */
                    break;
            }
        }
        return i.toString();
    }

    public static String stripLeadingZeros(String s) {
        char[] counts = s.toCharArray();
        StringBuffer t = new StringBuffer();

        boolean mark = false;
        for (int i = 0; i < counts.length; i++) {
            char ch = counts[i];
            // After the first '1', every character is kept, zeros included; "00100" becomes "100",
            // and all zeros give "".
            if (mark) {
                t.append(ch);
            } else {
                switch (ch) {
                    case '1':
                        t.append(ch);
                        mark = true;
                        break;
                    default:
                        /* NOP */
                        break;
                }
            }
        }
        return t.toString();

    }

    private static int randomInt(int min, int max) {
        // Inclusive on both ends: it returns a value from min to max.
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    /**
     * URL 安全、不换行的 Base64 编码
     */
    public static String base64Encode(String s) {
        // getBytes uses the platform default charset.
        byte[] bytes = Base64.encode(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return new String(bytes);
    }

    public static String randomString(int length, String radix) {
        char[] buf = new char[length];
        Random r = new Random();
        int range = radix.length();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from radix, so "01" gives random bits.
            buf[i] = radix.charAt(r.nextInt(range));
        }
        return new String(buf);
    }
}
