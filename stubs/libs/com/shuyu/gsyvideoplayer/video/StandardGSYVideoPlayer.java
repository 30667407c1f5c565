/* Stand-in for the GSYVideoPlayer library's StandardGSYVideoPlayer (not served by any registry):
 * the player view apps use and extend. All the work (views, state, position, full window) is in
 * the GSYVideoPlayer base stand-in; this class adds nothing to it. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
