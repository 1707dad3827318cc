/*
 * Callbacks through which X5Browser reports a page's lifecycle: before a URL loads, when it
 * starts, when it finishes and when loading fails.
 */
package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.x5.X5Browser;

public interface X5BrowserClientListener {
    void pageBeforeStartListener(X5Browser browser, String url);

    void pageErrorListener(X5Browser browser, String url, int errorCode);

    void pageReadyListener(X5Browser browser, String url);

    void pageStartedListener(X5Browser browser, String url, Bitmap favicon);
}
