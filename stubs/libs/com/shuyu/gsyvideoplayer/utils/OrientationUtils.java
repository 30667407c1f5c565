/* Stand-in for the GSYVideoPlayer library's OrientationUtils (not served by any registry): asks
 * the activity for landscape or portrait, on a button press or, while enabled and a video is
 * playing or paused, following the device's rotation sensor. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {

    private static final int NONE = -100;

    private final Activity activity;
    private final GSYVideoPlayer player;
    private OrientationEventListener listener;
    private boolean enable = true;
    // The orientation a button asked for. The sensor is ignored until the device is turned that
    // way, so a press is not undone at once by the way the device is held.
    private int clicked = NONE;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                followSensor(degrees);
            }
        };
        listener.enable();
    }

    /**
     * Turns following the sensor on or off.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (listener != null) {
            if (enable) {
                listener.enable();
            } else {
                listener.disable();
            }
        }
    }

    /**
     * The full-screen button: asks the activity for landscape.
     */
    public void resolveByClick() {
        clicked = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Asks the activity for portrait if it is or was asked to be landscape. Returns 1 when it
     * asked, 0 when there was nothing to do.
     */
    public int backToProtVideo() {
        int requested = activity.getRequestedOrientation();
        boolean landscape = isLandscape(requested)
                || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!landscape) return 0;
        clicked = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 1;
    }

    /**
     * Stops listening to the sensor for good.
     */
    public void releaseListener() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
    }

    private void followSensor(int degrees) {
        if (!enable || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return;
        int state = player.getCurrentPlayer().getCurrentState();
        if (state != GSYVideoPlayer.STATE_PLAYING && state != GSYVideoPlayer.STATE_PAUSE) return;
        int wanted;
        if (degrees >= 330 || degrees <= 30) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees >= 240 && degrees <= 300) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees >= 60 && degrees <= 120) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (clicked != NONE) {
            if (isLandscape(clicked) == isLandscape(wanted)) {
                clicked = NONE;
            }
            return;
        }
        if (activity.getRequestedOrientation() != wanted) {
            activity.setRequestedOrientation(wanted);
        }
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
}
