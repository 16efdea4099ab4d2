package com.lantafen;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brasanix.base.KcApplication;
import com.vellevo.utils.SharedLocate;

/**
 * 应用入口: 创建全局共用的百度定位客户端 mLocationClient,
 * 每次定位结果写入 SharedLocate("location": 省、市、区、地址、经纬度), 供各页面读取。
 */
public class DemoApplication extends KcApplication {
	public LocationClient mLocationClient = null;
	public MyLocationListener myListener = new MyLocationListener();

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
	}

	/**
	 * 定位监听: 收到有效定位后保存到 SharedLocate
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			SharedLocate sharedLocate = new SharedLocate(DemoApplication.this);
			sharedLocate.setLatitude(location.getLatitude());
			sharedLocate.setLongitude(location.getLongitude());
			if (location.getProvince() != null) {
				sharedLocate.setProvince(location.getProvince());
			}
			if (location.getCity() != null) {
				sharedLocate.setCity(location.getCity());
			}
			if (location.getDistrict() != null) {
				sharedLocate.setDistrict(location.getDistrict());
			}
			if (location.getAddrStr() != null) {
				sharedLocate.setAddress(location.getAddrStr());
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}
}
