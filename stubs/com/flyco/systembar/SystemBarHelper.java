/*
 * Stand-in for the SystemBarHelper of the flyco system-bar library, which no package registry
 * serves: puts a status-bar-high view of the given colour at the top of the window.
 */
package com.flyco.systembar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SystemBarHelper {

    public static void tintStatusBar(Activity activity, int color) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        View bar = new View(activity);
        bar.setBackgroundColor(color);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(bar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(id)));
    }
}
