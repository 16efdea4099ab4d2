/*
 * Home screen activity: it shows an auto-rotating ad carousel loaded from the server, a grid of
 * entry buttons that open other screens, and a slide-out popup menu whose profile header,
 * unread-message badge and completeness bar are filled by background requests. onCreate wires the
 * buttons, starts the version check, loads the ads and starts location updates. onResume
 * re-inflates the popup layout, starts or stops the Message1 service from the "push" preference,
 * and fetches profile data and the unread count for a logged-in user. The profile, unread-count
 * and version workers store their replies in fields and post a code to handler or
 * myMessageHandler1, which update the views on the UI thread. The carousel runs as a
 * self-reposting message 5 on handler; isrun pauses it while an ad page is open, and onDestroy
 * cancels it.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;
import com.vellevo.http.ApkProvider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garnotix.GarnoTixActivity;
import com.vellevo.R;
import com.vellevo.adapter.MyPagerAdapter;
import com.vellevo.client.util.XmppTool;
import com.vellevo.http.HttpEntity;
import com.vellevo.http.HttpLogiclAccessor;
import com.vellevo.http.IOUtils;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.lib.internal.MultiColumnListView;
import com.vellevo.models.Version;
import com.vellevo.service.Message1;
import com.vellevo.utils.BMapUtil;
import com.vellevo.utils.Device;
import com.vellevo.utils.HandleAsync;
import com.vellevo.utils.RemindCompleteInfoUtil;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.SharedLocate;
import com.vellevo.widget.ScaleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the grid buttons and ad controls registered in initViews and
 * initAd all route through the single onClick switch below.
 */
public class Index extends BaseActivity implements OnClickListener {

	/**
	 * Root of the popup menu, inflated anew in each onResume; showPopupWindow and
	 * myMessageHandler1 look up their views inside it, so it is null until the first onResume.
	 */
	private RelativeLayout layout;
	TextView txttitle, txttitle1;
	ImageButton menu1, menu4;
	Context ctx;
	FeedbackAgent agent;
	ProgressDialog dialog;
	WebView web;
	/**
	 * Overlay holding the ad WebView; showAd slides it down into view and the dismiss button
	 * slides it back up.
	 */
	View target;

	LinearLayout lin_login, lin_login1, lin_login2, lin_ad_indicator;
	FinalBitmap fb;
	ViewPager pager;
	ScrollView scroll;
	FrameLayout frame;
	private LocationClient mLocClient;
	private ImageFetcher mImageFetcher;
	private ImageFetcher mImageFetcher1;
	private Thread checkVer;
	Version info;
	private PopupWindow searchWindow;

	private TextView txtname, txtphone, txtcityarea;
	private ScaleImageView touxiang;
	private ProgressBar seekBar;
	private TextView progress_value;
	/**
	 * Message codes shared by handler and myMessageHandler1, and each handler gives them its own
	 * meaning: DOWN_ERROR is a failed download on handler but a ready unread count on
	 * myMessageHandler1. Neither handler has a case for GET_UNDATAINFO_ERROR, so posting it
	 * changes nothing visible.
	 */
	private static final int UPDATA_CLIENT = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int DOWN_ERROR = 3;
	private static final int NONEWVER = 4;
	/**
	 * Raw profile response written by the onResume worker thread and parsed on myMessageHandler1
	 * when UPDATA_CLIENT arrives.
	 */
	private String result;
	/**
	 * Unread count text from getnum's worker; only digit strings lead to a DOWN_ERROR post, so the
	 * handler can parse it as an int.
	 */
	private String unreadCount;

