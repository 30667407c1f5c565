/* Stand-in for the GSYVideoPlayer library's video callback interface (not served by any
 * registry): the player events the app listens to. In every call, objects[0] is the title
 * (a String) and objects[1] the player the event is about. */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /**
     * The start button was pressed on a player that is not playing, before playback starts.
     */
    void onClickStartIcon(String url, Object... objects);

    /**
     * Playback has started.
     */
    void onPrepared(String url, Object... objects);

    /**
     * The full-window player is shown; objects[1] is that full-window player.
     */
    void onEnterFullscreen(String url, Object... objects);

    /**
     * The full-window player is gone; objects[1] is the original player.
     */
    void onQuitFullscreen(String url, Object... objects);
}
