package com.garnotix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;

/**
 * 分享中心: 选择社交平台, 绑定/解除绑定账号, 把应用推荐分享到所选平台,
 * 或用手机上的其他应用分享; 也可查看已绑定平台的用户信息(UserInfoActivity)。
 */
public class GarnoTixActivity extends BaseActivity implements View.OnClickListener {
	private static final MediaType[] TYPES = { MediaType.SINAWEIBO, MediaType.QQWEIBO, MediaType.QZONE,
			MediaType.KAIXIN, MediaType.RENREN };
	private static final String[] NAMES = { "新浪微博", "腾讯微博", "QQ空间", "开心网", "人人网" };

	private ListView mediaList;
	private TextView mediaTypeText;
	private int chosen = 0;
	private String clientID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		clientID = SocialConfig.getInstance(this).getClientId(MediaType.BAIDU);

		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("分享");
		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);

		mediaTypeText = (TextView) findViewById(R.id.mediaTypeText);
		mediaList = (ListView) findViewById(R.id.mediatypeslist);
		mediaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, NAMES));
		mediaList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mediaList.setItemChecked(chosen, true);
		mediaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chosen = position;
				showState();
			}
		});

		((Button) findViewById(R.id.btnAuthrize)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_clearnBind)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_sendweibo)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_myShare)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_getuser)).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private boolean isBound(MediaType type) {
		SessionManager.Session session = SessionManager.getInstance(this).get(type.toString());
		return session != null && !session.isExpired();
	}

	private void showState() {
		mediaTypeText.setText("当前平台：" + NAMES[chosen] + (isBound(TYPES[chosen]) ? "（已绑定）" : "（未绑定）"));
	}

	private void authorize(MediaType type) {
		Bundle bundle = new Bundle();
		bundle.putString("client_id", clientID);
		bundle.putString("media_type", type.toString());
		Intent intent = new Intent(this, SocialOAuthActivity.class);
		intent.putExtras(bundle);
		SocialOAuthActivity.setListener(new ShareListener(this));
		startActivity(intent);
	}

	private String shareText() {
		return getString(R.string.share_content) + " " + getString(R.string.share_url);
	}

	@Override
	public void onClick(View v) {
		MediaType type = TYPES[chosen];
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.btnAuthrize:
			if (isBound(type)) {
				Toast.makeText(this, NAMES[chosen] + "已绑定", Toast.LENGTH_SHORT).show();
			} else {
				authorize(type);
			}
			break;
		case R.id.btn_clearnBind:
			if (SessionManager.getInstance(this).remove(type.toString())) {
				Toast.makeText(this, "已解除" + NAMES[chosen] + "绑定", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, NAMES[chosen] + "尚未绑定", Toast.LENGTH_SHORT).show();
			}
			showState();
			break;
		case R.id.btn_sendweibo:
			if (!isBound(type)) {
				// 还没有授权, 先发起授权
				authorize(type);
			} else {
				ShareContent content = new ShareContent(getString(R.string.app_name), shareText(),
						getString(R.string.share_url), null);
				SocialShare.getInstance(this, clientID).share(content, type.toString(), new ShareListener(this), true);
			}
			break;
		case R.id.btn_myShare:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			send.putExtra(Intent.EXTRA_TEXT, shareText());
			try {
				startActivity(Intent.createChooser(send, "分享到"));
			} catch (Exception e) {
				Toast.makeText(this, "没有可用于分享的应用", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_getuser:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		}
	}
}
