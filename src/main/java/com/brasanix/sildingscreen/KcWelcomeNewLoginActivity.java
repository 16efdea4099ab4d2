/*
 * Login screen whose account and password fields are filled in from the launching intent.
 * sendLoginRequest sends the credentials to KcCoreService and registers a receiver for the result.
 * handleKcBroadcast turns the JSON reply into message 0 or 1 on the base handler.
 * handleBaseMessage then either opens the main KC2011 screen and closes this one, or just shows
 * the error. On success the ID, password, phone number and IMSI are saved to SettingsStore, and a
 * success broadcast is sent.
 */
package com.brasanix.sildingscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.KC2011;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

public class KcWelcomeNewLoginActivity extends KcBaseActivity {

    private final char nullChar = (char)0;
    private final char sohChar = (char)1;

    EditText accountEdit;

    EditText passwordEdit;

    boolean enabled;

    private Button loginButton;

    private TextView forgotPwdView;

    /**
     * Set when the request is sent and read when the reply arrives, to record how long the login
     * took in milliseconds.
     */
    Long startTime;

    private String userId;

    /**
     * Comes from the launching intent's "pwd" extra and is the value saved as the account password
     * after a successful login.
     */
    String pwd;

    public KcWelcomeNewLoginActivity()
    {
        super();
        enabled = true;
        loginClickListener = new LoginClickListener(this);
        findPwdClickListener = new FindPasswordClickListener(this);
    }

    /**
     * Sends the login request to KcCoreService and listens for its result broadcast.
     */
    static void sendLoginRequest(KcWelcomeNewLoginActivity activity, String account, String password)
    {
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.login");
        bundle.putString("account", account);
        // Only the MD5 of the password goes to the service.
        bundle.putString("pwd", Md5Util.md5(password));
        // The signature is the MD5 of the account plus a fixed suffix. A null account becomes
        // "null" through String.valueOf.
        bundle.putString("sign", Md5Util.md5(new StringBuilder(String.valueOf(account)).append("SIGN_KEY_PLACEHOLDER").toString()));
        // The earlier receiver is unregistered before a fresh one is created, so repeated attempts
        // reuse a single receiver field.
        activity.unregisterKcBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.login");
        activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver();
        // The receiver is registered before the service starts, so a listener already exists when
        // the result broadcast is sent.
        KcCoreService.registerAppReceiver(activity, activity.kcBroadcastReceiver, filter);
        Intent serviceIntent = new Intent(activity, KcCoreService.class);
        serviceIntent.putExtras(bundle);
        activity.startService(serviceIntent);
        // startTime must be set here before any reply arrives. Otherwise unboxing the null Long in
        // handleKcBroadcast throws, and the catch reports a generic failure.
        activity.startTime = System.currentTimeMillis();
        // Stat 1012 is stamped in seconds.
        AppConstants.recordStat(1012, activity.startTime / 1000L);
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
    }

    @Override
    protected void handleBaseMessage(Message message)
    {
        super.handleBaseMessage(message);
        // Codes 0 and 1 are the ones posted by handleKcBroadcast. Any other code is left to the
        // base class.
        switch (message.what) {
        case 0: // '\0'
            dismissProgressDialog();
            mToast.show(message.getData().getString("msg"));
            Intent intent = new Intent(this, KC2011.class);
            // CLEAR_TOP removes activities above an existing KC2011 instance before this screen
            // finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            break;

        // On failure the screen stays open so the user can try again.
        case 1: // '\001'
            dismissProgressDialog();
            mToast.show(message.getData().getString("msg"));
        default:
            break;
        }
    }

    @Override
    protected void handleKcBroadcast(Context context, Intent intent)
    {
        super.handleKcBroadcast(context, intent);
        // The whole reply arrives as one JSON string in the "msg" extra.
        String response = intent.getStringExtra("msg");
        Message message = mBaseHandler.obtainMessage();
        Bundle bundle = new Bundle();
        String result = null;
        try
        {
            JsonResponse json = new JsonResponse(response);
            result = json.getString("result");
            // Stat 2013 records elapsed milliseconds, not a timestamp.
            AppConstants.recordStat(2013, System.currentTimeMillis() - startTime);
            // Only result "0" counts as success. Any other value shows the server's "reason" text.
            if (result.equals("0"))
            {
                // A null IMSI is stored as an empty string.
                String phone_imsi = KcCoreService.getImsi(this);
                if(phone_imsi == null)
                    phone_imsi = "";
                String mobile = json.getString("mobile");
                String kcid = json.getString("kcid");
                SettingsStore.putString(mContext, "PREFS_ID_OF_KC", kcid);
                // The saved password is the pwd field taken from the launching intent, not the
                // text currently in passwordEdit.
                SettingsStore.putString(mContext, "PREFS_PASSWORD_OF_KC", pwd);
                SettingsStore.putString(mContext, "PREFS_PHONE_NUMBER", mobile);
                SettingsStore.putString(mContext, "PREFS_PHONE_IMSI", phone_imsi);
                // The success flag goes out to other receivers before this screen posts its own
                // message.
                Intent mySendintent = new Intent("com.yksd.succeed_register");
                mySendintent.putExtra("sucessRegister", true);
                sendBroadcast(mySendintent);
                bundle.putString("msg", "保存成功！您现在就可以拨打电话啦！");
                message.what = 0;
            } else
            {
                String errmsg = json.getString("reason");
                bundle.putString("msg", errmsg);
                message.what = 1;
            }
        }
        catch(Exception e)
        {
            // Any parse or missing-field error, including a reply without "result", ends up here
            // as failure code 1 with a fixed message.
            e.printStackTrace();
            bundle.putString("msg", "登录失败，请稍后再试！");
            message.what = 1;
        }
        message.setData(bundle);
        mBaseHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_welcome_manual_login"));
        initTitleNavBar();
        mTitleTextView.setText("登录");
        showLeftNavaBtn();
        Intent intent = getIntent();
        // If these extras are absent the fields are null, and setText then shows an empty field.
        userId = intent.getStringExtra("userid");
        pwd = intent.getStringExtra("pwd");
        accountEdit = (EditText)findViewById(ResourceLookup.getIdRes(mContext, "welcome_logon"));
        passwordEdit = (EditText)findViewById(ResourceLookup.getIdRes(mContext, "welcome_logon_pwd"));

        accountEdit.setText(userId);
        passwordEdit.setText(pwd);
        setEditTextTextSize(accountEdit);
        setEditTextTextSize(passwordEdit);
        loginButton = (Button)findViewById(ResourceLookup.getIdRes(mContext, "welcome_manual_login_btn"));
        loginButton.setOnClickListener(loginClickListener);
        forgotPwdView = (TextView)findViewById(ResourceLookup.getIdRes(mContext, "goGetPwd"));
        forgotPwdView.setText(Html.fromHtml("<u>忘记密码?</u>"));
        forgotPwdView.setOnClickListener(findPwdClickListener);
        KcApplication.getInstance().addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen here and still passes the key to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	finish();
		}
        return super.onKeyDown(keyCode, event);
    }

    private android.view.View.OnClickListener loginClickListener;
    private android.view.View.OnClickListener findPwdClickListener;

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
