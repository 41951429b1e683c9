/*
 * Checks for a newer app build through the Pgyer update manager in two ways. updateLiberty runs a
 * silent check that records the result in a static flag and asks MainActivity to show its own
 * prompt. updateManul shows a progress dialog, then either offers a confirm dialog that hands the
 * release to UpdateService or tells the user that no update exists.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.activity.MainActivity;
import com.cyterex.TroubleShootingForCCB.service.UpdateService;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class UpdateUtils {
    /**
     * Set to true by an available-update callback from updateLiberty and never reset in this
     * class, so it stays true for the rest of the process.
     */
    private  static boolean isUpdate =  false;
    public static void updateLiberty(final MainActivity activity){

        PgyUpdateManager.register(activity,
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String result) {
                        // The flag is set before showUpdate runs, so isUpdate() already returns
                        // true inside it.
                        isUpdate = true;
                        activity.showUpdate();

                    }

                    @Override
                    public void onNoUpdateAvailable() {

                    }
                });
    }

    public static boolean isUpdate(){
        return isUpdate;
    }

    public static void updateManul(final Activity activity,final DialogUtil mDialogUtil){
        //检测更新（手动点击弹出的Dialog）
        if(mDialogUtil != null) {
           mDialogUtil.show();
        }
        PgyUpdateManager.register(activity,
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String s) {
                        if(mDialogUtil != null && mDialogUtil.isShowing()){
                            mDialogUtil.dismiss();
                        }
                        // Turns the update string into an AppBean, which can be null; in that case
                        // no prompt is shown.
                        final AppBean appBean = getAppBeanFromString(s);
                        if (appBean != null) {
                            Log.d("UpdateUtils",appBean.getDownloadURL());
                        }

                        // UpdateService.start is read as a static flag, and while it is true no
                        // prompt appears at all.
                        if (appBean != null && !UpdateService.start) {// 不重复启动
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(appBean.getReleaseNote());
                            builder.setTitle("提示");
                            builder.setPositiveButton("现在更新",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The bean is placed in UpdateService's static field
                                            // before the service is started, so it is already
                                            // there when the service runs.
                                            UpdateService.appBean = appBean;
                                            UpdateService.sendUpdate(activity);
                                            activity.startService(new Intent(activity, UpdateService.class));
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("暂不更新",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        if(mDialogUtil != null && mDialogUtil.isShowing()){
                            mDialogUtil.dismiss();
                        }
                        // Only the manual check tells the user about the no-update case.
                        Toast.makeText(activity, "没有可更新的版本", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
