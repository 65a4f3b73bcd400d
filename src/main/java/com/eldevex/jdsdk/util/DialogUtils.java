/*
 * Closes and builds the SDK's styled dialogs. The dialogs use CustomDialog's builder with the
 * MyUsualDialog style, looked up by name through ResourceUtils. The warning dialog's single button
 * just dismisses it. The confirm dialog's button flags a pending certification in LoginApi,
 * relaunches LoginDialog, clears the saved methodType preference and then dismisses itself.
 */
package com.eldevex.jdsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hodo.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.account.LoginApi;
import com.eldevex.jdsdk.activity.LoginDialog;

public class DialogUtils {

    /**
     * A null dialog is only logged, so callers may pass a dialog that was never created.
     */
    public static void dismissDialog(CustomDialog dialog) {
        if (dialog != null) {
            dialog.close();
        } else {
            LogUtils.logInfo(DialogUtils.class, "dialog为空");
        }
    }

    /**
     * 创建警告对话框
     * @param context   上下文
     * @return  CustomDialog
     */
    public static CustomDialog createWarningDialog(final Context context , String buttonText , String message){
        // The title is fixed and only the message and button text vary.
        return new CustomDialog
                .DialogBuilder(context, ResourceUtils.getStyleId(context, "MyUsualDialog"))
                .setTitle("温馨提示")
                .setMessage(message)
                .setButton(buttonText, new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                })

                .create();
    }

    /**
     * 创建对话框，点击按钮后重新打开登录界面
     */
    public static CustomDialog createConfirmDialog(final Activity activity, String title, String buttonText , String message){

        return new CustomDialog
                .DialogBuilder(activity, ResourceUtils.getStyleId(activity, "MyUsualDialog"))
                .setTitle(title)
                .setMessage(message)
                .setButton(buttonText, new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog != null){
                            // The flag is set before LoginDialog starts, so the new login screen
                            // can read it.
                            LoginApi.isCertificationPending = true;
                            Intent intent = new Intent (activity.getApplicationContext(), LoginDialog.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().startActivity(intent);

                            // Removing methodType clears the stored login method before the login
                            // screen reopens.
                            PrefsHelper.getInstance(activity).remove("methodType");
                            dialog.dismiss();
                        }
                    }
                })
                .create();
    }
}
