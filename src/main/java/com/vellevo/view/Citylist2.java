package com.vellevo.view;

import android.content.Intent;

/**
 * 城市选择(UserEditCenter 的所在城市): 与 Citylist 相同, 只以 extra "value" 返回城市名,
 * 不改 "SP_City"。
 */
public class Citylist2 extends Citylist {
	@Override
	protected void deliver(String city) {
		Intent data = new Intent();
		data.putExtra("value", city);
		setResult(RESULT_OK, data);
	}
}
