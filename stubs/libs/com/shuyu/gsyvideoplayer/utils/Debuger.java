/* Stand-in for the GSYVideoPlayer library's Debuger (not served by any registry): only
 * printfError(String), which logs at error level. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    private Debuger() {
    }

    public static void printfError(String log) {
        Log.e(TAG, String.valueOf(log));
    }
}
