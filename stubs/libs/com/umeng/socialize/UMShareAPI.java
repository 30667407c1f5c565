/* Stand-in for the Umeng share SDK's UMShareAPI (not served by any registry). Shares in this
 * stand-in go through the system share sheet and never wait for a result, so
 * onActivityResult has nothing pending and does nothing. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No share waits for an activity result here.
    }
}
