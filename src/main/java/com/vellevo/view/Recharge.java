package com.vellevo.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;

/**
 * 账户充值(资金管理的充值按钮)。填写金额后提交; 本版本没有可用的在线支付服务,
 * 提交时告知充值未完成, 不记任何款项。
 */
public class Recharge extends BaseActivity {
	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		closeKeyboard(money);
		int amount;
		try {
			amount = Integer.parseInt(money.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			basetoast("请输入充值金额");
			return;
		}
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("暂不支持在线支付，" + amount + "元充值未完成。")
				.setPositiveButton("确定", null).show();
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
