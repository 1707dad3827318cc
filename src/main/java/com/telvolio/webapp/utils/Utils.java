/*
 * Small helpers for activities: parse an alpha setting, show a short toast and report the active
 * network.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {

    public static boolean isAlpha(String alpha) {
        try {
            // Integers below 255 count as alpha: "120" gives true, while "255" or "abc" give
            // false.
            return Integer.parseInt(alpha) < 255;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 when no network is connected, else the connected network's type plus 1.
     */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The result is offset by one, so a connected TYPE_MOBILE (0) gives 1 rather than 0, and
        // TYPE_WIFI (1) gives 2.
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }
}
