/*
 * Shows the app name in the title bar and the body, and shows the build's version name, reading
 * them from resources and the generated BuildConfig. It keeps no state beyond the layout.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.BuildConfig;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

/**
 * 关于：应用名称和版本号
 */
public class AboutActiviyt extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String appName = getResources().getString(R.string.app_name);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        // The title is the fixed prefix plus app_name, so it follows whatever name the resources
        // give.
        titleBar.setTitle("关于" + appName);
        ((TextView) findViewById(R.id.about_name)).setText(appName);
        ((TextView) findViewById(R.id.about_version)).setText("当前版本：" + BuildConfig.VERSION_NAME);
    }
}
