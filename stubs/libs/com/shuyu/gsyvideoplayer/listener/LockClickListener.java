/* Stand-in for the GSYVideoPlayer library's LockClickListener (not served by any registry): told
 * when the lock button of a full-window player is pressed; lock is the new state. */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
