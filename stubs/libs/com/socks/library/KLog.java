/* Stand-in for the KLog logging library's KLog (not served by any registry): only d(...), which
 * the app calls, writing to android.util.Log. */
package com.socks.library;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    /**
     * Logs the message at debug level; null is logged as "null".
     */
    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
