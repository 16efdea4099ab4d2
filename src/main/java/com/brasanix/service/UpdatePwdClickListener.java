package com.brasanix.service;

import android.os.Bundle;
import android.view.View;

import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;

import java.net.URLEncoder;

/**
 * 修改密码页的提交按钮: 检查旧密码、新密码(6-16位)与确认密码, 提交 com.kc.logic.updatepwd.
 */
final class UpdatePwdClickListener implements View.OnClickListener {

    final KcUpdatePwdActivity activity;

    UpdatePwdClickListener(KcUpdatePwdActivity kcupdatepwdactivity) {
        activity = kcupdatepwdactivity;
    }

    @Override
    public final void onClick(View view) {
        String oldPwd;
        if (activity.isFromTip) {
            // 从首次提示进入时不再输入旧密码, 用保存的密码
            oldPwd = SettingsStore.getString2(activity.mContext, "PREFS_PASSWORD_OF_KC");
        } else {
            oldPwd = activity.oldPwdEdit.getText().toString();
        }
        String newPwd = activity.newPwdEdit.getText().toString();
        String confirmPwd = activity.newPwdConfirmEdit.getText().toString();
        if (oldPwd.length() == 0) {
            activity.mToast.show("请输入旧密码！");
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            activity.mToast.show("密码位数为6-16位，请重新输入新密码！");
        } else if (!newPwd.equals(confirmPwd)) {
            activity.mToast.show("两次输入的新密码不一致！");
        } else {
            activity.newPassword = newPwd;
            activity.loadProgressDialog("正在提交修改密码请求,请稍候...");
            String kcid = SettingsStore.getString2(activity.mContext, "PREFS_ID_OF_KC");
            String oldMd5 = Md5Util.md5(oldPwd);
            Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.updatepwd");
            bundle.putString("kcid", kcid);
            bundle.putString("pwd", oldMd5);
            bundle.putString("new_pwd", URLEncoder.encode(newPwd));
            bundle.putString("sign", Md5Util.md5(kcid + oldMd5 + SettingsStore.getString2(activity.mContext, "DfineKey")));
            KcUpdatePwdActivity.requestUpdatePwd(activity, bundle);
        }
    }
}
