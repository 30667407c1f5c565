/* Stand-in for the Umeng share SDK's UMImage (not served by any registry): a share thumbnail
 * given as an image URL or a drawable resource id. The system share sheet used by this stand-in
 * shares text only, so the image is kept but not sent. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
