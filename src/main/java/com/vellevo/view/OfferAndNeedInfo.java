/*
 * Shows, edits and shares one user's supply, need and hiring texts. onCreate reads the user id
 * from shared preferences and wires the three rows. If a connection exists, it shows a progress
 * dialog and starts a worker thread that posts the id to the server and keeps the raw reply. The
 * load and save threads report back by posting codes 1 to 4 to myMessageHandler, which runs on the
 * main thread and renders, dismisses the dialog or toasts. Each row opens an editor for a result,
 * and the returned text is saved to the server and shown.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.garnotix.ShareListener;
import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.httpclient;
import com.vellevo.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferAndNeedInfo extends BaseActivity {
	ImageButton goback;
	TextView title_name;
	Button save;

	/**
	 * Used when no "userid" preference is stored. A stored value that is not numeric makes
	 * parseInt throw inside onCreate.
	 */
	int userId = 1;
	/**
	 * Written by the load thread and parsed by showGQinfo only after message 1 reaches the
	 * handler, so the read follows the write.
	 */
	String result;
	TextView gy, xq, zp;
	/**
	 * Created only when the connection check passes, so the handler null-checks it before
	 * dismissing.
	 */
	ProgressDialog dialog;
	private String picURL, loadURL;
	ShareContent mImageContent;
	private String content = "我在实名商务社交APP“赢客”发布了一条需求信息。";
	private String company = "示例科技";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zw_gq_info);
		goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("供求");
		goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OfferAndNeedInfo.this.finish();
			}
		});

		String userid = new SharePreferenceUtil(this, "User")
				.get_SharedPreference_string("userid");
		if (userid != null) {
			userId = Integer.parseInt(userid);
		}

		// Binds gy, xq and zp before loadGQinfo starts, since the reply is rendered into them.
		this.initGQinfo();

		if (!Helper.checkConnection(this)) {
			basetoast("无网络连接，请检查");
		} else {

			dialog = new ProgressDialog(this);
			dialog.setMessage("数据加载中");
			dialog.show();
			loadGQinfo();
		}
		save = (Button) findViewById(R.id.common_button);
		save.setVisibility(View.VISIBLE);
		save.setText("确定");
		save.setOnClickListener(myViewPage2Lst);
	}

	void initGQinfo() {
		LinearLayout enter_gy = (LinearLayout) findViewById(R.id.enter_gy);
		gy = (TextView) findViewById(R.id.gy);
		LinearLayout enter_xq = (LinearLayout) findViewById(R.id.enter_xq);
		xq = (TextView) findViewById(R.id.xq);
		LinearLayout enter_zp = (LinearLayout) findViewById(R.id.enter_zp);
		zp = (TextView) findViewById(R.id.zp);
		enter_gy.setOnClickListener(myViewPage2Lst);
		enter_xq.setOnClickListener(myViewPage2Lst);
		enter_zp.setOnClickListener(myViewPage2Lst);
	}

	/**
	 * One listener serves the confirm button and all three rows, dispatching on view id. Each row
	 * passes its current text and a sourceFlag to the editor under request code 8, 9 or 10, and
	 * onActivityResult maps that code back to the same row.
	 */
	View.OnClickListener myViewPage2Lst = new View.OnClickListener() {
		public void onClick(View paramView) {
			int id = paramView.getId();

			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			switch (id) {
			// Builds share text from the fixed intro plus the non-empty supply and need, then the
			// closing text. For example, supply "A" and an empty need give intro + "  供应:A，" +
			// closing; hiring text is never added.
			case R.id.common_button:
				String apply = gy.getText().toString();
				String need = xq.getText().toString();
				picURL = getString(R.string.share_picurl);
				loadURL = "http://www.app-download.example/phone_down.html";
				StringBuffer sb = new StringBuffer();
				sb.append(content);
				if (!apply.equals("")) {
					sb.append("  供应:" + apply + "，");
				}
				if (!need.equals("")) {
					sb.append("  需求:" + need);
				}
				sb.append("。赢客是专为商务人士提供实名社交交流APP，还有供求商机和产品，网络电话功能。下载地址：");
				shareSinaWeibo(sb.toString());
				break;
			case R.id.enter_gy:
				bundle.putString("sourceFlag", "supply");
				bundle.putSerializable("titleName", "供应");
				bundle.putString("value", gy.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(OfferAndNeedInfo.this,
						UserEditCenterPageone.class);
				startActivityForResult(intent, 8);
				break;
			case R.id.enter_xq:
				bundle.putString("sourceFlag", "need");
				bundle.putSerializable("titleName", "需求");
				bundle.putString("value", xq.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(OfferAndNeedInfo.this,
						UserEditCenterPageone.class);
				startActivityForResult(intent, 9);
				break;
			case R.id.enter_zp:
				bundle.putString("sourceFlag", "employee");
				bundle.putSerializable("titleName", "招聘");
				bundle.putString("value", zp.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(OfferAndNeedInfo.this,
						UserEditCenterPageone.class);
				startActivityForResult(intent, 10);
				break;
			}
		}
	};

	/**
	 * Wraps the text, link and picture URI in mImageContent. With no stored Weibo session it opens
	 * the OAuth screen; otherwise it shares at once through the stored session.
	 */
	void shareSinaWeibo(String shareContent) {
		mImageContent = new ShareContent(company, shareContent,loadURL,Uri.parse(picURL));
		String clientID = SocialConfig.getInstance(this).getClientId(
				MediaType.BAIDU);
		SessionManager.Session weibosession = SessionManager.getInstance(this).get(
				MediaType.SINAWEIBO.toString());

		if (weibosession == null) {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", clientID);
			bundle.putString("media_type", MediaType.SINAWEIBO.toString());
			
			Intent intent = new Intent(this, SocialOAuthActivity.class);
			intent.putExtras(bundle);
			// The static listener is set before the OAuth activity starts so that screen can
			// report back to it.
			SocialOAuthActivity.setListener(new ShareListener(this));
			startActivity(intent);

		} else {
			SocialShare socialShare = SocialShare.getInstance(this,
					SocialConfig.getInstance(this).getClientId(MediaType.BAIDU));
			socialShare.share(mImageContent, "sinaweibo", new ShareListener(this), true);	
		}
		// Poll the share listener's flag and close this screen once sharing completes
		new Thread(new Runnable() {
			public void run() {
				// Checks once per second, so finish runs up to about a second after
				// ShareListener.a becomes 1. The field is set back to 0 before finishing, and
				// exceptions are swallowed so the loop keeps going.
				while (true) {
					try {
						Thread.sleep(1000);
						if (ShareListener.a == 1) {
							ShareListener.a = 0;
							OfferAndNeedInfo.this.finish();
							break;
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent leaves the row and the server untouched.
		if (data != null) {
			if (!Helper.checkConnection(this)) {
				basetoast("无网络连接，请检查");
			} else {
				String value = data.getStringExtra("value");
				switch (requestCode) {
				case 8:// 供应
					save("supply", value);
					// The view is updated without waiting for the server reply, so after a failed
					// save it shows the new text alongside the failure toast.
					gy.setText(value);
					break;
				case 9:// 需求
					save("need", value);
					xq.setText(value);
					break;
				case 10:// 招聘
					// "zhaopin" is the same key that showGQinfo reads back from the load reply.
					save("zhaopin", value);
					zp.setText(value);
					break;
				}
			}
		}
	}

	/**
	 * Posts the id and one field on a worker thread. A reply that trims to exactly "1" sends
	 * message 3; any other reply, or any exception, sends 4.
	 */
	private void save(final String key, final String value) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", "" + userId);
					maps.put(key, value);
					String teString = httpclient.requestByPost(
							MyConfig.server+":4666/sjmp_mian/update_mian.ashx", maps, 8);
					if (teString.trim().equals("1")) {
						Message m = new Message();
						m.what = 3;
						myMessageHandler.sendMessage(m);

					} else {
						Message m = new Message();
						m.what = 4;
						myMessageHandler.sendMessage(m);
					}

				} catch (Exception ex) {
					Message m = new Message();
					m.what = 4;
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 * An empty reply, the literal "null" or any exception sends message 2. Any other reply is kept
	 * in result and sends 1 even if it is not JSON; showGQinfo then catches the parse error.
	 */
	private void loadGQinfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", "" + userId);
					result = httpclient.requestByPost(
							MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx", maps, 8);

					if ("".equals(result) || "null".equals(result)) {
						Message m = new Message();
						m.what = 2;
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 1;
						myMessageHandler.sendMessage(m);
					}

				} catch (Exception ex) {
					Message m = new Message();
					m.what = 2;
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper and its
	 * cases may touch views.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				showGQinfo();
				// dialog is still null if onCreate found no connection.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				basetoast("数据加载失败");
				break;

			case 3:
				basetoast("保存成功");
				break;
			case 4:
				basetoast("保存失败");
				break;
			case 9:
				basetoast("无网络连接，请检查");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Expects an object with an array "ds". The loop overwrites on each pass, so with two elements
	 * the second's values win. An empty array leaves all three null and the views unchanged. A
	 * missing key makes getString throw, and the catch shows the failure toast.
	 */
	void showGQinfo() {
		try {
			JSONObject jsonResult = new JSONObject(result);
			JSONArray jsonObjs = jsonResult.getJSONArray("ds");
			String supply = null;
			String need = null;
			String zhaopin = null;
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject object = (JSONObject) jsonObjs.opt(i);
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				supply = jsonObj.getString("supply");
				need = jsonObj.getString("need");
				zhaopin = jsonObj.getString("zhaopin");
			}
			if (supply != null) {
				gy.setText(supply);
			}
			if (need != null) {
				xq.setText(need);
			}
			if (zhaopin != null) {
				zp.setText(zhaopin);
			}
		} catch (Exception e) {
			basetoast("数据加载失败");
		}
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call below so Umeng analytics can track time on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
