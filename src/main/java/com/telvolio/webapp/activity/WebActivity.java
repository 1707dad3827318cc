/*
 * Hosts one X5 browser page. initView reads the inherited app config to choose a full-screen or
 * status-bar-tinted window and its matching layout, then loads the "url" intent extra. The
 * activity registers itself as the browser's listener, so the page start, ready and error
 * callbacks drive the inherited loading view and a lazily inflated error stub. Long-pressing an
 * image opens a bottom sheet that can download the picture or pass it to LongClickImage, whose
 * result comes back through getResult. A downloaded file's path goes to a Handler that adds it to
 * the media store.
 */
package com.telvolio.webapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kltesxp.R;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;
import com.momo.zxing.utils.LongClickImage;
import com.tencent.smtt.sdk.WebView;

import java.io.FileNotFoundException;
import java.util.List;

public class WebActivity extends BaseActivity implements LongClickImage.LongClickResult, View.OnLongClickListener
        , X5BrowserClientListener {
    private X5Browser mBrowser;
    private TextView mTitle;
    private RelativeLayout mNavLayout;
    private String mUrl;
    /**
     * Holds the "titleText" extra; when it is empty, pageReadyListener shows the loaded page's own
     * title instead.
     */
    private String mStrTitle;
    private ImageView mBackAction;
    private BottomSheetDialog bottomSheetDialog;
    private ViewStub mErrorLayout;
    /**
     * Null until the first error inflates mErrorLayout. A ViewStub can inflate only once, so later
     * errors reuse this view.
     */
    private View mErrorView;

    @Override
    public void initView() {
        super.initView();
        // Window features such as FEATURE_NO_TITLE must be requested before setContentView, which
        // is why window setup comes before the layout choice below.
        if (Utils.isAlpha(mAppConfig.navBarAlpha)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // On Lollipop and later the layout draws under the status bar and the bar is colored
            // directly. On KitKat the status bar is made translucent and tinted by
            // SystemBarHelper. Older versions keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                getWindow().setStatusBarColor(mAppConfig.stateColor);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
                SystemBarHelper.tintStatusBar(this, mAppConfig.stateColor);
            }
        }
        if (Utils.isAlpha(mAppConfig.navBarAlpha)) {
            setContentView(R.layout.activity_web_full);
        } else {
            setContentView(R.layout.activity_web);
        }
        mBrowser = findViewById(R.id.browser);
        mBrowser.setVideoFullView(findViewById(R.id.frameLayout));
        mNavLayout = findViewById(R.id.navLayout);
        mErrorLayout = findViewById(R.id.vsErrorLayout);

        Bundle bundle = getIntent().getExtras();
        // mUrl stays null when the intent carries no extras.
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }
        if (!mAppConfig.isNav) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            mTitle = findViewById(R.id.navTitle);
            // titleTextSize is a string, so Float.parseFloat throws NumberFormatException unless
            // it is numeric whenever isNav is true.
            float txtSize = Float.parseFloat(mAppConfig.titleTextSize);
            mTitle.setTextSize(txtSize);
            mNavLayout.setBackgroundColor(mAppConfig.mNavColor);
            if (Utils.isAlpha(mAppConfig.navBarAlpha)) {
                // Drawable alpha runs from 0 (transparent) to 255 (opaque); for example,
                // navBarAlpha "128" makes the bar background about half transparent.
                mNavLayout.getBackground().setAlpha(Integer.parseInt(mAppConfig.navBarAlpha));

            }
            mStrTitle = getIntent().getStringExtra("titleText");
            mTitle.setText(mStrTitle);
            mBackAction = findViewById(R.id.ivBack);
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.navBackIcon));
            mBackAction.setVisibility(View.VISIBLE);
            // onClick below handles this button by its ivBack id.
            mBackAction.setOnClickListener(this);
        }
        // Long presses reach onLongClick, which acts only on image hits.
        mBrowser.setOnLongClickListener(this);
        mBrowser.loadUrl(mUrl);
        mBrowser.setBrowserListener(this);
    }

    /**
     * Shows the error view and inflates the stub on the first call. pageReadyListener hides it
     * again once a page loads while the browser is shown.
     */
    private void networkErrorLayout() {
        if (mErrorView == null) {
            mErrorView = mErrorLayout.inflate();
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Branches on the ScreenManager's activity count. When this is the only tracked activity,
        // MainActivity is started before finishing, so back leads there instead of out of the app.
        // A count of 0 or above 1 just finishes, and a negative count matches neither branch.
        int num = ScreenManager.getScreenManager().getActivityListSize();
        if (num == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (num > 1 || num == 0) {
            finish();
        }
    }

    @Override
    public void getResult(String result) {
        if (URLUtil.isNetworkUrl(result)) {
            mBrowser.loadUrl(result);
        } else {
            Utils.showToast(this, result);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // For IMAGE_TYPE hits, getExtra holds the image URL. Other hit types, such as plain links,
        // are ignored.
        WebView.HitTestResult htr = mBrowser.getHitTestResult();
        if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            showWindow(htr.getExtra());
        }
        // Returning false leaves the long press unconsumed, so the browser's own handling still
        // runs.
        return false;
    }

    private void showWindow(final String imgUrl) {
        // A new dialog is built on each call and replaces the previous reference. Each of the
        // three buttons dismisses it after acting.
        bottomSheetDialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View bottomView = inflater.inflate(R.layout.longclick_dialog, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomView.findViewById(R.id.saveImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // downPic reports the saved file path through getDownPath. The path is posted to
                // handler, so the media-store insert runs in handleMessage.
                DownPicUtil.downPic(WebActivity.this, imgUrl, new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(String s) {
                        Utils.showToast(WebActivity.this, "图片路径：" + s);
                        Message message = Message.obtain();
                        message.obj = s;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onDownPath(List<String> strings) {
                    }
                });
                bottomSheetDialog.dismiss();
            }
        });
        // The qrCode button is only hidden here, so the listener attached below stays on a view
        // the user cannot reach.
        if (!mAppConfig.isQRCode) {
            bottomView.findViewById(R.id.qrCode).setVisibility(View.GONE);
        }

        bottomView.findViewById(R.id.qrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LongClickImage(WebActivity.this, imgUrl, WebActivity.this);
                bottomSheetDialog.dismiss();
            }
        });

        // Expanding on show displays the whole sheet at once instead of its default peek height.
        // design_bottom_sheet is the container id used by the support library's BottomSheetDialog.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog)
                        .findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }


    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, because the field is initialized with the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String picFile = (String) msg.obj;
            // The last "/" segment becomes the display name; for example, "/sdcard/pics/a.jpg"
            // gives "a.jpg".
            String[] pf = picFile.split("/");
            String fileName = pf[pf.length - 1];
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), picFile,
                        fileName, null);
            } catch (FileNotFoundException e) {

                // A missing file is only logged, and the scan broadcast below still runs for the
                // same path.
                e.printStackTrace();
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + picFile)));
        }
    };


    @Override
    public void pageBeforeStartListener(X5Browser browser, String url) {

    }

    @Override
    public void pageErrorListener(X5Browser browser, String url, int errorCode) {
        // Any load error stops the spinner and shows the error view; url and errorCode are not
        // used.
        if (loadingView != null) {
            loadingView.dismiss();
        }
        networkErrorLayout();
    }

    @Override
    public void pageReadyListener(X5Browser browser, String url) {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // The error view is hidden only if it was ever inflated and the browser is visible.
        if (browser.isShown() && mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        // mTitle is null when isNav is false, so the page title is applied only when the nav bar
        // exists and no titleText was given.
        if (TextUtils.isEmpty(mStrTitle)) {
            String title = browser.getTitle();
            if (mTitle != null) {
                mTitle.setText(title);
            }
        }
    }

    @Override
    public void pageStartedListener(X5Browser browser, String url, Bitmap favicon) {
        // A return of 0 from isNetworkAvailable is treated as offline: a "no network" toast and
        // the error view appear instead of the spinner.
        if (Utils.isNetworkAvailable(this) == 0) {
            Utils.showToast(this, "暂无网络");
            networkErrorLayout();
        } else {
            if (loadingView != null) {
                loadingView.show();
            }
        }
    }
}
