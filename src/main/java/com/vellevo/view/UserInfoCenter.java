/*
 * Shows another user's profile: a business-card header drawn from one of several templates, three
 * swipeable pages (about, supply and demand with a product list, activity counts) and buttons to
 * call, open QQ, chat or add the user as a friend. onCreate reads the viewed userId and the
 * logged-in user's id, builds the views, then starts a background request for the card data.
 * Worker threads store raw responses in fields and post message codes to myMessageHandler or
 * handler, which update views on the main thread. Code 0 parses the card into sjmpUserInfo and
 * fills the pages; showGQinfor then starts the product request, whose code 1001 fills page 1. The
 * tab cursor is animated from startLeft, which both the radio listener and onPageSelected update.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevo.R;
import com.vellevo.adapter.MyPagerAdapter;
import com.vellevo.client.util.XmppTool;
import com.vellevo.http.Helper;
import com.vellevo.http.HttpEntity;
import com.vellevo.http.IOUtils;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.models.Product;
import com.vellevo.models.Sjmp_mian;
import com.vellevo.models.TypeBean;
import com.vellevo.service.Message1;
import com.vellevo.utils.ApkUtil;
import com.vellevo.utils.HandleAsync;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.ToastUtil;
import com.vellevo.widget.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCenter extends BaseActivity implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private List<View> views;
	private ImageView cursor;
	private RadioGroup radio_group;
	/**
	 * One third of the display width: the cursor's width and the step between tab offsets. With a
	 * 1080 px display it is 360, so the cursor rests at 0, 360 or 720.
	 */
	private int bmpW;
	/**
	 * X offset where the cursor currently rests. Each move animates from here to the target and
	 * then stores the target.
	 */
	private int startLeft = 0;
	private RadioButton radio_dt;
	private View view1, view2,view3;
	private TextView title_name;
	private Context context;
	private ImageButton goback;
	LinearLayout layout;
	ImageButton button_qq;
	ImageButton button_tel;
	ImageButton button_message;
	TextView textView2;
	TextView hy; 
	TextView tophone;
	String phone = "";
	private LinearLayout ll_addfriend;
	/**
	 * Message codes for handler; of these four, only DOWN_ERROR and NONEWVER have cases there.
	 */
	private static final int UPDATA_CLIENT = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int DOWN_ERROR = 3;
	private static final int NONEWVER = 4;
	ProgressDialog dialog;
	private Bitmap logoImage;
	/**
	 * Logged-in user's id from the "User" preferences. Null or empty means nobody is logged in,
	 * which hides the friend-list entry and sends add-friend to the login screen.
	 */
	String currentUserId;
	/**
	 * Id of the profile being viewed, taken from the "userId" intent extra and sent with the card,
	 * product, count and friend-list requests.
	 */
	int userId = 0;
	/**
	 * First record of the card response. It stays null until message 0 is parsed, and the chat and
	 * add-friend paths read it.
	 */
	Sjmp_mian sjmpUserInfo;
    /**
     * Raw response body, written on worker threads by getMingpianInfoByUserId and addTheFriend and
     * read by parseJsonStr on the main thread.
     */
    private String result;
    private String allProductInfoResult;
    private ProgressDialog pdialog; 
	/**
	 * Outcome codes posted by addTheFriend; failures are negative.
	 */
	public static final int SAVECARD_OK = 4099;
	public static final int SAVECARD_FAILED_OTHER = -4099;
	public static final int SAVECARD_FAILED_EXSIT = -4100;
	/**
	 * getExtras() must be non-null because the "userId" extra is read directly. The card request
	 * is started before the connectivity check; without a connection the activity only shows a
	 * toast and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		userId = getIntent().getExtras().getInt("userId");
		Message1.isopen = true;
		SharePreferenceUtil sf = new SharePreferenceUtil(this, "User");
		currentUserId = sf.get_SharedPreference_string("userid");
		setContentView(R.layout.user_edit_center);
		this.initViews();
		this.getMingpianInfoByUserId(userId);
		if (Helper.checkConnection(this)) {
			// Shows the cancelable loading dialog that dialogEnd closes when message 0 or -1
			// arrives.
			dialogStart();
		} else {
			ToastUtil.toastShort(this, "无网络连接，请检查");
			finish();
		}
	}

	/**
	 * Finds the header, contact buttons and pager, sizes the cursor to one tab, inflates the three
	 * pages and connects tabs, pager and contact buttons.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		context = this;
		
		layout = (LinearLayout) findViewById(R.id.ll_edit_top);

		button_qq = (ImageButton) findViewById(R.id.button_qq);
		button_tel = (ImageButton) findViewById(R.id.button_tel);
		button_message = (ImageButton) findViewById(R.id.button_message);
		ll_addfriend = (LinearLayout) findViewById(R.id.ll_addfriend);

		
    	ll_addfriend.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		cursor = (ImageView) findViewById(R.id.cursor);

		radio_group = (RadioGroup) findViewById(R.id.radio_group);

		radio_dt = (RadioButton) findViewById(R.id.dt_me);
		radio_dt.setText("他的动态");	

		goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("个人详情");
		title_name.setVisibility(View.VISIBLE);

		goback.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoCenter.this.finish();
				// Runs right after finish() so the exit uses the slide-right animation instead of
				// the default one.
				UserInfoCenter.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		bmpW = wm.getDefaultDisplay().getWidth() / 3;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		params.width = bmpW;
		cursor.setLayoutParams(params);

		views = new ArrayList<View>();
		view1 = LayoutInflater.from(context).inflate(
				R.layout.user_info_about_me, null);
		view2 = LayoutInflater.from(context).inflate(R.layout.user_info_gq_info,
				null);
		view3 = LayoutInflater.from(context).inflate(
				R.layout.user_info_dt_me, null);
		
		views.add(view1);
		views.add(view2);
		views.add(view3);


		// Page order is fixed: 0 about, 1 supply and demand, 2 activity. showAboutMe, showGQinfor
		// and getAllProductInfo(1) index into views by these positions.
		viewPager.setAdapter(new MyPagerAdapter(views));
		ViewUtil.dealScrollPager(viewPager);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// setListener also starts both count requests, so dt_num and friend_num are assigned
		// before either response can arrive.
		setListener(view3);
		// Tapping a tab switches the page and slides the cursor. Swiping goes through
		// onPageSelected, which moves the cursor but does not change the checked radio button.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.about_me:
					viewPager.setCurrentItem(0);
					// Example with bmpW 360: going from the third tab back to the first animates
					// 720 to 0, then startLeft becomes 0.
					moveFrontBg(cursor, startLeft, 0, 0, 0);
					startLeft = 0;
					break;
				case R.id.gq_info:
					viewPager.setCurrentItem(1);
					moveFrontBg(cursor, startLeft, bmpW, 0, 0);
					startLeft = bmpW;
					break;
				case R.id.dt_me:
					viewPager.setCurrentItem(2);
					moveFrontBg(cursor, startLeft, bmpW * 2, 0, 0);
					startLeft = bmpW * 2;
					break;
				}
			}
		});
		initContactPlate();
	
	}
	
	TextView dt_num,friend_num;
	/**
	 * Hides the friend-list entry on page 2 when nobody is logged in. Both entries open MyFriends
	 * with a different "source" value and the viewed id as a string.
	 */
	public void setListener(View view3) {
		if(currentUserId ==null || "".equals(currentUserId)){
			view3.findViewById(R.id.enter_bm).setVisibility(View.GONE);
		}
		dt_num = (TextView) view3.findViewById(R.id.dt_num);
		friend_num = (TextView) view3.findViewById(R.id.friend_num);
		
		view3.findViewById(R.id.enter_bm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(UserInfoCenter.this, MyFriends.class);
						it.putExtra("source", 3);
						it.putExtra("userid", String.valueOf(userId));
						startActivity(it);
					}
				});

		view3.findViewById(R.id.mine_dongtai_renmai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(UserInfoCenter.this, MyFriends.class);
						it.putExtra("source", 2);
						it.putExtra("userid", String.valueOf(userId));
						startActivity(it);
					}
				});
	
		getTypeData();
		getTypeData2();
		
		
	}
	
	/**
	 * getResult builds a GET with the viewed userid, and parse sums the pnum of every returned
	 * TypeBean into friend_num. Example: entries with pnum "3" and "5" show 8; a non-numeric pnum
	 * makes Integer.valueOf throw.
	 */
	void getTypeData(){
		HandleAsync hand = new HandleAsync();
		hand.excute(new HandleAsync.Listener() {
			
			@Override
			public void parse(String result) {
				List<TypeBean> list =TypeBean.parseData(UserInfoCenter.this, result);
				int size = list.size();
				System.out.println("size  is  "+size);
				int num=0;
				for (int i = 0; i < size; i++) {
					TypeBean bean = list.get(i);
					num+= Integer.valueOf(bean.pnum);
				}
				friend_num.setText(String.valueOf(num));
			}
			
			@Override
			public String getResult() {
				HashMap<String, Object> paras = new HashMap<>();
				paras.put("userid", userId);
				// Every endpoint in this class lives on MyConfig.server at port 4666.
				String path = MyConfig.server+":4666/sjmp_friend/sjmp_type.ashx";
				String result = HttpEntity.doGet(path, paras);
				return result;
			}
		});
	}
	/**
	 * Returns early when no user is logged in, so dt_num keeps its layout text. Otherwise it sends
	 * both ids to getsametype and shows the sum of pnum over the returned entries.
	 */
	void getTypeData2(){
		SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
		final String uid2 = sp.getString("userid", "");
		if(uid2.equals(""))return;
		HandleAsync hand = new HandleAsync();
		hand.excute(new HandleAsync.Listener() {
			
			@Override
			public void parse(String result) {
				List<TypeBean> list =TypeBean.parseData(UserInfoCenter.this, result);
				int size = list.size();
				int num=0;
				for (int i = 0; i < size; i++) {
					TypeBean bean = list.get(i);
					num+= Integer.valueOf(bean.pnum);
				}
				dt_num.setText(String.valueOf(num));
			}
			
			@Override
			public String getResult() {
				HashMap<String, Object> paras = new HashMap<>();
				String path = MyConfig.server+":4666/sjmp_friend/getsametype.ashx";
				paras.put("userid1", userId);
				paras.put("userid2", uid2);
				String result = HttpEntity.doGet(path, paras);
				return result;
			}
		});
	}
	/**
	 * Posts the card request on a new thread. It sends the userId field; onCreate passes that same
	 * value as id.
	 */
	void getMingpianInfoByUserId(final int id) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", new StringBuilder().append(userId)
							.toString());
					result = httpclient
							.requestByPost(
									MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",
									maps, 8);
					// An empty body or the literal text "null" counts as failure (-1). Any other
					// body posts 0, and parseJsonStr then reads it from the result field.
					if ("".equals(result) || "null".equals(result)) {
						Message m = new Message();
						m.what = -1;
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 0;
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = -1;
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}
	
	
	
	
	/**
	 * Creates the progress dialog shared by the chat button and handler case 20, and wires the
	 * dial, chat, QQ and add-friend actions.
	 */
	void initContactPlate() {
		dialog = new ProgressDialog(this);
		button_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The number comes
				// from the first record parsed into beanList.
				Intent intent = new Intent("android.intent.action.DIAL",
	   					Uri.parse("tel:" + beanList.get(0).getU_phone()));
				startActivity(intent);
			}
		});
		tophone=(TextView) findViewById(R.id.tophone);
		
		button_message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Read at click time; phone is kept in a field because handler case 20
						// reads it to fill USERID and to check against chatting with oneself.
						phone = new SharePreferenceUtil(context, "User").get_SharedPreference_string("phone");
						final String upwd=new SharePreferenceUtil(context, "User").get_SharedPreference_string("upwd");
						// A null phone means no stored login, so the user is sent to the login
						// screen instead.
						if (phone == null) {
							basetoast("请先登录");
							Intent localIntent = new Intent(context, login.class);
							startActivity(localIntent);
							UserInfoCenter.this.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} else {
							dialog.setMessage("请稍等..");
							dialog.show();
							// Logs in to XMPP and sends an available presence off the main thread.
							// Message 20 is sent whether login succeeded or threw; the catch only
							// dismisses the dialog.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										XmppTool.getConnection().login(phone, upwd);
										Presence presence = new Presence(Presence.Type.available);
										XmppTool.getConnection().sendPacket(presence);
									} catch (Exception e) {
										if(dialog !=null){
										dialog.dismiss();
									}
								}
								Message m = new Message();
								m.what = 20;
								handler.sendMessage(m);	
							}
						}).start();
					}
				}
		});



		button_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvokeQQApp();
			}
		});
		
		

		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adding a friend needs a logged-in user; otherwise a toast is shown and the login
				// screen opens.
				if(currentUserId !=null && !"".equals(currentUserId)){
					addTheFriend();
				}else{
					ToastUtil.toastShort(context, "请先登录...");
					Intent intent = new Intent(UserInfoCenter.this,login.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Main-thread handler for add-friend outcomes, the chat launch (20) and download errors.
	 */
	private  Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVECARD_OK:
				ToastUtil.toastShort(UserInfoCenter.this, "好友添加成功");
				break;
			case SAVECARD_FAILED_EXSIT:
				ToastUtil.toastShort(UserInfoCenter.this,"该好友已经添加，不能重复添加。");
				break;	
			case SAVECARD_FAILED_OTHER:
				ToastUtil.toastShort(UserInfoCenter.this,"可能网络原因导致好友添加失败，请稍后再试...");
				break;
			// Opens FormClient with the own phone as USERID, service "0" and the peer's phone and
			// name. It needs sjmpUserInfo from message 0, and it refuses when both phones are
			// equal.
			case 20:
				if(dialog !=null){
					dialog.dismiss();
				}
				Intent intent =new Intent(context,FormClient.class);
				intent.putExtra("USERID", phone);				
				String s1="0";
				intent.putExtra("service", s1);
				intent.putExtra("to", sjmpUserInfo.getU_phone());
				intent.putExtra("toname", sjmpUserInfo.getU_name());
					if(phone.toString().equals(sjmpUserInfo.getU_phone())){
						basetoast("不能和自己聊天！");
					}else{
						startActivity(intent);
					}
					break;
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载失败,请稍候再试", Toast.LENGTH_LONG)
						.show();
				break;
			case NONEWVER:
				Toast.makeText(getApplicationContext(), "没有检测到新版本", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts ispro "0", the current id and the card's id. A body of "1" means added and "0" means
	 * already a friend. Any other body, such as "2", or an exception posts SAVECARD_FAILED_OTHER.
	 * It reuses the shared result field.
	 */
	void addTheFriend(){
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("ispro", "0");
					maps.put("curruid", currentUserId);
					maps.put("adduid",sjmpUserInfo.getId());
					result = httpclient.requestByPost(MyConfig.server+":4666/sjmp_friend/sjmp_add.ashx",maps,8);
					if (!"".equals(result) && !"null".equals(result) && "1".equals(result)) {
						Message m = new Message();
						m.what = SAVECARD_OK;
						handler.sendMessage(m);
					}else if(!"".equals(result) && !"null".equals(result) && "0".equals(result)){
						Message m = new Message();
						m.what = SAVECARD_FAILED_EXSIT;
						handler.sendMessage(m);
					}else{
						Message m = new Message();
						m.what = SAVECARD_FAILED_OTHER;
						handler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = SAVECARD_FAILED_OTHER;
					handler.sendMessage(m);
				}
			}
		}).start();
	}
	
	/**
	 * Starts QQ through its package launch intent, then copies the card's QQ number to the
	 * clipboard so it can be pasted there. Any exception while looking up or starting the app
	 * shows the install prompt.
	 */
	void InvokeQQApp() {
		try {
			getPackageManager();
			Intent intent = new Intent();
			intent = getPackageManager().getLaunchIntentForPackage(
					ApkUtil.qq_apk_packageName);
			startActivity(intent);
			String qq = beanList.get(0).getU_qq();

			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(qq);

			Toast.makeText(this, "已复制QQ号,正在启动QQ，请稍等...", 2000).show();
		} catch (Exception e) {
			Toast.makeText(this, "请先安装", 2000).show();
		}
	}

	/**
	 * Offers two ways to call: the system dialer with the card's phone, or InvokeCallApp. Each
	 * choice closes the dialog first.
	 */
	void showDownChooseDialog1() {
		View view = LayoutInflater.from(this).inflate(R.layout.person_call_dialog, null);
		final Dialog mDialog = new Dialog(this,R.style.Theme_Dialog);
		mDialog.setContentView(view);
		
		view.findViewById(R.id.call_dialog_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent("android.intent.action.DIAL",
	   					Uri.parse("tel:" + beanList.get(0).getU_phone()));
				startActivity(intent);
			}
		});
		view.findViewById(R.id.call_dialog_yingke).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				InvokeCallApp();
			}
		});
		mDialog.show();
	}
	
	List<Sjmp_mian> beanList = new ArrayList<Sjmp_mian>();
	private List<Product> productList;
	
	/**
	 * Starts an implicit intent with a custom action. When no installed app handles it,
	 * startActivity throws and the download offer is shown.
	 */
	void InvokeCallApp() {
		getPackageManager();
		try {
			Intent intent = new Intent("android.intent.action.yksd");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "请先安装", 2000).show();
			showDownDialog();
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button starts downLoadApk1.
	 */
	protected void showDownDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("赢客速电，需要下载安装使用，确认下载？");
		builder.setTitle("提示");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk1();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Downloads the APK on a worker thread, passing the horizontal progress dialog to
	 * IOUtils.getFileFromServer. On success the installer is opened. On failure the dialog closes
	 * and DOWN_ERROR reaches handler for a toast.
	 */
	protected void downLoadApk1() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新.");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = IOUtils.getFileFromServer(
							MyConfig.server+":4666/Images/Yingke.apk",
							pd);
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
	 * ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
	 * installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * Indeterminate and cancelable, so the back key hides it without stopping the request thread.
	 */
	private void dialogStart(){
		pdialog = ProgressDialog.show(this, "", "正在获取数据...",true);  
		pdialog.setCancelable(true); 
	}
	/**
	 * pdialog stays null when onCreate finished for lack of network, yet the request thread may
	 * still post -1 or 0, so the null check is needed.
	 */
	private void dialogEnd(){
		if(pdialog !=null){
			pdialog.dismiss();
		}
	}
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	/**
	 * Uses the same offsets as the tab listener, keeping startLeft in step when the user swipes
	 * instead of tapping.
	 */
	@Override
	public void onPageSelected(int index) {

		Log.e("index", "" + index);
		if (index == 0) {
			moveFrontBg(cursor, startLeft, 0, 0, 0);
			startLeft = 0;
		} else if (index == 1) {
			moveFrontBg(cursor, startLeft, bmpW, 0, 0);
			startLeft = bmpW;
		} else if (index == 2) {
			moveFrontBg(cursor, startLeft, bmpW * 2, 0, 0);
			startLeft = bmpW * 2;
		}

	}
	
	/**
	 * Expects a JSON object with a "ds" array, turns it into Sjmp_mian records and takes the first
	 * as sjmpUserInfo. QQ shows only when isqq is "1" and u_qq is non-empty; tel shows when istel
	 * is "1". A JSONException leaves sjmpUserInfo unset, so changeMode falls back to template 1.
	 */
	void parseJsonStr(){
		String result = this.result;
		try {

			if (result != null) {
				JSONObject jsonObject = new JSONObject(this.result);
				// getJSONArray throws JSONException when "ds" is missing, which skips all view
				// updates below.
				String tempStr = jsonObject.getJSONArray("ds").toString();
				if (tempStr != null) {
					Gson gson = new Gson();
					beanList = gson.fromJson(tempStr,
							new TypeToken<List<Sjmp_mian>>() {
							}.getType());

					if (beanList != null && beanList.size() != 0) {
						sjmpUserInfo = beanList.get(0);
						if(sjmpUserInfo.getIsqq().equals("1") ){
							if(sjmpUserInfo.getU_qq().length() == 0){
								button_qq.setVisibility(View.GONE);
							}else{
								button_qq.setVisibility(View.VISIBLE);
							}
						}else{
							button_qq.setVisibility(View.GONE);
						}
						
						if(sjmpUserInfo.getIstel().equals("1")){
							button_tel.setVisibility(View.VISIBLE);
						}else{
							button_tel.setVisibility(View.GONE);
						}
						showAboutMe();
						showGQinfor();
						setViewPagerLayoutParams();

					} 
				} 
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	LinearLayout.LayoutParams pagerParams;
	// Sizes the pager to the taller of the first two pages
	void setViewPagerLayoutParams(){
		// measure(0, 0) passes UNSPECIFIED for both axes, so each page reports its full content
		// height. Example: 800 and 1200 give a pager 1200 high. Page 2 is not measured.
		view1.measure(0, 0);
		view2.measure(0, 0);
		int paramsHeight = 0;
		if(view1.getMeasuredHeight() > view2.getMeasuredHeight()){
			paramsHeight = view1.getMeasuredHeight();
		}else{
			paramsHeight = view2.getMeasuredHeight();
		}
		pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paramsHeight);
		viewPager.setLayoutParams(pagerParams);
	}
	
	/**
	 * Parses allProductInfoResult with the same "ds" shape into productList. A null body or a
	 * JSONException leaves productList as it was.
	 */
	void parseProductJsonStr(){
		String result = this.allProductInfoResult;
		if (result != null) {
			try {
				
				JSONObject jsonObject = new JSONObject(result);
				String tempStr = jsonObject.getJSONArray("ds").toString();
				if (tempStr != null) {
					Gson gson = new Gson();
					productList = gson.fromJson(tempStr,
							new TypeToken<List<Product>>() {
							}.getType());

				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	
	
	/**
	 * templet_id "1", "2" or "3" picks the matching card layout; "0" loads a background image
	 * instead. Anything else, or a null sjmpUserInfo, uses layout 1. Each inflated card replaces
	 * the header's contents and is filled by setMingPianInfo.
	 */
	void changeMode() {
		LayoutInflater factorys = LayoutInflater.from(UserInfoCenter.this);
		final View tempmodel;
		System.out.println("id  is  "+(sjmpUserInfo != null ? sjmpUserInfo.getTemplet_id() : null));
		if (sjmpUserInfo != null && sjmpUserInfo.getTemplet_id().equals("1")) {
			tempmodel = factorys.inflate(
					R.layout.mingpian_model_source1, null);
			if (tempmodel != null) {
				layout.removeAllViews();
				layout.addView(tempmodel);
				setMingPianInfo(tempmodel,sjmpUserInfo.getTemplet_id());
			}
		} else if (sjmpUserInfo != null
				&& sjmpUserInfo.getTemplet_id().equals("2")) {
			tempmodel = factorys.inflate(
					R.layout.mingpian_model_source2, null);
			if (tempmodel != null) {
				layout.removeAllViews();
				layout.addView(tempmodel);
				setMingPianInfo(tempmodel,sjmpUserInfo.getTemplet_id());
			}
		} else if (sjmpUserInfo != null
				&& sjmpUserInfo.getTemplet_id().equals("3")) {
			tempmodel = factorys.inflate(
					R.layout.mingpian_model_source3, null);
			if (tempmodel != null) {
				layout.removeAllViews();
				layout.addView(tempmodel);
				setMingPianInfo(tempmodel,sjmpUserInfo.getTemplet_id());
			}
		} else if (sjmpUserInfo != null
				&& sjmpUserInfo.getTemplet_id().equals("0")) {
			// Custom template: the card background is loaded from the template URL
			layout.removeAllViews();
			// Downloads and decodes the bitmap off the main thread into logoImage, then posts 500
			// so the header background is set on the main thread. Any failure is swallowed,
			// leaving the header empty.
			new Thread(new Runnable() {
				public void run() {
					try {
						URL url = new URL(sjmpUserInfo.getTemplet_url());
						InputStream in = url.openStream();
						try {
							logoImage = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						Message m = new Message();
						m.what = 500;
						myMessageHandler.sendMessage(m);
					} catch (Exception e) {
					}
				}
			}).start();
		}else{
			tempmodel = factorys.inflate(
					R.layout.mingpian_model_source1, null);
			if (tempmodel != null) {
				layout.removeAllViews();
				layout.addView(tempmodel);
				// With no card data, null is passed, so setMingPianInfo only hides the fax line.
				setMingPianInfo(tempmodel,sjmpUserInfo != null ? sjmpUserInfo.getTemplet_id() : null);
			}
		}

	}
	
	/**
	 * Looks up the card fields inside the given template view; several are null-checked so a
	 * template may omit them. The fax line is always hidden. istel or isemail "0" hides those
	 * lines.
	 */
	void setMingPianInfo(View tempmodel,String getTemplet_id){
		System.out.println("设置名片信息setMingPianInfo   "+getTemplet_id);
		TextView company_name = (TextView) tempmodel
				.findViewById(R.id.company_name);
		TextView user_name = (TextView) tempmodel
				.findViewById(R.id.user_name);
		TextView user_position = (TextView) tempmodel
				.findViewById(R.id.user_position);
		TextView user_tel = (TextView) tempmodel
				.findViewById(R.id.user_tel);
		TextView user_email = (TextView) tempmodel
				.findViewById(R.id.user_email);
		TextView user_address = (TextView) tempmodel
				.findViewById(R.id.user_address);
		TextView user_chuanzhen = (TextView) tempmodel
				.findViewById(R.id.user_chuanzhen);
		user_chuanzhen.setVisibility(View.GONE);
		TextView company_url = (TextView) tempmodel
				.findViewById(R.id.company_url);
		
		if(sjmpUserInfo !=null){
			if(sjmpUserInfo.getIsemail().equals("0")){
				user_email.setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getIstel().equals("0")){
				user_tel.setVisibility(View.GONE);
			}
			if(company_name!=null && sjmpUserInfo.getCompany() !=null){
				company_name.setText(sjmpUserInfo.getCompany());
			}
			if(sjmpUserInfo.getU_name() !=null){
				user_name.setText(sjmpUserInfo.getU_name());
			}
			// A job_id of "1" shows no position. Template "1" shows the bare job text; other
			// templates prefix it, so "Manager" becomes "职位:Manager".
			if(sjmpUserInfo.getJob_id()!=null && user_position!=null && !"1".equals(sjmpUserInfo.getJob_id())){
				
				if("1".equals(getTemplet_id)){
					user_position.setText(sjmpUserInfo.getJob_id());
				}else{
					user_position.setText("职位:"+sjmpUserInfo.getJob_id());
				}
				
			}
			if(sjmpUserInfo.getU_phone() !=null && user_tel!=null){
				user_tel.setText("TEL："+sjmpUserInfo.getU_phone());
			}
			if(sjmpUserInfo.getU_email() !=null && !"".equals(sjmpUserInfo.getU_email()) && user_email!=null){
				user_email.setText("E-mail："+sjmpUserInfo.getU_email());
			}
			if(sjmpUserInfo.getAddress()!=null && user_address!=null){
				user_address.setText("Add："+sjmpUserInfo.getAddress());
			}
			// Set for completeness, but the view was hidden at the top of this method.
			user_chuanzhen.setText("传真："+"还没有传真字段，暂时采用静态数据");
			if(sjmpUserInfo.getCompany_url()!=null && company_url!=null){
				company_url.setText(sjmpUserInfo.getCompany_url());
			}
		}
	}
	


	/**
	 * Fills supply, need and recruitment on page 1 and hides the add-product button, then requests
	 * the products that will be listed on that same page.
	 */
	void showGQinfor(){
		View view = views.get(1);
		TextView gy = (TextView) view.findViewById(R.id.gy);
		TextView zp = (TextView) view.findViewById(R.id.zp);
		TextView xq = (TextView) view.findViewById(R.id.xq);
		ImageView cp_add = (ImageView) view.findViewById(R.id.cp_add);
		cp_add.setVisibility(View.GONE);
		if(sjmpUserInfo !=null){
			if(sjmpUserInfo.getSupply() !=null){
			gy.setText(sjmpUserInfo.getSupply());}
			if(sjmpUserInfo.getNeed()!=null){
				xq.setText(sjmpUserInfo.getNeed());
			}
			if(sjmpUserInfo.getZhaopin()!=null){
				zp.setText(sjmpUserInfo.getZhaopin());
			}
		}
		getAllProductInfo(1);
	}
	/**
	 * Appends one inflated row per product to the page's container without clearing it first. Each
	 * row loads its first picture and opens ProductDetail with the product id. The pager is
	 * resized only when at least one product exists.
	 */
	void showUserAllProduct(int viewIndex){
		
		parseProductJsonStr();
		LinearLayout userAllproductinfo_lay = (LinearLayout)views.get(viewIndex).findViewById(R.id.userAllproductinfo_lay);
		LayoutInflater factorys = LayoutInflater.from(UserInfoCenter.this);
		String[] productPics =null;
		if(productList !=null && productList.size() >= 1){
			for(final Product product:productList){
			View user_productinfo_list_item = factorys.inflate(
					R.layout.user_productinfo_list_item, null);
			if (userAllproductinfo_lay != null && user_productinfo_list_item != null) {
				userAllproductinfo_lay.addView(user_productinfo_list_item);
				product_item_img=(ImageView) user_productinfo_list_item.findViewById(R.id.product_item_img);
				TextView product_item_type=(TextView) user_productinfo_list_item.findViewById(R.id.product_item_type);
				TextView product_item_price=(TextView) user_productinfo_list_item.findViewById(R.id.product_item_price);
				TextView product_item_desc=(TextView) user_productinfo_list_item.findViewById(R.id.product_item_desc);
				if(product_item_img !=null && product.getPurl() !=null){
					// Several pictures are separated by ';', only the first is shown
					productPics = product.getPurl().split(";");
					// Example: "a.jpg;b.jpg" shows "a.jpg". "a.jpg" alone splits to length 1 and
					// the whole purl is used, as is "a.jpg;", because split drops trailing empty
					// strings.
					if(productPics !=null && productPics.length >=2){
						productPicPath = productPics[0];
					}else{
						productPicPath = product.getPurl();
					}
					// A new fetcher is created for each row and stored in the field, so the field
					// ends up holding the last row's fetcher.
					mImageFetcher = new ImageFetcher(UserInfoCenter.this,100);
					mImageFetcher.setLoadingImage(R.drawable.userinfo_topimg_);
					mImageFetcher.setExitTasksEarly(false);
					mImageFetcher.loadImage(productPicPath, product_item_img);
				}
				
				// type_id must also be non-null, though only trade_name is displayed.
				if(product_item_type!=null && product.getTrade_name() !=null && product.getType_id() !=null){

					product_item_type.setText(product.getTrade_name());
				
				}
				if(product_item_price!=null && product.getPrice() !=null ){
					product_item_price.setText(product.getPrice());
				}
				if(product_item_desc!=null && product.getPdesc()!=null){
					product_item_desc.setText(product.getPdesc());
				}
				user_productinfo_list_item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent localIntent = new Intent(UserInfoCenter.this, ProductDetail.class);
						Bundle b = new Bundle();
						b.putString("id", product.getId());
						localIntent.putExtras(b);
						startActivity(localIntent);
						UserInfoCenter.this.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

			}
		}
		setViewPagerLayoutParams();
		}
	}
	
	
	private ImageFetcher mImageFetcher;
	/**
	 * Overwritten on each row; the row click listeners capture product instead of reading these
	 * fields.
	 */
	ImageView product_item_img;
	String productPicPath;
	/**
	 * Posts the viewed userid for the product list. A non-empty, non-"null" body posts 1001
	 * carrying the target page index. Otherwise, or on an exception, nothing is posted and the
	 * product area stays empty.
	 */
	void getAllProductInfo(final int index) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("userid", new StringBuilder().append(userId)
							.toString());
					allProductInfoResult = httpclient.requestByPost(
									MyConfig.server+":4666/sjmp_product/sjmp_product.ashx",
									maps, 8);
					if (!"".equals(allProductInfoResult) && !"null".equals(allProductInfoResult)) {
						Bundle bundle = new Bundle();
						bundle.putInt("viewIndex",index);
						Message m = new Message();
						m.what = 1001;
						m.setData(bundle);
						myMessageHandler.sendMessage(m);
					} 
				} catch (Exception e) {
				}
			}
		}).start();
	}
	

	/**
	 * Each field is shown when non-empty, or its enter_* row is hidden. Email and QQ also need
	 * isemail or isqq "1". The trade id is resolved asynchronously by getHY, so hy is kept in a
	 * field for message 16.
	 */
	void showAboutMe() {
		View view = views.get(0);
		TextView company = (TextView) view.findViewById(R.id.company);
		TextView bm = (TextView) view.findViewById(R.id.bm);
		TextView address = (TextView) view.findViewById(R.id.address);
		TextView city = (TextView) view.findViewById(R.id.city);
		TextView zw = (TextView) view.findViewById(R.id.zw);
		hy = (TextView) view.findViewById(R.id.hy);
		TextView user_name = (TextView) view.findViewById(R.id.name);
		TextView user_mail = (TextView) view.findViewById(R.id.email);
		TextView user_qq = (TextView) view.findViewById(R.id.qq);
		TextView area = (TextView) view.findViewById(R.id.area);
		final TextView company_url = (TextView) view.findViewById(R.id.company_url);
		company_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					String temUri = company_url.getText().toString();
					if(!temUri.startsWith("http://") && !temUri.startsWith("https://")){
						intent.setData(Uri.parse("http://"+temUri));
					}else{
						intent.setData(Uri.parse(temUri));
					}
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.toastShort(UserInfoCenter.this, "您的手机可能还未安装浏览器，请先安装浏览器...");
				}
			}
		});

		if (sjmpUserInfo != null) {

			if(sjmpUserInfo.getCompany() !=null && !sjmpUserInfo.getCompany().equals("")){
				company.setText(sjmpUserInfo.getCompany());
			}else{
				view.findViewById(R.id.enter_company).setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getDepartment() !=null && !sjmpUserInfo.getDepartment().equals("")){
				bm.setText(sjmpUserInfo.getDepartment());
			}else{
				view.findViewById(R.id.enter_bm).setVisibility(View.GONE);
			}
			
			if(sjmpUserInfo.getCity() !=null && !sjmpUserInfo.getCity().equals("")){
				city.setText(sjmpUserInfo.getCity());
			}else{
				view.findViewById(R.id.enter_city).setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getArea() !=null && area !=null && !sjmpUserInfo.getArea().equals("")){
				area.setText(sjmpUserInfo.getArea());
			}else{
				view.findViewById(R.id.enter_area).setVisibility(View.GONE);
			}
			
			if(sjmpUserInfo.getAddress() !=null && !sjmpUserInfo.getAddress().equals("")){
				address.setText(sjmpUserInfo.getAddress());
			}else{
				view.findViewById(R.id.enter_address).setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getTrade_id() !=null && !sjmpUserInfo.getTrade_id().equals("")){
				  String param = sjmpUserInfo.getTrade_id();
				  getHY(param);			
			}else{
				view.findViewById(R.id.enter_hy).setVisibility(View.GONE);
			}

			if(sjmpUserInfo.getJob_id() !=null && !sjmpUserInfo.getJob_id().equals("")){
				zw.setText(sjmpUserInfo.getJob_id());
			}else{
				view.findViewById(R.id.enter_zw).setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getU_name() !=null && !sjmpUserInfo.getU_name().equals("")){
				user_name.setText(sjmpUserInfo.getU_name());
			}else{
				view.findViewById(R.id.enter_name).setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getU_email() !=null && !sjmpUserInfo.getU_email().equals("")){
				if(sjmpUserInfo.getIsemail().equals("1")){
				user_mail.setText(sjmpUserInfo.getU_email());}else{
					view.findViewById(R.id.enter_email).setVisibility(View.GONE);
				}
			}else{
				view.findViewById(R.id.enter_email).setVisibility(View.GONE);
			}
			if(sjmpUserInfo.getU_qq() !=null && !sjmpUserInfo.getU_qq().equals("")){
				if(sjmpUserInfo.getIsqq().equals("1")){
					user_qq.setText(sjmpUserInfo.getU_qq());
				}else{
					view.findViewById(R.id.enter_qq).setVisibility(View.GONE);
				}
			}else{
				view.findViewById(R.id.enter_qq).setVisibility(View.GONE);
			}
			
			if(sjmpUserInfo.getCompany_url() !=null && !sjmpUserInfo.getCompany_url().equals("")){
				company_url.setText(sjmpUserInfo.getCompany_url());
			}else{
				view.findViewById(R.id.enter_company_url).setVisibility(View.GONE);
			}

		}
	}

	// Resolves the trade name, prefixed with the parent trade's name when it has one
	private void getHY(final String type){
		// Runs on a new thread. For each "ds" row, a fartherid other than "0" triggers a second
		// request; the parent's last non-null trade_name, a "/" and the row's name form the label.
		// Only the last row's label is posted, as message 16. Example: parent "Manufacturing",
		// child "Machinery" gives "Manufacturing/Machinery". Errors are swallowed and hy keeps its
		// text.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id",type);
					String HYresult ="";
					HYresult = httpclient.requestByGet(
							MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?id="
									+ type, 8);
					if("".equals(HYresult) || "null".equals(HYresult) ){
						return;
					}
					JSONObject jsonObj = null;
					JSONArray jsonObjs = new JSONObject(HYresult)
							.getJSONArray("ds");
						String tradeName = "";
						for (int i = 0; i < jsonObjs.length(); i++) {
							jsonObj = (JSONObject) jsonObjs.opt(i);
							String fartherid = jsonObj.getString("fartherid");
							String trade_name = jsonObj.getString("trade_name");
							if (fartherid == null
									|| !fartherid.trim().equals("0")) {
								String HYresult2 = httpclient.requestByGet(
										MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?id="
												+ fartherid, 8);
								JSONArray jsonObjs2 = new JSONObject(HYresult2)
										.getJSONArray("ds");
								for (int j = 0; j < jsonObjs2.length(); j++) {
									JSONObject jsonObj2 = (JSONObject) jsonObjs2.opt(j);
									String trade_name2 = jsonObj2.getString("trade_name");
									if (trade_name2 != null) {
										tradeName = trade_name2;
									}
								}
								// When the parent response has no rows, tradeName keeps its
								// previous value, so for the first row the label becomes
								// "/Machinery".
								tradeName = tradeName + "/";
								tradeName = tradeName + trade_name;
							}else{
								tradeName = trade_name;
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString("tradeName", tradeName);
						Message m = new Message();
						m.what = 16;
						m.setData(bundle);
						myMessageHandler.sendMessage(m);
					} catch (Exception e) {
				}
			}
		}).start();
	}
	/**
	 * TranslateAnimation offsets are pixels relative to the view's layout position, which never
	 * changes. fillAfter keeps the drawn end position, which is why callers must pass the previous
	 * end as startX.
	 */
	public void moveFrontBg(View v, int startX, int toX, int startY, int toY) {

		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
	  /**
	   * Main-thread handler for the card (0 / -1), trade label (16), custom background (500) and
	   * product list (1001) messages posted by worker threads.
	   */
	  Handler myMessageHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {

				case -1:
					dialogEnd();
					ToastUtil.toastShort(UserInfoCenter.this, "加载失败，请稍后再试...");
					break;
				
				case 0:
					// Parsing must come first because changeMode reads sjmpUserInfo to choose the
					// template.
					parseJsonStr();
					changeMode();
					dialogEnd();
					break;
				case 16:
			   		Bundle bundle = msg.getData();
			       	String tradName = bundle.getString("tradeName");
			    	if(hy !=null && tradName!=null){
			    		hy.setText(tradName);
			    	}
			    	break;

				case 500:
					layout.setBackgroundDrawable(new BitmapDrawable(logoImage));
					break;
				case 1001:
					Bundle bundle2 = msg.getData();
					int viewIndex = bundle2.getInt("viewIndex");
					// The index comes from getAllProductInfo; showGQinfor always passes 1, the
					// supply-and-demand page.
					showUserAllProduct(viewIndex);
				
					break;
				}
				super.handleMessage(msg);
			}

		};
		/**
		 * Pauses and resumes the MobclickAgent analytics session along with the activity
		 * lifecycle.
		 */
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		
}
