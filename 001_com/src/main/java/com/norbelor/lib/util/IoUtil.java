/*
 * Closes cursors and streams while tolerating null and swallowing any error, and reads a whole
 * stream into a UTF-8 string.
 */
package com.norbelor.lib.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            // Throwable is caught so that cleanup in a finally block never replaces an exception
            // already being thrown.
            try {
                cursor.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8. A null stream (an error response without a body) gives "".
     */
    public static String readString(InputStream in) throws IOException {
        // The stream is not closed here; the caller still owns it.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Bytes are decoded once at the end, so a multi-byte character split across two 4096-byte
        // reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
