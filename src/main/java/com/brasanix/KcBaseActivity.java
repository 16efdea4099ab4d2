/*
 * Base screen that adds a title bar with optional left and right navigation buttons,
 * progress-spinner and alert dialog helpers, and a login check on top of KcBaseLibActivity.
 * onCreate removes the window title and creates the toast helper. A subclass then sets its layout
 * and calls initTitleNavBar before any show*Btn method, since those methods dereference the
 * looked-up views. Clicks on either nav button go through fixed listeners to the overridable
 * HandleLeftNavBtn and HandleRightNavBtn. The dialogs are built through DialogBuilder, and only
 * the latest progress dialog is held in mProgressDialog.
 */
package com.brasanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.SettingsStore;
import com.brasanix.base.ToastHelper;

public class KcBaseActivity extends KcBaseLibActivity {
    protected TextView mTitleTextView;
    protected TextView title_right_txt;
    public ToastHelper mToast;
    /**
     * The current progress spinner, or null after dismissProgressDialog; loadProgressDialog
     * replaces it.
     */
    public ProgressDialog mProgressDialog;

    private LinearLayout mBtnNavLeft;
    private LinearLayout mBtnNavRight;
    protected ImageView mLeftIcon;
    protected ImageView mRightIcon;
    private LinearLayout mLeftLine;
    private LinearLayout mLeftLineT;
    private LinearLayout mRightLine;
    private LinearLayout mRightLineT;

