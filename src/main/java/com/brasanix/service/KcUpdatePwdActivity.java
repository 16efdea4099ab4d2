/*
 * Password change screen that reuses the login layout. onCreate reveals the new-password fields,
 * plus the old-password field unless the screen was opened from the update tip. requestUpdatePwd
 * registers a receiver for the update action and starts the core service with the request bundle.
 * The reply reaches handleKcBroadcast: on result 0 it stores newPassword in settings and
 * broadcasts a success intent. In every case it posts a message carrying the text to show, and
 * handleBaseMessage clears the fields and toasts that text. Statistics are recorded at creation
 * and when the reply arrives.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

public class KcUpdatePwdActivity extends KcBaseActivity {
    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText newPwdConfirmEdit;
    private TextView forgetPwdView;
    private TextView tipTitleView;
    private TextView tipInfoView;
    private Button submitButton;
    /**
     * Set in onCreate before super.onCreate. The reply handler subtracts it from the current time
     * to record elapsed milliseconds under stat 2135.
     */
    private Long startTime;
    /**
     * When true, oldPwdEdit is never looked up and stays null, so every use of it is guarded by
     * this flag.
     */
    boolean isFromTip = false;
    /**
     * On a reply with result 0, whatever this holds is saved as the stored password. Within this
     * class its only value is the initial empty string.
     */
    String newPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        // Stat 1134 receives the creation time in seconds.
        AppConstants.recordStat(1134, startTime / 1000L);
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_login"));

        // 初始化标题栏
        initTitleNavBar();
        mTitleTextView.setText("修改密码");
        showLeftNavaBtn();

        // The isUpdatePwdTip extra defaults to false, so a plain launch shows the old-password
        // field.
        isFromTip = getIntent().getBooleanExtra("isUpdatePwdTip", false);

        if (!isFromTip) {
            oldPwdEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "e_pwd"));
            oldPwdEdit.setHint(ResourceLookup.getStringRes(mContext, "hintoldpwd"));
            oldPwdEdit.setVisibility(View.VISIBLE);
            setEditTextTextSize(oldPwdEdit);
        }

        newPwdEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "new_pwd"));
        newPwdEdit.setVisibility(View.VISIBLE);
        setEditTextTextSize(newPwdEdit);
        newPwdConfirmEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "new_pwd2"));
        newPwdConfirmEdit.setVisibility(View.VISIBLE);
        setEditTextTextSize(newPwdConfirmEdit);

        forgetPwdView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "login_tips"));
        forgetPwdView.setText(Html.fromHtml("<u>忘记密码?</u>"));
        forgetPwdView.setVisibility(View.VISIBLE);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(KcUpdatePwdActivity.this, KcFindPwdActivity.class);
                startActivity(intent);
            }
        });

        submitButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "e_login"));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("修改密码");
        submitButton.setOnClickListener(submitClickListener);

        tipTitleView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "v_showmoretitle"));
        tipInfoView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "v_showmoreinfo"));
        tipTitleView.setVisibility(View.VISIBLE);
        tipInfoView.setText("密码位数为6-16位，密码可以是任意字符组合。");
        tipInfoView.setVisibility(View.VISIBLE);

        KcApplication.getInstance().addActivity(this);
    }

    private View.OnClickListener submitClickListener = new UpdatePwdClickListener(this);

    // Registers for the update result and hands the request to the core service
    static void requestUpdatePwd(KcUpdatePwdActivity activity, Bundle dataMap) {
        activity.unregisterKcBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.updatepwd");
        // The outer-instance form activity.new is required because KcBroadcastReceiver is an inner
        // class of the base activity, and this method is static.
        activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver();
        KcCoreService.registerAppReceiver(activity, activity.kcBroadcastReceiver, filter);
        Intent serviceIntent = new Intent(activity, KcCoreService.class);
        serviceIntent.putExtras(dataMap);
        activity.startService(serviceIntent);
    }

    @Override
    protected void handleKcBroadcast(Context context, Intent intent) {
        super.handleKcBroadcast(context, intent);
        String retval = intent.getStringExtra("msg");
        // A handler's obtainMessage returns what 0, so the success branch posts what 0 without
        // setting it.
        Message msg = mBaseHandler.obtainMessage();
        Bundle mData = new Bundle();
        JsonResponse jsonResponse = null;
        try {
            jsonResponse = new JsonResponse(retval);
            String result = jsonResponse.getString("result");
            // The elapsed time is recorded before the result is checked, so failed replies are
            // timed too.
            AppConstants.recordStat(2135, System.currentTimeMillis() - startTime);
            // Here result "0" alone means success, unlike the sign-in screen, where "0" and "1"
            // are handled alike.
            if (result.equals("0")) {
                // 密码修改成功
                SettingsStore.putString(mContext, "PREFS_PASSWORD_OF_KC", newPassword);
                mData.putString("msg", "密码修改成功！");
                Intent intent1 = new Intent("com.yksd.succeed_register");
                intent1.putExtra("sucessRegister", true);
                KcUpdatePwdActivity.this.sendBroadcast(intent1);
            } else {
                // The server's reason text becomes the message that is toasted.
                mData.putString("msg", jsonResponse.getString("reason"));
                msg.what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mData.putString("msg", "密码修改失败，请稍后再试！");
            msg.what = 1;
        }

        msg.setData(mData);
        mBaseHandler.sendMessage(msg);

    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // dismiss load dialog
            case 0:
            // Success and failure are handled alike. The password fields are cleared and the msg
            // text from the bundle is toasted. oldPwdEdit is touched only when it was looked up.
            case 1:
                dismissProgressDialog();
                if (!isFromTip) {
                    oldPwdEdit.setText("");
                }
                newPwdEdit.setText("");
                newPwdConfirmEdit.setText("");
                mToast.show(msg.getData().getString("msg"));
                break;
            default:
                break;
        }
    }
}
