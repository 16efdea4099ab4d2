package com.brasanix.base;

import android.content.Context;
import android.net.Proxy;

import java.util.Hashtable;

final class ServiceConfigReporter implements Runnable
{
    private final Hashtable params;
    private final Context context;
    
    ServiceConfigReporter(Hashtable params, Context ctx)
    {
        this.params = params;
        this.context = ctx;
    }
    
    public final void run()
    {
        try
        {
            String queryString = KcCoreService.buildQueryString(params);
            AppLog.info("", "ServiceConfigUrl=" + "http://omp.example/report.action" + "?" + queryString);
            
            byte[] postData = queryString.getBytes("utf-8");
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            
            HttpPoster poster = new HttpPoster("http://omp.example/report.action");
            poster.setProxyHost(proxyHost);
            poster.setProxyPort(proxyPort);
            
            if (KcCoreService.isWifiConnected(context))
            {
                poster.setProxyHost((String)null);

                poster.setProxyPort(-1);
            }
            
            String result = poster.post(postData);
            AppLog.info("", "ServiceConfigReturn=" + result);
        }
        catch (Exception ex) { }
    }
}
