package com.brasanix.base;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * 测一个 ip:port 的 TCP 连接时间; 连得上时把 (耗时毫秒, url) 放进结果表.
 */
final class HostPortProbe implements Runnable {
	private static final int CONNECT_TIMEOUT = 5000;

	private final String ip;
	private final int port;
	private final String url;
	private final HashMap results;

	HostPortProbe(String ip, int port, String url, HashMap results) {
		this.ip = ip;
		this.port = port;
		this.url = url;
		this.results = results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		Socket socket = new Socket();
		long start = System.nanoTime();
		try {
			socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			double elapsed = (System.nanoTime() - start) / 1000000.0;
			synchronized (results) {
				// 相同耗时的地址不互相覆盖
				Double key = Double.valueOf(elapsed);
				while (results.containsKey(key)) {
					key = Double.valueOf(key.doubleValue() + 0.001);
				}
				results.put(key, url);
			}
		} catch (Exception e) {
			AppLog.info("KcCoreService", "unreachable " + ip + ":" + port);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
