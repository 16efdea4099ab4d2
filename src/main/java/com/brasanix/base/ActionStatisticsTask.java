/*
 * Uploads the locally collected action statistics to the server and clears them once the server
 * accepts them. run wraps the shared AppConstants.pendingStats list in a JSON object, builds a
 * parameter map with the account credentials, a timestamp and an MD5 signature, and posts it. Only
 * a result of 0 replaces the shared list with an empty one; every other outcome leaves the
 * collected statistics in place.
 */
package com.brasanix.base;

import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;

import java.util.HashMap;
import java.util.Map;

  final class ActionStatisticsTask implements Runnable {
    /**
     * Supplies the application context used for every settings lookup and for the HTTP client.
     */
    final KcCoreService service;

    ActionStatisticsTask(final KcCoreService service) {
        this.service = service;
    }

    @Override
	public final void run() {
        JsonResponse actionList = new JsonResponse();
        // A failure to put the list into the object is only printed; the upload still goes ahead
        // with whatever the object holds.
        try {
            actionList.put("AList", AppConstants.pendingStats);
        } catch (EventException e1) {
            e1.printStackTrace();
        }

        // One timestamp is used both as a parameter and inside the signature, so the two always
        // agree.
        Long timestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("kcid", SettingsStore.getString2(service.appContext, "PREFS_ID_OF_KC"));
        params.put("md5psw",
                        Md5Util.md5(SettingsStore.getString2(service.appContext, "PREFS_PASSWORD_OF_KC")));
        params.put("timestamp", timestamp.toString());
        params.put("pv", SettingsStore.getString2(service.appContext, "DfinePv"));
        params.put("v", SettingsStore.getString2(service.appContext, "DfineV"));
        params.put("brandid", SettingsStore.getString2(service.appContext, "DfineBrandid"));
        // The sign value is the MD5 of brand id, account id, MD5 of the password, timestamp and
        // key, concatenated in that order; String.valueOf makes a missing brand id contribute the
        // text "null" instead of throwing.
        params.put(
                        "sign",
                        Md5Util.md5(new StringBuilder(
                                        String.valueOf(SettingsStore.getString2(service.appContext,
                                                        "DfineBrandid")))
                                        .append(SettingsStore.getString2(service.appContext,
                                                        "PREFS_ID_OF_KC"))
                                        .append(Md5Util.md5(SettingsStore.getString2(service.appContext,
                                                        "PREFS_PASSWORD_OF_KC"))).append(timestamp)
                                        .append(SettingsStore.getString2(service.appContext, "DfineKey"))
                                        .toString()));

        String actionListStr = actionList.toString();
        params.put("action_list", actionListStr);

        // The endpoint is the configured server address with "/mobile/action_statistics" appended.
        String url = new StringBuilder(String.valueOf(ApiClient.getInstance(service.appContext).getServerUrl()))
                        .append("/mobile/action_statistics").toString();
        try {
            // Posts the parameters with UTF-8 encoding and the current Wi-Fi state.
            JsonResponse jsonResponse = ApiClient.getInstance(service.appContext).doPost(url, params, "utf-8",
                            KcCoreService.isWifiConnected(service.appContext));
            if (jsonResponse != null) {
                int result;
                try {
                    Object resultStr = jsonResponse.opt("result");
                    if (resultStr != null) {
                        // A non-numeric result throws NumberFormatException, which the generic
                        // catch below prints.
                        result = Integer.parseInt(String.valueOf(resultStr));
                        switch (result) {
                            case 0:
                                AppLog.info("KcCoreService", "上传成功！");
                                // Success starts a fresh empty list, so the statistics just sent
                                // are not uploaded again.
                                AppConstants.pendingStats = new ActionList();
                                break;
                            // Each negative code and 1 only log a message; the pending statistics
                            // are kept.
                            case -1:
                                AppLog.info("KcCoreService", "参数不完整！");
                                break;
                            case -2:
                                AppLog.info("KcCoreService", "用户账号密码有误！");
                                break;
                            case -3:
                                AppLog.info("KcCoreService", "产品类别有误，不符合标准！");
                                break;
                            case -6:
                                AppLog.info("KcCoreService", "签名参数有误！");
                                break;
                            case 1:
                                AppLog.info("KcCoreService", "数据操作失败！");
                        }
                    }
                } catch (EventException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
