/*
 * Home screen that lists the configured menu entries; tapping an entry opens WebActivity on that
 * entry's URL, with the entry's name as the title.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvolio.kltesxp.R;
import com.telvolio.webapp.adapterhelper.TopMenuAdapter;
import com.telvolio.webapp.uiconfig.LayoutItem;

public class MainActivity extends BaseActivity implements TopMenuAdapter.OnMenuItemCallBack {

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads mAppConfig.menu, which BaseActivity.onCreate loads before initView
        // runs, and reports taps back to this activity through menuItemClick.
        recyclerView.setAdapter(new TopMenuAdapter(this, mAppConfig.menu));
    }

    @Override
    public void menuItemClick(LayoutItem layoutItem) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", layoutItem.getUrl());
        intent.putExtra("titleText", layoutItem.getName());
        startActivity(intent);
    }

    /**
     * Left empty because BaseActivity declares View.OnClickListener, which every subclass must
     * satisfy.
     */
    @Override
    public void onClick(View view) {
    }
}
