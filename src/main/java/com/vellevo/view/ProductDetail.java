package com.vellevo.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.MyConfig;
import com.vellevo.http.httpclient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情。参数: String "id"(产品 id)。
 * 产品: POST id 到 sjmp_product/sjmp_product.ashx, 应答 {"ds":[{id,userid,pname,pdesc,tebiedesc,
 * selltype,price,sellarea,type_id,purl(";"分隔的图片地址),weburl,trade_name}]};
 * 行业名缺失时按 type_id 查 sjmp_trade/sjmp_trade.ashx?id=(有上级时显示 "上级/本级");
 * 发布者名字: POST id=userid 到 sjmp_mian/sjmp_mian.ashx 取 ds[0].u_name, 点名字打开其名片。
 */
public class ProductDetail extends BaseActivity {
	private static final int LOADED = 1;
	private static final int LOAD_FAILED = 2;
	private static final int TRADE = 3;
	private static final int OWNER = 4;
	private static final int IMAGE = 5;

	private String id;
	private JSONObject product;
	private TextView title, userName, typeName, price, area, pdesc, tebiedesc;
	private LinearLayout images;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADED:
				showProduct();
				break;
			case LOAD_FAILED:
				basetoast("产品信息获取失败");
				break;
			case TRADE:
				typeName.setText((String) msg.obj);
				break;
			case OWNER:
				userName.setText((String) msg.obj);
				break;
			case IMAGE:
				addImage((Bitmap) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		Bundle extras = getIntent().getExtras();
		id = extras == null ? null : extras.getString("id");

		ImageButton goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		title = (TextView) findViewById(R.id.title_name);
		title.setText("产品详情");
		userName = (TextView) findViewById(R.id.productDetail_user_name);
		typeName = (TextView) findViewById(R.id.txt_type_id);
		price = (TextView) findViewById(R.id.txt_sellprice);
		area = (TextView) findViewById(R.id.txt_sellarea);
		pdesc = (TextView) findViewById(R.id.txt_pdesc);
		tebiedesc = (TextView) findViewById(R.id.txt_tebiedesc);
		images = (LinearLayout) findViewById(R.id.productdetail_img);

		userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOwner();
			}
		});
		findViewById(R.id.productDetail_share_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		if (id == null || id.length() == 0) {
			basetoast("产品不存在");
			finish();
			return;
		}
		if (!Helper.checkConnection(this)) {
			basetoast("无网络连接，请检查");
		} else {
			load();
		}
	}

	private void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);
					String result = httpclient.requestByPost(
							MyConfig.server + ":4666/sjmp_product/sjmp_product.ashx", maps, 8);
					JSONArray ds = new JSONObject(result).getJSONArray("ds");
					if (ds.length() == 0) {
						handler.sendEmptyMessage(LOAD_FAILED);
						return;
					}
					product = ds.getJSONObject(0);
					handler.sendEmptyMessage(LOADED);
					loadOwner(product.optString("userid"));
					String trade = product.optString("trade_name");
					if (trade.length() == 0 || "null".equals(trade)) {
						trade = tradeName(product.optString("type_id"));
					}
					handler.obtainMessage(TRADE, trade).sendToTarget();
					loadImages(product.optString("purl"));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAILED);
				}
			}
		}).start();
	}

	private static String text(JSONObject o, String key) {
		String v = o.optString(key);
		return "null".equals(v) ? "" : v;
	}

	private void showProduct() {
		String pname = text(product, "pname");
		if (pname.length() > 0) {
			title.setText(pname);
		}
		String p = text(product, "price");
		String selltype = text(product, "selltype");
		price.setText(selltype.length() > 0 ? p + "（" + selltype + "）" : p);
		area.setText(text(product, "sellarea"));
		String desc = text(product, "pdesc");
		String web = text(product, "weburl");
		pdesc.setText(web.length() > 0 ? desc + "\n" + web : desc);
		tebiedesc.setText(text(product, "tebiedesc"));
	}

	/** 行业名: 有上级时为 "上级/本级" */
	private String tradeName(String typeId) {
		try {
			if (typeId == null || typeId.length() == 0) {
				return "";
			}
			JSONArray ds = new JSONObject(httpclient.requestByGet(
					MyConfig.server + ":4666/sjmp_trade/sjmp_trade.ashx?id=" + typeId, 8)).getJSONArray("ds");
			if (ds.length() == 0) {
				return "";
			}
			JSONObject row = ds.getJSONObject(0);
			String name = row.optString("trade_name");
			String fartherid = row.optString("fartherid");
			if (fartherid.length() == 0 || "0".equals(fartherid.trim())) {
				return name;
			}
			JSONArray parent = new JSONObject(httpclient.requestByGet(
					MyConfig.server + ":4666/sjmp_trade/sjmp_trade.ashx?id=" + fartherid, 8)).getJSONArray("ds");
			return parent.length() > 0 ? parent.getJSONObject(0).optString("trade_name") + "/" + name : name;
		} catch (Exception e) {
			return "";
		}
	}

	private void loadOwner(String userid) {
		try {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("id", userid);
			JSONArray ds = new JSONObject(httpclient.requestByPost(
					MyConfig.server + ":4666/sjmp_mian/sjmp_mian.ashx", maps, 8)).getJSONArray("ds");
			if (ds.length() > 0) {
				handler.obtainMessage(OWNER, text(ds.getJSONObject(0), "u_name")).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 依次下载产品图片, 缩到约 300 像素宽后显示 */
	private void loadImages(String purl) {
		if (purl == null) {
			return;
		}
		for (String u : purl.split(";")) {
			u = u.trim();
			if (u.length() == 0 || "null".equals(u)) {
				continue;
			}
			try {
				InputStream in = new URL(u).openStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				try {
					byte[] b = new byte[8192];
					int n;
					while ((n = in.read(b)) > 0) {
						buf.write(b, 0, n);
					}
				} finally {
					in.close();
				}
				byte[] data = buf.toByteArray();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int sample = 1;
				while (opts.outWidth / (sample * 2) >= 300) {
					sample *= 2;
				}
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				if (bm != null) {
					handler.obtainMessage(IMAGE, bm).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addImage(Bitmap bm) {
		ImageView iv = new ImageView(this);
		int size = (int) (120 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.rightMargin = size / 12;
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(bm);
		images.addView(iv);
	}

	private void openOwner() {
		if (product == null) {
			return;
		}
		try {
			Intent intent = new Intent(this, UserInfoCenter.class);
			Bundle b = new Bundle();
			b.putInt("userId", Integer.parseInt(product.optString("userid").trim()));
			intent.putExtras(b);
			startActivity(intent);
		} catch (NumberFormatException e) {
			// 没有发布者 id
		}
	}

	private void share() {
		if (product == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(text(product, "pname"));
		String p = text(product, "price");
		if (p.length() > 0) {
			sb.append("  价格:").append(p);
		}
		String d = text(product, "pdesc");
		if (d.length() > 0) {
			sb.append("  ").append(d);
		}
		String web = text(product, "weburl");
		if (web.length() > 0) {
			sb.append("  ").append(web);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, sb.toString());
		try {
			startActivity(Intent.createChooser(send, "分享到"));
		} catch (Exception e) {
			basetoast("没有可用于分享的应用");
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
