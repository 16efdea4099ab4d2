package com.vellevo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;

/**
 * 注册完成后的引导: 第一步完善个人资料(UserEditCenter), 第二步设置名片模板(userCardSetActivity),
 * 第三步发布产品(ProductAdd); 右上角 "完成" 关闭引导。
 */
public class SettingGuide extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_guide);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("注册成功");
		Button done = (Button) findViewById(R.id.common_button);
		done.setVisibility(View.VISIBLE);
		done.setText("完成");
		done.setOnClickListener(this);
		findViewById(R.id.first_tep).setOnClickListener(this);
		findViewById(R.id.second_tep).setOnClickListener(this);
		findViewById(R.id.third_tep).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_tep:
			startActivity(new Intent(this, UserEditCenter.class));
			break;
		case R.id.second_tep:
			startActivity(new Intent(this, userCardSetActivity.class));
			break;
		case R.id.third_tep:
			startActivity(new Intent(this, ProductAdd.class));
			break;
		case R.id.common_button:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
