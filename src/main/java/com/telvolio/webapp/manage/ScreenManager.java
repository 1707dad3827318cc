/*
 * Process-wide registry of live activities: BaseActivity adds each one on create and removes it on
 * destroy, so getActivityListSize gives the number currently alive.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager {
    private static final ScreenManager screenManager = new ScreenManager();
    private final List<Activity> activityList = new ArrayList<>();

    public static ScreenManager getScreenManager() {
        return screenManager;
    }

    public void pushActivity(Activity activity) {
        activityList.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removes one occurrence; an activity that is not in the list is ignored.
        activityList.remove(activity);
    }

    public int getActivityListSize() {
        return activityList.size();
    }
}
