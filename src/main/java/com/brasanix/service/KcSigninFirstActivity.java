/*
 * Daily sign-in screen. onCreate fills its texts from stored settings and attaches a sign-in
 * listener built with this activity. requestSignIn registers a receiver for the sign-in action and
 * starts the core service with the request bundle. The reply reaches handleKcBroadcast, which
 * parses the JSON into the signResult, signCountInfo and failMessage fields and posts what 0 or 1
 * to the base handler. handleBaseMessage then reads those fields on the handler's thread to update
 * the views.
 */
package com.brasanix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;

public class KcSigninFirstActivity extends KcBaseActivity {

    String logTag = "sign_in_first";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_everyday_signin_first"));

        // 初始化标题栏
        initTitleNavBar();
        mTitleTextView.setText("每日签到");
        showLeftNavaBtn();

        signInButtonLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext, "SignInButton_layout_first"));

        noticeTextView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "SigninNoticeViewFirst"));
        // The stored header and explanation texts replace the layout's defaults only when they are
        // non-empty.
        if (SettingsStore.getString2(mContext, "sign_header").length() > 0) {
            noticeTextView.setText(SettingsStore.getString2(mContext, "sign_header"));
        }
        titleTextView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "Titletost_First"));
        explainTextView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "SignContentView_First"));
        if (SettingsStore.getString2(mContext, "sign_explain").length() > 0) {
            explainTextView.setText(SettingsStore.getString2(mContext, "sign_explain"));
        }
        totalGiveView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "TotalGive_First"));
        totalFavouriteView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "TotalFavourate_First"));
        favouriteContentView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "FavourateContentView_First"));
        // Both favourite views start hidden, and only handler message 0 makes them visible.
        totalFavouriteView.setVisibility(View.GONE);
        favouriteContentView.setVisibility(View.GONE);

        // An empty pay-info string falls back to the sign_in_share string resource.
        String payinfoStr = AppUtil.getPayInfo(mContext);
        if ("".equals(payinfoStr)) {
            favouriteContentView.setText(ResourceLookup.getStringRes(mContext, "sign_in_share"));
        } else {
            favouriteContentView.setText(payinfoStr);
        }

        signInButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "SignInButton_now_first"));
        signInButton.setOnClickListener(signNowClickListener);

        KcApplication.getInstance().addActivity(this);
    }

    public final void requestSignIn(Bundle dataMap) {
        // Calls unregisterKcBroadcast before assigning a fresh receiver to kcBroadcastReceiver, so
        // each request replaces the receiver this activity holds.
        unregisterKcBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.sign_in");
        kcBroadcastReceiver = new KcBroadcastReceiver();
        KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);
        Intent deleteIntent = new Intent(this, KcCoreService.class);
        // The caller's bundle is copied into the service intent as extras, including its action
        // entry.
        deleteIntent.putExtras(dataMap);
        this.startService(deleteIntent);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Case 0 (server result 1 or 0) and case 1 (any other result, or a parse failure) show the
        // result the same way. Only case 0 also hides the title and explanation and reveals the
        // favourite views.
        switch (msg.what) {
            case 0:
                dismissProgressDialog();
                // A signResult longer than 2 characters counts as a result and hides the sign-in
                // button row. An empty or two-character value shows failMessage instead.
                if (signResult.length() > 2) {
                    noticeTextView.setText(signResult);
                    signInButtonLayout.setVisibility(View.GONE);
                    // signCountInfo is shown, with two trailing line breaks, only when it is
                    // longer than 2 characters.
                    if (signCountInfo.length() > 2) {
                        totalGiveView.setText(signCountInfo + "\n\n");
                        totalGiveView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noticeTextView.setText(failMessage);
                }
                titleTextView.setVisibility(View.GONE);
                explainTextView.setVisibility(View.GONE);
                totalFavouriteView.setVisibility(View.VISIBLE);
                favouriteContentView.setVisibility(View.VISIBLE);
                break;
            // dismiss load dialog
            case 1:
                dismissProgressDialog();
                if (signResult.length() > 2) {
                    noticeTextView.setText(signResult);
                    signInButtonLayout.setVisibility(View.GONE);
                    if (signCountInfo.length() > 2) {
                        totalGiveView.setText(signCountInfo + "\n\n");
                        totalGiveView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noticeTextView.setText(failMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleKcBroadcast(Context context, Intent intent) {
        super.handleKcBroadcast(context, intent);
        // The reply JSON arrives in the intent's msg extra. A value that can't be parsed lands in
        // the outer catch, which sets the generic failure text and what 1.
        String retval = intent.getStringExtra("msg");
        Message msg = mBaseHandler.obtainMessage();
        Bundle mData = new Bundle();
        JsonResponse jsonResponse = null;
        try {
            jsonResponse = new JsonResponse(retval);
            String result = jsonResponse.getString("result");
            AppLog.info(logTag, "signResult= " + result);
            // Results "1" and "0" are parsed the same way and both post what 0. Any other result
            // posts what 1 with the reason text.
            if (result.equals("1")) {
                // keeps the previous value whenever a field can't be read
                String res1 = result;
                try {
                    res1 = jsonResponse.getString("sign_result");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (res1 != null) {
                    signResult = res1.toString();
                    AppLog.info(logTag, "sign_result1 = " + signResult);
                }

                try {
                    res1 = jsonResponse.getString("sign_count");
                    if (res1 != null) {
                        // sign_count is appended on a new line, so a sign_result of "OK" with a
                        // count of "3" gives "OK\n3".
                        signResult += "\n" + res1.toString();
                        AppLog.info(logTag, "sign_count = " + signCount);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // res1 is reset to null so that a failed sign_count_info read leaves signCountInfo
                // unchanged, rather than taking the sign_count value still held in res1.
                res1 = null;
                try {
                    res1 = jsonResponse.getString("sign_count_info");
                } catch (EventException e) {
                    e.printStackTrace();
                }
                if (res1 != null) {
                    signCountInfo = res1.toString();
                    AppLog.info(logTag, "sign_count_info = " + signCountInfo);
                }
                msg.what = 0;
            } else if (result.equals("0")) {
                // Same parsing as the result-1 branch, just without logging.
                String res2 = result;
                try {
                    res2 = jsonResponse.getString("sign_result");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (res2 != null) {
                    signResult = res2.toString();
                }

                try {
                    res2 = jsonResponse.getString("sign_count");
                    if (res2 != null) {
                        signResult += "\n" + res2.toString();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                res2 = null;
                try {
                    res2 = jsonResponse.getString("sign_count_info");
                } catch (EventException e) {
                    e.printStackTrace();
                }
                if (res2 != null) {
                    signCountInfo = res2.toString();
                }
                msg.what = 0;
            } else {
                // If reason can't be read, res3 still holds the result code, so that code becomes
                // failMessage. For example, result "2" makes failMessage "2".
                String res3 = result;
                try {
                    res3 = jsonResponse.getString("reason");
                } catch (EventException e) {
                    e.printStackTrace();
                }
                if (res3 != null) {
                    failMessage = res3.toString();
                    AppLog.info(logTag, "msgString = " + failMessage);
                }
                msg.what = 1;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            failMessage = "请求失败，请稍后再试！！";
            msg.what = 1;
        }

        // No field is put into mData. The handler reads the instance fields instead of this
        // bundle.
        msg.setData(mData);
        mBaseHandler.sendMessage(msg);

    }

    TextView noticeTextView;
    TextView explainTextView;
    TextView titleTextView;
    TextView favouriteContentView;
    TextView totalGiveView;
    TextView totalFavouriteView;
    Button signInButton;
    LinearLayout signInButtonLayout;

    private final int stateOk = 1;
    private final int stateNone = 0;
    /**
     * The handler shows this whenever signResult is 2 characters or shorter. The server's reason
     * or the generic error text from handleKcBroadcast overwrites it.
     */
    String failMessage = "签到失败,请稍后再试!";
    String signResult = ""; // 签到结果信息
    String signCount = ""; // 签到次数
    String signCountInfo = ""; // 连续签到情况

    /**
     * As a field initialiser this runs before onCreate, so the listener already exists when
     * onCreate attaches it to the button.
     */
    private View.OnClickListener signNowClickListener = new SignInNowClickListener(this);
}
