/*
 * Robolectric tests that drive MainActivity and WebActivity through ActivityController, fire the
 * WebView client callbacks by hand, and check views, toasts, dialogs and started intents. The
 * tests change fields of the shared AppConfig, so tearDown destroys the current activity and
 * writes fixed values back. The image tests serve a generated PNG from a local HttpServer and poll
 * the main looper until the background work posts its result.
 */
package com.telvolio.webapp.activity;

import static android.view.View.*;
import static android.webkit.WebView.HitTestResult.IMAGE_TYPE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.telvolio.kltesxp.R;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.uiconfig.AppConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String URL = "https://m.example.com/";
    /**
     * This is the same instance the activities read, so a field changed here takes effect in the
     * next activity built.
     */
    private final AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
    private ActivityController<? extends BaseActivity> controller;
    private BaseActivity activity;
    private X5Browser browser;
    private WebView page;
    private WebViewClient client;
    private final List<HttpServer> servers = new ArrayList<>();

    /**
     * Builds and resumes a WebActivity with the same extras that menuItemClick sends. It then
     * reaches the platform WebView behind the browser and the client registered on it, so tests
     * can call page callbacks directly.
     */
    private void start(String title) {
        controller = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", URL).putExtra("titleText", title)).setup();
        activity = controller.get();
        browser = view(R.id.browser);
        page = (WebView) browser.getView();
        client = shadowOf(page).getWebViewClient();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The tests treat the child at index 1 of the browser's parent as the error view.
     */
    private int errorVisibility() {
        return ((ViewGroup) browser.getParent()).getChildAt(1).getVisibility();
    }

    @After
    public void tearDown() {
        // Destroying the activity removes it from ScreenManager before the next test builds one.
        controller.destroy();
        config.navBarAlpha = "255";
        config.isNav = config.isQRCode = true;
        servers.forEach(server -> server.stop(0));
    }

    /**
     * Expects the asset menu to hold two rows. The second row has no icon and 14sp text, and it
     * opens URL + "about".
     */
    @Test
    public void startListsTheMenu() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        RecyclerView list = view(R.id.recyclerView);
        View about = list.getChildAt(1);
        assertEquals(2, list.getChildCount());
        assertEquals(VISIBLE, list.getChildAt(0).findViewById(R.id.ivLeftMenuIcon).getVisibility());
        assertEquals(GONE, about.findViewById(R.id.ivLeftMenuIcon).getVisibility());
        // 14sp converted to pixels with scaledDensity, for example 28 at a density of 2, within
        // 0.1.
        assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, ((TextView) about.findViewById(R.id.text)).getTextSize(), 0.1);
        assertEquals(0xFFDDDDDD, ((ColorDrawable) about.findViewById(R.id.ivDivider).getBackground()).getColor());
        about.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL + "about", intent.getStringExtra("url"));
        assertEquals("关于", intent.getStringExtra("titleText"));
    }

    @Test
    public void pageAndNavBar() {
        start("首页");
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        assertEquals("首页", ((TextView) view(R.id.navTitle)).getText());
        assertEquals(config.stateColor, activity.getWindow().getStatusBarColor());
        // Destroying before each start keeps only one WebActivity alive in ScreenManager.
        controller.destroy();
        config.navBarAlpha = "120";
        start("");
        // With navBarAlpha 120, the window is expected to be full screen and the nav background's
        // alpha to be 120, give or take 1.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(120, view(R.id.navLayout).getBackground().getAlpha(), 1);
        client.onPageFinished(page, URL);
        // With an empty title extra, the nav title is expected to follow the page title once
        // loading finishes.
        assertEquals(page.getTitle(), ((TextView) view(R.id.navTitle)).getText());
        controller.destroy();
        // A WebActivity with no extras must still start and be destroyed without throwing.
        Robolectric.buildActivity(WebActivity.class).setup().destroy();
        config.isNav = false;
        start("");
        assertEquals(GONE, view(R.id.navLayout).getVisibility());
        // Finishing a page while the nav bar is hidden must not throw.
        client.onPageFinished(page, URL);
    }

    @Test
    public void loadingAndErrors() {
        start("");
        client.onPageStarted(page, URL, null);
        assertTrue(activity.loadingView.isShowing());
        client.onPageFinished(page, URL);
        assertFalse(activity.loadingView.isShowing());
        // Pausing while a page is loading is expected to dismiss the loading dialog.
        client.onPageStarted(page, URL, null);
        controller.pause();
        assertFalse(activity.loadingView.isShowing());
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "", URL);
        assertEquals(VISIBLE, errorVisibility());
        client.onPageFinished(page, URL);
        assertEquals(GONE, errorVisibility());
        // A null active network makes Utils.isNetworkAvailable return 0. A page start is then
        // expected to show a toast and the error view instead of the dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.onPageStarted(page, URL, null);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingView.isShowing());
        assertEquals(VISIBLE, errorVisibility());
    }

    @Test
    public void backClosesThePage() {
        start("");
        view(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Left undestroyed until the end, so two WebActivities are registered in ScreenManager
        // during the key-press case.
        ActivityController<?> first = controller;
        start("");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        first.destroy();
    }

    @Test
    public void fullScreenVideo() {
        start("");
        View video = new View(activity);
        ViewGroup frame = view(R.id.frameLayout);
        shadowOf(page).getWebChromeClient().onShowCustomView(video, null);
        assertSame(video, frame.getChildAt(0));
        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertEquals(0, frame.getChildCount());
    }

    private BottomSheetDialog longPress(int type, String url) {
        // Installs a hit-test result of the given type and URL before the long-press listener
        // runs; idling the main looper then runs anything the listener posted.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no dialog has been shown, which the link case relies on by running
        // before any dialog appears.
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses a served image with a QR code of text, if any, and taps row. */
    private void tap(String text, int row) throws Exception {
        int[] pixels = new int[200 * 200];
        // With empty text the pixels stay 0, which is fully transparent, so the image carries no
        // code.
        if (!text.isEmpty()) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int i = 0; i < pixels.length; i++) {
                // Fills row by row: index i is column i % 200 of row i / 200, so i = 201 is (1,
                // 1).
                pixels[i] = code.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free loopback port, and the server is recorded so tearDown stops it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        servers.add(server);
        longPress(IMAGE_TYPE, "http://127.0.0.1:" + server.getAddress().getPort()).findViewById(row).performClick();
    }

    private void waitFor(String start) throws InterruptedException {
        // Polls up to 100 times at 50 ms, idling the main looper so that results posted by
        // background threads run. It stops once the latest toast text followed by the page URL
        // starts with the given prefix. On timeout it returns quietly, and the assertions that
        // follow fail.
        for (int i = 0; i < 100 && !(ShadowToast.getTextOfLatestToast() + page.getUrl()).startsWith(start); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void longPressOpensTheSheet() {
        start("");
        // A long-press on a link is expected to open no sheet.
        assertNull(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, URL));
        BottomSheetDialog sheet = longPress(IMAGE_TYPE, URL);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.findViewById(R.id.design_bottom_sheet)).getState());
        assertEquals(VISIBLE, sheet.findViewById(R.id.qrCode).getVisibility());
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
        controller.destroy();
        // With isQRCode false, the QR row is expected to be hidden.
        config.isQRCode = false;
        start("");
        assertEquals(GONE, longPress(IMAGE_TYPE, URL).findViewById(R.id.qrCode).getVisibility());
    }

    @Test
    public void saveImage() throws Exception {
        start("");
        tap("", R.id.saveImage);
        waitFor("图片路径：");
        // substring(5) drops the five-character prefix waited for above, leaving the saved file's
        // path.
        String path = ShadowToast.getTextOfLatestToast().substring(5);
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + path, scan.getDataString());
    }

    @Test
    public void qrCode() throws Exception {
        start("");
        // Taps the blank image first; its decode gives no toast, which the count of one below
        // confirms.
        tap("", R.id.qrCode);
        tap("hello", R.id.qrCode);
        // Waits for the toast "hello" while the page is still on URL.
        waitFor("hello" + URL);
        assertEquals(1, ShadowToast.shownToastCount());
        // An image that encodes a URL is expected to load that URL, with the earlier toast
        // unchanged.
        tap(URL + "qr", R.id.qrCode);
        waitFor("hello" + URL + "qr");
        assertEquals(URL + "qr", shadowOf(page).getLastLoadedUrl());
    }
}
