/*
 * Shows a paged product list fetched from the server, filtered by city, area, trade code, sell
 * type and keyword, together with a side menu that holds the user's profile and navigation
 * entries. onCreate sets up the list and adapter and starts the first load. AddItemToContainer
 * builds the request URL and runs a ContentTask, whose parseNewsJSON turns the "ds" array into
 * Recommend objects on a background thread; onPostExecute then replaces or extends mInfos, the
 * list that StaggeredAdapter reads from. Worker threads never touch views directly: they post what
 * codes to the Handlers, which update the UI on the main thread. onResume rebuilds the side-menu
 * layout each time and refreshes the profile and unread count when a user id is stored.
 */
package com.vellevo.view;

import com.vellevo.client.util.XmppTool;
import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnotix.GarnoTixActivity;
import com.lantafen.TypeShow;
import com.vellevo.R;
import com.vellevo.adapter.CircleMyAdapter;
import com.vellevo.http.Helper;
import com.vellevo.http.IOUtils;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.DiskLruCache;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.lib.internal.MultiColumnListView;
import com.vellevo.lib.internal.PLA_AdapterView;
import com.vellevo.models.City;
import com.vellevo.models.Recommend;
import com.vellevo.utils.Device;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.SharedLocate;
import com.vellevo.utils.ToastUtil;
import com.vellevo.waterfall.XListView;
import com.vellevo.waterfall.XListView.IXListViewListener;
import com.vellevo.widget.ScaleImageView;
import com.vellevo.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because it implements IXListViewListener, pull-to-refresh calls onRefresh and pulling past the
 * end calls onLoadMore. As an OnClickListener it serves the sell-type tabs, the search and clear
 * buttons, the search-window button, menu2 and menu3, all routed through onClick.
 */
public class Index_RecommendActivity extends BaseActivity implements IXListViewListener, OnClickListener {

	Context ctx;
	ImageButton menu1;
	ImageButton menu2;
	ImageButton menu3;

	private LinearLayout lin_login1;
	private LinearLayout lin_login2;
	TextView txttitle;
	TextView txttitle1;
	private RelativeLayout layout;

	private ScaleImageView touxiang;
	private TextView txtname;
	private TextView txtphone;
	private TextView txtcityarea;
	// ----------
	TextView txtarea;

	/**
	 * Holds the area list that the worker thread in showSearchWindow stores and myMessageHandler
	 * case 1 later reads. parseNewsJSON uses its own local of the same name, not this field.
	 */
	private JSONArray blogsJson;
	/**
	 * This is the profile-completeness bar inside the side-menu layout. Because onResume
	 * re-inflates that layout, this field is reassigned on every resume.
	 */
	private ProgressBar seekBar;
	private TextView progress_value;
	/**
	 * A new side menu is created on each showPopupWindow call. onResume dismisses whatever menu is
	 * still showing before it replaces the layout that the menu displays.
	 */
	private PopupWindow popupWindow;

	ProgressDialog dialog;
	/**
	 * Created in onCreate and shared by the avatar in the side menu and by every list row, which
	 * load their images through it asynchronously.
	 */
	private ImageFetcher mImageFetcher;

	// //---------------
	private LinkedList<Recommend> mInfos;
	/**
	 * Shown by dialogStart from onCreate when a connection exists. parseNewsJSON dismisses it
	 * through dialogEnd on the background thread, and myHandler can also dismiss it.
	 */
	private ProgressDialog pdialog;
	SharedLocate sharedLocate;

	/**
	 * Unread-message count text stored by getnum's worker thread. myMessageHandler1 case 3 passes
	 * it to Integer.parseInt, so it must hold decimal integer text whenever what 3 is posted.
	 */
	String r1;
	// ------listview------
	private XListView mAdapterView = null;
	/**
	 * Constructed in onCreate. Its constructor also allocates mInfos, so it must exist before any
	 * ContentTask delivers results.
	 */
	private StaggeredAdapter mAdapter = null;
	/**
	 * Raised by onLoadMore and reset by getNewData. AddItemToContainer takes the page number for
	 * its URL from page, not from this value.
	 */
	private int currentPage = 1;
	/**
	 * This initial instance is never executed, so its status stays PENDING and the first
	 * AddItemToContainer call goes ahead. Each request then creates a fresh ContentTask, because
	 * an AsyncTask can only execute once.
	 */
	ContentTask task = new ContentTask(this, 2);

	/**
	 * The page number sent in the URL. A type 1 request (refresh or filter change) resets it to 1;
	 * a type 2 request (load more) increments it first.
	 */
	private int page = 1;
	/**
	 * parseNewsJSON sets this to 1 when a page returns fewer than 8 rows. While it is 1, later
	 * load-more responses are not parsed and the last-page toast appears instead. Every type 1
	 * request resets it to 0.
	 */
	private int islast = 0;// 是否是最后一页 0不是，1是

	// ---------------

