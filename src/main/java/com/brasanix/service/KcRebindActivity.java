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
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

/**
 * 改绑手机号, 分两步: 1) 新手机号 + 密码提交 com.kc.logic.change_phone (/mobile/change_phone),
 * 服务器向新号码发送短信验证码; 2) 输入验证码提交 com.kc.logic.bind_new_phone
 * (/mobile/bind_new_phone), 成功后保存新号码.
 */
public class KcRebindActivity extends KcBaseActivity {

    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_BIND_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    EditText phoneEdit;// 新手机号
    EditText pwdEdit;// 密码
    EditText codeEdit;// 短信验证码
    String newPhone = "";
    private View codeLayout;
    private Button getCodeButton;
    private Button bindButton;
    private TextView infoText;
    private TextView findPwdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_login"));

        initTitleNavBar();
        mTitleTextView.setText("绑定手机");
        showLeftNavaBtn();

        infoText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "v_showinfo"));
        String oldPhone = SettingsStore.getString2(mContext, "PREFS_PHONE_NUMBER");
        infoText.setText("当前绑定手机号：" + (oldPhone.length() > 0 ? oldPhone : "未绑定")
                + "\n输入新手机号和密码获取验证码，再填写短信中的验证码完成绑定。");
        infoText.setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "e_acount"));
        phoneEdit.setHint("请输入新手机号");
        phoneEdit.setVisibility(View.VISIBLE);
        setEditTextTextSize(phoneEdit);

        pwdEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "e_pwd"));
        pwdEdit.setVisibility(View.VISIBLE);
        setEditTextTextSize(pwdEdit);

        codeLayout = findViewById(ResourceLookup.getIdRes(mContext, "validate_code_layout"));
        codeLayout.setVisibility(View.VISIBLE);
        codeEdit = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "validate_code_edit"));
        getCodeButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "validate_code_button"));
        getCodeButton.setOnClickListener(new ChangePhoneClickListener(this, true));

        bindButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "e_login"));
        bindButton.setText("绑定");
        bindButton.setVisibility(View.VISIBLE);
        bindButton.setOnClickListener(new RebindClickListener(this));

        findPwdView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "login_tips"));
        findPwdView.setText(Html.fromHtml("<u>忘记密码?</u>"));
        findPwdView.setVisibility(View.VISIBLE);
        findPwdView.setOnClickListener(new RebindFindPwdClickListener(this));

        KcApplication.getInstance().addActivity(this);
    }

    /** 第一步: 提交新手机号, 等待服务器发送验证码. */
    static void requestChangePhone(KcRebindActivity activity, Bundle bundle) {
        activity.startRequest("com.kc.logic.change_phone", bundle);
    }

    /** 第二步: 提交验证码, 绑定新手机号. */
    static void sendRequest(KcRebindActivity activity, Bundle bundle) {
        activity.startRequest("com.kc.logic.bind_new_phone", bundle);
    }

    private void startRequest(String action, Bundle bundle) {
        unregisterKcBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        kcBroadcastReceiver = new KcBroadcastReceiver();
        KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);
        Intent serviceIntent = new Intent(this, KcCoreService.class);
        serviceIntent.putExtras(bundle);
        startService(serviceIntent);
    }

    @Override
    protected void handleKcBroadcast(Context context, Intent intent) {
        super.handleKcBroadcast(context, intent);
        boolean bindStep = "com.kc.logic.bind_new_phone".equals(intent.getAction());
        Message message = mBaseHandler.obtainMessage();
        Bundle data = new Bundle();
        try {
            JsonResponse json = new JsonResponse(intent.getStringExtra("msg"));
            String result = json.getString("result");
            Object reason = json.opt("reason");
            if (result.equals("0")) {
                if (bindStep) {
                    SettingsStore.putString(mContext, "PREFS_PHONE_NUMBER", newPhone);
                    data.putString("msg", reason != null ? reason.toString() : "手机号绑定成功！");
                    message.what = MSG_BIND_SUCCESS;
                } else {
                    data.putString("msg", reason != null ? reason.toString() : "验证码已发送，请查看短信！");
                    message.what = MSG_CODE_SENT;
                }
            } else {
                data.putString("msg", reason != null ? reason.toString() : "操作失败，请稍后再试！");
                message.what = MSG_FAILURE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.putString("msg", "服务器繁忙，请稍后再试！");
            message.what = MSG_FAILURE;
        }
        message.setData(data);
        mBaseHandler.sendMessage(message);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case MSG_CODE_SENT:
                dismissProgressDialog();
                mToast.show(msg.getData().getString("msg"));
                codeEdit.requestFocus();
                break;
            case MSG_BIND_SUCCESS:
                dismissProgressDialog();
                mToast.show(msg.getData().getString("msg"));
                finish();
                break;
            case MSG_FAILURE:
                dismissProgressDialog();
                mToast.show(msg.getData().getString("msg"));
                break;
            default:
                break;
        }
    }
}
