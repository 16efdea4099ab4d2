/*
 * Lists the current user's collected products page by page, with pull-to-refresh and load-more
 * through XListView. onCreate checks the connection, reads the user id from the "User" preferences
 * and starts a background post. The result comes back to the main thread through myMessageHandler.
 * On success the "ds" array is parsed with Gson and appended to productList. Then, for each newly
 * added product, its own thread looks up a trade name, prefixed with the parent trade when the
 * record has one, and passes it to addTypeName. When the name count equals the product count, the
 * names go to the adapter. Refresh clears both lists and resets to page 1, while load-more moves
 * to the next page.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevo.R;
import com.vellevo.adapter.ProductListAdapter;
import com.vellevo.http.Helper;
import com.vellevo.http.httpclient;
import com.vellevo.models.Product;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.ToastUtil;
import com.vellevo.utils.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectedProduct extends Activity implements XListView.OnXListViewListener {
	XListView productListView;
	ProductListAdapter productAdapter;
	List<Product> productList;
	List<String> productTypeNameList;
	Bitmap tempImage;
	ImageView productPic;
	String currentUserId = "";
	private String allProductInfoResult;
	private ProgressDialog pdialog;
	/**
	 * Message codes for myMessageHandler; the worker threads post them so that UI work happens on
	 * the main thread.
	 */
	private static final int GETCOLLECTEDPRODUCT_OK = 4097;
	private static final int GETCOLLECTEDPRODUCT_FAILED = -4097;
	private static final int GETDUCUMENTPIC_OK = 4098;
	private static final int GETPRODUCT_TYPENAME_OK = 4099;
	/**
	 * Page number sent with each request; it starts at 1 and goes up on each load-more.
	 */
	private int pageIndex=1;
	TextView title_name;
	ImageButton goback;
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCOLLECTEDPRODUCT_FAILED:
				ToastUtil.toastShort(MyCollectedProduct.this,
						"可能网络原因导致获取失败,稍后再试...");
				if (pdialog != null)
					pdialog.dismiss();
				break;
			case GETCOLLECTEDPRODUCT_OK: {
				// Taken before parsing so that only the products this page appended get a
				// trade-name lookup; with 10 products already listed and 10 more added, the
				// lookups run for indices 10 to 19.
				int oldSize = productList.size();
				parseProductJsonStr();
				if (pdialog != null)
					pdialog.dismiss();
				// Checks the whole list, so the empty-collection toast only appears when no page
				// has returned any product.
				if (productList.size() >= 1) {
					for (Product p : productList.subList(oldSize, productList.size())) {
						getHY(p.getType_id(), p);
					}
				} else {
					ToastUtil.toastShort(MyCollectedProduct.this, "您没有收藏产品！");

				}
				break;
			}
			
			case GETPRODUCT_TYPENAME_OK: {
				// Reached from addTypeName once every product has a name entry, whether the lookup
				// found one or not.
				productAdapter.setTypeData(productTypeNameList);
				if (pdialog != null)
					pdialog.dismiss();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_productcollection);
		// Without a connection the screen shows a toast and closes before any view or list is set
		// up.
		if (Helper.checkConnection(this)) {
			dialogStart();
			productListView = (XListView) findViewById(R.id.myproductcollection_list);
			productListView.setOnXListViewListener(this);
			// 获取登录用户信息
			SharePreferenceUtil util = new SharePreferenceUtil(
					this, "User");
			currentUserId = util
					.get_SharedPreference_string("userid");
			title_name = (TextView) findViewById(R.id.title_name);
			title_name.setText("产品收藏列表");
			goback = (ImageButton) findViewById(R.id.goback);
			goback.setVisibility(View.VISIBLE);
			goback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 获取列表数据
			productList = new ArrayList<Product>();
			// Wrapped because many lookup threads append to it; addTypeName also locks it so that
			// the add and the size check happen together.
			productTypeNameList = Collections.synchronizedList(new ArrayList<String>());
			// The adapter shares this list instance, so the later additions and clear calls change
			// what it shows.
			productAdapter = new ProductListAdapter(this, productList);
			productListView.setAdapter(productAdapter);
			getProductByUserID(currentUserId);

		} else {
			ToastUtil.toastShort(this, "无网络连接，请检查");
			this.finish();
		}
	}

	/**
	 * Posts the user id and the current pageIndex on a new thread and stores the raw reply in
	 * allProductInfoResult for parseProductJsonStr.
	 */
	void getProductByUserID(final String userID) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getprobyuid.ashx
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("userid", userID);
					maps.put("page",String.valueOf(pageIndex));
					// Written on the worker thread and read on the main thread only after the OK
					// message is handled.
					allProductInfoResult = httpclient
							.requestByPost(
									MyConfig.server+":4666/sjmp_friend/getprobyuid.ashx",
									maps, 8);
					// An empty reply or the literal text "null" counts as a failure, the same as a
					// thrown exception.
					if (!"".equals(allProductInfoResult)
							&& !"null".equals(allProductInfoResult)) {

						Message m = new Message();
						m.what = GETCOLLECTEDPRODUCT_OK;
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = GETCOLLECTEDPRODUCT_FAILED;
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					myMessageHandler.sendEmptyMessage(GETCOLLECTEDPRODUCT_FAILED);
				}
			}
		}).start();

	}

	/**
	 * 启动绑定服务器的进度条
	 */
	private void dialogStart() {
		pdialog = ProgressDialog.show(MyCollectedProduct.this, "", "正在获取数据...",
				true);
		// Cancelable, so the user can dismiss it before the reply arrives.
		pdialog.setCancelable(true);

	}

	/**
	 * Stops the list's loading and refresh indicators first, so they end even when parsing fails.
	 */
	void parseProductJsonStr() {
		 productListView.EndLoad();
	     productListView.onRefreshComplete();
		if (allProductInfoResult != null) {
			JSONArray jsonObjs;
			try {
				// Expects a JSON object whose "ds" key holds the product array.
				jsonObjs = new JSONObject(allProductInfoResult)
						.getJSONArray("ds");
				String tempStr = jsonObjs.toString();
				if (tempStr != null) {
					Gson gson = new Gson();
					List<Product> newList = gson.fromJson(tempStr,
							new TypeToken<List<Product>>() {
							}.getType());
					productList.addAll(newList);
				}
			} catch (JSONException e) {
				// On a JSON error the list stays unchanged, so no lookups start for this page.
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each record, a fartherid of "0" means the trade name is used as is; otherwise the parent
	 * record is fetched and the result is "parent/child", for example "A/B". If several records
	 * come back, the last one decides the name.
	 */
	private void getHY(final String type, final Product product) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", type);

					String HYresult = httpclient.requestByGet(
							MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?id="
									+ type, 8);
					if (!"".equals(HYresult) && !"null".equals(HYresult)) {

						JSONArray jsonObjs = new JSONObject(HYresult)
								.getJSONArray("ds");
						String tradeName = "";
						for (int k = 0; k < jsonObjs.length(); k++) {

							JSONObject jsonObj = (JSONObject) jsonObjs.opt(k);
							String fartherid = jsonObj.getString("fartherid");
							String trade_name = jsonObj
									.getString("trade_name");
							if (fartherid != null
									&& fartherid.trim().equals("0")) {
								tradeName = trade_name;
							} else {
								// 有上级行业时拼成 "上级/本级"
								String parentResult = httpclient.requestByGet(
										MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?id="
												+ fartherid,
										8);
								JSONArray parentObjs = new JSONObject(
										parentResult).getJSONArray("ds");
								for (int f = 0; f < parentObjs.length(); f++) {
									JSONObject parentJson = (JSONObject) parentObjs
											.opt(f);
									String parentTradeName = parentJson
											.getString("trade_name");
									if (parentTradeName != null) {
										tradeName = parentTradeName;
									}
								}
								// The slash is added even when no parent record holds a
								// trade_name.
								tradeName = tradeName + "/";
								tradeName =tradeName + trade_name;
								
							}
						}
						product.setTrade_name(tradeName);
						// Every product adds exactly one entry, found or not, so the count in
						// addTypeName can reach productList.size().
						addTypeName(tradeName);
					} else {
						// An empty name keeps the count in step when the lookup returns nothing.
						addTypeName("");
					}
				} catch (Exception e) {
					addTypeName("");
				}
			}
		}).start();

	}
	
	/**
	 * Sends the names-ready message only when this addition makes the two list sizes equal.
	 */
	private void addTypeName(String name) {
		synchronized (productTypeNameList) {
			productTypeNameList.add(name);
			if (productTypeNameList.size() == productList.size()) {
				Message m = new Message();
				m.what = GETPRODUCT_TYPENAME_OK;
				myMessageHandler.sendMessage(m);
			}
		}
	}

	@Override
	public void onRefresh(XListView v) {
		// Both lists are cleared so that the counts in addTypeName start again from zero for page
		// 1.
		productList.clear();
		productTypeNameList.clear();
		pageIndex = 1;
		getProductByUserID(currentUserId);
	}

	@Override
	public void onLoadMore(XListView v) {
		System.out.println("onLoadMore");
		// The next request appends its page to the products already listed.
		pageIndex ++;
		getProductByUserID(currentUserId);
	
	}
	
	
    //友盟页面统计代码
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause is paired with the resume call in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
