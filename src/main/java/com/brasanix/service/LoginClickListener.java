/*
 * Login button handler. It reads and checks the account and password fields, then hands off to the
 * activity's sendLogin while a progress dialog shows.
 */
package com.brasanix.service;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final KcLoginActivity activity;

    LoginClickListener(KcLoginActivity kcLoginActivity) {
        this.activity = kcLoginActivity;
    }

    @Override
    public final void onClick(View view) {
        // The retry count is reset before validation, so it resets even when a field turns out to
        // be empty.
        this.activity.resetRetryCount();
        // Only plain space characters are removed; for example "138 0013" becomes "1380013".
        this.activity.account = this.activity.accountEdit.getText().toString().replaceAll(" ", "");
        this.activity.password = this.activity.passwordEdit.getText().toString();
        // The account is checked before the password, so only one toast shows per click.
        if (this.activity.account == null || this.activity.account.length() == 0) {
            this.activity.mToast.show("请输入帐号！");
        } else if (this.activity.password == null || this.activity.password.length() == 0) {
            this.activity.mToast.show("请输入密码！");
        } else {
            this.activity.loadProgressDialog("正在登录,请稍候...");
            this.activity.sendLogin();
        }
    }
}
