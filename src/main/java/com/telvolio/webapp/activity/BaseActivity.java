/*
 * Base for the app's activities. On create it registers the activity with ScreenManager, loads the
 * shared AppConfig and then calls initView, which builds the loading dialog. On destroy it
 * unregisters the activity. Subclasses override initView and must call super so that loadingView
 * exists.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.uiconfig.AppConfig;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected AppConfig mAppConfig;
    protected Dialog loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
        mAppConfig = AppConfig.getAppConfig(this);
        // Called last, so overrides of initView can already read mAppConfig.
        initView();
    }

    public void initView() {
        loadingView = new Dialog(this);
        loadingView.setContentView(new ProgressBar(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }

    protected void setTranslucentStatus(boolean on) {
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // setFlags(value, mask) changes only the translucent-status bit: true sets it and false
        // clears it.
        getWindow().setFlags(on ? flag : 0, flag);
    }
}
