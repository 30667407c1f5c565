package com.prilenia.banggua.utils;

import android.app.Activity;

import com.prilenia.banggua.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in order so a result screen can go back to the main screen.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every screen above the main screen.
     */
    public void finishAllActivityTop() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
