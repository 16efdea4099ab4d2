/*
 * Menu screen of tool shortcuts: init() wires every button to this activity, and onClick
 * dispatches on the clicked view's id. Each case either opens a fixed web address through goToNet
 * or starts MipcaActivityCapture or ShowGreenNet through entyActivity. MobclickAgent gets page
 * start and end plus resume and pause, so this screen is tracked under the name ConvenientTools.
 */
package com.vellevo.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zxing.MipcaActivityCapture;

public class ConvenientTools extends BaseActivity implements View.OnClickListener {
	TextView title_name;
	ImageButton goback;

	ImageView convenient_swap;
	ImageButton convenient_greenNet;
	ImageButton shopping_tool;
	ImageButton lotteryticket;
	ImageButton seekingLover;
	ImageButton tools_news;
	ImageButton tools_house;
	ImageButton tools_cars;
	ImageButton tools_tickets;
	ImageButton tools_game;
	// http网址
	private String HTTP_SHOPPING = "http://www.mall.example";
	private String HTTP_LOTTERYTICKET = "http://3g.500.com/";
	private String HTTP_SEEKINGLOVER = "http://www.baihe.com/";
	private String HTTP_NEWS = "http://news.qq.com/";
	private String HTTP_HOUSE = "http://m.soufun.com/gz.html";
	/**
	 * The address strings go to Uri.parse unchanged; their query parameters are not encoded here.
	 */
	private String HTTP_CARS = "http://info.3g.qq.com/g/s?sid=YOUR_SID&aid=template&tid=auto_h&iarea=72&icfa=home_navi";
	private String HTTP_TICKETS = "http://m.ctrip.com/html5/index.html?allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=YOUR_OUID";
	private String HTTP_GAME = "http://www.funnoble.com/sina/lyingdice.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_tools);
		// init() must run after setContentView, because its findViewById lookups search that
		// layout and would otherwise return null.
		init();
	}

	void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("便民工具");

		goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes with the default exit animation; no overridePendingTransition is
				// applied here.
				ConvenientTools.this.finish();
			}
		});
		convenient_swap = (ImageView) findViewById(R.id.convenient_swap);
		// Every clickable view shares this activity as its listener, so each id registered here
		// needs a matching case in onClick; an id with no case is ignored.
		convenient_swap.setOnClickListener(this);

		shopping_tool = (ImageButton) findViewById(R.id.shopping_tool);
		shopping_tool.setOnClickListener(this);

		lotteryticket = (ImageButton) findViewById(R.id.lotteryticket);
		lotteryticket.setOnClickListener(this);

		seekingLover = (ImageButton) findViewById(R.id.seekingLover);
		seekingLover.setOnClickListener(this);

		tools_news = (ImageButton) findViewById(R.id.tools_news);
		tools_news.setOnClickListener(this);

		tools_house = (ImageButton) findViewById(R.id.tools_house);
		tools_house.setOnClickListener(this);

		tools_cars = (ImageButton) findViewById(R.id.tools_cars);
		tools_cars.setOnClickListener(this);

		tools_tickets = (ImageButton) findViewById(R.id.tools_tickets);
		tools_tickets.setOnClickListener(this);

		tools_game = (ImageButton) findViewById(R.id.tools_game);
		tools_game.setOnClickListener(this);

		convenient_greenNet = (ImageButton) findViewById(R.id.convenient_greenNet);
		convenient_greenNet.setOnClickListener(this);
	}

	/**
	 * 跳转网页
	 */
	public void goToNet(String netUrl) {
		try {
			Intent intent = new Intent();
			// An implicit ACTION_VIEW intent with an http Uri lets the system pick a browser; with
			// none installed startActivity throws, and the catch shows a toast.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(netUrl);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.toastShort(ConvenientTools.this, "您的手机可能还未安装浏览器，请先安装浏览器...");
		}
	}

	@Override
	public void onClick(View view) {
		// Example: tapping tools_news matches its case and calls goToNet with HTTP_NEWS, which
		// opens that page in the browser.
		switch (view.getId()) {
		case R.id.convenient_swap:
			entyActivity(ConvenientTools.this, MipcaActivityCapture.class);
			break;
		case R.id.shopping_tool:
			goToNet(HTTP_SHOPPING);
			break;
		case R.id.lotteryticket:
			goToNet(HTTP_LOTTERYTICKET);
			break;
		case R.id.seekingLover:
			goToNet(HTTP_SEEKINGLOVER);
			break;
		case R.id.tools_news:
			goToNet(HTTP_NEWS);
			break;
		case R.id.tools_house:
			goToNet(HTTP_HOUSE);
			break;
		case R.id.tools_cars:
			goToNet(HTTP_CARS);
			break;
		case R.id.tools_tickets:
			goToNet(HTTP_TICKETS);
			break;
		case R.id.tools_game:
			goToNet(HTTP_GAME);
			break;
		case R.id.convenient_greenNet:
			entyActivity(ConvenientTools.this, ShowGreenNet.class);
			break;
		}
	}

	/**
	 * Starts otherClass with the given context and no extras; nothing is caught, so the target
	 * must be declared in the manifest.
	 */
	public void entyActivity(Context contenx, Class<?> otherClass) {
		Intent intent = new Intent();
		intent.setClass(contenx, otherClass);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd pairs with onPageStart in onResume, and both use the same page name, so each
		// visible period is timed.
		MobclickAgent.onPageEnd("ConvenientTools"); // 统计页面
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConvenientTools");
		// 友盟统计
		MobclickAgent.onResume(this);
	}
}