	Handler myMessageHandler1 = new Handler() {
		// Runs on the main thread. Case 1 fills the side-menu profile from result, and case 3
		// updates the unread badge from r1. The what 2 failure code sent by the workers matches no
		// case, so failures leave the views unchanged.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				// The score gives 20 for a logo and 10 for each of eight other fields, so the most
				// it can reach is 100; area is shown but not scored. Example: only logo, name and
				// phone filled gives 20 + 10 + 10 = 40, shown as 40%.
				int progress = 0;
				try {
					// A missing "ds" key, or any missing key read by getString, throws a
					// JSONException. The empty catch below then swallows it and the whole profile
					// update is skipped. An empty array makes opt(0) return null, and the null
					// check then skips the update.
					JSONArray jsonObjs = new JSONObject(result).getJSONArray("ds");
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
					if (null != jsonObj) {
						String logo_url = jsonObj.getString("logo_url");
						String u_name = jsonObj.getString("u_name");
						String u_phone = jsonObj.getString("u_phone");
						String city = jsonObj.getString("city");
						String area = jsonObj.getString("area");
						String company = jsonObj.getString("company");
						String department = jsonObj.getString("department");
						// ---------进度条------------
						String trade = jsonObj.getString("trade_id");
						String mail = jsonObj.getString("u_email");
						String qq = jsonObj.getString("u_qq");

						if (!logo_url.equals("")) {
							progress += 20;
						}
						if (!u_name.equals("")) {
							progress += 10;
						}
						if (!u_phone.equals("")) {
							progress += 10;
						}
						if (!city.equals("")) {
							progress += 10;
						}
						if (!company.equals("")) {
							progress += 10;
						}
						if (!department.equals("")) {
							progress += 10;
						}
						if (!trade.equals("")) {
							progress += 10;
						}
						if (!mail.equals("")) {
							progress += 10;
						}
						if (!qq.equals("")) {
							progress += 10;
						}
						txtname.setText(u_name);
						txtcityarea.setText(city + " " + area);
						txtphone.setText(u_phone);

						// Loads the avatar asynchronously into the header image, with empty_photo
						// shown while it loads.
						mImageFetcher.loadImage(logo_url, touxiang);
						System.out.println("progress  is  " + progress);
						seekBar.setProgress(progress);
						progress_value.setText("资料完成度:" + progress + "%");
					}

				} catch (JSONException e1) {
				}
				break;
			}
			case 3: {
				// -------------
				ImageView imgv = (ImageView) layout.findViewById(R.id.main_menu_01);
				ImageView imgv_1 = (ImageView) layout.findViewById(R.id.main_menu_message);
				TextView imgv_2 = (TextView) layout.findViewById(R.id.number);
				// A positive count hides the plain menu icon and shows the message icon plus a
				// badge with the number; zero or a negative count does the reverse. All three
				// views open Messages with istop set to "0", so the click works whichever view is
				// visible.
				if ((Integer.parseInt(r1)) > 0) {

					imgv.setVisibility(View.GONE);
					imgv_1.setVisibility(View.VISIBLE);
					imgv_2.setVisibility(View.VISIBLE);
					imgv_2.setText("" + r1);
				} else {
					imgv.setVisibility(View.VISIBLE);
					imgv_1.setVisibility(View.GONE);
					imgv_2.setVisibility(View.GONE);
				}

				// -------------
				imgv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Messages.istop = "0";
						enterActivity(Messages.class);

					}
				});
				imgv_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Messages.istop = "0";
						enterActivity(Messages.class);

					}
				});
				imgv_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Messages.istop = "0";
						enterActivity(Messages.class);

					}
				});
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the given screen without finishing this one and plays the left-push transition.
	 * Callers that need this screen closed call finish themselves.
	 */
	void enterActivity(Class<?> mclass) {
		Intent localIntent = new Intent(ctx, mclass);
		startActivity(localIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	};
	
	//获取未读消息数
	private void getnum() {
		// Fetches the unread count on a worker thread so the network call stays off the main
		// thread. A non-empty reply posts what 3; an empty reply or any exception posts what 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps1 = new HashMap<String, String>();
					String userid = new SharePreferenceUtil(Index_RecommendActivity.this,
							"User").get_SharedPreference_string("userid");
					maps1.put("userid", userid);
					r1 = httpclient.requestByPost(
							MyConfig.server+":4666/sjmp_mian/getnlnum.ashx", maps1, 8);
					if (r1.length() > 0) {
						Message m = new Message();
						m.what = 3;
						myMessageHandler1.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 2;
						myMessageHandler1.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = 2;
					myMessageHandler1.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 * Shows the side menu at (x, y) with layout as its content, which means onResume must have
	 * inflated layout first. Example: on a 1080-pixel-wide display the menu is 1080 * 8 / 10 = 864
	 * pixels wide and spans the full display height. The listeners below are attached again on
	 * every call.
	 */
	public void showPopupWindow(int x, int y) {
		popupWindow = new PopupWindow(this);
		ColorDrawable cd = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(cd);
		// The width multiplies before dividing, so integer division only truncates the final
		// result.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() * 8 / 10);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.TOP | Gravity.LEFT, x, y);
		// 设置PopupWindow 显示动画
		popupWindow.setAnimationStyle(R.style.IndexPopupAnimation);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});
		// Here a user counts as logged in when the "User" preferences hold a non-empty userid.
		// With an id, the logining block is hidden and nologining is shown; without one, the
		// reverse.
		SharedPreferences preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
		String id = preferences.getString("userid", "");
		lin_login1 = (LinearLayout) layout.findViewById(R.id.logining);
		lin_login2 = (LinearLayout) layout.findViewById(R.id.nologining);

		if (id.length() > 0) {
			lin_login1.setVisibility(View.GONE);
			lin_login2.setVisibility(View.VISIBLE);
		} else {
			lin_login2.setVisibility(View.GONE);
			lin_login1.setVisibility(View.VISIBLE);
		}

		lin_login1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				enterActivity(login.class);
			}
		});

		// -----------------------------------
		TextView main_tab1 = (TextView) layout.findViewById(R.id.main_tab1);
		// Closes this screen, which returns to whatever activity is below it in the back stack.
		main_tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Before opening Index_PeopleActivity it writes curr "1" and curr1 "0" to the "index"
		// preferences and sets the static column count to 1. This screen's onCreate sets that
		// count back to 2.
		TextView main_tab2 = (TextView) layout.findViewById(R.id.main_tab2);
		main_tab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				SharedPreferences MyPreferences1 = getSharedPreferences("index", MODE_PRIVATE);
				SharedPreferences.Editor editor1 = MyPreferences1.edit();
				editor1.putString("curr", "1");
				editor1.putString("curr1", "0");
				// 提交更改
				editor1.commit();
				MultiColumnListView.defColNumber = 1;
				Intent localIntent = new Intent(ctx, Index_PeopleActivity.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Sends a logged-out user to login and keeps this screen. A logged-in user goes to
		// OfferAndNeedInfo after curr1 "2" and curr "0" are stored, and this screen finishes.
		TextView main_tab4 = (TextView) layout.findViewById(R.id.main_tab4);
		main_tab4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new SharePreferenceUtil(Index_RecommendActivity.this, "User")
						.get_SharedPreference_string("userid");
				// This check and the two like it below treat only a null id as logged out, while
				// the visibility checks in this method also treat an empty id that way.
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					SharedPreferences MyPreferences = getSharedPreferences("index",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.putString("curr1", "2");
					editor.putString("curr", "0");
					// 提交更改
					editor.commit();
					Intent localIntent = new Intent(ctx, OfferAndNeedInfo.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// Only closes the menu.
		TextView main_tab5 = (TextView) layout.findViewById(R.id.main_tab5);
		main_tab5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});
		// -----------------------------------------------
		ImageView main_tab_post_product = (ImageView) layout.findViewById(R.id.main_tab_post_product);
		// For both branches this finishes the screen, including when the user is sent to log in,
		// unlike main_tab4.
		main_tab_post_product.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new SharePreferenceUtil(ctx, "User")
						.get_SharedPreference_string("userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, ProductAdd.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// 个人中心
		TextView main_tab7 = (TextView) layout.findViewById(R.id.main_tab7);
		main_tab7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new SharePreferenceUtil(ctx, "User")
						.get_SharedPreference_string("userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, UserEditCenter.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		TextView main_tab8 = (TextView) layout.findViewById(R.id.main_tab8);
		main_tab8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx, MoneyManagement.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// 通讯录
		TextView main_tab6 = (TextView) layout.findViewById(R.id.main_tab6);
		main_tab6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx, Contact.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		TextView main_tab10 = (TextView) layout.findViewById(R.id.main_tab10);
		main_tab10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx, GarnoTixActivity.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 退出逻辑
		final SharePreferenceUtil sharePreference = new SharePreferenceUtil(this,
				"User");
		// 收藏的商品
		String currentUserId = sharePreference.get_SharedPreference_string("userid");
		// The favourites entry is shown only when the stored id is neither null nor empty, and
		// only then does it get a click handler.
		if (!"".equals(currentUserId) && currentUserId != null) {
			LinearLayout myProductSave_lay = (LinearLayout) layout
					.findViewById(R.id.myProductSave_lay);
			myProductSave_lay.setVisibility(View.VISIBLE);
			TextView myProductSave = (TextView) layout.findViewById(R.id.myProductSave);
			myProductSave.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Index_RecommendActivity.this,
							MyCollectedProduct.class);
					startActivity(intent);
				}
			});
		}

		TextView logout = (TextView) layout.findViewById(R.id.logout);
		// With no stored id the whole logout row is hidden. The listener below is still attached
		// either way.
		if (null == sharePreference.get_SharedPreference_string("userid")
				|| "".equals(sharePreference.get_SharedPreference_string("userid"))) {
			LinearLayout logout_lay = (LinearLayout) layout.findViewById(R.id.logout_lay);
			logout_lay.setVisibility(View.GONE);
		}
		// Asks for confirmation first. Confirming clears the stored login, stops the Message1
		// service, closes the XMPP connection and finishes this screen; cancelling does nothing.
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempStr = "你确定要注销吗？";
				Dialog dialog = new AlertDialog.Builder(
						Index_RecommendActivity.this).setTitle(tempStr)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sharePreference.logout();
							// 聊天也随之注销: 停止聊天服务, 断开聊天连接
							stopService(new Intent(Index_RecommendActivity.this, com.vellevo.service.Message1.class));
							XmppTool.closeConnection();
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
				dialog.show();
			}
		});

	}

	/**
	 * destroy ProgressDialog
	 */
	private void dialogEnd() {
		// The null check covers the case where dialogStart never ran because onCreate found no
		// connection.
		if (pdialog != null) {
			pdialog.dismiss();
		}
	}

	/**
	 * Shows an indeterminate dialog that the back key can cancel. Each call replaces pdialog, so
	 * only the newest dialog can be dismissed through it.
	 */
	private void dialogStart() {
		// --------------
		pdialog = ProgressDialog.show(this, "", "正在获取数据...", true);
		pdialog.setCancelable(true);
	}

	/**
	 * pageindex is not read here; the page sent is taken from the page field. Example: with page
	 * at 3, a type 2 call requests page 4, while a type 1 call requests page 1 and clears islast.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		// 加载更多时不重复请求; 刷新或切换分类时放弃正在进行的请求
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			// The load-more footer is stopped whether or not the running task is kept.
			mAdapterView.stopLoadMore();
			if (type == 2) {
				return;
			}
			task.cancel(true);
		}
		if (type == 2) {
			page++;
		} else {
			islast = 0;
			page = 1;
		}
		// At this point the old task has either been cancelled or is not running, so a new request
		// is always issued.
		if (task.isCancelled() || task.getStatus() != AsyncTask.Status.RUNNING) {

			StringBuffer sb = new StringBuffer();
			// Each filter is added only when it is non-null and non-empty, and city is also left
			// out when it is "全国". Uri.encode percent-encodes the values, so Chinese text and
			// spaces are safe in the query. Example: page 2, a city and selltype 零售 yield
			// ...?page=2&city=<encoded>&selltype=<encoded>.
			String url = MyConfig.server+":4666/sjmp_product/sjmp_product.ashx?page=" + page;
			sb.append(url);
			if (city != null && !city.equals("") && !city.equals("全国")) {
				sb.append("&city=" + Uri.encode(city));
			}
			if (area != null && !area.equals("")) {
				sb.append("&area=" + Uri.encode(area));
			}
			if (trade != null && !trade.equals("")) {
				sb.append("&trade=" + Uri.encode(trade));
			}
			if (selltype != null && !selltype.equals("")) {
				sb.append("&selltype=" + Uri.encode(selltype));
			}
			if (keyword != null && !keyword.equals("")) {
				sb.append("&keyword=" + Uri.encode(keyword));
			}
			Log.e("url is ", "current url:" + sb.toString());

			// A new task is needed because an AsyncTask cannot be executed twice. The stored
			// instance is what the next call checks for RUNNING.
			task = new ContentTask(this, type);
			task.execute(sb.toString());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.people_search_btn:
			showSearchWindow();
			// The clear button appears only once the search window has been opened.
			searchClear.setVisibility(View.VISIBLE);
			break;
		case R.id.people_clear_btn:
			// Clearing resets trade, area and sell type and returns city to the located city, but
			// keeps keyword. performClick then runs the first tab's case, which also resets the
			// indicator and reloads page 1.
			trade = null;
			area = null;
			selltype = null;
			city = sharedLocate.getCity();
			search1.performClick();
			searchClear.setVisibility(View.INVISIBLE);
			break;
		case R.id.people_search1:
			// Tab positions are measured at click time, and offsets are taken relative to the
			// first tab. Example: the first tab at x 0 and the third at x 360 slides the indicator
			// from its current offset to 360. currentMovedOff records the new offset as the next
			// animation's start.
			scrollTag();
			indicatorAnim(currentMovedOff, 0);
			currentMovedOff = 0;
			selltype = null;
			getNewData();
			break;
		case R.id.people_search2:
			scrollTag();
			indicatorAnim(currentMovedOff, widths[1] - widths[0]);
			currentMovedOff = widths[1] - widths[0];
			selltype = "零售";
			getNewData();
			break;
		case R.id.people_search3:
			scrollTag();
			indicatorAnim(currentMovedOff, widths[2] - widths[0]);
			currentMovedOff = widths[2] - widths[0];
			selltype = "批发";
			getNewData();
			break;
		case R.id.people_search4:
			scrollTag();
			indicatorAnim(currentMovedOff, widths[3] - widths[0]);
			currentMovedOff = widths[3] - widths[0];
			selltype = "经销";
			getNewData();
			break;
		case R.id.people_window_search:
			// An empty input leaves keyword empty, so the URL gets no keyword parameter.
			keyword = windouInput.getText().toString();
			searchWindow.dismiss();
			getNewData();
			break;
		case R.id.menu2:
			enterActivity(MyFriends.class);
			break;
		case R.id.menu3:
			InvokeCallApp();
			break;
		}
	}
	void InvokeCallApp() {
		// Records an analytics event and then tries to start whatever handles the custom action.
		// If nothing handles it, startActivity throws; the catch shows a toast and offers the
		// download dialog.
		MobclickAgent.onEvent(this, "call_ymyktel");
		getPackageManager();
		try {
			Intent intent = new Intent("android.intent.action.yksd");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(Index_RecommendActivity.this, "请先安装", 2000).show();
			showDownDialog();
		}

	}
	/**
	 * Confirming starts downLoadApk1; cancelling only closes the dialog.
	 */
	protected void showDownDialog() { // 提示用户下载安装赢客速电
		AlertDialog.Builder builder = new AlertDialog.Builder(Index_RecommendActivity.this);
		builder.setMessage("赢客速电，需要下载安装使用，确认下载？");
		builder.setTitle("提示");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk1();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The horizontal progress dialog is handed to IOUtils.getFileFromServer along with the
	 * download URL. The download runs on a new thread, and on success the file is passed to
	 * installApk. Any exception closes the dialog and posts DOWN_ERROR, so the failure toast is
	 * shown by handler on the main thread.
	 */
	protected void downLoadApk1() {// 下载安装包,子线程中进行耗时操作
		final ProgressDialog pd = new ProgressDialog(Index_RecommendActivity.this);
		// 进度条
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新.");
		pd.show();
		new Thread() {

			@Override
			public void run() {
				try {
					File file = IOUtils.getFileFromServer(
							MyConfig.server+":4666/Images/Yingke.apk", pd);
					installApk(file);
					// 结束掉进度条对象
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * An ACTION_VIEW intent with the APK MIME type and a file URI hands the downloaded package to
	 * the system installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * These are the what codes for handler. downLoadApk1 sends DOWN_ERROR, and handler also shows
	 * a toast for NONEWVER.
	 */
	private static final int UPDATA_CLIENT = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int DOWN_ERROR = 3;
	private static final int NONEWVER = 4;

	/**
	 * Offsets are in pixels relative to the indicator's layout position. fillAfter keeps the image
	 * at the end offset, because the animation does not move the view's layout position. That is
	 * why each call must start from the previous end, tracked in currentMovedOff.
	 */
	void indicatorAnim(int indexStart, int indexEnd) {
		TranslateAnimation animation = new TranslateAnimation(indexStart,
				indexEnd, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		tag_img.startAnimation(animation);
	}

	void initStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the top of the visible window area, which is the status-bar height; it
		// replaces the default of 35.
		statusBarHeight = frame.top;
	}

	//显示搜索层 函数
	void showSearchWindow() {
		// The status-bar height is measured again because it positions the window below.
		initStatusBarHeight();
		System.out.println("statusBarHeight  is  " + statusBarHeight);
		float density = Device.getDensity(this);
		View view = getLayoutInflater().inflate(R.layout.people_search_window,
				null);
		view.measure(0, 0);
		// The window is placed 100dp plus the status bar from the top and is 150dp plus the status
		// bar shorter than the value from Device.getHeight. Example: density 2, height 1920 and a
		// 50-pixel status bar give a window 1920 - (300 + 50) = 1570 pixels tall at y = 250.
		int viewHeihgt = (int) (Device.getHeight(this) - (150 * density + statusBarHeight));
		searchWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				viewHeihgt, true);
		searchWindow.setBackgroundDrawable(new BitmapDrawable());
		searchWindow.setAnimationStyle(R.style.people_window_style);
		searchWindow.showAtLocation(view, 0, 0,
				(int) (100 * density + statusBarHeight));
		txtcity = (TextView) view.findViewById(R.id.people_location);
		// Labels fall back to 全国 and 全市 when city or area is null, and the input is filled from
		// the current keyword.
		txtcity.setText((city != null ? city : "全国"));

		txtarea = (TextView) view.findViewById(R.id.people_location_area);
		txtarea.setText((area != null ? area : "全市"));

		windouInput = (EditText) view.findViewById(R.id.people_window_input);
		searchImg = (ImageView) view.findViewById(R.id.people_window_search);
		searchImg.setOnClickListener(this);
		windouInput.setText(keyword);

	
		// Opens Citylist with request code 1; the chosen city comes back in onActivityResult.
		txtcity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchWindow.dismiss();
				Intent localIntent = new Intent(Index_RecommendActivity.this,
						Citylist.class);
				startActivityForResult(localIntent, 1);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		//侦测区域设置
		txtarea.setOnClickListener(new OnClickListener() {
			// When the city label has text, this clears listarray on the main thread and then
			// fetches that city's areas on a worker thread. A non-empty "ds" array posts what 1;
			// an empty array or any failure posts what 2 to myMessageHandler.
			@Override
			public void onClick(View v) {
				if (txtcity.getText().length() > 0) {
					if (listarray.size() > 0) {
						listarray.clear();
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("cname", "" + txtcity.getText());
								String result = httpclient.requestByPost(
										MyConfig.server+":4666/sjmp_mian/getarea.ashx",
										maps, 8);

								JSONObject newsObject = new JSONObject(result);
								blogsJson = newsObject.getJSONArray("ds");
								if (blogsJson.length() > 0) {
									Message m = new Message();
									m.what = 1;
									myMessageHandler.sendMessage(m);
								} else {
									Message m = new Message();
									m.what = 2;
									myMessageHandler.sendMessage(m);
								}
							} catch (Exception e) {
								Message m = new Message();
								m.what = 2;
								myMessageHandler.sendMessage(m);
							}
						}
					}).start();

				}
			}
		});
	
		ListView list1 = (ListView) view.findViewById(R.id.people_window_list1);
		ListView list2 = (ListView) view.findViewById(R.id.people_window_list2);
		// TypeShow fills the two lists. Picking an entry sets trade to the entry's code, closes
		// the window and reloads from page 1.
		TypeShow typeShow = new TypeShow();
		typeShow.showTyleList(this, list1, list2);
		typeShow.setOnSelected(new TypeShow.OnSelecteTypeListener() {

			@Override
			public void get(String name, String code) {
				searchWindow.dismiss();
				trade = code;
				getNewData();
			}
		});
	}
	// --------------
	ImageView tag_img;
	String trade;
	String area;
	String city;
	TextView searchClear;
	ImageView searchImg;
	TextView searchBtn;
	EditText windouInput;
	PopupWindow searchWindow;
	TextView txtcity;
	TextView search1, search2, search3, search4;
	/**
	 * These are the on-screen x positions of the four sell-type tabs, filled by scrollTag.
	 * currentMovedOff is the indicator's current offset from the first tab, and a null selltype
	 * means no sell-type filter.
	 */
	int[] widths = new int[4];
	int currentMovedOff = 0;
	String selltype = null;
	/**
	 * Only the x coordinate of each tab is kept, since the indicator moves only horizontally.
	 */
	void scrollTag() {
		int[] location1s = new int[2];
		search1.getLocationOnScreen(location1s);
		widths[0] = location1s[0];

		int[] location2s = new int[2];
		search2.getLocationOnScreen(location2s);
		widths[1] = location2s[0];

		int[] location3s = new int[2];
		search3.getLocationOnScreen(location3s);
		widths[2] = location3s[0];

		int[] location4s = new int[2];
		search4.getLocationOnScreen(location4s);
		widths[3] = location4s[0];

	}
	/**
	 * Case 1 turns each area entry into a City and adds it to listarray; an entry that fails to
	 * parse is skipped, and then the picker dialog opens. Case 2 shows the network tip and a
	 * toast.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				for (int i = 0; i < blogsJson.length(); i++) {
					JSONObject newsInfoLeftObject;

					try {
						newsInfoLeftObject = blogsJson.getJSONObject(i);
						City c = new City();
						c.setAname(newsInfoLeftObject.getString("aname"));
						c.setId(newsInfoLeftObject.getLong("id"));
						listarray.add(c);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				actionAlertDialog();
				break;
			}
			case 2: {
				new TipWindow(Index_RecommendActivity.this).show(TipWindow.errortype.net);
				basetoast("数据获取失败，请检查网络");
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows the download-failure or no-new-version toast on the main thread for codes posted from
	 * worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_ERROR:
				// 下载apk失败
				Toast.makeText(getApplicationContext(), "下载失败,请稍候再试", Toast.LENGTH_LONG).show();
				break;
			case NONEWVER:
				Toast.makeText(getApplicationContext(), "没有检测到新版本", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// --------------
	int statusBarHeight = 35;// 状态栏的高度
	/**
	 * Collects the id of every row that getView binds, so an id is added again each time its row
	 * is redrawn. A type 1 result clears it along with mInfos.
	 */
	private ArrayList<String> arrid = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Sets the shared static column count to 2 for this screen, undoing the 1 that main_tab2
		// sets before leaving.
		MultiColumnListView.defColNumber = 2;
		sharedLocate = new SharedLocate(this);

		// requestWindowFeature must run before setContentView; the platform throws if a feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.index_recommend);
		// ------------

		menu1 = (ImageButton) findViewById(R.id.menu1);
		menu2 = (ImageButton) findViewById(R.id.menu2);
		menu3 = (ImageButton) findViewById(R.id.menu3);

		txttitle = (TextView) findViewById(R.id.title_name);
		txttitle1 = (TextView) findViewById(R.id.title_name1);

		menu1.setVisibility(View.VISIBLE);
		menu2.setVisibility(View.VISIBLE);
		menu2.setOnClickListener(this);
		menu3.setVisibility(View.VISIBLE);
		menu3.setOnClickListener(this);

		txttitle.setVisibility(View.GONE);
		txttitle1.setVisibility(View.VISIBLE);
		txttitle1.setText("产品黄页");
		// ---------

		menu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The side menu opens at the left edge, one and a half times the menu button's
				// bottom down. Example: a bottom of 100 pixels gives y = 150.
				int y = menu1.getBottom() * 3 / 2;
				showPopupWindow(0, y);
			}
		});

		//默认城市
		city = sharedLocate.getCity();
		searchBtn = (TextView) findViewById(R.id.people_search_btn);
		searchBtn.setOnClickListener(this);
		searchClear = (TextView) findViewById(R.id.people_clear_btn);
		searchClear.setOnClickListener(this);
		//---
		tag_img = (ImageView) findViewById(R.id.type_tag_img);
		//
		search1 = (TextView) findViewById(R.id.people_search1);
		search2 = (TextView) findViewById(R.id.people_search2);
		search3 = (TextView) findViewById(R.id.people_search3);
		search4 = (TextView) findViewById(R.id.people_search4);
		search1.setOnClickListener(this);
		search2.setOnClickListener(this);
		search3.setOnClickListener(this);
		search4.setOnClickListener(this);
		//数据 
		mAdapterView = (XListView) findViewById(R.id.list);
		// Pull-to-load is enabled, so reaching the end of the list calls onLoadMore.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		// Must precede the first AddItemToContainer call below, because this constructor allocates
		// mInfos, which onPostExecute fills.
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		mImageFetcher = new ImageFetcher(this, 300);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
		//添加数据
		AddItemToContainer(currentPage, 1);
		//列表点击事件
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			// Position 0 only shows a "功能开发中" toast. For other positions the product id is read
			// from the row's txtid text and passed to ProductDetail as the "id" extra; a blank id
			// opens nothing.
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					ToastUtil.toastShort(Index_RecommendActivity.this, "功能开发中");
				} else {
					TextView txtsid = (TextView) view.findViewById(R.id.txtid);
					 
					if(txtsid.getText().toString().trim().length()>0){
						Intent localIntent = new Intent(Index_RecommendActivity.this, ProductDetail.class);
						Bundle b = new Bundle(); 
						b.putString("id", txtsid.getText() +""); 
						localIntent.putExtras(b);   
						startActivity(localIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}

			}
		});
		 
		// The progress dialog is shown only when a connection exists. parseNewsJSON closes it once
		// the first response is handled.
		if (Helper.checkConnection(this)) {
			dialogStart();
		} else {
			dialogEnd();
		}

		// Measured here so the search window has a height to use before its first opening.
		initStatusBarHeight();

	}

	/**
	 * Starts empty, so no keyword parameter is sent until a search is entered.
	 */
	String keyword = "";
	 
	 protected void actionAlertDialog() {
	  // list refers to the same object as listarray, so a later area fetch that clears listarray
	  // also empties this dialog's data.
	  final ArrayList<City> list = listarray;// 获取数据
	  LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	  View layout = inflater.inflate(R.layout.listitems,
	    (ViewGroup) findViewById(R.id.layout_myview));
	  ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
	  CircleMyAdapter adapter = new CircleMyAdapter(this, list);
	  myListView.setAdapter(adapter);

	  final Dialog mDialog = new Dialog(this, R.style.Theme_Dialog);
	  mDialog.setContentView(layout);
	  mDialog.show();
	  myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   @Override
	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	     long arg3) {
	    // 获取值并显示
	    txtarea.setText(list.get(arg2).getAname());
	    // Sets the area label and filter, closes both the dialog and the search window, then
	    // reloads from page 1 with the new area.
	    area = list.get(arg2).getAname();
	    mDialog.cancel();
	    searchWindow.dismiss();	
	    getNewData();
	   }
	  });
	 }
	 
	//从第一页重新加载数据
	void getNewData() { 
			// Reset so that later load-more calls count up from the first page again.
			currentPage = 1; 
			AddItemToContainer(currentPage, 1);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every item counts as handled without doing anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(Index_RecommendActivity.this);
		// Any menu still showing is closed first, because its content layout is about to be
		// replaced.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		dialog = new ProgressDialog(ctx);
		// A fresh layout is inflated on each resume, so the side menu shows current login state
		// and profile data. All the profile view fields are re-bound to this new layout.
		layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		seekBar = (ProgressBar) layout.findViewById(R.id.SeekBar01);
		progress_value = (TextView) layout.findViewById(R.id.progress_value);
		//--------------
		touxiang = (ScaleImageView) layout.findViewById(R.id.touxiang);

		txtname = (TextView) layout.findViewById(R.id.txtname);
		txtphone = (TextView) layout.findViewById(R.id.txtphone);
		txtcityarea = (TextView) layout.findViewById(R.id.txtcityarea);

		SharedPreferences preferences = getSharedPreferences("User", Context.MODE_PRIVATE);
		final String id = preferences.getString("userid", "");
		lin_login1 = (LinearLayout) layout.findViewById(R.id.logining);
		lin_login2 = (LinearLayout) layout.findViewById(R.id.nologining);

		// With a stored id, this fetches the unread count, makes the header open UserEditCenter,
		// and fetches the profile. A non-empty reply posts what 1, which fills the header from
		// result; an empty reply or any exception posts what 2.
		if (id.length() > 0) {
			getnum();
			// ---------
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent localIntent = new Intent(ctx, UserEditCenter.class);

					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			// ---------
			lin_login1.setVisibility(View.GONE);
			lin_login2.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> maps1 = new HashMap<String, String>();
						// ---------
						maps1.put("id", id);
						result = httpclient.requestByPost(
								MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx", maps1, 8);
						if (result.length() > 0) {
							Message m = new Message();
							m.what = 1;
							myMessageHandler1.sendMessage(m);
						} else {
							Message m = new Message();
							m.what = 2;
							myMessageHandler1.sendMessage(m);
						}
					} catch (Exception e) {
						Message m = new Message();
						m.what = 2;
						myMessageHandler1.sendMessage(m);
					}
				}
			}).start();
		} else {
			lin_login2.setVisibility(View.GONE);
			lin_login1.setVisibility(View.VISIBLE);
		}

		lin_login1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				enterActivity(login.class);
			}
		});
		// --------
		super.onResume();
	}
	
	//---------end-----------
	private String imgurl;
	/**
	 * The raw profile reply. It is written by the worker thread in onResume and parsed by
	 * myMessageHandler1 case 1.
	 */
	private String result;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pull-to-refresh reloads from page 1, dropping the current rows once results arrive.
	 */
	@Override
	public void onRefresh() {
		getNewData();
	}

	/**
	 * Requests the next page as a type 2 load. AddItemToContainer ignores the request if a load is
	 * already running.
	 */
	@Override
	public void onLoadMore() {
		AddItemToContainer(++currentPage, 2);
	}

	/**
	 * mType selects how results are applied: 1 replaces the list and 2 appends to it. Any
	 * exception that escapes parseNewsJSON makes doInBackground return null.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<Recommend>> {

		private int mType = 1; // 1:init/refresh,2:loadmore
		private Context mContext;

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected List<Recommend> doInBackground(String... params) {
			try {
				return parseNewsJSON(params[0]);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Recommend> result) {
			// The clear runs only for a non-empty list, emptying mInfos and arrid before the new
			// page is added. stopRefresh then closes the pull-to-refresh header.
			if (mType == 1) {
				int n = mInfos.size();
				if (n > 0) {
					mInfos.clear();
					arrid.clear();
				}
				mAdapter.addItemTop(result);
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				// The load-more footer is stopped before the rows are appended. An empty result
				// appends nothing.
				mAdapterView.stopLoadMore();
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs on the background thread. Without a connection no request is made. A failed fetch
		 * closes the progress dialog and returns an empty list, and a JSON error returns whatever
		 * rows were parsed before it.
		 */
		public List<Recommend> parseNewsJSON(String url) throws Exception {
			List<Recommend> recommend = new ArrayList<Recommend>();
			String json = "";

			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (Exception e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					dialogEnd();
					return recommend;
				}
			}
			if (json != null) {

				try {
					dialogEnd();
					JSONObject newsObject = new JSONObject(json);
					JSONArray blogsJson = newsObject.getJSONArray("ds");
					// A page with fewer than 8 rows is still shown but marks the end. Example: a
					// reply of 3 rows adds those 3 and sets islast to 1, so the next load-more
					// skips parsing and posts what 3 for the last-page toast.
					if (islast == 0) {
						if (blogsJson.length() < 8) {
							islast = 1;
						}
						for (int i = 0; i < blogsJson.length(); i++) {
							JSONObject newsInfoLeftObject = blogsJson
									.getJSONObject(i);
							Recommend r = new Recommend();
							// Keys that are null in the reply become 0 or an empty string, so
							// later calls such as getSellarea().length() in getView receive
							// non-null text.
							r.setId(newsInfoLeftObject.isNull("id") ? 0
									: newsInfoLeftObject.getInt("id"));
							r.setPdesc(newsInfoLeftObject.isNull("pdesc") ? ""
									: newsInfoLeftObject.getString("pdesc"));
							r.setPname(newsInfoLeftObject.isNull("pname") ? ""
									: newsInfoLeftObject.getString("pname"));
							r.setPrice(newsInfoLeftObject.isNull("price") ? ""
									: newsInfoLeftObject.getString("price"));
							// 多张图片时只取第一张
							if (newsInfoLeftObject.optString("purl").indexOf(
									";") > -1) {
								// When purl holds several images separated by ";", only the text
								// before the first ";" is kept. Example: "a.jpg;b.jpg" becomes
								// "a.jpg".
								r.setPurl(newsInfoLeftObject.isNull("purl") ? ""
										: newsInfoLeftObject
												.getString("purl")
												.substring(
														0,
														newsInfoLeftObject
																.getString(
																		"purl")
																.indexOf(";")));
							} else {
								r.setPurl(newsInfoLeftObject.isNull("purl") ? ""
										: newsInfoLeftObject.getString("purl"));
							}

							r.setSellarea(newsInfoLeftObject
									.isNull("sellarea") ? "" : newsInfoLeftObject
									.getString("sellarea"));
							r.setSelltype(newsInfoLeftObject
									.isNull("selltype") ? "" : newsInfoLeftObject
									.getString("selltype"));
							r.setTebiedesc(newsInfoLeftObject.isNull("tebiedesc") ? ""
									: newsInfoLeftObject
											.getString("tebiedesc"));
							// The trade name is stored through setType_id, and getView later shows
							// it as a bracketed tag.
							r.setType_id(newsInfoLeftObject.isNull("trade_name") ? ""
									: newsInfoLeftObject
											.getString("trade_name"));
							r.setUserid(newsInfoLeftObject.isNull("userid") ? ""
									: newsInfoLeftObject.getString("userid"));
							recommend.add(r);
						}
					} else {
						// The message goes through myHandler because this code runs off the main
						// thread and a toast has to be shown on it.
						Message m = new Message();
						m.what = 3;
						myHandler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return recommend;
		}

	}

	/**
	 * Each case closes the progress dialog if one exists; case 3 also shows the last-page toast.
	 * Only what 3 is sent to this handler.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				if (pdialog != null) {
					pdialog.dismiss();
				}
				break;
			}
			case 2: {
				if (pdialog != null) {
					pdialog.dismiss();
				}
				break;
			}
			case 3: {
				if (pdialog != null) {
					pdialog.dismiss();
				}
				ToastUtil.toastShort(Index_RecommendActivity.this, "亲,已经是最后一页了");
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Binds rows from mInfos by position. Each row shows a product image, name, tags, price and a
	 * header whose background depends on sell type.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private XListView mListView;

		/**
		 * 10485760 bytes is 10 * 1024 * 1024, a 10 MiB disk cache kept under the "http"
		 * subdirectory.
		 */
		private int HTTP_CACHE_SIZE = 10485760;
		public String HTTP_CACHE_DIR = "http";

		/**
		 * Replaces mInfos with a new empty list, which is why the adapter must be created before
		 * any results arrive.
		 */
		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<Recommend>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Recommend recommend = mInfos.get(position);

			ViewHolder holder;
			// A new row is inflated only when there is no view to recycle. Its views are stored in
			// a ViewHolder tag so recycled rows skip the findViewById calls.
			if (convertView == null) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.index_recommend_infos, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.news_pic);
				holder.txtid = (TextView) convertView.findViewById(R.id.txtid);
				holder.txtrecommand = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.txtcity = (TextView) convertView
						.findViewById(R.id.txtcity);
				holder.hear_bg = (LinearLayout) convertView
						.findViewById(R.id.hear_bg);
				holder.talkView = (TextView) convertView
						.findViewById(R.id.txtrecommand);
				convertView.setTag(holder);

			} else {
				// Every recycled bind writes curr1 "2" and curr "0" to the "index" preferences,
				// the same values main_tab4 stores.
				SharedPreferences MyPreferences = getSharedPreferences("index",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = MyPreferences.edit();
				editor.putString("curr1", "2");
				editor.putString("curr", "0");
				editor.commit();
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// ------
				File cacheDir = DiskLruCache.getDiskCacheDir(mContext,
						HTTP_CACHE_DIR);
				// The row first tries the disk-cache file for this image URL. If it decodes, the
				// bitmap and its size are set directly so ScaleImageView can size itself;
				// otherwise, or on any exception, loading falls back to the image fetcher.
				DiskLruCache cache = DiskLruCache.openCache(mContext, cacheDir,
						HTTP_CACHE_SIZE);
				File cacheFile = new File(cache.createFilePath(recommend
						.getPurl()));
				Bitmap bm = BitmapFactory.decodeFile(cacheFile.toString());
				if (bm != null) {
					holder.imageView.setImageBitmap(bm);
					holder.imageView.setImageWidth(bm.getWidth());
					holder.imageView.setImageHeight(bm.getHeight());
				} else {
					mImageFetcher.loadImage(recommend.getPurl(), holder.imageView);
				}
				// ---
			} catch (Exception e) {
				mImageFetcher.loadImage(recommend.getPurl(), holder.imageView);
			}
			// The id is written into the hidden txtid view, which the item-click handler reads
			// back to open the product.
			holder.txtid.setText(recommend.getId() + "");
			holder.txtrecommand.setText(recommend.getPname());

			// Example: sellarea "A" and trade name "B" give "[A] [B] ". When both are empty the
			// tag line is hidden.
			String s = "";
			if (recommend.getSellarea().length() > 0) {
				s += "[" + recommend.getSellarea() + "] ";
			}
			if (recommend.getType_id().length() > 0) {
				s += "[" + recommend.getType_id() + "] ";
			}
			if (s.length() == 0) {
				holder.txtcity.setVisibility(View.GONE);
			} else {
				holder.txtcity.setVisibility(View.VISIBLE);
				holder.txtcity.setText(s);
			}

			// 批发 and 零售 each get their own header drawable; any other sell type, including empty,
			// uses product_jx_.
			if (recommend.getSelltype().equals("批发")) {
				holder.hear_bg.setBackgroundResource(R.drawable.product_pf_);
			} else if (recommend.getSelltype().equals("零售")) {
				holder.hear_bg.setBackgroundResource(R.drawable.product_ls_);
			} else {
				holder.hear_bg.setBackgroundResource(R.drawable.product_jx_);
			}
			holder.talkView.setText((recommend.getPrice()));
			arrid.add(recommend.getId() + "");
			return convertView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}
		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}
		/**
		 * Every row reports id 0, so item clicks rely on the txtid text instead of this value.
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class ViewHolder {

			ScaleImageView imageView;
			TextView txtcity; 
			TextView txtid;
			LinearLayout hear_bg;
			TextView txtrecommand;
			TextView talkView;
			TextView contentView;
		}

		/**
		 * Appends the page to the end of mInfos.
		 */
		public void addItemLast(List<Recommend> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Also adds each row at the end, in reply order. A type 1 result clears the list first, so
		 * the new page becomes the whole list.
		 */
		public void addItemTop(List<Recommend> datas) {
			for (Recommend info : datas) {
				mInfos.add(info);
			}
		}
		 
		 
	}

	/**
	 * Area choices for the current city. The area click handler clears it before each fetch, and
	 * myMessageHandler fills it on the main thread.
	 */
	private ArrayList<City> listarray = new ArrayList<City>();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only results from Citylist (request code 1) with data are handled; backing out without
		// data changes nothing. The "key" extra becomes the city, area is cleared because it
		// belonged to the old city, and page 1 is reloaded.
		if(data != null && requestCode==1){
			txtcity.setText(data.getStringExtra("key"));
			city=data.getStringExtra("key");
			area=null;
			getNewData();
		}
	}
	 
	/**
	 * Ends the analytics session started in onResume.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(Index_RecommendActivity.this);
	}

}
