/*
 * Lets the user request password recovery on a screen that reuses the login layout, showing only
 * the account field, an info line and one button whose listener is SubmitFindPwdClickListener.
 * findPassword registers a receiver for the findpassword action and starts KcCoreService with the
 * given extras. The service's reply arrives in handleKcBroadcast, which parses it and posts a
 * message to mBaseHandler. handleBaseMessage then closes the progress dialog and toasts the text.
 * startTime links each request to its reply so the elapsed-time stat can be recorded.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.util.json.JsonResponse;

public class KcFindPwdActivity extends KcBaseActivity {
    EditText accountEdit;// 帐号编辑框
    private Button loginButton;// 登录按钮
    private TextView infoView;// 提示信息

    Long startTime;

    private View.OnClickListener loginClickListener = new SubmitFindPwdClickListener(
            this);

    private final char trueFlag = 1;
    private final char falseFlag = 0;

    // 注册找回密码结果的广播并交给核心服务发出请求
    void findPassword(Bundle data) {
        // Unregisters the current receiver before the field is overwritten with a new one;
        // otherwise the old receiver would lose its only reference here while still registered.
        unregisterKcBroadcast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.findpassword");
        kcBroadcastReceiver = new KcBroadcastReceiver();
        KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);

        Intent serviceIntent = new Intent(this, KcCoreService.class);
        serviceIntent.putExtras(data);
        startService(serviceIntent);

        // This is set after startService, and handleKcBroadcast subtracts it from the reply's
        // arrival time to get the round trip in milliseconds for stat 2102.
        startTime = System.currentTimeMillis();
        AppConstants.recordStat(1101, System.currentTimeMillis() / 1000L);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Codes 0 and 1 are handled the same way; the outcome only changes the toast text that
        // handleKcBroadcast puts in the message.
        switch (msg.what) {
            case 0:// 找回密码请求成功
            case 1:// 找回密码失败
                dismissProgressDialog();
                mToast.show(msg.getData().getString("msg"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleKcBroadcast(Context context,
                                     Intent intent) {
        super.handleKcBroadcast(context, intent);

        // No UI is touched here: every path below fills one Bundle under the key msg and posts it
        // to mBaseHandler, so handleBaseMessage does the display.
        String response = intent.getStringExtra("msg");
        Message message = mBaseHandler.obtainMessage();
        Bundle data = new Bundle();
        try {
            JsonResponse mr = new JsonResponse(response);
            String result = mr.getString("result");

            // This line is reached only after the result has been read, so a reply that fails to
            // parse skips the stat entirely.
            long used = (System.currentTimeMillis() - startTime);
            AppConstants.recordStat(2102, used);

            // A result of "0" gets a fixed success text, and any other value shows the server's
            // reason. A null result throws here and falls into the catch, which gives the generic
            // message.
            if (result.equals("0")) {
                data.putString("msg", "请求成功，请稍后查看短信！");
                message.what = 0;
            } else {
                data.putString("msg", mr.getString("reason"));
                message.what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.putString("msg", "找回密码失败，请稍后再试！");
            message.what = 1;
        }
        message.setData(data);
        mBaseHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceLookup.getLayoutRes(mContext,"kc_login"));
        initTitleNavBar();
        mTitleTextView.setText("找回密码");
        showLeftNavaBtn();

        accountEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext,
                "e_acount"));
        accountEdit.setHint(ResourceLookup.getStringRes(mContext,
                "hintfindpwd"));
        accountEdit.setVisibility(View.VISIBLE);

        setEditTextTextSize(accountEdit);

        infoView = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
                "v_showinfo"));
        infoView.setText(getResources().getString(
                ResourceLookup.getStringRes(mContext, "getpwd_info")));
        infoView.setVisibility(View.VISIBLE);

        loginButton = (Button) findViewById(ResourceLookup.getIdRes(mContext,
                "e_login"));
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setText("找回密码");
        loginButton.setOnClickListener(loginClickListener);

        KcApplication.getInstance().addActivity(this);
    }
}