    /**
     * Created once so showLeftNavaBtn can attach it; routing through HandleLeftNavBtn lets a
     * subclass change the back action by overriding a method rather than registering a new
     * listener.
     */
    private View.OnClickListener leftNavBtnListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            HandleLeftNavBtn();
        }
    };

    /**
     * Shared by showRightNavaBtn and showRightTxtBtn, so both the icon and the text variant end in
     * HandleRightNavBtn.
     */
    private View.OnClickListener rightNavBtnListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            HandleRightNavBtn();
        }
    };

    /**
     * Static so it can be called with any context. The title comes from a string resource and the
     * positive button label from postive, and type is set on the built CustomDialog before it is
     * shown.
     */
    public static void showMessageDialog(int  titleRes,
                                         String content,int type, DialogInterface.OnClickListener mpositiveListener,
                                         Context context,String postive) {
        // Any exception is printed and swallowed, for example getString throwing on an unknown
        // titleRes, so the caller gets neither a dialog nor an error.
        try {

            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(context.getResources().getString(titleRes));
            builder.setMessage(content);
            builder.setPositiveButton(postive, mpositiveListener);
            CustomDialog dialog = builder.build();
            dialog.setType(type);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default back behaviour closes the screen; subclasses override this for other actions.
     */
    protected void HandleLeftNavBtn(){
        this.finish();
    }

    /**
     * Does nothing by default; subclasses that show a right button override this.
     */
    protected void HandleRightNavBtn(){

    }

    public void dismissProgressDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        // The field is cleared even when it is already null, so later calls and loadProgressDialog
        // never see a stale dialog.
        mProgressDialog = null;
    }

    /**
     * Looks up each title bar view by resource name. Call this after setContentView with a layout
     * that holds these ids, because findViewById returns null otherwise and the show*Btn methods
     * would then throw.
     */
    protected void initTitleNavBar(){
        mTitleTextView = (TextView)findViewById(ResourceLookup.getIdRes(mContext, "sys_title_txt"));
        title_right_txt = (TextView)findViewById(ResourceLookup.getIdRes(mContext, "title_right_txt"));
        mBtnNavLeft = (LinearLayout)findViewById(ResourceLookup.getIdRes(mContext, "btn_nav_left"));
        mBtnNavRight = (LinearLayout)findViewById(ResourceLookup.getIdRes(mContext, "btn_nav_right"));
        mLeftIcon = (ImageView)findViewById(ResourceLookup.getIdRes(mContext, "title_back"));
        mRightIcon = (ImageView)findViewById(ResourceLookup.getIdRes(mContext, "title_setting"));
        mLeftLine = (LinearLayout)findViewById(ResourceLookup.getIdRes(mContext, "title_vertical_line_left"));
        mLeftLineT = (LinearLayout)findViewById(ResourceLookup.getIdRes(mContext, "title_vertical_line_left_two"));
        mRightLine = (LinearLayout)findViewById(ResourceLookup.getIdRes(mContext, "title_vertical_line_right"));
        mRightLineT = (LinearLayout)findViewById(ResourceLookup.getIdRes(mContext, "title_vertical_line_right_two"));
    }

    public boolean isLogin(){
        return SettingsStore.isLoggedIn(mContext);
    }

    /**
     * 是否已登录
     * @param reson  引导用户登录的原因
     */
    public boolean isLogin(int reson){
        // When logged out, shows a prompt with title lb_alter and message resource reson, and
        // wires the positive button to a LoginLaunchListener built for this activity. It returns
        // false at once, before the user answers.
        if (!SettingsStore.isLoggedIn(mContext)) {
            showYesNoDialog(ResourceLookup.getStringRes(mContext,"lb_alter"), reson,new com.brasanix.LoginLaunchListener(this, (byte) 0), null);
            return false;
        } else {
            return true;
        }
    }

    public void loadProgressDialog(String message){
        // The previous spinner is dismissed first because the field is overwritten next; without
        // this the old dialog would stay on screen with nothing left to close it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void loadProgressDialog(String message,boolean isCancle){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(mContext);
        // With isCancle false the back key cannot close the spinner, so only dismissProgressDialog
        // removes it.
        mProgressDialog.setCancelable(isCancle);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so subclasses call
        // setContentView only after super.onCreate returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mToast = new ToastHelper(this);
    }

    protected void setEditTextTextSize(EditText mEditText) {
        // An empty field gets size 16 and a filled one 20, in scaled pixels; for example, text
        // "ab" gives 20.
        if(mEditText.getText().length() == 0){
            mEditText.setTextSize(16);
        } else {
            mEditText.setTextSize(20);
        }
        // Each call registers another watcher on the field, so call it once per EditText.
        SearchTextSizeWatcher sw = new SearchTextSizeWatcher(this, mEditText);
        mEditText.addTextChangedListener(sw);
    }

    protected void showLeftNavaBtn(){
        mLeftIcon.setVisibility(View.VISIBLE);
        mLeftLine.setVisibility(View.VISIBLE);
        mLeftLineT.setVisibility(View.VISIBLE);
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    /**
     * 显示右侧导航按钮
     */
    protected void showRightNavaBtn(){
        mRightIcon.setVisibility(View.VISIBLE);
        mRightLine.setVisibility(View.VISIBLE);
        mRightLineT.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    /**
     * Text variant of the right button: it shows title_right_txt instead of mRightIcon but uses
     * the same divider lines and listener.
     */
    protected void showRightTxtBtn(){
        title_right_txt.setVisibility(View.VISIBLE);
        mRightLine.setVisibility(View.VISIBLE);
        mRightLineT.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    protected void showYesNoDialog(int titleRes, String message,
                                   DialogInterface.OnClickListener pos, DialogInterface.OnClickListener neg) {
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitleRes(titleRes);
        builder.setMessage(message);
        // The button labels are fixed Chinese strings for OK and Cancel; the overload that takes
        // pos_txt and neg_txt allows other labels.
        builder.setPositiveButton("确定", pos);
        builder.setNegativeButton("取消", neg);
        builder.build().show();
    }

    protected void showMessageDialog(int titleRes, String message) {
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitleRes(titleRes);
        builder.setMessage(message);
        // With no listeners set, both buttons only close the dialog.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        builder.build().show();
    }

    protected void showMessageDialog(String title, String message){
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        builder.build().show();
    }

    protected void showMessageDialog(String title, String message,boolean isCancle){
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        // Unlike the other message overloads, this one shows only an OK button and applies
        // isCancle to the dialog before showing it.
        CustomDialog dialog = builder.build();
        dialog.setCancelable(isCancle);
        dialog.show();
    }

    private class LoginLaunchListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public void showYesNoDialog(String title, String message, String pos_txt, String neg_txt,
                                   DialogInterface.OnClickListener pos, DialogInterface.OnClickListener neg) {
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(pos_txt, pos);
        builder.setNegativeButton(neg_txt, neg);
        builder.build().show();
    }

    public void showYesNoDialog(int titleRes, int messageRes,
                                DialogInterface.OnClickListener pos, DialogInterface.OnClickListener neg) {
        DialogBuilder builder = new DialogBuilder(mContext);
        builder.setTitleRes(titleRes);
        // Both the title and the message come from resource ids here, unlike the String overloads.
        builder.setMessageRes(messageRes);
        builder.setPositiveButton("确定", pos);
        builder.setNegativeButton("取消", neg);
        builder.build().show();
    }
}
