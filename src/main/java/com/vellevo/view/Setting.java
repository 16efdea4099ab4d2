package com.vellevo.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.MyConfig;
import com.vellevo.http.httpclient;
import com.vellevo.service.Message1;
import com.vellevo.utils.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置:
 * sbPush 消息推送: 写 "push" 的 state(1 开 / 0 关, Index.onResume 按它启动或停止聊天服务), 并立即启停服务;
 * sbMobile/sbEmail/sbQQ 名片上是否公开手机/邮箱/QQ: 服务器字段 istel/isemail/isqq("1" 公开),
 * 打开时从 sjmp_mian.ashx 读取, 改动时 POST id 和该字段到 update_mian.ashx(应答 "1" 为成功)。未登录时这三项不可用。
 */
public class Setting extends BaseActivity {
	private static final int LOADED = 1;
	private static final int SAVED = 2;
	private static final int SAVE_FAILED = 3;
	private static final int LOAD_FAILED = 4;

	private CheckBox sbPush, sbMobile, sbEmail, sbQQ;
	private String userid;
	/** 程序回填服务器值时不触发保存 */
	private boolean filling = false;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:
				JSONObject row = (JSONObject) msg.obj;
				filling = true;
				sbMobile.setChecked("1".equals(row.optString("istel")));
				sbEmail.setChecked("1".equals(row.optString("isemail")));
				sbQQ.setChecked("1".equals(row.optString("isqq")));
				filling = false;
				setPrivacyEnabled(true);
				break;
			case LOAD_FAILED:
				basetoast("加载失败，请稍后再试");
				break;
			case SAVED:
				basetoast("设置已保存");
				break;
			case SAVE_FAILED:
				basetoast("保存失败，请稍后再试");
				// 还原开关
				CheckBox box = (CheckBox) msg.obj;
				filling = true;
				box.setChecked(!box.isChecked());
				filling = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("设置");
		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		sbPush = (CheckBox) findViewById(R.id.sbPush);
		sbMobile = (CheckBox) findViewById(R.id.sbMobile);
		sbEmail = (CheckBox) findViewById(R.id.sbEmail);
		sbQQ = (CheckBox) findViewById(R.id.sbQQ);

		final SharedPreferences push = getSharedPreferences("push", 0);
		sbPush.setChecked(push.getInt("state", 1) == 1);
		sbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				push.edit().putInt("state", isChecked ? 1 : 0).commit();
				Intent service = new Intent(Setting.this, Message1.class);
				if (isChecked) {
					if (userid != null) {
						startService(service);
					}
				} else {
					stopService(service);
				}
			}
		});

		userid = new SharePreferenceUtil(this, "User").get_SharedPreference_string("userid");
		bindPrivacy(sbMobile, "istel");
		bindPrivacy(sbEmail, "isemail");
		bindPrivacy(sbQQ, "isqq");
		setPrivacyEnabled(false);
		if (userid == null || userid.length() == 0) {
			userid = null;
			basetoast("登录后可设置名片公开信息");
		} else if (!Helper.checkConnection(this)) {
			basetoast("无网络连接，请检查");
		} else {
			load();
		}
	}

	private void setPrivacyEnabled(boolean enabled) {
		sbMobile.setEnabled(enabled);
		sbEmail.setEnabled(enabled);
		sbQQ.setEnabled(enabled);
	}

	private void bindPrivacy(final CheckBox box, final String key) {
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!filling) {
					save(box, key, isChecked ? "1" : "0");
				}
			}
		});
	}

	private void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userid);
					JSONArray ds = new JSONObject(httpclient.requestByPost(
							MyConfig.server + ":4666/sjmp_mian/sjmp_mian.ashx", maps, 8)).getJSONArray("ds");
					if (ds.length() > 0) {
						handler.obtainMessage(LOADED, ds.getJSONObject(0)).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAILED);
				}
			}
		}).start();
	}

	private void save(final CheckBox box, final String key, final String value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userid);
					maps.put(key, value);
					String result = httpclient.requestByPost(
							MyConfig.server + ":4666/sjmp_mian/update_mian.ashx", maps, 8);
					ok = "1".equals(result.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ok) {
					handler.sendEmptyMessage(SAVED);
				} else {
					handler.obtainMessage(SAVE_FAILED, box).sendToTarget();
				}
			}
		}).start();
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
