/*
 * Shows a paged, filterable list of user cards under three tabs (all, nearby, newest), along with
 * a slide-out side menu, a search popup and a prompt to download an external app.
 * AddItemToContainer builds a query from the current tab, its page number and the filter fields
 * (trade, city, area, keyword), then runs it in a ContentTask, which fetches and parses in the
 * background and adds rows to the top (refresh) or the bottom (load more) of the adapter. The task
 * field holds at most one running request. A load-more that arrives while it runs is dropped, and
 * a refresh or tab switch cancels it. Worker threads hand results to three Handlers through
 * message codes, and those Handlers update the side-menu layout, the area picker or the
 * end-of-list toast on the main thread. onResume re-inflates the side-menu layout every time, so
 * showPopupWindow and myMessageHandler1 always work on the layout from the latest resume.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.vellevo.adapter.CircleStaggeredAdapter;
import com.vellevo.http.Helper;
import com.vellevo.http.HttpEntity;
import com.vellevo.http.IOUtils;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.lib.internal.MultiColumnListView;
import com.vellevo.lib.internal.PLA_AdapterView;
import com.vellevo.models.City;
import com.vellevo.models.UserInfo;
import com.vellevo.client.util.XmppTool;
import com.vellevo.service.Message1;
import com.vellevo.utils.Device;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.SharedLocate;
import com.vellevo.utils.ToastUtil;
import com.vellevo.waterfall.XListView;
import com.vellevo.widget.ScaleImageView;
import com.vellevo.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-to-refresh and load-more listener (onRefresh, onLoadMore) and as the one
 * click listener shared by the three tabs, the search and clear buttons, the window search icon
 * and menu2/menu3.
 */
