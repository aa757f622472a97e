package com.calsario.channel;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the values the channel service receives: encode is Base64 (no wrap) of the UTF-8
 * text, sign is the lower-case hex HMAC-SHA256 of value under key.
 */
class Encoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    static String sign(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null || key.isEmpty() ? " " : key).getBytes(UTF8), "HmacSHA256"));
            byte[] digest = mac.doFinal((value == null ? "" : value).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
