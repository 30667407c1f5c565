/* Stand-in for the GSYVideoPlayer library's GSYVideoManager (not served by any registry): keeps
 * which player holds playback (at most one is playing or paused at a time) with its play tag and
 * position, and finds the full-window player of an activity. Nothing is decoded. */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {

    /**
     * The id of the full-window player added to an activity's android.R.id.content.
     */
    public static final int FULLSCREEN_ID = 0x7e0a0001;

    private static GSYVideoManager instance;

    private GSYVideoPlayer currentPlayer;
    private String playTag = "";
    private int playPosition = -1;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /**
     * The play tag of the player holding playback, "" when there is none.
     */
    public String getPlayTag() {
        return playTag;
    }

    /**
     * The play position of the player holding playback, -1 when there is none.
     */
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * The player that is playing or paused, or null. Used by the players.
     */
    public GSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Records which player holds playback (null for none) and takes its tag and position. It does
     * not release the previous one: the players do that through their own release().
     */
    public void setCurrentPlayer(GSYVideoPlayer player) {
        currentPlayer = player;
        if (player == null) {
            playTag = "";
            playPosition = -1;
        } else {
            playTag = player.getPlayTag() == null ? "" : player.getPlayTag();
            playPosition = player.getPlayPosition();
        }
    }

    /**
     * Releases the player holding playback, through its release().
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoPlayer player = manager.currentPlayer;
        if (player != null) {
            player.release();
            if (manager.currentPlayer == player) {
                manager.setCurrentPlayer(null);
            }
        }
    }

    /**
     * Pauses the player holding playback, through its onVideoPause().
     */
    public static void onPause() {
        GSYVideoPlayer player = instance().currentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /**
     * True when the activity shows a full-window player.
     */
    public static boolean isFullState(Activity activity) {
        return findFullPlayer(activity) != null;
    }

    /**
     * Leaves the full window shown in the context's activity. False when there is none.
     */
    public static boolean backFromWindowFull(Context context) {
        View full = findFullPlayer(findActivity(context));
        if (full instanceof GSYVideoPlayer) {
            return ((GSYVideoPlayer) full).exitWindowFullscreen();
        }
        return false;
    }

    private static View findFullPlayer(Activity activity) {
        if (activity == null) return null;
        View content = activity.findViewById(android.R.id.content);
        if (content == null) return null;
        return content.findViewById(FULLSCREEN_ID);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
