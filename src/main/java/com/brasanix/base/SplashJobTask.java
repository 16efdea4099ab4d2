/*
 * Registers the phone number held by the core service with the server and, on success, keeps the
 * server's reason text in AppConstants.promptText for later display.
 */
package com.brasanix.base;

import android.content.Context;

import com.brasanix.util.json.JsonResponse;

  final class SplashJobTask implements Runnable {
    final KcCoreService service;

    SplashJobTask(final KcCoreService service) {
        this.service = service;
    }

    @Override
	public final void run() {
        Context context = service.appContext;
        String phoneNumber = service.phoneNumber;
        KcCoreService.isWifiConnected(service.appContext);
        // A null response means no registration result; nothing is logged or stored.
        JsonResponse jsonResponse = KcCoreService.requestRegister(context, phoneNumber);
        if (jsonResponse != null) {
            AppLog.info("KcCoreService",
                            "in the SplashActivity.DoJobs()," + "callOK:" + ResultHelper.getInt(jsonResponse, "result"));
            // 注册成功: 服务器的提示留作帐号到达后显示的注册成功文字 (同 KcWelcomeNewRegisterActivity)
            if ("0".equals(ResultHelper.getString(jsonResponse, "result"))) {
                // Any result other than "0" leaves promptText as it was.
                AppConstants.promptText = ResultHelper.getString(jsonResponse, "reason");
            }
        }
    }
}
