/*
 * Web view that forwards each page event to a single X5BrowserClientListener and shows full-screen
 * video inside a host ViewGroup. The constructor installs both clients. The callbacks use the
 * listener and videoFullView fields directly, so setBrowserListener and setVideoFullView have to
 * be called before the page fires any event.
 */
package com.telvolio.webapp.browser.x5;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5Browser extends WebView {
    private X5BrowserClientListener listener;
    private ViewGroup videoFullView;

    public X5Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.pageBeforeStartListener(X5Browser.this, url);
                // Returning false lets the view load the URL itself once the listener has been
                // told.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.pageStartedListener(X5Browser.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.pageReadyListener(X5Browser.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Passes failingUrl, not the view's current URL, so the listener learns which load
                // failed.
                listener.pageErrorListener(X5Browser.this, failingUrl, errorCode);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // The SDK hands over the full-screen video view, which is shown by adding it to
                // the host; the callback is not kept.
                videoFullView.addView(view);
            }

            @Override
            public void onHideCustomView() {
                // Clears every child of the host, not only the video view.
                videoFullView.removeAllViews();
            }
        });
    }

    public void setBrowserListener(X5BrowserClientListener listener) {
        this.listener = listener;
    }

    public void setVideoFullView(ViewGroup videoFullView) {
        this.videoFullView = videoFullView;
    }
}
