/*
 * Reports offline push delivery status to the server through a GET to /mobile/push_feedback, with
 * the given parameter table as the query string. The request runs on whichever thread runs this
 * task, and any failure is only printed.
 */
package com.brasanix.base;

import com.brasanix.util.json.JsonResponse;

import java.util.Hashtable;

final class PushFeedbackTask implements Runnable {
    private final Hashtable params;
    final KcCoreService service;

    PushFeedbackTask(final KcCoreService service, final Hashtable params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            String urlString = new StringBuilder(String.valueOf(ApiClient.getInstance(service.appContext).getServerUrl()))
                            .append("/mobile/push_feedback?").append(KcCoreService.buildQueryString(params))
                            .toString();
            // The full URL, query included, is written to the log before sending.
            AppLog.info("KcCoreService", "Url=" + urlString);
            // The service itself serves as the context for the Wi-Fi check.
            final JsonResponse jsonResponse = ApiClient.getInstance(service.appContext).doGet(urlString,
                            KcCoreService.isWifiConnected(service));
            if (jsonResponse != null) {
                // 离线推送数据状态上报成功
                if (jsonResponse.getString("result").equals("0")) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