	/**
	 * Built in initAd from the measured header height; both run for 1000 ms and are reused on
	 * every show and dismiss.
	 */
	TranslateAnimation showAnim, dismissAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Static flag on the Message1 service class, set before super.onCreate so it is already
		// true while the base class initialises.
		Message1.isopen = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		fb = FinalBitmap.create(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Screen width in pixels, stored under "width" in the "index" preferences file below.
		int width = metric.widthPixels; // 屏幕宽度
		// Avatar fetcher sized 100, used by myMessageHandler1 for the popup's profile picture; the
		// second fetcher is sized to the device width.
		mImageFetcher = new ImageFetcher(this, 100);
		mImageFetcher.setLoadingImage(R.drawable.user_yellow);
		mImageFetcher.setExitTasksEarly(false);

		mImageFetcher1 = new ImageFetcher(this, Device.getWidth(this));
		mImageFetcher1.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher1.setExitTasksEarly(false);

		SharedPreferences MyPreferences = getSharedPreferences("index", 0);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putInt("width", width);
		editor.commit();
		ctx = this;

		menu1 = (ImageButton) findViewById(R.id.menu1);
		menu4 = (ImageButton) findViewById(R.id.menu4);
		txttitle = (TextView) findViewById(R.id.title_name);
		txttitle.setText("亿脉赢客");
		menu4.setVisibility(View.VISIBLE);
		menu1.setVisibility(View.VISIBLE);
		menu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the popup at one and a half times the button's bottom edge, e.g. a bottom
				// of 80 px puts its top-left corner at (0, 120).
				int y = menu1.getBottom() * 3 / 2;
				showPopupWindow(0, y);
			}
		});
		// Set before checkVer so the check shows its "checking" toast, and a no-new-version toast
		// when the versions match.
		isMsgToUser = true;
		checkVer();
		menu4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(Index.this, Setting.class);
				Bundle b = new Bundle();
				localIntent.putExtras(b);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		findViewById(R.id.call_phone).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InvokeCallApp();
			}
		});

		initViews();
		initAd();
		LinearLayout l1 = (LinearLayout) findViewById(R.id.call_phone1);
		l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InvokeCallApp();
			}
		});
		LinearLayout l2 = (LinearLayout) findViewById(R.id.index_message1);
		l2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterActivity(Messages.class);
			}
		});
		// mLocationClient comes from BaseActivity; startLocate restarts it with fresh options and
		// listens for fixes that push the position to the server.
		mLocClient = mLocationClient;
		startLocate();
		judgeUserInfoIsComplete();
		MobclickAgent.onEvent(this, "start_index");
	}
	/**
	 * Asks RemindCompleteInfoUtil to check the profile only when a non-empty user id is stored;
	 * "".equals(null) is false, so a null id also skips the call.
	 */
	void judgeUserInfoIsComplete(){
		String currentUserId = new SharePreferenceUtil(this,
				"User").get_SharedPreference_string("userid");
		if(!"".equals(currentUserId)&&currentUserId!=null){
			RemindCompleteInfoUtil remid=new RemindCompleteInfoUtil();
			remid.isCompleteUserInfo(this, currentUserId);
		}
		
	}

	/**
	 * Looks for a launcher favourite whose title equals this app's label. API levels below 8 query
	 * the older launcher provider, later ones the launcher2 provider. If the label lookup fails,
	 * the query runs with a null title argument. Returns true only when the cursor is non-null and
	 * has at least one row; the cursor is closed either way.
	 */
	public static boolean hasShortcut(Context cx) {
		boolean result = false;
		String packageName = null;
		try {
			PackageManager pm = cx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(cx.getPackageName(),
					PackageManager.GET_META_DATA);
			packageName = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
		}
		String uriStr;
		if (Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = cx.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { packageName }, null);
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	/**
	 * Broadcasts an install-shortcut request that points at this package's launch intent, labelled
	 * with the app label and using R.drawable.icon; the "duplicate" extra set to false asks the
	 * launcher not to add a second copy.
	 */
	public static void addShortcut(Context cx) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = cx.getPackageManager()
				.getLaunchIntentForPackage(cx.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		String title = null;
		try {
			PackageManager pm = cx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(cx.getPackageName(),
					PackageManager.GET_META_DATA);
			title = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false);
		Parcelable iconResource = Intent.ShortcutIconResource
				.fromContext(cx, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		cx.sendBroadcast(shortcut);
	}

	/**
	 * Every grid button shares this activity's onClick, which switches on the view id.
	 */
	void initViews() {
		findViewById(R.id.index_huangye).setOnClickListener(this);
		findViewById(R.id.index_post).setOnClickListener(this);
		findViewById(R.id.index_tool).setOnClickListener(this);
		findViewById(R.id.index_share).setOnClickListener(this);
		findViewById(R.id.index_post_product).setOnClickListener(this);
		findViewById(R.id.index_secratry).setOnClickListener(this);
		findViewById(R.id.index_circle).setOnClickListener(this);
		findViewById(R.id.index_message).setOnClickListener(this);

	}

	/**
	 * Besides wiring the ad controls, it measures the header frame with unspecified specs to size
	 * the slide animations. The distance is its measured height plus 100, e.g. 300 px measured
	 * gives a 400 px slide from -400 to 0 on show and from 0 to -400 on dismiss. height must be
	 * set before the animations are built, since they capture it by value.
	 */
	void initAd() {
		findViewById(R.id.ad_show).setOnClickListener(this);
		findViewById(R.id.index_welcome).setOnClickListener(this);
		findViewById(R.id.dismiss).setOnClickListener(this);
		scroll = (ScrollView) findViewById(R.id.scroll);
		frame = (FrameLayout) findViewById(R.id.index_welcome1);
		target = findViewById(R.id.target);
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setPluginsEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebViewClient(new WebViewClient());
		frame.measure(0, 0);
		height = frame.getMeasuredHeight() + 100;
		showAnim = new TranslateAnimation(0, 0, -height, 0);
		showAnim.setDuration(1000);
		dismissAnim = new TranslateAnimation(0, 0, 0, -height);
		dismissAnim.setDuration(1000);
		getAdData();

	}

	/**
	 * Page shown in the ad WebView; it starts at a fixed server page and is replaced by an ad's
	 * weburl when that ad is tapped.
	 */
	String adUrl = MyConfig.server+":4666/Images/kg.html";
	int height = 0;
	/**
	 * adSize is the number of loaded ads and pagerIndex the next page the carousel will show;
	 * isrun false pauses paging while the ad overlay is open.
	 */
	int adSize = 0;
	int pagerIndex = 0;
	private boolean isrun = true;

	/**
	 * Fetches the ad list, builds one pager page and one indicator dot per ad, then starts the
	 * carousel. The page-change listener is attached straight away, while the pages arrive later
	 * in parse.
	 */
	void getAdData() {
		pager = (ViewPager) findViewById(R.id.index_pager);
		lin_ad_indicator = (LinearLayout) findViewById(R.id.ad_indicator_lin);

		final List<View> views = new ArrayList<View>();
		final MyPagerAdapter pagerAdapter = new MyPagerAdapter(views);
		final LayoutInflater inflater = LayoutInflater.from(this);
		HandleAsync hand = new HandleAsync();
		hand.excute(new HandleAsync.Listener() {

			@Override
			public String getResult() {
				// GET with no parameters; the response is expected to be a JSON object whose "ds"
				// field holds the ad list text for AdBean.parseData.
				String result=HttpEntity.doGet(MyConfig.server+":4666/sjmp_product/getad.ashx", null);
				return result;
			}

			@Override
			public void parse(String result) {
				try {

					JSONObject json = new JSONObject(result);
					final List<AdBean> list = AdBean.parseData(Index.this,
							json.getString("ds"));
					adSize = list.size();
					// Each ad gets a page, an image loaded by BMapUtil, a click that opens its
					// weburl in the overlay, and a dot; dot 0 starts highlighted to match the
					// pager's first page.
					for (int i = 0; i < adSize; i++) {
						LinearLayout lin = (LinearLayout) inflater.inflate(
								R.layout.index_pager_item, null);
						ImageView view = (ImageView) lin
								.findViewById(R.id.index_ad_img);
						views.add(lin);
						BMapUtil util = new BMapUtil(Index.this);
						util.showImg(pager, view, list.get(i).imgurl,
								Index.this);
						// Final copy of the loop index for the click listener, so each page opens
						// its own ad's weburl.
						final int j = i;
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								adUrl = list.get(j).weburl;
								showAd();
							}
						});
						ImageView img = new ImageView(Index.this);
						if (i == 0) {
							img.setImageResource(R.drawable.ad_point_pressed);
						} else {
							img.setImageResource(R.drawable.ad_point);
						}
						lin_ad_indicator.addView(img);
					}

					// The adapter is attached only after views is filled. Message 5 then starts
					// the carousel at once, and it reposts itself every 5 seconds. A JSONException
					// skips both, leaving an empty pager and no rotation.
					pager.setAdapter(pagerAdapter);

					// 启动广告轮播
					handler.sendEmptyMessage(5);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {

				// Highlights only the dot at the selected index; relies on the indicator having
				// exactly adSize children, as built in parse.
				for (int i = 0; i < adSize; i++) {
					ImageView img = (ImageView) lin_ad_indicator.getChildAt(i);
					if (i == index) {
						img.setImageResource(R.drawable.ad_point_pressed);
					} else {
						img.setImageResource(R.drawable.ad_point);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Opens the overlay: loads adUrl, slides it down with fillAfter so it stays in place after the
	 * animation, raises it above the scroll view and pauses the carousel.
	 */
	void showAd() {
		target.setVisibility(View.VISIBLE);
		web.loadUrl(adUrl);
		showAnim.setFillAfter(true);
		target.startAnimation(showAnim);
		target.bringToFront();
		isrun = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dismiss:
			// Resumes the carousel and slides the overlay up; the scroll view is brought back to
			// the front only when the slide ends, so the overlay stays visible while it moves.
			isrun = true;
			dismissAnim.setFillAfter(true);
			target.startAnimation(dismissAnim);
			dismissAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					scroll.bringToFront();
				}
			});
			break;
		case R.id.index_welcome:
			showAd();
			break;
		case R.id.ad_show:
			showAd();
			break;
		// Stores curr=1 and curr1=0 in the "index" preferences and sets a single list column
		// before opening Index_PeopleActivity; index_circle does exactly the same.
		case R.id.index_post:
			SharedPreferences MyPreferences1 = getSharedPreferences("index", 0);
			SharedPreferences.Editor editor1 = MyPreferences1.edit();
			editor1.putString("curr", "1");
			editor1.putString("curr1", "0");
			editor1.commit();
			MultiColumnListView.defColNumber = 1;
			enterActivity(Index_PeopleActivity.class);
			break;
		case R.id.index_huangye: {
			SharedPreferences MyPreferences = getSharedPreferences("index", 0);
			SharedPreferences.Editor editor2 = MyPreferences.edit();
			// The recommend screen gets the opposite pair, curr1=2 and curr=0.
			editor2.putString("curr1", "2");
			editor2.putString("curr", "0");
			editor2.commit();
			enterActivity(Index_RecommendActivity.class);
			break;
		}

		case R.id.index_tool:
			enterActivity(ConvenientTools.class);
			break;
		case R.id.index_share:
			enterActivity(GarnoTixActivity.class);
			break;
		case R.id.index_post_product:
			String userid = new SharePreferenceUtil(this, "User")
					.get_SharedPreference_string("userid");
			// Only a null user id counts as logged out here; the user is sent to login instead of
			// the product form.
			if (userid == null) {
				basetoast("请先登录");
				enterActivity(login.class);
			} else {
				enterActivity(ProductAdd.class);
			}

			break;
		case R.id.index_secratry:
			connectWithSecratry();
			break;
		case R.id.index_message:
			String userid1 = new SharePreferenceUtil(this, "User")
					.get_SharedPreference_string("userid");
			if (userid1 == null) {
				basetoast("请先登录");
				enterActivity(login.class);
			} else {
				// istop is a static field on Messages, set to "1" here, while the popup's message
				// icons set "0" before opening the same screen.
				Messages.istop = "1";
				enterActivity(Messages.class);
			}

			break;
		case R.id.index_circle: {
			SharedPreferences MyPreferences2 = getSharedPreferences("index", 0);
			SharedPreferences.Editor editor2 = MyPreferences2.edit();
			editor2.putString("curr", "1");
			editor2.putString("curr1", "0");
			editor2.commit();

			MultiColumnListView.defColNumber = 1;
			enterActivity(Index_PeopleActivity.class);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Default used until initStatusBarHeight reads the real value.
	 */
	int statusBarHeight = 35;

	void initStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame equals the height taken by the status bar above
		// it.
		statusBarHeight = frame.top;
	}

	void connectWithSecratry() {
		// Syncs the feedback agent before opening its feedback screen.
		agent = new FeedbackAgent(this);
		agent.sync();
		agent.startFeedbackActivity();
	}

	/**
	 * Shared navigation helper: starts the given activity and applies the left push transition
	 * used throughout this screen.
	 */
	void enterActivity(Class<?> mclass) {
		Intent localIntent = new Intent(ctx, mclass);
		startActivity(localIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	void InvokeCallApp() {

		MobclickAgent.onEvent(this, "call_ymyktel");

		PackageManager localPackageManager = getPackageManager();
		try {
			// Launches another app through a custom intent action. When nothing handles it,
			// startActivity throws, and the catch shows a toast and offers to download that app
			// through showDownDialog.
			Intent intent = new Intent("android.intent.action.yksd");
			startActivity(intent);

		} catch (Exception e) {

			Toast.makeText(Index.this, "请先安装", 2000).show();
			showDownDialog();

		}

	}

	private PopupWindow popupWindow;

	/**
	 * Builds a new popup on each call around layout, so layout must already be inflated by
	 * onResume. Its listeners are reattached every time and capture the popupWindow field, which
	 * each tap dismisses before navigating.
	 */
	public void showPopupWindow(int x, int y) {
		popupWindow = new PopupWindow(this);

		// 00000000 is an octal literal equal to 0, giving a fully transparent background; setting
		// a background drawable is what lets outside touches dismiss the popup.
		ColorDrawable cd = new ColorDrawable(00000000);

		popupWindow.setBackgroundDrawable(cd);

		// 80% of the display width and its full height, e.g. a 720 px wide screen gives a 576 px
		// wide menu.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() * 8 / 10);
		popupWindow.setHeight(getWindowManager().getDefaultDisplay().getHeight());

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// 指定popupWindow的位置
		popupWindow.showAtLocation((View) findViewById(R.id.index_welcome),
				Gravity.LEFT | Gravity.TOP, x, y);
		// The animation style is set after showing, so update() is called to apply it to the popup
		// already on screen.
		popupWindow.setAnimationStyle(R.style.IndexPopupAnimation);
		popupWindow.update();

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		TextView main_tab1 = (TextView) layout.findViewById(R.id.main_tab1);

		main_tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this instance and starts a fresh Index, which rebuilds the whole
				// screen.
				Index.this.finish();
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx, Index.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});

		TextView main_tab2 = (TextView) layout.findViewById(R.id.main_tab2);
		main_tab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				SharedPreferences MyPreferences1 = getSharedPreferences(
						"index", 0);
				SharedPreferences.Editor editor1 = MyPreferences1.edit();
				editor1.putString("curr", "1");
				editor1.putString("curr1", "0");
				editor1.commit();

				MultiColumnListView.defColNumber = 1;

				Intent localIntent = new Intent(ctx,
						Index_PeopleActivity.class);
				startActivity(localIntent);

				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});

		TextView main_tab4 = (TextView) layout.findViewById(R.id.main_tab4);
		main_tab4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This entry and the later login-gated ones treat a null user id as logged out and
				// send the user to login instead.
				String userid = new SharePreferenceUtil(Index.this,
						"User").get_SharedPreference_string("userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx,
							OfferAndNeedInfo.class);
					startActivity(localIntent);

					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

			}
		});

		TextView main_tab5 = (TextView) layout.findViewById(R.id.main_tab5);
		main_tab5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				SharedPreferences MyPreferences = getSharedPreferences("index", 0);
				SharedPreferences.Editor editor = MyPreferences.edit();
				editor.putString("curr1", "2");
				editor.putString("curr", "0");
				editor.commit();
				
				Intent localIntent2 = new Intent(ctx,
						Index_RecommendActivity.class);
				startActivity(localIntent2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		ImageView main_tab_post_product = (ImageView) layout
				.findViewById(R.id.main_tab_post_product);
		main_tab_post_product.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new SharePreferenceUtil(Index.this,
						"User").get_SharedPreference_string("userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, ProductAdd.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				}

			}
		});

		TextView main_tab7 = (TextView) layout.findViewById(R.id.main_tab7);
		main_tab7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = new SharePreferenceUtil(Index.this,
						"User").get_SharedPreference_string("userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, UserEditCenter.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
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
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		TextView main_tab6 = (TextView) layout.findViewById(R.id.main_tab6);
		main_tab6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx, Contact.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		TextView main_tab10 = (TextView) layout.findViewById(R.id.main_tab10);
		main_tab10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx,
						GarnoTixActivity.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		// The favourites row appears only for a non-null, non-empty user id, and the logout row is
		// hidden in the opposite case, so each popup reflects the login state at the moment it is
		// opened.
		final SharePreferenceUtil sharePreference=new SharePreferenceUtil(this,"User");
		final String  currentUserId=sharePreference.get_SharedPreference_string("userid");
		if(!"".equals(currentUserId)&&currentUserId!=null){
			LinearLayout myProductSave_lay=(LinearLayout)layout.findViewById(R.id.myProductSave_lay);
			myProductSave_lay.setVisibility(View.VISIBLE);
			TextView myProductSave=(TextView)layout.findViewById(R.id.myProductSave);
			myProductSave.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Index.this,MyCollectedProduct.class);
					startActivity(intent);
				}
			});
			
		}
		
		TextView logout = (TextView) layout.findViewById(R.id.logout);
		if(sharePreference.get_SharedPreference_string("userid")==null||
				"".equals(sharePreference.get_SharedPreference_string("userid"))){
			LinearLayout logout_lay=(LinearLayout)layout.findViewById(R.id.logout_lay);
			logout_lay.setVisibility(View.GONE);
		}
		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tempStr = "你确定要注销吗？";

				Dialog dialog = new AlertDialog.Builder(Index.this)
						.setTitle(tempStr)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										// After sharePreference.logout, it stops the Message1
										// service and closes the XMPP connection so the chat
										// session ends with the account, then closes this screen.
										sharePreference.logout();
										
										// 聊天也随之注销: 停止聊天服务, 断开聊天连接
										stopService(new Intent(Index.this, Message1.class));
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
	 * UI-thread handler for the version check, download errors and the carousel. Case 5 reposts
	 * itself before doing anything else, so the loop keeps ticking even while isrun is false and
	 * stops only when onDestroy removes message 5.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			// 下载失败
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载失败,请稍候再试", Toast.LENGTH_LONG).show();
				break;
			case NONEWVER:
				Toast.makeText(getApplicationContext(), "没有检测到新版本", Toast.LENGTH_LONG)
						.show();
				break;
			// 广告轮播，每5秒切换一页
			case 5:
				handler.sendEmptyMessageDelayed(5, 5000);
				
				if(isrun){
				// pagerIndex runs from 0 to adSize-1 and then wraps. With 3 ads the pages shown
				// are 0, 1, 2; then pagerIndex 3 fails the test, is reset to 0, and page 0 is
				// shown again.
				if (pagerIndex < adSize) {
					pager.setCurrentItem(pagerIndex++);
				} else {
					pagerIndex = 0;
					pager.setCurrentItem(pagerIndex++);
				}}
				break;
			}
		}
	};

	/**
	 * Handler for the two onResume workers: UPDATA_CLIENT parses result into the popup's profile
	 * header, and DOWN_ERROR shows or hides the unread badge from unreadCount.
	 */
	Handler myMessageHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_CLIENT:

				try {

					JSONArray jsonObjs = new JSONObject(result)
							.getJSONArray("ds");
					// opt(0) returns null for an empty ds array, leaving the header unchanged; a
					// missing key makes getString throw, and the empty catch also leaves it
					// unchanged.
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
					if (jsonObj != null) {
 						String logo_url = jsonObj.getString("logo_url");
						String u_name = jsonObj.getString("u_name");
						String u_phone = jsonObj.getString("u_phone");
						String city = jsonObj.getString("city");
						String area = jsonObj.getString("area");
						String company = jsonObj.getString("company");// 公司
						String department = jsonObj.getString("department");// 部门
						String trade = jsonObj.getString("trade_id");// 行业
						String mail = jsonObj.getString("u_email");// 邮箱
						String qq = jsonObj.getString("u_qq");// Q
						// Completeness score: the avatar URL is worth 20 and each of eight other
						// fields 10, for a maximum of 100; area is shown but not scored. For
						// example, a profile with only avatar, name and phone scores 40.
						int progress=0;
						 //完善程度
						if (!logo_url.equals("")) {
							progress=progress+20;
						}
						
						
						if (!u_name.equals("")) {
							progress=progress+10;
						}
						
						
						if (!u_phone.equals("")) {
							progress=progress+10;
						}
						
						if (!city.equals("")) {
							progress=progress+10;
						}
						
						if (!company.equals("")) {
							progress=progress+10;
						}
						if (!department.equals("")) {
							progress=progress+10;
						}
						if (!trade.equals("")) {
							progress=progress+10;
						}
						if (!mail.equals("")) {
							progress=progress+10;
						}
						if (!qq.equals("")) {
							progress=progress+10;
						}
						
						
						txtname.setText(u_name);
						txtcityarea.setText(city + " " + area);
						txtphone.setText(u_phone);
							mImageFetcher.loadImage(logo_url, touxiang);
						System.out.println("progress  is  "+progress);
						seekBar.setProgress(progress);
						progress_value.setText("资料完成度:"+progress+"%");
						
					}
				} catch (JSONException e) {
				}

				break;
			case DOWN_ERROR:
				ImageView imgv = (ImageView) layout
						.findViewById(R.id.main_menu_01);
				ImageView imgv_1 = (ImageView) layout
						.findViewById(R.id.main_menu_message);
				TextView imgve_2 = (TextView) layout
						.findViewById(R.id.number);

				// The \d+ check in getnum means only digit strings reach this parse. A positive
				// count swaps the plain message icon for the alert icon plus a number label; zero
				// restores the plain icon.
				if (Integer.parseInt(unreadCount) > 0) {

					imgv.setVisibility(LinearLayout.GONE);
					imgv_1.setVisibility(LinearLayout.VISIBLE);
					imgve_2.setVisibility(LinearLayout.VISIBLE);
					imgve_2.setText("" + unreadCount);
				} else {
					imgv.setVisibility(LinearLayout.VISIBLE);
					imgv_1.setVisibility(LinearLayout.GONE);
					imgve_2.setVisibility(LinearLayout.GONE);
				}
				imgv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// All three icons open Messages with istop set to "0".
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
				
				imgve_2.setOnClickListener(new OnClickListener() {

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
	 * Posts the user id to the unread-count endpoint on a worker thread. A digit-only reply
	 * triggers DOWN_ERROR on myMessageHandler1; anything else, or an exception, posts
	 * GET_UNDATAINFO_ERROR, which that handler ignores.
	 */
	private void getnum() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> maps1 = new HashMap<String, String>();
					SharePreferenceUtil sharedPreferenceUtil=new SharePreferenceUtil(Index.this,"User");
					String userid = sharedPreferenceUtil.get_SharedPreference_string("userid");
					maps1.put("userid", userid);

					unreadCount = httpclient.requestByPost(
							MyConfig.server+":4666/sjmp_mian/getnlnum.ashx", maps1,
							8);
					if (unreadCount.matches("\\d+")) {
						Message m = new Message();
						m.what = DOWN_ERROR;
						myMessageHandler1.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = GET_UNDATAINFO_ERROR;
						myMessageHandler1.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = GET_UNDATAINFO_ERROR;
					myMessageHandler1.sendMessage(m);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {

		MobclickAgent.onPageStart("Index");
		MobclickAgent.onResume(this);
		SharedPreferences MyPreferences = getSharedPreferences("index", 0);
		SharedPreferences MyPreferences_push = getSharedPreferences("push", 0);

		// A "state" of 1, which is also the default when unset, keeps the Message1 service
		// running; any other value stops it.
		int statePush = MyPreferences_push.getInt("state", 1);

		if (statePush == 1) {
			Intent intent = new Intent(this, Message1.class);

			startService(intent);
		} else {
			Intent intent = new Intent(this, Message1.class);

			stopService(intent);
		}

		// Resets the pair to curr1=0 and curr=1 whenever this screen returns to the front.
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString("curr1", "0");
		editor.putString("curr", "1");
		editor.commit();

		if (popupWindow != null)
			popupWindow.dismiss();
		dialog = new ProgressDialog(ctx);
		layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_main, null);
		touxiang = (ScaleImageView) layout.findViewById(R.id.touxiang);
		txtname = (TextView) layout.findViewById(R.id.txtname);
		txtphone = (TextView) layout.findViewById(R.id.txtphone);
		txtcityarea = (TextView) layout.findViewById(R.id.txtcityarea);
		seekBar = (ProgressBar) layout.findViewById(R.id.SeekBar01);
		progress_value = (TextView) layout.findViewById(R.id.progress_value);
		// Read straight from the "User" preferences with a "" default, so an absent id takes the
		// logged-out branch.
		final String id = getSharedPreferences("User", 0).getString("userid",
				"");
		lin_login1 = (LinearLayout) layout.findViewById(R.id.logining);
		lin_login2 = (LinearLayout) layout.findViewById(R.id.nologining);
		// For a logged-in user the whole menu header opens UserEditCenter, and two workers fetch
		// the unread count and the profile. The profile worker stores the reply in result and
		// posts UPDATA_CLIENT only when it is non-empty.
		if (id.length() > 0) {
			getnum();

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent localIntent = new Intent(ctx, UserEditCenter.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				}
			});
			lin_login1.setVisibility(View.GONE);
			lin_login2.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						Map<String, String> maps1 = new HashMap<String, String>();
						maps1.put("id", id);

						result = httpclient
								.requestByPost(
										MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",
										maps1, 8);
						if (result.length() > 0) {
							Message m = new Message();
							m.what = UPDATA_CLIENT;
							myMessageHandler1.sendMessage(m);
						} else {
							Message m = new Message();
							m.what = GET_UNDATAINFO_ERROR;
							myMessageHandler1.sendMessage(m);
						}
					} catch (Exception e) {
						Message m = new Message();
						m.what = GET_UNDATAINFO_ERROR;
						myMessageHandler1.sendMessage(m);
					}
				}
			}).start();
		} else {
			lin_login2.setVisibility(View.GONE);
			lin_login1.setVisibility(View.VISIBLE);
		}

		// Tapping lin_login1, the view shown when no id is stored, opens login.
		lin_login1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				enterActivity(login.class);
			}
		});
		super.onResume();
	}

	public void compute() {
	}

	/**
	 * Confirmation dialog used when the external app is missing; its download button calls
	 * downLoadApk1.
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

	/**
	 * Starts CheckVersionTask on a new thread whenever a network is available, and isMsgToUser
	 * only adds a toast before it starts. With no network it shows a toast and skips the check.
	 */
	protected void checkVer() {
		if (!IOUtils.hasInternet(this)) {
			Toast.makeText(getApplicationContext(),
					"当前没有可用的网络，请检查WIFI是否连接或GPRS是否开启", 1).show();
		} else if (isMsgToUser) {
			Toast.makeText(getApplicationContext(), "检测新版本,请稍候", Toast.LENGTH_LONG).show();
			checkVer = new Thread(new CheckVersionTask());
			checkVer.start();
		} else {
			checkVer = new Thread(new CheckVersionTask());
			checkVer.start();
		}
	}

	/**
	 * Compares the server's "version" string with this app's version name by exact string match. A
	 * match posts NONEWVER only when isMsgToUser is set. Any difference posts UPDATA_CLIENT, so an
	 * older server version also prompts an update. Failures post GET_UNDATAINFO_ERROR, which
	 * handler does not handle.
	 */
	public class CheckVersionTask implements Runnable {
		@Override
		public void run() {
			try {
				String versionJson = HttpLogiclAccessor
						.getLastVersion(BaseCtx);
				JSONObject returnObj = new JSONObject(versionJson);
				info = new Version();
				latestVersion = returnObj.getString("version");
				updateNotes = returnObj.getString("msg");
				IOUtils.getVersionName(BaseCtx);
				if (latestVersion.equals(IOUtils.getVersionName(BaseCtx))) {

					if (isMsgToUser) {
						Message msg = new Message();
						msg.what = NONEWVER;
						handler.sendMessage(msg);
					}
				}
				// 如果相同无需升级
				else {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}

		}
	}

	/*
	 * 弹出对话框通知用户更新
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		// Shows the version and notes stored by CheckVersionTask; every literal "/r" in the notes
		// becomes a line break.
		builer.setMessage("最新版本:" + latestVersion + "\n说明：" + updateNotes.replaceAll("/r", "\n"));
		// 更新
		builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});

		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();

	}

	/**
	 * 提示升级信息
	 */
	protected void showUpdataDialog1() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("赢客速电");
		builer.setMessage("最新版本:" + "1.0" + "\n说明：");
		// 更新
		builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk1();
			}
		});

		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();

	}

	/*
	 * 从服务器中下载APK
	 */
	protected void downLoadApk() {
		// Downloads the update package on a worker thread, passing a horizontal progress dialog to
		// IOUtils.getFileFromServer, then hands the file to installApk. On any exception it
		// dismisses the dialog and posts DOWN_ERROR, which shows a try-later toast.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新.");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = IOUtils.getFileFromServer(
							MyConfig.server+":4666/Images/shop.apk", pd);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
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

	/*
	 * 从服务器中下载APK 赢客速电通用
	 */
	protected void downLoadApk1() {
		// Same flow as downLoadApk, but for the separate app that InvokeCallApp launches.
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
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
					pd.dismiss(); // 结束掉进度条对话框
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

	private void Msg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 安装新的apk文件
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		// Opens the package installer on a URI from ApkProvider.uriFor;
		// FLAG_GRANT_READ_URI_PERMISSION lets the installer read that URI.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 打开文件
		intent.setDataAndType(ApkProvider.uriFor(this, file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * 获取应用程序版本号
	 */
	public String getVersion() {
		// Returns the installed versionName, or "notfindver" if the package lookup throws.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "notfindver";
		}
	}

	/**
	 * When true, CheckVersionTask reports a matching version to the user. latestVersion and
	 * updateNotes are filled by that task for the update dialog.
	 */
	protected boolean isMsgToUser = false;
	String latestVersion = "", updateNotes = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) is consumed and passed to baseexit; held-key repeats
		// and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			baseexit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops a running client first so the new options take effect on restart. The options request
	 * bd09ll coordinates and the "all" address type.
	 */
	public void startLocate() {
		// 如果定位服务已经启动，停止
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");

		option.setAddrType("all");

		mLocClient.setLocOption(option);
		mLocClient.start();
		monitorLocationCall();
	}

	void monitorLocationCall() {
		// Each fix triggers updateCurrentLoca, which reads the position from SharedLocate rather
		// than from the BDLocation passed here.
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
				System.out.println(11);
			}

			@Override
			public void onReceiveLocation(BDLocation arg0) {

				updateCurrentLoca();
			}
		});
	}

	/**
	 * Sends the stored latitude and longitude with the user id to the server; it is skipped when
	 * no user id is stored, and the reply is ignored by the empty parse.
	 */
	void updateCurrentLoca() {
		final SharedLocate sharedLocate = new SharedLocate(this);
		final String userid = new SharePreferenceUtil(ctx,
				"User").get_SharedPreference_string("userid");
		System.out.println("userid  is  "+userid);
		if (userid != null) {
			HandleAsync hand = new HandleAsync();
			hand.excute(new HandleAsync.Listener() {

				@Override
				public void parse(String result) {

				}

				@Override
				public String getResult() {

					HashMap<String, Object> paras = new HashMap<String, Object>();
					paras.put("id", userid);
					paras.put("currlat", sharedLocate.getLatitude());
					paras.put("currlon", sharedLocate.getLongitude());

					String result = HttpEntity.doGet(
							MyConfig.server+":4666/sjmp_mian/updatecurr.ashx",
							paras);
					return result;

				}
			});

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Index");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes pending carousel messages. Case 5 reposts itself, so without this the loop would
		// keep running against a destroyed activity.
		handler.removeMessages(5);
		super.onDestroy();
	}
}
