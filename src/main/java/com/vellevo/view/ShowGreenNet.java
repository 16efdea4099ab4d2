package com.vellevo.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;
import com.vellevo.http.MyConfig;

/**
 * 绿色上网(便民工具): 显示介绍文字, 点 "进入" 在页内浏览器打开后台的推广页
 * (与首页广告的默认页相同: MyConfig.server:4666/Images/kg.html)。
 */
public class ShowGreenNet extends BaseActivity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.greennetad);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("绿色上网");
		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.getVisibility() == View.VISIBLE && web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		web = (WebView) findViewById(R.id.webview);
		web.setWebViewClient(new WebViewClient());
		Button load = (Button) findViewById(R.id.btn_loadGreenNet);
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.info_text).setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				web.setVisibility(View.VISIBLE);
				web.loadUrl(MyConfig.server + ":4666/Images/kg.html");
			}
		});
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
