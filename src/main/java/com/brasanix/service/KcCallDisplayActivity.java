/*
 * Shows and changes the state of the outgoing caller display service. onCreate binds the views and
 * starts a search; each operation turns the stored credentials into a signed request that
 * KcCoreService handles, and the answer comes back as a "com.kc.logic.openservice" broadcast.
 * handleKcBroadcast parses its JSON, stores the state under "CallDispState" ("0" on, "1" off, "2"
 * disabled) with the renewal time, and posts a message code to the base handler. handleBaseMessage
 * then picks one of three screen states or shows a toast. The operateType field links each reply
 * to the request that caused it.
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

import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.JsonResponse;

/**
 * @description 去电显示界面
 */
public class KcCallDisplayActivity extends KcBaseActivity {

    private final String tag = "KcCallDisplayActivity";
    TextView      infoText;
    private Button        turnOnButton;
    private LinearLayout  moreLayout;
    private Button        disableButton;
    private Button        turnOffButton;
    /**
     * Time the latest request was sent, in milliseconds; the search reply subtracts it to record
     * the round-trip time.
     */
    private Long          startTime;
    /**
     * Set before sendOperation so that handleKcBroadcast knows which result table to apply; a
     * single field, so a reply is always read under the most recently started operation.
     */
    OperateType   operateType;
    /**
     * Start time for the open-request statistic; handleKcBroadcast reads it only when operateType
     * is OPERATE_OPEN.
     */
    Long openStartTime;

    /**
     * 记录是否需要成功提示
     */
    private boolean showSuccessDialog = false;

    /**
     * Listeners are built once and reattached by the show*State methods each time the screen
     * switches state.
     */
    private View.OnClickListener turnOnListener = new TurnOnClickListener(this);

    private View.OnClickListener turnOffListener = new TurnOffClickListener(this);
    
    View.OnClickListener disableListener = new DisableClickListener(this);

    /**
     * Shows the loading dialog, which handleBaseMessage dismisses on the next message, then
     * queries the current state.
     */
    final void startSearch() {
        loadProgressDialog(getResources().getString(
                ResourceLookup.getStringRes(mContext, "loading_special_info")));
        operateType = OperateType.OPERATE_SEARCH;
        sendOperation("search");
    }
    