public class Index_PeopleActivity extends BaseActivity implements
		XListView.IXListViewListener, OnClickListener {
	// 当前选中的选项卡
	int indexOfType = 0;

	// 存储每个选项卡标签的宽度
	int[] widths = new int[3];
	// 当前选项卡位置(title)
	int currentMovedOff = 0;

	// 每个选项卡下阿页数
	int[] pagesIndex = { 1, 1, 1 };

	/**
	 * Holds the loaded rows. ContentTask.onPostExecute adds to its top for refresh requests and to
	 * its end for load-more requests.
	 */
	private CircleStaggeredAdapter mAdapter = null;

	/**
	 * The single list request that may be in flight. AddItemToContainer reads its status to decide
	 * whether to drop, cancel or start a request, and then replaces it.
	 */
	ContentTask task;

	/**
	 * Kept so anonymous listeners and popups can build Intents without qualifying this.
	 */
	Context ctx;
	ProgressDialog dialog;
	/**
	 * Supplies the default city and the coordinates that the nearby tab sends.
	 */
	SharedLocate sharedLocate;
	TextView txttitle;
	TextView txttitle1;

	/******** 搜索部分变量 ************/
	// 搜索布局区域
	FrameLayout searchLin;
	// 搜索按钮
	private TextView searchBtnLin;
	// 清除按钮
	private TextView clearBtn;
	// 标签移动块
	ImageView tag_img;
	// 搜索模块三个标签
	TextView searchAll, searchNear, searchNew;
	// 搜索窗口
	private PopupWindow searchWindow;
	// 城市地区标签
	TextView txtcity, txtarea;
	// 搜索搜索框
	EditText windouInput;
	// 搜索按钮
	ImageView searchImg;
	/***************************/

	// xlistview
	private XListView mAdapterView = null;

	/*************  侧拉菜单 **************/
	/** * 资料完成度进度条 */
	private ProgressBar seekBar;
	/**
	 * Message codes for handler. That Handler only reacts to DOWN_ERROR and NONEWVER.
	 */
	private static final int UPDATA_CLIENT = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int DOWN_ERROR = 3;
	private static final int NONEWVER = 4;
	/**
	 * menu1 opens the side menu, menu2 opens the friends screen and menu3 tries to launch an
	 * external app.
	 */
	ImageButton menu1, menu2, menu3;

	/**
	 * Avatar and profile texts in the side menu. They are looked up again in every onResume and
	 * filled by myMessageHandler1 case 1.
	 */
	private ScaleImageView touxiang;
	private TextView txtname, txtphone, txtcityarea;

	/**
	 * lin_login1 opens the login screen and is visible only without a stored user id; lin_login2
	 * is visible only with one.
	 */
	private LinearLayout lin_login1, lin_login2;
	private TextView progress_value;
	/**
	 * Raw unread-count response from getnum. myMessageHandler1 case 3 parses it as an int.
	 */
	String r1;
	/**
	 * Receives failures posted by the download thread so the toast is shown on the main thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_ERROR:
				// 下载apk失败
				Toast.makeText(getApplicationContext(), "下载失败,请稍候再试", Toast.LENGTH_LONG).show();
				break;
			case NONEWVER:
				// 没有新版本
				Toast.makeText(getApplicationContext(), "没有检测到新版本", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/*
	 下载apk,安装apk
	 */
	protected void downLoadApk1() {
		// 进度条
		final ProgressDialog pd = new ProgressDialog(this);
		// Horizontal style shows a bar instead of a spinner. The same dialog object is passed to
		// the download call and dismissed on both outcomes.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新.");
		pd.show();
		// 异步下载
		new Thread() {

			// The download blocks, so it runs on its own thread. Any exception, in the download or
			// in starting the installer, dismisses the dialog and posts DOWN_ERROR for a toast.
			@Override
			public void run() {
				try {
					// The file is fetched from port 4666 of the configured server, the same host
					// and port used by the other requests here.
					File file = IOUtils
							.getFileFromServer(MyConfig.server+":4666/Images/Yingke.apk", pd);
					// 安装程序
					installApk(file);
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
	 * 安装新版本
	 */
	protected void installApk(File file) {
		// ACTION_VIEW with the package-archive MIME type asks the system installer to open the
		// downloaded file. It is called from the download thread right after the file is returned.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Static flag on the chat service class, set before anything else in creation.
		Message1.isopen = true;
		super.onCreate(savedInstanceState);

		// Placeholder task that is never executed. Its status stays PENDING, so the first
		// AddItemToContainer call can read getStatus() and then replaces it. The mtype of 2 has no
		// effect because the task never runs.
		task = new ContentTask(this, 2, indexOfType);

		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index_people);
		// 初始化sharedLocate
		sharedLocate = new SharedLocate(this);
		// 上下文对象
		ctx = this;
		// Static column count shared with every MultiColumnListView, set to a single column here.
		MultiColumnListView.defColNumber = 1;
		// 初始化城市信息
		city = sharedLocate.getCity();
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
		txttitle1.setText("亿脉圈");
		menu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int x = 0;
				// The side menu opens just below the title bar. For example, a menu1 bottom of 96
				// px gives y = 96 * 3 / 2 = 144.
				int y = menu1.getBottom() * 3 / 2;

				showPopupWindow(x, y);
			}
		});
		// 初始化并绑定搜索页面控件
		searchLin = (FrameLayout) findViewById(R.id.people_search_lin);
		searchBtnLin = (TextView) findViewById(R.id.people_search_btn);
		searchBtnLin.setOnClickListener(this);
		clearBtn = (TextView) findViewById(R.id.people_clear_btn);
		clearBtn.setOnClickListener(this);
		searchAll = (TextView) findViewById(R.id.people_search_all);
		searchNear = (TextView) findViewById(R.id.people_search_near);
		searchNew = (TextView) findViewById(R.id.people_search_new);
		tag_img = (ImageView) findViewById(R.id.type_tag_img);

		searchAll.setOnClickListener(this);
		searchNear.setOnClickListener(this);
		searchNew.setOnClickListener(this);
		// 初始化ListView 以及 Adapter
		mAdapterView = (XListView) findViewById(R.id.list);
		// Turns on the footer that triggers onLoadMore when the user scrolls to the end.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);

		mAdapter = new CircleStaggeredAdapter(this, mAdapterView);

		// Loads the side-menu avatar in myMessageHandler1 and shows the user_yellow drawable until
		// the image arrives.
		mImageFetcher = new ImageFetcher(this, 100);
		mImageFetcher.setLoadingImage(R.drawable.user_yellow);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
		// First load: page 1 of tab 0 in refresh mode, so the rows go to the top of the empty
		// adapter.
		AddItemToContainer(pagesIndex[0], 1, indexOfType);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 only shows a "feature in development" toast. Every other row opens
				// that user's profile.
				if (position == 0) {
					ToastUtil.toastShort(Index_PeopleActivity.this, "功能开发中");
				} else {
					TextView txtid = (TextView) view.findViewById(R.id.txtid);

					// Rows whose hidden id text is empty are ignored. Otherwise the text is parsed
					// as an int and passed as the userId extra.
					if (txtid.getText().length() > 0) {
						Intent localIntent = new Intent(Index_PeopleActivity.this,
								UserInfoCenter.class);
						Bundle b = new Bundle();
						b.putInt("userId", Integer.parseInt(""
								+ txtid.getText()));
						localIntent.putExtras(b);
						startActivity(localIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}

			}
		});
		// 检查网络连接状态
		if (Helper.checkConnection(this)) {
			// The blocking progress dialog is shown only when a connection exists. dialogEnd or
			// myHandler dismisses it once parseNewsJSON has an answer.
			dialogStart();
		}else {
			dialogEnd();
		}
		// Takes an early reading. showSearchWindow measures the status bar again before it uses
		// the value.
		initStatusBarHeight();
	}

	/**
	 * Asks the server for the logged-in user's unread count. The response is stored in r1, and the
	 * thread posts 3 when it is non-empty and 2 when it is empty or the request throws.
	 * myMessageHandler1 has no case for 2, so a failure leaves the menu unchanged.
	 */
	private void getnum() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps1 = new HashMap<String, String>();
					SharePreferenceUtil sharePreference = new SharePreferenceUtil(
							Index_PeopleActivity.this, "User");
					String userid = sharePreference
							.get_SharedPreference_string("userid");
					maps1.put("userid", userid);
					r1 = httpclient.requestByPost(
							MyConfig.server+":4666/sjmp_mian/getnlnum.ashx",
							maps1, 8);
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
	 * Main-thread receiver for the onResume profile request (case 1) and the getnum unread count
	 * (case 3). Both cases write into the layout inflated by the latest onResume.
	 */
	Handler myMessageHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// Uses the first element of the "ds" array in the profile response that
					// onResume stored in result. A missing element makes opt(0) return null, and
					// nothing is filled.
					JSONArray jsonObjs = new JSONObject(result).getJSONArray("ds");
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
					if (jsonObj != null) {
						String logo_url = jsonObj.getString("logo_url");
						String u_name = jsonObj.getString("u_name");
						String u_phone = jsonObj.getString("u_phone");
						String city = jsonObj.getString("city");
						String area = jsonObj.getString("area");
						String company = jsonObj.getString("company");
						String department = jsonObj.getString("department");
						String trade = jsonObj.getString("trade_id");
						String mail = jsonObj.getString("u_email");
						String qq = jsonObj.getString("u_qq");
						// Profile completeness adds 20 for an avatar and 10 for each of name,
						// phone, city, company, department, trade, email and QQ, for at most 100.
						// Area is shown but not scored. For example, avatar, name and phone alone
						// give 20 + 10 + 10 = 40, shown as 40%.
						int progress = 0;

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
						// The avatar URL goes through the ImageFetcher, which shows the loading
						// drawable until the image is ready.
						mImageFetcher.loadImage(logo_url, touxiang);
						System.out.println("progress  is  " + progress);
						seekBar.setProgress(progress);
						progress_value.setText("资料完成度:" + progress + "%");

					}
				} catch (JSONException e1) {
				}
				break;
			case 3:

				ImageView imgv = (ImageView) layout.findViewById(R.id.main_menu_01);
				ImageView imgv_1 = (ImageView) layout.findViewById(R.id.main_menu_message);
				TextView imgv_2 = (TextView) layout.findViewById(R.id.number);
				// A positive count swaps the plain message icon for the highlighted icon with a
				// numeric badge. For example, r1 "5" shows a badge reading 5, while "0" keeps the
				// plain icon and hides the badge.
				if (Integer.parseInt(r1) > 0) {
					imgv.setVisibility(View.GONE);
					imgv_1.setVisibility(View.VISIBLE);
					imgv_2.setVisibility(View.VISIBLE);
					imgv_2.setText("" + r1);
				} else {
					imgv.setVisibility(View.VISIBLE);
					imgv_1.setVisibility(View.GONE);
					imgv_2.setVisibility(View.GONE);
				}
				// The plain icon, the highlighted icon and the badge all open Messages with istop
				// set to "0" first, so a tap anywhere on the group behaves the same.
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
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts the given screen without finishing this one and uses the shared slide-left
	 * transition.
	 */
	void enterActivity(Class<?> mclass) {

		Intent localIntent = new Intent(ctx, mclass);
		startActivity(localIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Side menu window. A new one is created on each menu1 tap, and onResume dismisses any that is
	 * still open.
	 */
	private PopupWindow popupWindow;

	/**
	 * Side-menu content, re-inflated in every onResume. The popup shows it, and myMessageHandler1
	 * fills it.
	 */
	private RelativeLayout layout;

	public void showPopupWindow(int x, int y) {
		popupWindow = new PopupWindow(this);
		// The value has no alpha bits, so the background is fully transparent. A PopupWindow needs
		// some background for outside touches to dismiss it.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		// 设置宽高
		popupWindow.setWidth((getWindowManager().getDefaultDisplay().getWidth() * 8) / 10);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight());
		// 设置外部点击可以关闭
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.LEFT
				| Gravity.TOP, x, y);
		popupWindow.setAnimationStyle(R.style.IndexPopupAnimation);
		// 刷新状态
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}

		});

		TextView main_tab1 = (TextView) layout.findViewById(R.id.main_tab1);
		main_tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This entry closes this screen and returns to whatever screen is below it.
				finish();
				popupWindow.dismiss();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		TextView main_tab2 = (TextView) layout.findViewById(R.id.main_tab2);
		main_tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This entry is the current screen, so it only closes the menu.
				popupWindow.dismiss();
			}
		});
		TextView main_tab4 = (TextView) layout.findViewById(R.id.main_tab4);
		main_tab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferenceUtil sharePreference = new SharePreferenceUtil(
						Index_PeopleActivity.this, "User");
				String userid = sharePreference
						.get_SharedPreference_string("userid");
				// A null stored id means not logged in. The user is sent to login, and this screen
				// stays open underneath.
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							OfferAndNeedInfo.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		TextView main_tab5 = (TextView) layout.findViewById(R.id.main_tab5);
		main_tab5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Stores the "curr1" and "curr" values under the "index" preferences before
				// opening the recommend screen. commit writes them synchronously, so they are
				// saved before the new activity starts.
				SharedPreferences MyPreferences = getSharedPreferences(
						"index", 0);
				SharedPreferences.Editor editor = MyPreferences.edit();
				editor.putString("curr1", "2");
				editor.putString("curr", "0");
				editor.commit();
				Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
						Index_RecommendActivity.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});

		ImageView main_tab_post_product = (ImageView) layout
				.findViewById(R.id.main_tab_post_product);
		main_tab_post_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferenceUtil sharePreference = new SharePreferenceUtil(
						Index_PeopleActivity.this.ctx, "User");
				// The post-product entry follows the same login check. Unlike the tab4 entry, it
				// finishes this screen on both branches.
				String userid = sharePreference
						.get_SharedPreference_string("userid");
				if (userid == null) {

					basetoast("请先登录");

					popupWindow.dismiss();

					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							login.class);

					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				} else {
					popupWindow.dismiss();

					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							ProductAdd.class);

					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});

		TextView main_tab7 = (TextView) layout.findViewById(R.id.main_tab7);
		main_tab7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferenceUtil sharePreference = new SharePreferenceUtil(
						Index_PeopleActivity.this.ctx, "User");
				String userid = sharePreference
						.get_SharedPreference_string("userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							login.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							UserEditCenter.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});

		TextView main_tab8 = (TextView) layout.findViewById(R.id.main_tab8);
		main_tab8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
						MoneyManagement.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		TextView main_tab6 = (TextView) layout.findViewById(R.id.main_tab6);
		main_tab6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
						Contact.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		TextView main_tab10 = (TextView) layout.findViewById(R.id.main_tab10);
		main_tab10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
						GarnoTixActivity.class);
				startActivity(localIntent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		final SharePreferenceUtil sharePreference = new SharePreferenceUtil(
				Index_PeopleActivity.this, "User");

		String currentUserId  = sharePreference
				.get_SharedPreference_string("userid");
		// The saved-products row is shown only when a non-empty user id is stored.
		if(!"".equals(currentUserId)&& currentUserId != null){
			LinearLayout myProductSave_lay = (LinearLayout) layout
					.findViewById(R.id.myProductSave_lay);
			myProductSave_lay.setVisibility(View.VISIBLE);
			TextView myProductSave = (TextView) layout
					.findViewById(R.id.myProductSave);
			myProductSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Index_PeopleActivity.this, MyCollectedProduct.class);
					startActivity(intent);
				}
			});
		}
		TextView logout = (TextView) layout.findViewById(R.id.logout);
		// The logout row is hidden when there is no id, and also when the id is empty.
		if (currentUserId == null || "".equals(currentUserId)) {
			LinearLayout logout_lay = (LinearLayout) layout.findViewById(R.id.logout_lay);
			logout_lay.setVisibility(View.GONE);
		}
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempStr = "你确定要注销吗？";
				Dialog dialog = new AlertDialog.Builder(Index_PeopleActivity.this)
						.setTitle(tempStr)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Logout clears the stored user, stops the chat service,
										// closes the XMPP connection and then finishes this
										// screen, in that order.
										sharePreference.logout();
										// 聊天也随之注销: 停止聊天服务, 断开聊天连接
										stopService(new Intent(Index_PeopleActivity.this, Message1.class));
										XmppTool.closeConnection();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();

				dialog.show();
			}
		});
	}

	/**
	 * pdialog exists only if dialogStart ran, which happens only when the device was online during
	 * onCreate, so the null check is required.
	 */
	private void dialogEnd() {
		if (pdialog != null) {
			pdialog.dismiss();
		}
	}

	private void dialogStart() {
		// Indeterminate and cancelable, so the back key can dismiss it while a request is still
		// running.
		pdialog = ProgressDialog.show(Index_PeopleActivity.this, "", "正在获取数据...", true);
		pdialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 搜索页面tab切换 动画**/
		case R.id.people_search_all:
			// Each tab tap measures the tab positions first, then slides the indicator from its
			// current offset to the tapped tab's x minus the first tab's x. For example, with tabs
			// at x 0, 360 and 720, tapping "newest" animates from the current offset to 720 and
			// stores 720 as the new currentMovedOff.
			scrollTag();
			indicatorAnim(currentMovedOff, 0);
			currentMovedOff = 0;
			indexOfType = 0;
			// Reloads the chosen tab at the page number stored for it, in refresh mode.
			swapTab();
			break;
		case R.id.people_search_near:
			scrollTag();
			indicatorAnim(currentMovedOff, (widths[1] - widths[0]));
			currentMovedOff = widths[1] - widths[0];
			indexOfType = 1;
			swapTab();
			break;
		case R.id.people_search_new:
			scrollTag();
			indicatorAnim(currentMovedOff, (widths[2] - widths[0]));
			currentMovedOff = widths[2] - widths[0];
			indexOfType = 2;
			swapTab();
			break;
		/** 搜索图标点击 弹出搜索窗口 **/
		case R.id.people_search_btn:
			showSearchWindow();
			// The clear button appears only after the search window has been opened. Clearing
			// hides it again.
			clearBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.people_clear_btn:
			// Drops the trade, area and keyword filters and restores the saved city. performClick
			// on the "all" tab then reloads through the normal tab path.
			trade = null;
			area = null;
			city = sharedLocate.getCity();
			keyword = "";
			searchAll.performClick();
			clearBtn.setVisibility(View.INVISIBLE);
			break;
		/******** 搜索窗口内搜索点击事件 *******/
		case R.id.people_window_search:
			// Takes the typed keyword, closes the window and reloads the current tab from page 1.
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
		default:
			break;
		}
	}

	void InvokeCallApp() {
		// Records an analytics event, then fires a custom action. When no installed app handles
		// it, startActivity throws, and the user is offered the download instead.
		MobclickAgent.onEvent(Index_PeopleActivity.this, "call_ymyktel");
		getPackageManager();

		try {
			Intent intent = new Intent("android.intent.action.yksd");
			startActivity(intent);
		} catch (Exception e) {

			Toast.makeText(Index_PeopleActivity.this, "请先安装", 2000).show();
			showDownDialog();
		}

	}

	/**
	 * Asks for confirmation before downloading. Only the positive button starts downLoadApk1.
	 */
	protected void showDownDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

	void swapTab() {

		// Uses the tab's stored page number, not page 1, so switching back to a tab does not reset
		// its paging.
		AddItemToContainer(pagesIndex[indexOfType], 1, indexOfType);
	}

	/**
	 * 请求服务器添加数据
	 * 
	 * @param pageindex
	 *            请求页码
	 * @param mtype
	 *            1:刷新 2:加载更多
	 * @param type
	 *            选项卡类型
	 */
	private void AddItemToContainer(int pageindex, int mtype, int type) {
		// 加载更多时不重复请求; 刷新或切换分类时放弃正在进行的请求
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			// A load-more that arrives while a request runs undoes the page increment made by
			// onLoadMore and does nothing else. For example, page 3 becomes 4 in onLoadMore and
			// goes back to 3 here.
			mAdapterView.stopLoadMore();
			if (mtype == 2) {
				--pagesIndex[type];
				return;
			}
			// A refresh or tab switch interrupts the running request so that its rows are not
			// added after the new ones.
			task.cancel(true);
		}
		if(mtype == 1){
			// A refresh clears the last-page mark, so parseNewsJSON accepts rows again after the
			// end of the list was reached.
			islast = 0;
		}
		if (task.isCancelled() || task.getStatus() != AsyncTask.Status.RUNNING) {
			HashMap<String, Object> paras = new HashMap<String, Object>();
			paras.put("page", pageindex);
			// Tab 1 adds the current coordinates and dis "1", and tab 2 adds newlist 1. The static
			// isnear flag on the adapter is set for every tab, so it always matches the last
			// request started.
			switch (type) {
			case 0:
				CircleStaggeredAdapter.isnear = false;
				break;
			case 1:
				Log.e("获取最近数据", sharedLocate.getLongitude() + "");
				paras.put("currlon", sharedLocate.getLongitude());
				paras.put("currlat", sharedLocate.getLatitude());
				paras.put("dis", "1");
				CircleStaggeredAdapter.isnear = true;
				break;
			case 2:
				CircleStaggeredAdapter.isnear = false;
				paras.put("newlist", 1);
				break;
			}
			
			// Null or empty filters add no parameters. A null trade, city or area therefore means
			// no restriction.
			if (trade != null) {
				paras.put("trade", trade);
			}

			// The nationwide label "全国" counts as no city, just like null or empty. For example,
			// city "全国" sends no city parameter.
			if(city!=null && !city.equals("") && !city.equals("全国")){
				paras.put("city", city);
			}
			if (area != null && !area.equals("")) {
				paras.put("area", area);
			}
			if (keyword != null && !keyword.equals("")) {
				paras.put("keyword", keyword);
			}
			// Builds the query URL for sjmp_mian.ashx from the collected parameters.
			String url = HttpEntity.combileUrl("sjmp_mian.ashx", paras);
			Log.e("亿脉圈url", url);
			// The new task carries mtype, so its onPostExecute knows whether to add rows to the
			// top or the bottom.
			task = new ContentTask(this, mtype, type);
			task.execute(url);
		}
	}

	// 标签移动动画效果
	void indicatorAnim(int indexStart, int indexEnd) {
		// The offsets are relative to the indicator's layout position. fillAfter keeps it at the
		// end offset after the 200 ms slide.
		TranslateAnimation animation = new TranslateAnimation(indexStart,
				indexEnd, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		tag_img.startAnimation(animation);
	}

	// 计算选项卡 标签宽度
	void scrollTag() {
		// Despite its name, widths holds each tab's left x on screen. Differences between the
		// entries give the indicator offsets that onClick uses.
		int location1s[] = new int[2];
		searchAll.getLocationOnScreen(location1s);
		widths[0] = location1s[0];
		int location2s[] = new int[2];
		searchNear.getLocationOnScreen(location2s);
		widths[1] = location2s[0];
		int location3s[] = new int[2];
		searchNew.getLocationOnScreen(location3s);
		widths[2] = location3s[0];
	}

	/**
	 * Fallback value used until initStatusBarHeight measures the real height.
	 */
	int statusBarHeight = 35;

	void initStatusBarHeight() {
		Rect frame = new Rect();
		// The top of the window's visible frame is the height taken by the status bar above this
		// window.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		System.out.println("statusBarHeight  is  " + statusBarHeight);
	}

	/**
	 * The search window fills the screen below a band 100 dp tall plus the status bar. For
	 * example, density 2, screen height 1280 and status bar 50 give 1280 - (200 + 50) = 1030 px
	 * tall, placed at y 250.
	 */
	void showSearchWindow() {
		float density = Device.getDensity(this);
		initStatusBarHeight();
		View view = getLayoutInflater().inflate(R.layout.people_search_window,
				null);
		view.measure(0, 0);
		int viewHeihgt = (int) ((float) Device.getHeight(this) - (100 * density + statusBarHeight));
		searchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				viewHeihgt, true);
		// An empty background lets the popup close on outside touches and the back key.
		searchWindow.setBackgroundDrawable(new BitmapDrawable());
		searchWindow.setAnimationStyle(R.style.people_window_style);
		searchWindow.showAtLocation(view, 0, 0, (int) (100 * density
				+ statusBarHeight));
		txtcity = (TextView) view.findViewById(R.id.people_location);
		txtarea = (TextView) view.findViewById(R.id.people_location_area);
		// Shows the default labels "全国" (nationwide) and "全市" (whole city) when no city or area
		// filter is set.
		txtcity.setText(city != null ? city : "全国");
		txtarea.setText(area != null ? area : "全市");

		windouInput = (EditText) view.findViewById(R.id.people_window_input);
		searchImg = (ImageView) view.findViewById(R.id.people_window_search);
		searchImg.setOnClickListener(this);
		windouInput.setText(keyword);
		txtcity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchWindow.dismiss();
				Intent localIntent = new Intent(Index_PeopleActivity.this,
						Citylist.class);
				// Request code 1 is matched in onActivityResult, which applies the picked city.
				startActivityForResult(localIntent, 1);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		txtarea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Requests the areas of the displayed city. The previous list is cleared first so
				// that entries from an earlier city do not pile up. Rows found post 1, and an
				// empty list or any failure posts 2, both handled by myMessageHandler.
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
								String result = httpclient
										.requestByPost(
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
		// 初始化列表
		ListView list1 = (ListView) view.findViewById(R.id.people_window_list1);
		ListView list2 = (ListView) view.findViewById(R.id.people_window_list2);
		// TypeShow fills the two industry lists. A pick closes the window, stores the industry
		// code as the trade filter and reloads from page 1.
		TypeShow typeShow = new TypeShow();
		typeShow.showTyleList(this, list1, list2);
		typeShow.setOnSelected(new TypeShow.OnSelecteTypeListener() {

			@Override
			public void get(String name, String code) {
				System.out.println("回调得到的行业和code是" + name + "  " + code);// 行业名称 行业id
				searchWindow.dismiss();
				trade = code;
				getNewData();
			}
		});
	}

	protected void actionAlertDialog() {
		// Aliases the listarray field, so the dialog shows the rows that myMessageHandler just
		// added.
		final ArrayList<City> list = this.listarray;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.listitems,
				(ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		CircleMyAdapter adapter = new CircleMyAdapter(this, list);
		myListView.setAdapter(adapter);
		final Dialog mDialog = new Dialog(this, R.style.Theme_Dialog);
		mDialog.setContentView(layout);
		mDialog.show();
		myListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Picking an area sets both the label and the filter, closes the dialog
						// and the search window, and reloads from page 1.
						txtarea.setText( list.get(arg2).getAname());
						area = list.get(arg2).getAname();
						mDialog.cancel();
						searchWindow.dismiss();
						getNewData();

					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item counts as handled and does nothing.
		return true;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Any open side menu still shows the old layout, which is about to be replaced, so it is
		// closed.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		dialog = new ProgressDialog(ctx);
		layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_main, null);
		seekBar = (ProgressBar) layout.findViewById(R.id.SeekBar01);
		progress_value = (TextView) layout.findViewById(R.id.progress_value);
		touxiang = (ScaleImageView) layout.findViewById(R.id.touxiang);
		txtname = (TextView) layout.findViewById(R.id.txtname);
		txtphone = (TextView) layout.findViewById(R.id.txtphone);
		txtcityarea = (TextView) layout.findViewById(R.id.txtcityarea);
		// Defaults to an empty string, so an empty id means logged out on this path.
		final String id = getSharedPreferences("User", 0).getString("userid",
				"");
		lin_login1 = (LinearLayout) layout.findViewById(R.id.logining);

		lin_login2 = (LinearLayout) layout.findViewById(R.id.nologining);
		lin_login1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				enterActivity(login.class);
			}
		});

		if (id.length() > 0) {
			// When logged in, the unread count and the profile are requested again on every
			// resume, so the menu reflects changes made on other screens.
			getnum();
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent localIntent = new Intent(Index_PeopleActivity.this.ctx,
							UserEditCenter.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			lin_login1.setVisibility(View.GONE);
			lin_login2.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, String> maps1 = new HashMap<String, String>();

						maps1.put("id", id);
						// The raw profile response goes into the result field. Code 1 makes
						// myMessageHandler1 parse it on the main thread.
						result = httpclient.requestByPost(
								MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",
								maps1, 8);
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

		// The framework onResume call comes last, after the menu layout has been rebuilt.
		super.onResume();
	}

	private ProgressDialog pdialog;
	/**
	 * Raw profile JSON written by the onResume worker thread and read by myMessageHandler1 case 1.
	 */
	private String result;

	void getNewData() {
		// Pull-to-refresh, keyword search, industry, area and city changes all restart the current
		// tab at page 1 in refresh mode.
		pagesIndex[indexOfType] = 1;
		AddItemToContainer(pagesIndex[indexOfType], 1, indexOfType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 图片缓存技术类 - 网络图片下载三级缓存类
	private ImageFetcher mImageFetcher;

	// 地区列表数据
	private JSONArray blogsJson;

	/**
	 * Areas of the chosen city. It is cleared before each fetch and refilled by myMessageHandler
	 * case 1.
	 */
	private ArrayList<City> listarray = new ArrayList<City>();
	private String cityname = "";

	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each row becomes a City holding the area name and id. A row with a missing key
				// is skipped by the catch, and the remaining rows are kept.
				for (int i = 0; i < blogsJson.length(); ++i) {
					try {
						JSONObject newsInfoLeftObject = blogsJson
								.getJSONObject(i);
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
			case 2:
				// On failure, shows both a toast and the network-error tip window.
				basetoast("数据获取失败，请检查网络");
				new TipWindow(Index_PeopleActivity.this).show(TipWindow.errortype.net);
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		getNewData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. AddItemToContainer rolls it back if another
		// request is still running.
		++pagesIndex[indexOfType];
		AddItemToContainer(pagesIndex[indexOfType], 2, indexOfType);
	}

	/**
	 * The keyword starts empty and is skipped while empty. trade, city and area use null for "no
	 * filter".
	 */
	String keyword = "";
	String trade;
	String city;
	String area;

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns no Intent, so the filters stay as they were.
		if (data == null) {
			return;
		}
		if (requestCode == 1) {
			txtcity.setText(data.getStringExtra("key"));
			city = data.getStringExtra("key");
			// A new city clears the area, because an area belongs to the previous city, and then
			// reloads from page 1.
			area = null;
			getNewData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 异步加载类 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<UserInfo>> {
		/**
		 * 1 adds the rows to the top and stops the refresh header. 2 adds them to the bottom and
		 * stops the load-more footer.
		 */
		private int mType = 1;
		private int type;

		private Context mContext;

		public ContentTask(Context context, int mtype, int type) {
			mContext = context;
			mType = mtype;
			this.type = type;
		}

		@Override
		protected List<UserInfo> doInBackground(String... params) {
			// Any exception while parsing leaves null as the result handed to onPostExecute.
			List<UserInfo> newBlogs = null;
			try {
				newBlogs = parseNewsJSON(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newBlogs;
		}

		@Override
		protected void onPostExecute(List<UserInfo> result) {
			// The refresh path leaves redrawing to addItemTop. The load-more path calls
			// notifyDataSetChanged itself after adding the rows.
			if (mType == 1) {
				mAdapter.addItemTop(result);
				// 处理下拉刷新完成后重置时间
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				mAdapterView.stopLoadMore();
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Fetches only when online. Offline, json stays "", new JSONObject("") throws a
		 * JSONException that is caught, and an empty list is returned. A failed fetch also returns
		 * an empty list after closing the progress dialog.
		 */
		public List<UserInfo> parseNewsJSON(String url) throws Exception {
			List<UserInfo> newBlogs = new ArrayList<UserInfo>();
			String json = "";
			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (Exception e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					dialogEnd();
					return newBlogs;
				}
			}

			if (json != null) {
				try {
					dialogEnd();
					JSONObject newsObject = new JSONObject(json);
					JSONArray blogsJson = newsObject.getJSONArray("ds");
					// A page with fewer than 8 rows marks the end of the list, and its rows are
					// still returned. For example, 5 rows are shown and islast becomes 1. The next
					// load-more then parses nothing and posts 3 for the last-page toast, until a
					// refresh resets islast.
					if (islast == 0) {
						if (blogsJson.length() < 8) {
							islast = 1;
						}
						newBlogs = UserInfo.parse(blogsJson);
					} else {
						Message m = new Message();
						m.what = 3;
						myHandler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return newBlogs;
		}

	}

	/**
	 * 0 while more pages may exist, 1 once a short page has been seen. AddItemToContainer resets
	 * it for refresh requests.
	 */
	private int islast = 0;// 标记用户是否到底

	/**
	 * Every case closes the progress dialog. Case 3, posted by parseNewsJSON once the last page
	 * has been reached, also tells the user there are no more pages.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (pdialog != null) {
					pdialog.dismiss();
				}
				break;
			case 2:
				if (pdialog != null) {
					pdialog.dismiss();
				}
				break;
			case 3:
				if (pdialog != null) {
					pdialog.dismiss();
				}
				ToastUtil.toastShort(Index_PeopleActivity.this, "亲,已经是最后一页了");
				break;
			}

			super.handleMessage(msg);
		}
	};
}
