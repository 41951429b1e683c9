/*
 * Sets up a device search screen: onCreate inflates the activity_device_search layout, then
 * initView gives the title bar its colour and title and binds the search icon and the text field.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

public class DeviceSearchActivity extends BaseFragmentActivity {
    private TitleBar mTitleBar;
    private ImageView image_search;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        initView();
    }

    /**
     * The views are looked up after setContentView in onCreate, because findViewById searches the
     * inflated layout.
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.device_search));
        image_search = (ImageView) findViewById(R.id.image_search);

        editText = (EditText) findViewById(R.id.editText);
    }
}
