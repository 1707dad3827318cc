/*
 * Holds the app's UI settings, which are read once per process from the app_config.json asset with
 * Gson and shared by every caller.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class AppConfig {
    private static AppConfig appConfig;

    /**
     * Gson matches JSON keys to these field names. The fields stay writable, and AppTest changes
     * them between activities.
     */
    public String navBarAlpha;
    public int stateColor;
    public boolean isNav;
    public String titleTextSize;
    public int mNavColor;
    public String navBackIcon;
    public boolean isQRCode;
    public List<LayoutItem> menu;

    public static synchronized AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            // The method is synchronized, so concurrent first calls parse the file only once. A
            // read failure becomes an IllegalStateException and leaves appConfig null, so a later
            // call tries again.
            try (Reader reader = new InputStreamReader(context.getAssets().open("app_config.json"), "UTF-8")) {
                appConfig = new Gson().fromJson(reader, AppConfig.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return appConfig;
    }
}
