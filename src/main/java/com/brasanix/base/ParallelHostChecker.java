package com.brasanix.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ParallelHostChecker {

    private static final String ipPrefix = "http://";
    private static final int defaultPort = 518;

    public static HashMap checkHostPorts(ArrayList urls) {
        if (urls == null) {
            return null;
        } else {
            try {
                final HashMap results = new HashMap();
                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(15, 30, 60, TimeUnit.SECONDS,
                        new ArrayBlockingQueue(30), new java.util.concurrent.ThreadPoolExecutor.CallerRunsPolicy());
                int urlCount = urls.size();
                int port = 0;
                boolean isRunning = true;
                for (int i = 0; i < urlCount; i++) {
                    String url = (String) urls.get(i);
                    String ipPortString = url;
                    if (url.contains(ipPrefix)) {
                        int prefixIndex = url.indexOf(ipPrefix);
                        ipPortString = url.substring(ipPrefix.length() + prefixIndex);
                    }
                    int portIndex = ipPortString.lastIndexOf(":");
                    String ip;
                    if (portIndex > 6) {
                        String portString = ipPortString.substring(portIndex + 1);
                        try {
                            port = Integer.valueOf(portString.replaceAll("/", ""));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            port = 0;
                        }
                        ip = ipPortString.substring(0, portIndex);
                    } else {
                        port = 0;
                        ip = ipPortString;
                    }

                    if (port == 0) {
                        port = defaultPort;
                    }
                    ip = ip.replaceAll("/", "");
                    // 每个探测任务把结果写入results
                    HostPortProbe probe = new HostPortProbe(ip, port, url, results);
                    threadPool.execute(probe);
                }
                // 等待所有探测任务结束
                threadPool.shutdown();
                while (isRunning) {
                    try {
                        Thread.sleep(100);
                        int threadCount = threadPool.getActiveCount();
                        isRunning = threadCount > 0 || !threadPool.isTerminated();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        isRunning = false;
                    }
                }
                threadPool.shutdown();
                return results;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