    /**
     * @description 发送去电显示业务操作
     * @param operateType
     *            动作字符串
     */
    final void sendOperation(final String operateType) {

        // Releases the receiver from any earlier operation before a new one is created and
        // registered for this request's reply.
        unregisterKcBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kc.logic.openservice");
        kcBroadcastReceiver = new KcBroadcastReceiver();
        KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, intentFilter);
        String uid = SettingsStore.getString2(mContext, "PREFS_ID_OF_KC");
        // The stored password is hashed before it is sent, and that same hash goes into the
        // signature.
        String pwd = Md5Util.md5(SettingsStore.getString2(mContext,
                "PREFS_PASSWORD_OF_KC"));
        // The signature hashes uid, hashed password, operation name and a fixed suffix
        // concatenated in that order; for a search the input is uid + pwd + "search" + suffix.
        String sign = Md5Util.md5(uid + pwd + operateType + "SIGN_KEY_PLACEHOLDER");
        Bundle basicParams = new Bundle();
        basicParams.putString("action", "com.kc.logic.openservice");
        basicParams.putString("uid", uid);
        basicParams.putString("pwd", pwd);
        basicParams.putString("operate", operateType);
        basicParams.putString("sign", sign);
        Intent it = new Intent(this, KcCoreService.class);
        it.putExtras(basicParams);
        startService(it);
        // Recorded after startService returns, so the search statistic measures from dispatch to
        // the broadcast reply.
        startTime = System.currentTimeMillis();
    }

    /**
     * @description 显示用户下去电显示已开通状态
     */
    private void showOnState() {
        String endtTime = "";
        // With no stored ValidityTime, the invalid_after_one_month resource text is shown as the
        // end time instead.
        if ("".equals(SettingsStore.getString2(mContext, "ValidityTime"))) {
            endtTime = getResources().getString(
                    ResourceLookup.getStringRes(mContext, "invalid_after_one_month"));
        } else {
            endtTime = SettingsStore.getString2(mContext, "ValidityTime");
        }
        String states = getResources().getString(
                ResourceLookup.getStringRes(mContext, "turn_on_success_msg"), endtTime);
        infoText.setText(states);
        // The on state hides the turn-on button and shows the more layout with both the disable
        // and turn-off actions.
        turnOnButton.setVisibility(View.GONE);
        moreLayout.setVisibility(View.VISIBLE);
        disableButton.setVisibility(View.VISIBLE);
        disableButton.setOnClickListener(disableListener);
        turnOffButton.setOnClickListener(turnOffListener);
    }

    /**
     * @description 显示用户下去电显示已关闭状态
     */
    private void showOffState() {
        infoText.setText(getString(ResourceLookup.getStringRes(mContext, "about_display_caller_number_turn_on")));

        // The off state shows only the turn-on button, relabelled and given turnOnListener again,
        // which replaces the retry text and listener set by message code 5.
        moreLayout.setVisibility(View.GONE);
        turnOnButton.setVisibility(View.VISIBLE);
        turnOnButton.setEnabled(true);

        turnOnButton.setText(getString(ResourceLookup.getStringRes(mContext, "turn_on_show_caller_number_msg")));
        turnOnButton.setOnClickListener(turnOnListener);
    }

    /**
     * @description 显示用户下去电显示已停用状态，不能开通
     */
    private void showDisabledState() {
        String endtTime = "";
        if ("".equals(SettingsStore.getString2(mContext, "ValidityTime"))) {
            endtTime = getString(ResourceLookup.getStringRes(mContext, "invalid_after_one_month"));
        } else {
            endtTime = SettingsStore.getString2(mContext, "ValidityTime");
        }
        String states = getString(ResourceLookup.getStringRes(mContext,
                "disable_sussable_msg"), endtTime);
        infoText.setText(states);

        // The disabled state keeps the more layout but hides the disable button, leaving only
        // turn-off.
        turnOnButton.setVisibility(View.GONE);
        moreLayout.setVisibility(View.VISIBLE);
        disableButton.setVisibility(View.GONE);
        turnOffButton.setOnClickListener(turnOffListener);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Every message closes the loading dialog first, including toast code 107, so a failed
        // operation does not leave the dialog open.
        dismissProgressDialog();

        switch (msg.what) {
            case 0:
                // The success dialog appears only when showSuccessDialog is true, which a
                // successful open sets and a successful search clears.
                if (this.showSuccessDialog) {
                    showMessageDialog(ResourceLookup.getStringRes(mContext, "app_name_local"), getResources()
                                    .getString(ResourceLookup
                                            .getStringRes(mContext, "turn_on_success")));
                }
                showOnState();
                break;

            case 1:
                showOffState();
                break;

            case 2:
                showDisabledState();
                break;

            // Codes 3 and 4 come from successful stop and cancel replies and reuse the off and
            // disabled screens.
            case 3:
                showOffState();
                break;

            case 4:
                showDisabledState();
                break;

            // Code 5 means the search reply was unusable, so the screen falls back to the last
            // stored CallDispState; a stored "2", for example, shows the disabled screen. Any
            // other value turns the button into a retry.
            case 5:
                String states = SettingsStore.getString2(mContext, "CallDispState");
                if (states.equals("0")) {
                    showOnState();
                } else if (states.equals("2")) {
                    showDisabledState();
                } else if (states.equals("1")) {
                    showOffState();
                } else {
                    infoText.setText("服务器异常，请稍候再试！");
                    moreLayout.setVisibility(View.GONE);
                    turnOnButton.setVisibility(View.VISIBLE);
                    turnOnButton.setText("重试");
                    turnOnButton.setOnClickListener(new RefreshStateClickListener(this));
                }
                break;

            // Shows the reason text that handleKcBroadcast put into the message data.
            case 107:
                mToast.show(msg.getData().getString("msg"));
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleKcBroadcast(Context context, Intent intent) {
        super.handleKcBroadcast(context, intent);

        // A body that JsonResponse cannot parse, or a result that is not an integer, throws into
        // the catch block below.
        String result = intent.getStringExtra("msg");
        Message msg = mBaseHandler.obtainMessage();
        Bundle msgArgs = new Bundle();
        try {
            JsonResponse kcResponse = new JsonResponse(result);
            int ret = Integer.parseInt(kcResponse.getString("result"));
            AppLog.info(tag, "进入时，获得当前来电业务返回码：" + ret);
            if (operateType == OperateType.OPERATE_SEARCH) {
                AppConstants.recordStat(2084, System.currentTimeMillis()
                        - startTime);
                // Search maps result 0, 1 and 2 to on, off and disabled; result 2, for example,
                // stores "2" and renewal_time, then message 2 shows the disabled screen. Any other
                // result becomes code 5.
                switch (ret) {

                    case 0:
                        this.showSuccessDialog = false;
                        SettingsStore.putString(mContext,
                                "CallDispState",
                                "0");
                        SettingsStore.putString(mContext, "ValidityTime",
                                kcResponse.getString("renewal_time"));
                        msg.what = 0;
                        break;
                    case 1:
                        SettingsStore.putString(mContext,
                                "CallDispState",
                                "1");
                        msg.what = 1;
                        break;
                    case 2:
                        SettingsStore.putString(mContext,
                                "CallDispState",
                                "2");
                        SettingsStore.putString(mContext, "ValidityTime",
                                kcResponse.getString("renewal_time"));
                        msg.what = 2;
                        break;
                    default:
                        msg.what = 5;// 系统错误
                        break;
                }
            } else if (operateType == OperateType.OPERATE_OPEN) {
                AppConstants.recordStat(2085,
                        System.currentTimeMillis() - openStartTime);
                // For open, cancel and stop, only result 0 changes the stored state; any other
                // result sends the server's reason to a 107 toast and leaves the screen as it was.
                switch (ret) {
                    case 0:
                        this.showSuccessDialog = true;
                        SettingsStore.putString(mContext,
                                "CallDispState",
                                "0");
                        SettingsStore.putString(mContext, "ValidityTime",
                                kcResponse.getString("renewal_time"));
                        AppLog.info(tag,"Resource.validity开通了:ValidityTime");
                        msg.what = 0;
                        break;
                    default:
                        msgArgs.putString("msg", kcResponse.getString("reason"));
                        msg.what = 107;
                        break;
                }
            } else if (operateType == OperateType.OPERATE_CANCEL) {
                switch (ret) {
                    case 0:
                        // A successful cancel stores "2", the value search uses for disabled, so a
                        // later code 5 fallback also shows the disabled screen.
                        SettingsStore.putString(mContext,
                                "CallDispState",
                                "2");
                        msg.what = 4;
                        break;
                    default:
                        msgArgs.putString("msg", kcResponse.getString("reason"));
                        msg.what = 107;
                        break;
                }
            } else if (operateType == OperateType.OPERATE_STOP) {
                switch (ret) {
                    case 0:
                        SettingsStore.putString(mContext,
                                "CallDispState",
                                "1");
                        msg.what = 3;
                        break;
                    default:
                        msgArgs.putString("msg", kcResponse.getString("reason"));
                        msg.what = 107;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, a search falls back to the cached state through code 5, while the other
            // operations show a fixed failure toast.
            if (operateType == OperateType.OPERATE_SEARCH) {
                msg.what = 5;
            } else if (operateType == OperateType.OPERATE_OPEN) {
                msgArgs.putString("msg", "开通去电显示失败，请稍后再试");
                msg.what = 107;
            } else if (operateType == OperateType.OPERATE_CANCEL) {
                msgArgs.putString("msg", "停止自动续费失败，请稍后再试");
                msg.what = 107;
            } else if (operateType == OperateType.OPERATE_STOP) {
                msgArgs.putString("msg", "关闭去电显示失败，请稍后再试");
                msg.what = 107;
            }
        }
        // The bundle is attached even when it is empty, because only code 107 reads from it.
        msg.setData(msgArgs);
        mBaseHandler.sendMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This statistic records the current time in seconds, not an elapsed time.
        AppConstants.recordStat(1081,
                System.currentTimeMillis() / 1000L);
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getLayoutRes(mContext, "kc_call_display"));
        initTitleNavBar();
        mTitleTextView.setText("去电显示");
        showLeftNavaBtn();
        infoText = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "call_display_info"));
        turnOnButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "call_display_button"));
        turnOnButton.setVisibility(View.VISIBLE);
        moreLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext, "moreLayout"));
        disableButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "disableButton"));
        turnOffButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "turnOffButton"));
        // The first search runs only after every view field is bound, so the state methods that
        // touch them can safely run on its reply.
        startSearch();
    }
}
