/*
 * Hosts the main screen as three tabs sharing one fragment container, with the tab buttons and
 * title bar kept in step with the fragment shown. onCreate sends the com.close.loginActivity
 * broadcast, registers with ActivityManager, builds the tabs and calls UpdateUtils.updateLiberty.
 * onTabClicked hides the current fragment, adds the target if needed, shows it and calls its
 * start. showUpdate sets a flag and a marker that the third tab consumes. Exiting with the back
 * key needs two presses within two seconds.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.fragment.Fragment1;
import com.cyterex.TroubleShootingForCCB.fragment.Fragment2;
import com.cyterex.TroubleShootingForCCB.fragment.Fragment3;
import com.cyterex.TroubleShootingForCCB.utils.UpdateUtils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.workbentch.ActivityManager;

public class MainActivity extends BaseFragmentActivity {
    private Fragment[] fragments;
    private Button[] mButtons;
    private int mButtonColor;
    private String[] titles;
    private int currentTabIndex;
    private TitleBar mTitleBar;
    private long mClickTime = 0;
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(R.color.fffff);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sendBroadcast(new Intent("com.close.loginActivity"));
        setOnTouchEventFailure();
        // Must be set before initView, which reads it for the button labels and the first title.
        titles = new String[]{"运维", "设备", "个人"};
        ActivityManager.getIntance().addActivity(this);
        initView();
        initFragment();
        UpdateUtils.updateLiberty(this);
    }

    private void initFragment() {

        // Only the first two fragments are added here; the third is added on its first visit by
        // the isAdded check in onTabClicked.
        fragments = new Fragment[]{new Fragment1(), new Fragment2(), new Fragment3()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragments[0])
                .add(R.id.fragment, fragments[1])
                .hide(fragments[1])
                .show(fragments[0])
                .commit();
    }

    /**
     * Reloads both task counts on the first tab; onActivityResult calls it whenever result code 20
     * comes back, whatever the request code.
     */
    private void refrashFragment1() {
        ((Fragment1) fragments[0]).getcountUserTaskNum();
        ((Fragment1) fragments[0]).getcountEngineerTaskNum();

    }

    /**
     * The marker view stays visible until the third tab is opened, which hides it, clears the flag
     * and passes the update to Fragment3.
     */
    public void showUpdate() {
        isUpdate = true;
        findViewById(R.id.viewview).setVisibility(View.VISIBLE);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mButtons = new Button[3];
        mButtons[0] = (Button) findViewById(R.id.btn_001);
        mButtons[1] = (Button) findViewById(R.id.btn_002);
        mButtons[2] = (Button) findViewById(R.id.btn_004);
        mButtons[0].setSelected(true);
        setTitleText(0);
        setButtonColor(0);
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i].setText(titles[i]);
        }

        // Types 1 and 2 from the base activity's getType relabel the second tab.
        if (getType() == 1 || getType() == 2) {
            mButtons[1].setText("备件");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 20:
                refrashFragment1();
                break;
        }
    }

    public void onTabClicked(View view) {
        int index = 0;
        switch (view.getId()) {
            case R.id.btn_001:
                index = 0;
                break;
            case R.id.btn_002:
                index = 1;
                break;
            case R.id.btn_004:
                index = 2;
                break;
        }
        // Tapping the tab already shown skips the transaction, but the title and colours below are
        // still refreshed.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment, fragments[index]);
            }
            trx.show(fragments[index]).commit();
            mButtons[currentTabIndex].setSelected(false);
            mButtons[index].setSelected(true);
            if (index == 1) {
                ((Fragment2) fragments[index]).start();
            } else if (index == 0) {
                ((Fragment1) fragments[index]).start();
            } else if (index == 2) {
                ((Fragment3) fragments[index]).start();
                // The flag is cleared here, so the update reaches Fragment3 only once; on this
                // path start is called a second time before showUpdate.
                if (isUpdate) {
                    isUpdate = !isUpdate;
                    findViewById(R.id.viewview).setVisibility(View.GONE);
                    ((Fragment3) fragments[index]).start();
                    ((Fragment3) fragments[index]).showUpdate();
                }
            }
        }
        currentTabIndex = index;
        setTitleText(index);
        setButtonColor(index);
    }

    private void setTitleText(int type) {
        // Indexes outside 0 to 2 leave the title unchanged instead of reading past titles.
        if (type >= 0 && type < 3) {
            mTitleBar.setTitle(titles[type]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                exitApp();
                b = true;
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }

    public void exitApp() {
        // Because mClickTime starts at 0, the first press always shows the toast. A later press
        // more than 2000 ms after the last recorded one shows it again and resets the time.
        // Presses at 0 ms and 1500 ms exit the app.
        if (System.currentTimeMillis() - mClickTime > 2000) {
            mToastUtil.showTextToast(R.string.exit_app);
            mClickTime = System.currentTimeMillis();
        } else {
            CCbApplication.getInstance().exit();
        }
    }

    /**
     * Gives the button at index type the selected colour and all others the normal colour; an
     * index outside 0 to 2 leaves every button normal.
     */
    public void setButtonColor(int type) {
        for (int i = 0; i < mButtons.length; i++) {
            if (i == type) {
                mButtons[i].setTextColor(getResources().getColor(R.color.btn_selector));
            } else {
                mButtons[i].setTextColor(getResources().getColor(R.color.btn_selector_normal));
            }
        }
    }
}
