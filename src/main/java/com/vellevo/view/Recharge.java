package com.vellevo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanix.KcBaseActivity;
import com.brasanix.recharge.KcRechargeAlipay;
import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;

/**
 * 账户充值(资金管理的充值按钮)。填写金额后提交, 走拨号盘的支付宝充值: 先要拨号盘登录(同拨号盘的充值一样提示),
 * 再由 KcRechargeAlipay 按这个金额向服务器下单并交给支付宝支付, 显示支付结果。
 */
public class Recharge extends KcBaseActivity {
	private EditText money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("充值");
		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		money = (EditText) findViewById(R.id.moneytxt);
		Button submit = (Button) findViewById(R.id.recharge);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		int amount;
		try {
			amount = Integer.parseInt(money.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			mToast.show("请输入充值金额");
			return;
		}
		if (isLogin(R.string.rechange_login)) {
			Intent intent = new Intent(this, KcRechargeAlipay.class);
			intent.putExtra("mmDescName", "支付宝安全支付");
			intent.putExtra("mmMoney", String.valueOf(amount));
			startActivity(intent);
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
