/*
 * Reports an install to the server through a GET to /mobile/recordinstall with the given
 * parameters as the query string. A result of "0" sets the "recordinstall" setting to false; any
 * other result or any exception leaves it unchanged.
 */
package com.brasanix.base;

import com.brasanix.util.json.JsonResponse;

import java.util.Hashtable;

  final class InstallRecorder implements Runnable {
    /**
     * Query parameters, turned into the URL's query string by KcCoreService.buildQueryString.
     */
    private final Hashtable params;
    final KcCoreService service;

    InstallRecorder(final KcCoreService service, final Hashtable params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            final String urlString = new StringBuilder(String.valueOf(ApiClient.getInstance(service.appContext).getServerUrl()))
                            .append("/mobile/recordinstall?")
                            .append(KcCoreService.buildQueryString(params)).toString();
            JsonResponse jsonResponse = null;
            jsonResponse = ApiClient.getInstance(service.appContext).doGet(urlString,
                            KcCoreService.isWifiConnected(service));
            if (jsonResponse != null) {
                if (jsonResponse.getString("result").equals("0")) {
                    SettingsStore.putBoolean(service.appContext, "recordinstall", false);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
