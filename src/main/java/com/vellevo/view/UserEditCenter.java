/*
 * Edits the signed-in user's profile across three ViewPager pages: profile details; supply, need
 * and recruiting text with the user's product list; and social-account binding. Above the pages
 * sits a business-card header drawn from a server-chosen template. Network work runs on plain
 * background threads that post to endpoints under MyConfig.server, store raw JSON in shared fields
 * such as result and allProductInfoResult, and then send a numbered Message to myMessageHandler,
 * which makes all view changes on the main thread. Editing a field starts a child activity with a
 * request code, and onActivityResult maps that code to a server key, saves it and copies the value
 * into its TextView. A cursor above the pager slides in thirds of the screen width as the page or
 * radio button changes.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.core.SessionManager.Session;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.garnotix.ShareListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.models.City;
import com.vellevo.models.Product;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.SharedLocate;
import com.vellevo.widget.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPageChangeListener to move the cursor when the user swipes, and OnClickListener for
 * the social and contacts rows of page three; rows on pages one and two use the separate
 * myViewPage1Lst and myViewPage2Lst listeners.
 */
public class UserEditCenter extends BaseActivity implements OnPageChangeListener, OnClickListener
{
	private ViewPager viewPager;// 装显示的view的容器
	private List<View> views;// 每个个体就是我们需要显示的内容
	private ImageView cursor;// 头部滑块
	private int bmpW;// 头部滑块的宽度
	private Button common_button;
	private int startLeft = 0;// 滑块的开始位置
	private RadioGroup radio_group;// 头部组
    private Context context;
    private View view1,view2,view3;//3个页面
    private LinearLayout ll_edit_top;
	private LinearLayout ll_mode1;
	private LinearLayout ll_mode2;
	private TextView title;
	private ImageButton goback;
	/**
	 * result holds the latest raw profile JSON; loadMode, loadAbout and loadAboutMe all overwrite
	 * it from worker threads, and showMode, showAboutMe and showGQinfor parse whichever response
	 * was stored last. allProductInfoResult plays the same role for the product list read by
	 * parseProductJsonStr.
	 */
	private String result,allProductInfoResult;
	public static String logoFileName;
	/**
	 * Computed once at class load from whatever logoFileName held then; the photo branch of
	 * onActivityResult sets logoFileName and rebuilds this path before logosave reads it.
	 */
	private static  String logoFile = Environment.getExternalStorageDirectory()+ "/"+logoFileName;
	LinearLayout.LayoutParams params1,params2,params3;
	/**
	 * Defaults to 1 and is replaced in onCreate when the User preferences hold a userid; every
	 * request sends it as the id or userid parameter.
	 */
	int userId=1;
	/**
	 * Natural height of the second page measured in init, reused in showUserAllProduct as the base
	 * when the pager is stretched to fit the product list.
	 */
	int view2Height;
	/**
	 * Every UI change from a worker thread arrives here by message code; each worker stores its
	 * data in a field or the message bundle before sending, so a branch may read that field only
	 * after the matching request has finished.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showMode();
					break;
				// Code 1 draws the card header first and then fills page one from the same result
				// string; showAboutMe may return early to auto-save a location field, which
				// triggers another fetch and another code 1 message.
				case 1:
					showMode();
					showAboutMe();			
					break;
				// Sent by loadMode(2) when the second radio button is chosen; this branch closes
				// the loading dialog opened for that tap.
				case 2:
					showGQinfor();
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
					break;
				case 3:
					basetoast("保存成功");
					break;
				case 4:
					basetoast("保存失败");
					break;
				// bitmap was filled by the template download thread in showMode before code 5 was
				// sent, so this applies the custom card image as the header background.
				case 5:
					ll_edit_top.setBackgroundDrawable(new BitmapDrawable(bitmap));
					break;
				// Follows chooseArea: each row of the ds array becomes a City with aname and id
				// appended to listarray, which the tap handler cleared beforehand so the dialog
				// shows only this city's areas. A row missing either key throws inside the try and
				// is skipped while the rest are still bound.
				case 8:
					// 绑定数据
					for (int i = 0; i < blogsJson.length(); i++) {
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
				case 9:
					basetoast("无网络连接，请检查");
					break;
				// tradeName is the label composed by getHY, either a single industry name or
				// parent/child.
				case 16: {
						Bundle bundle = msg.getData();
						String tradeName = bundle.getString("tradeName");
						hy.setText(tradeName);
						break;
					}
				// After a delete the product list is fetched again for page index 1, which posts
				// 1001 and redraws the rows without the removed item.
				case 17:
					basetoast("删除成功");
					getAllProductInfo(1);
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
					break;
				case 18:
					basetoast("删除失败");
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
					break;
				// Appends one industry name from the tradeName bundle entry to typeNameList.
				case 19: {
					Bundle typeBundle = msg.getData();
					String tradeName = typeBundle.getString("tradeName");
					typeNameList.add(tradeName);
					break;
				}
				// logoImage was decoded by the thread started in showAboutMe before code 20 was
				// sent; the loading dialog is closed here as well.
				case 20:
					user_set_photo.setImageBitmap(logoImage);
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
					break;
				// viewIndex selects which pager page holds the userAllproductinfo_lay container;
				// every call in this class passes 1, the second page.
				case 1001:
					Bundle bundle = msg.getData();
					int viewIndex = bundle.getInt("viewIndex");
					showUserAllProduct(viewIndex);
					break;
			}
			super.handleMessage(msg);
		}
	};
	ProgressDialog dialog;
	TextView company;
	TextView bm;
	TextView zw;
	TextView city;
	TextView address;
	TextView name;
	TextView email;
	TextView qq;
	TextView hy;
	ImageView user_set_photo,product_item_img;
	TextView gy;
	TextView area;
	TextView xq;
	String productPicPath;
	TextView zp;
	ImageView cp_add;
	TextView product_item_type,textSina,textQQ;
	TextView company_url,company_name,user_name,user_position,user_tel,user_chuanzhen,user_email,user_address;
	/**
	 * Area rows from the last chooseArea response, written on the worker thread and read by
	 * handler code 8.
	 */
	private JSONArray blogsJson;
	private Bitmap logoImage;
	AlertDialog alertDialog;
	private List<String> typeNameList = new ArrayList<String>();//行业集合
	int whilenum = 1;
	/**
	 * A key is added at most once per activity instance, so showAboutMe auto-saves city, area and
	 * address at most once each even if the server keeps returning them blank, which ends the
	 * save-and-reload loop.
	 */
	private final Set<String> autoSaved = new HashSet<String>();//已自动保存的定位字段
	private ImageFetcher mImageFetcher;
	private List<Product>productList;
	private String clientID;
	/**
	 * Backs the MyAdapter list in the area dialog; the area tap handler clears it before each new
	 * fetch so entries are not duplicated.
	 */
	private ArrayList<City> listarray = new ArrayList<City>();//地区集合
	/**
	 * Writes the tab markers, reads the stored user id, then builds the pager in init and reads
	 * the social client id in initSina; init must run before onResume because onResume calls
	 * setListener on view3, which init inflates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_edit_center);
		// Marks curr as 1 and curr1 as 0 in the index preferences; commit writes synchronously
		// before the method continues.
		SharedPreferences MyPreferences1=getSharedPreferences("index", 
				Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor1=MyPreferences1.edit();
		editor1.putString("curr", "1");
		editor1.putString("curr1", "0");
		editor1.commit();	
		context = this;
		// A stored userid must be numeric, since parseInt throws on anything else; when none is
		// stored userId stays 1.
		String userid = new SharePreferenceUtil(this,"User").get_SharedPreference_string("userid");
		if(userid!=null){
			userId = Integer.parseInt(userid);
		}
		ll_edit_top=(LinearLayout)findViewById(R.id.ll_edit_top);
		ll_mode1  =(LinearLayout)findViewById(R.id.ll_mode1);
		ll_mode2  =(LinearLayout)findViewById(R.id.ll_mode2);
		init();
		initSina() ;
	}
	/**
	 * Binds the card fields of a freshly inflated template. It must run after each inflate in
	 * showMode, because the previous references point into the template that removeAllViews just
	 * dropped. The fax line is hidden in every template.
	 */
	private void initMode(View tempmodel){
		company_name   =(TextView)tempmodel.findViewById(R.id.company_name);
		user_name  =(TextView)tempmodel.findViewById(R.id.user_name);
		user_position =(TextView)tempmodel.findViewById(R.id.user_position);
		user_tel  =(TextView)tempmodel.findViewById(R.id.user_tel);
		user_chuanzhen=(TextView)tempmodel.findViewById(R.id.user_chuanzhen);
		user_chuanzhen.setVisibility(View.GONE);
		user_email  =(TextView)tempmodel.findViewById(R.id.user_email);
		user_address  =(TextView)tempmodel.findViewById(R.id.user_address);
	}

	/** 初始化 */
	@SuppressLint("NewApi")
	private void init() {
		// Builds the title bar, cursor and three pages, then, when online, opens the loading
		// dialog and starts two profile fetches: loadMode(0) draws the card header and
		// loadAbout(1) draws the header plus page one.
		context = this;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		cursor = (ImageView) findViewById(R.id.cursor);
		radio_group=(RadioGroup)findViewById(R.id.radio_group);
		goback=(ImageButton)findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		common_button=(Button)findViewById(R.id.common_button);
		common_button.setVisibility(View.VISIBLE);
		common_button.setText("名片模板");
		// Opens the template chooser with request code 12 only when online; onActivityResult has
		// no branch for 12, and the header is redrawn by loadMode(1) in onResume when this
		// activity comes back.
		common_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Helper.checkConnection(UserEditCenter.this)){
					basetoast("无网络连接，请检查");
				}
				else{
					//回调
					Intent it=new Intent(UserEditCenter.this,userCardSetActivity.class);
					startActivityForResult(it, 12);
				}
			}
		});

		goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit animation is set before finish so the page slides out to the right.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				finish();
			}
		});
		title=(TextView)findViewById(R.id.title_name);
		title.setText("个人编辑");
		// 初始化头部滑块
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The cursor is one third of the screen width, matching the three radio buttons; on a 1080
		// px wide display bmpW is 360 and the cursor targets are 0, 360 and 720.
		bmpW = wm.getDefaultDisplay().getWidth() / 3;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		params.width = bmpW;
		cursor.setLayoutParams(params);
		// 初始化个体
		views = new ArrayList<View>();
		view1 = LayoutInflater.from(context).inflate(R.layout.about_me, null);
		view2 = LayoutInflater.from(context).inflate(R.layout.gq_info, null);
		view3 = LayoutInflater.from(context).inflate(R.layout.dt_me, null);
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		// measure(0, 0) passes an unspecified size spec, so each page reports the height its
		// content wants; these heights become the fixed pager heights, because a ViewPager does
		// not size itself to its current page.
		view1.measure(0, 0);
		params1 = new LinearLayout.LayoutParams(width, view1.getMeasuredHeight());		
		view2.measure(0, 0);
		params2 = new LinearLayout.LayoutParams(width, view2.getMeasuredHeight());
		view2Height = view2.getMeasuredHeight();
		view3.measure(0, 0);
		params3 = new LinearLayout.LayoutParams(width,view3.getMeasuredHeight());		
		views.add(view1);// 将个体添加到viewpager
		views.add(view2);
		views.add(view3);
		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		// The pager starts at page one's measured height; showAboutMe resets it to params1 and
		// showUserAllProduct replaces it with a height fitted to the product list.
		viewPager.setLayoutParams(params1);
		ViewUtil.dealScrollPager(viewPager);
		viewPager.setCurrentItem(0);//设置当前页面
		viewPager.setOnPageChangeListener(this);//设置事件监听器
		// Offline, only a toast is shown and no fetch starts, so the dialog is not created and the
		// pages stay empty until a later onResume or tab change finds a connection.
		if(!Helper.checkConnection(this)){
			basetoast("无网络连接，请检查");
		}else{
			dialog=new ProgressDialog(this);
			dialog.setMessage("数据加载中");
			dialog.show();
			// Both requests hit the same profile endpoint and both write result; the handler
			// renders from whichever string is in result when each message arrives.
			loadMode(0);
			loadAbout(1);	
		}
        // Listeners are attached whether or not the fetch started, so rows can be tapped on an
        // empty page.
        viewPage_1Listener(view1);
		viewPage_2Listener(view2);
		setListener(view3);   
		// Each branch first moves the pager and cursor, then refreshes that page's data; the
		// dialog opened here is closed on the handler path reached by the code passed to loadMode.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.about_me:// 关于我
							viewPager.setCurrentItem(0);
							// startLeft is updated after each animation so the next slide starts
							// where the cursor rests; onPageSelected does the same for swipes.
							moveFrontBg(cursor, startLeft, 0, 0, 0);
							startLeft = 0;	
							if(!Helper.checkConnection(UserEditCenter.this)){
								basetoast("无网络连接，请检查");
							}else{
								dialog=new ProgressDialog(UserEditCenter.this);
								dialog.setMessage("数据加载中");
								dialog.show();
								loadMode(1);
							}
						break;
				case R.id.gq_info:// 供求信息							
							viewPager.setCurrentItem(1);
							moveFrontBg(cursor, startLeft, bmpW, 0, 0);
							startLeft = bmpW;							
							if(!Helper.checkConnection(UserEditCenter.this)){
								basetoast("无网络连接，请检查");
							}else{
								dialog=new ProgressDialog(UserEditCenter.this);
								dialog.setMessage("数据加载中");
								dialog.show();
								// The second tab needs both the supply, need and recruiting text
								// from the profile, via code 2, and the product list for page
								// index 1.
								loadMode(2);
								 getAllProductInfo(1);
							}
							
					break;
				// The third page only shows binding states already set by setListener, so no fetch
				// starts here.
				case R.id.dt_me:// 动态
							viewPager.setCurrentItem(2);
							moveFrontBg(cursor, startLeft, 2 * bmpW, 0, 0);
							startLeft = bmpW * 2;							
							if(!Helper.checkConnection(UserEditCenter.this)){
								basetoast("无网络连接，请检查");
							}
						break;						
				}
			}
		});
	}
    //第一页
	public void viewPage_1Listener(View view){		
		// Caches the page-one TextViews that showAboutMe and onActivityResult write into, and
		// routes each editable row and the avatar to myViewPage1Lst.
		user_set_photo=(ImageView)view.findViewById(R.id.user_set_photo);
		 LinearLayout enter_company=(LinearLayout)view.findViewById(R.id.enter_company);
		company=(TextView)view.findViewById(R.id.company);
		 LinearLayout enter_hy=(LinearLayout)view.findViewById(R.id.enter_hy);
	     hy=(TextView)view.findViewById(R.id.hy);
		 LinearLayout enter_bm=(LinearLayout)view.findViewById(R.id.enter_bm);
		bm=(TextView)view.findViewById(R.id.bm);
		 LinearLayout enter_zw=(LinearLayout)view.findViewById(R.id.enter_zw);
		zw=(TextView)view.findViewById(R.id.zw);
		 LinearLayout enter_city=(LinearLayout)view.findViewById(R.id.enter_city);
		city=(TextView)view.findViewById(R.id.city);
		 LinearLayout enter_address=(LinearLayout)view.findViewById(R.id.enter_address);
		address=(TextView)view.findViewById(R.id.address);
		 LinearLayout enter_name=(LinearLayout)view.findViewById(R.id.enter_name);
		name=(TextView)view.findViewById(R.id.name);
		 LinearLayout enter_email=(LinearLayout)view.findViewById(R.id.enter_email);
		email=(TextView)view.findViewById(R.id.email);
		 LinearLayout enter_qq=(LinearLayout)view.findViewById(R.id.enter_qq);
		qq=(TextView)view.findViewById(R.id.qq);
		
		 LinearLayout enter_area=(LinearLayout)view.findViewById(R.id.enter_area);
		 area=(TextView)view.findViewById(R.id.area);
		 LinearLayout enter_company_url=(LinearLayout)view.findViewById(R.id.enter_company_url);
		 company_url=(TextView)view.findViewById(R.id.company_url);
		 
		user_set_photo.setOnClickListener(myViewPage1Lst);
		enter_company.setOnClickListener(myViewPage1Lst);		
		enter_bm.setOnClickListener(myViewPage1Lst);
		enter_zw.setOnClickListener(myViewPage1Lst);
		enter_address.setOnClickListener(myViewPage1Lst);
		enter_name.setOnClickListener(myViewPage1Lst);
		enter_email.setOnClickListener(myViewPage1Lst);
		enter_qq.setOnClickListener(myViewPage1Lst);
		enter_city.setOnClickListener(myViewPage1Lst);
		enter_hy.setOnClickListener(myViewPage1Lst);
		enter_area.setOnClickListener(myViewPage1Lst);
		enter_company_url.setOnClickListener(myViewPage1Lst);
    }
	/**
	 * clientID is handed to the OAuth activity by both auth methods, so this must run before the
	 * user taps a binding row.
	 */
	void initSina() {
		clientID = SocialConfig.getInstance(this).getClientId(
				MediaType.BAIDU);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onResume also runs right after onCreate, so on first launch the product list and header
		// are requested here in addition to the fetches init started.
		if(!Helper.checkConnection(this)){
			basetoast("无网络连接，请检查");
		}else{
			getAllProductInfo(1);
			loadMode(1);
		}
		// Reading the sessions again here updates the binding labels after returning from the
		// OAuth activity.
		setListener(view3);		
	}
	/**
	 * Labels each account row from its stored session: a missing or expired session shows the
	 * unbound text, any other shows bound. The auth methods later choose between binding and
	 * unbinding from this label text, not from the session.
	 */
	public void setListener(View view3) {
		view3.findViewById(R.id.mine_dongtai_renmai).setOnClickListener(this);
		textSina = (TextView) view3.findViewById(R.id.user_edit_sina);
		textSina.setOnClickListener(this);
	    textQQ = (TextView) view3.findViewById(R.id.user_edit_qq);
		textQQ.setOnClickListener(this);
		Session weibosession = SessionManager.getInstance(this).get(
				MediaType.SINAWEIBO.toString());
		if (weibosession == null || weibosession.isExpired()) {
			textSina.setText("未绑定");
		} else {
			textSina.setText("已绑定");
		}
		Session qqsession = SessionManager.getInstance(this).get(
				MediaType.QQWEIBO.toString());
		if (qqsession == null || qqsession.isExpired()) {
			textQQ.setText("未绑定");
		} else {
			textQQ.setText("已绑定");
		}
	}

	/**
	 * Handles the rows of page three; the contacts row opens MyFriends with source 1 and the
	 * stored userid, or an empty string when none is stored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_edit_sina:
			auth_sinaweibo();
			break;
		case R.id.user_edit_qq:
			auth_qqweibo();
			break;
		case R.id.mine_dongtai_renmai://人脉
			Intent it=new Intent(UserEditCenter.this,MyFriends.class);
			 SharedPreferences shared = this.getSharedPreferences("User", Activity.MODE_PRIVATE); 
			 it.putExtra("source",1);
			 it.putExtra("userid",shared.getString("userid", ""));
			startActivity(it);
			break;
		}
	}
	/**
	 * When the label reads unbound, starts the OAuth activity for the sina weibo media type with
	 * the client id and a ShareListener; otherwise removes the stored session and resets the label
	 * only if removal reports success, so a failed removal leaves the row showing bound.
	 */
	void auth_sinaweibo() {
		SessionManager.getInstance(this).get(
				MediaType.SINAWEIBO.toString());
		if (textSina.getText().toString().equals("未绑定")) {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", clientID);
			bundle.putString("media_type", MediaType.SINAWEIBO.toString());
			Intent intent = new Intent(UserEditCenter.this,
					SocialOAuthActivity.class);
			intent.putExtras(bundle);
			SocialOAuthActivity.setListener(new ShareListener(this));
			startActivity(intent);
		} else {
			if (SessionManager.getInstance(this).remove(
					MediaType.SINAWEIBO.toString())) {			
				textSina.setText("未绑定");
			}
		}
	}
	/**
	 * Same flow as auth_sinaweibo for the QQ weibo media type and the textQQ label.
	 */
	public void auth_qqweibo() {
		SessionManager.getInstance(this).get(
				MediaType.QQWEIBO.toString());
		if (textQQ.getText().toString().equals("未绑定")) {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", clientID);
			bundle.putString("media_type", MediaType.QQWEIBO.toString());
			Intent intent = new Intent(UserEditCenter.this,
					SocialOAuthActivity.class);
			intent.putExtras(bundle);
			SocialOAuthActivity.setListener(new ShareListener(this));
			startActivity(intent);
		} else {
			if (SessionManager.getInstance(this).remove(
					MediaType.QQWEIBO.toString())) {			
				textQQ.setText("未绑定");
			}
		}
	}
	/**
	 * Starts the given activity with no extras.
	 */
	void enterActivity(Class<?> mClass) {
		Intent it = new Intent(this, mClass);
		startActivity(it);
	}
	/**
	 * Fetches the profile into result and, on a non-empty reply, sends code 1 so the header and
	 * page one are redrawn; saveadd calls it after each auto-save. Exceptions are dropped without
	 * any message.
	 */
	public void loadAboutMe(final int index) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId + "");
					result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",maps,8);
					// The server can answer with an empty body or the literal text null; both
					// count as no data and nothing is sent.
					if (!"".equals(result) && !"null".equals(result)) {
						Message m = new Message();
						m.what = 1;//展示页面内容
						Bundle temBundl = new Bundle();
						temBundl.putInt("index", index);
						m.setData(temBundl);
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
    //删除商品
	private void delete(final String id) {
		// The dialog shown here is closed by handler code 17 or 18, one of which is sent on every
		// outcome including exceptions.
		dialog=new ProgressDialog(this);
		dialog.setMessage("数据加载中");
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);		
					String result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_product/delete.ashx",maps,8);
					// Only a reply of exactly 1, not trimmed, counts as deleted; anything else,
					// including a null reply, reports failure.
					if ("1".equals(result)) {
						Message m = new Message();
						m.what = 17;//删除成功
						myMessageHandler.sendMessage(m);
					}
					else{
						Message m = new Message();
						m.what = 18;//删除失败
						myMessageHandler.sendMessage(m);
	
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = 18;//删除失败
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}
	/**
	 * Rebuilds the product rows of the given page from allProductInfoResult: parse, clear the
	 * container, inflate one row per Product with delete, edit and image, then stretch the pager
	 * to fit.
	 */
	void showUserAllProduct(int viewIndex) {
		parseProductJsonStr();
		LinearLayout userAllproductinfo_lay = (LinearLayout) views.get(viewIndex).findViewById(R.id.userAllproductinfo_lay);
		LayoutInflater factorys = LayoutInflater.from(UserEditCenter.this);
		// Clearing first keeps repeated refreshes from stacking duplicate rows; with a null or
		// empty productList the container ends up empty.
		userAllproductinfo_lay.removeAllViews();
		if(productList!=null&&productList.size()>=1){
			for (int i = 0; i < productList.size(); i++) {
				final Product product = productList.get(i);
				View user_productinfo_list_item = factorys.inflate(R.layout.user_productinfo_list_item, null);
				if(userAllproductinfo_lay!=null&&user_productinfo_list_item!=null){
					// 加入到模板中
					userAllproductinfo_lay.addView(user_productinfo_list_item);
					//用户发布的商品列表字段初始化
					product_item_img =(ImageView)user_productinfo_list_item.findViewById(R.id.product_item_img);
					product_item_type=(TextView)user_productinfo_list_item.findViewById(R.id.product_item_type);
					TextView product_item_price =(TextView)user_productinfo_list_item.findViewById(R.id.product_item_price);
					TextView product_item_desc=(TextView)user_productinfo_list_item.findViewById(R.id.product_item_desc);
					ImageButton ib_delete=(ImageButton)user_productinfo_list_item.findViewById(R.id.ib_delete);
					ib_delete.setVisibility(View.VISIBLE);
					// Deletion asks for confirmation first; the positive button deletes the
					// product captured for this row, because product is a final local created on
					// each loop pass.
					ib_delete.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View v) {
							//提示框
							AlertDialog.Builder ab = new AlertDialog.Builder(UserEditCenter.this);
							ab.setTitle("是否确认删除？");
							ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delete(product.getId());
								}
							});
							ab.create().show();
						}
					});
					//设置用户的商品
					mImageFetcher = new ImageFetcher(this, 100);
					mImageFetcher.setLoadingImage(R.drawable.userinfo_topimg_);
					mImageFetcher.setExitTasksEarly(false);
					if(product.getPurl()!=null)
						mImageFetcher.loadImage(product.getPurl().split(";")[0], product_item_img);
					if(product_item_img!=null&&product.getPurl()!=null){
						productPicPath = product.getPurl();
						runOnUiThread(new Runnable() {
							public void run() {
								new Thread(new Runnable() {
									public void run() {
									}			
								}).start();
							}
						});
					}
					// Tapping the row opens ProductEdit with the product id; the list is fetched
					// again by onResume when this activity returns, if online.
					user_productinfo_list_item.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View v) {
							Intent i=new Intent(UserEditCenter.this,ProductEdit.class);
							i.putExtra("id", product.getId());
							startActivity(i);
						}
					});
	 
					
					// The label shows the trade name but is gated on the type id being present.
					if(product_item_type!=null&&product.getType_id()!=null){
						product_item_type.setText(product.getTrade_name());
					}
					if(product_item_price!=null&&product.getPrice()!=null){
						product_item_price.setText(product.getPrice());
					}
					if(product_item_desc!=null&&product.getPdesc()!=null){
						product_item_desc.setText(product.getPdesc());
					}
					
				}
			}
		}
		
		// The container is measured unconstrained to get the total height of all rows.
		userAllproductinfo_lay.measure(0, 0);
		// Pager height becomes the rows plus the page's own measured height plus a fixed 620 px;
		// rows totalling 900 px with view2Height 400 give 1920 px. The width becomes WRAP_CONTENT
		// here, while params1 keeps the full screen width.
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, userAllproductinfo_lay.getMeasuredHeight()+view2Height+620);
		viewPager.setLayoutParams(params2);
	}
	/**
	 * Takes the ds array of allProductInfoResult and lets Gson map each element to a Product by
	 * field name. A null result leaves productList unchanged, and so does a JSON error, which is
	 * only printed.
	 */
	void parseProductJsonStr(){
		if(allProductInfoResult!=null){
			try {
				String tempStr = new JSONObject(allProductInfoResult).getJSONArray("ds").toString();
				if(tempStr!=null){
					Gson gson = new Gson();
					productList = new ArrayList<Product>();
					productList = gson.fromJson(tempStr, new TypeToken<List<Product>>() {}.getType());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows listarray in a dialog; alertDialog is kept in a field so the MyAdapter row tap can
	 * cancel it after saving the chosen area.
	 */
	protected void actionAlertDialog(){
		//加载布局和绑定
		ArrayList<City> list = listarray;
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.listitems,
				(ViewGroup)findViewById(R.id.layout_myview));
		ListView myListView = (ListView)layout.findViewById(R.id.mylistview);
		MyAdapter adapter = new MyAdapter(this,list);
		myListView.setAdapter(adapter);
		//创建提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alertDialog = builder.create();
		//显示AlertDialog
		alertDialog.show();
	}
	/**
	 * Resolves an industry id to a display label on a worker thread and posts it as code 16. An
	 * entry whose trimmed fartherid is 0 yields its own name; any other fetches its parent and
	 * yields parent/child, so entry B under parent 3 named A gives A/B. With several rows in ds
	 * the last one wins, and any error sends nothing.
	 */
	private void getHY( final String type) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", type);		
					String HYresult = httpclient.requestByGet(		
				    		MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?"+"id="+type,8);
					if (!"".equals(HYresult) && !"null".equals(HYresult)) {						
						JSONArray jsonObjs = new JSONObject(HYresult)
						.getJSONArray("ds");
						String tradeName = "";
						for (int i = 0; i < jsonObjs.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
							String fartherid=jsonObj.getString("fartherid");
							String trade_name = jsonObj.getString("trade_name");
							if(fartherid!=null&&fartherid.trim().equals("0")){
								//单个
								tradeName = trade_name;								
							}else{
								//组合
								String parentResult = httpclient.requestByGet(		
							    		MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?"+"id="+fartherid,8);
								JSONArray parentObjs = new JSONObject(parentResult)
								.getJSONArray("ds");
								for (int j = 0; j < parentObjs.length(); j++) {
									JSONObject parentObj = (JSONObject) parentObjs.opt(j);
									String parentTradeName = parentObj.getString("trade_name");
									tradeName = parentTradeName==null?tradeName:parentTradeName;
								}								
								tradeName = tradeName + "/";
								tradeName = tradeName + trade_name;
							}
							
						}			
							
						Bundle bundle=new Bundle();
						bundle.putString("tradeName", tradeName);
						Message m = new Message();
						m.what = 16;//展示
						m.setData(bundle);
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
    //展示关于我
	void showAboutMe(){
		// Fills page one from result after restoring the pager to page one's height. It first
		// checks city, area and address in that order; the first one blank on the server but known
		// to SharedLocate is saved and the method returns, because saveadd reloads the profile and
		// a fresh code 1 message calls this again.
		viewPager.setLayoutParams(params1);
		// 解析字符成json对象
		try {
			JSONArray jsonObjs = new JSONObject(result)
					.getJSONArray("ds");
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
					String is_company = jsonObj.getString("company");
					String department=jsonObj.getString("department");
					String temp_city=jsonObj.getString("city");
					String temp_area=jsonObj.getString("area");
					String temp_address=jsonObj.getString("address");
					
					SharedLocate sharedLocate=new SharedLocate(this);
				    // autoSaved.add is last in each condition, so a key is recorded only when the
				    // field is blank and a located value exists. With city and area blank and both
				    // located, pass one saves city, pass two saves area, pass three finds both set
				    // and falls through; a second add of the same key returns false, which ends
				    // the loop if the server still reports it blank.
				    if((temp_city==null||temp_city.trim().equals(""))&&!sharedLocate.getCity().trim().equals("")&&autoSaved.add("city")){
				    	saveadd("city",sharedLocate.getCity());
				    	return;
				    }
				    if((temp_area==null||temp_area.trim().equals(""))&&!sharedLocate.getDistrict().trim().equals("")&&autoSaved.add("area")){
				    	saveadd("area",sharedLocate.getDistrict());
				    	return;
				    }
				    if((temp_address==null||temp_address.trim().equals(""))&&!sharedLocate.getAddress().trim().equals("")&&autoSaved.add("address")){				    	 				    
				    	saveadd("address",sharedLocate.getAddress());
				    	// The address auto-save also sends the located latitude and longitude
				    	// through savecurr.
				    	savecurr(sharedLocate.getLatitude()+"",sharedLocate.getLongitude()+"");
				    	return;
				    }
				    
				    // The loading dialog is closed only once no auto-save is pending, so it stays
				    // up across the save-and-reload passes.
				    if(dialog!=null){			    	
				    	dialog.dismiss(); 
				    	dialog.cancel();			    	
				    }	    
				    String trade_id = jsonObj.getString("trade_id");
				    // The industry label arrives separately through getHY and handler code 16.
				    getHY(trade_id);
				    String job_id = jsonObj.getString("job_id");		    
				    String name=jsonObj.getString("u_name");
				    String email=jsonObj.getString("u_email");
				    String qq=jsonObj.getString("u_qq");
				    String company_url=jsonObj.getString("company_url");
				    final String logo_url=jsonObj.getString("logo_url");
				    // The avatar is downloaded on its own thread into logoImage and shown by code
				    // 20, so the text fields below are filled before the image appears.
				    if (logo_url != null) {
						new Thread(new Runnable() {
							public void run() {
								try {
									URL url = new URL(logo_url);
									InputStream in = url.openStream();
									try {
										logoImage = BitmapFactory.decodeStream(in);
									} finally {
										in.close();
									}
										Message msg = new Message();
									msg.what = 20;
									myMessageHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							}
						}).start();
				   }
				   if(is_company!=null){
					   company.setText(is_company);
				   }
				   if(department!=null){
					   bm.setText(department);
				   }
				   if(temp_city!=null){
					   city.setText(temp_city);
				   }
				   if(temp_area!=null){
					   area.setText(temp_area);
				   }
				   if(temp_address!=null){
					   address.setText(temp_address);
				   }
				   if(job_id!=null){
					   zw.setText(job_id);
				   }
				   if(name!=null){
					   this.name.setText(name);
				   }
				   if(email!=null){
					   this.email.setText(email);
				   }
				   if(qq!=null){
					   this.qq.setText(qq);
				   }
				   if(company_url!=null){
					   this.company_url.setText(company_url);
				   }				    
				}
			} catch (JSONException e) {
				e.printStackTrace();
		}
	}
	/**
	 * Binds the supply, need and recruiting rows and the add-product button of page two to
	 * myViewPage2Lst.
	 */
	public void viewPage_2Listener(View view){
		LinearLayout enter_gy=(LinearLayout)view.findViewById(R.id.enter_gy);
		gy=(TextView)view.findViewById(R.id.gy);
		LinearLayout enter_xq=(LinearLayout)view.findViewById(R.id.enter_xq);
		xq=(TextView)view.findViewById(R.id.xq);
		LinearLayout enter_zp=(LinearLayout)view.findViewById(R.id.enter_zp);
		zp=(TextView)view.findViewById(R.id.zp);
		cp_add=(ImageView)view.findViewById(R.id.cp_add);

		enter_gy.setOnClickListener(myViewPage2Lst);
		enter_xq.setOnClickListener(myViewPage2Lst);
		enter_zp.setOnClickListener(myViewPage2Lst);
		cp_add.setOnClickListener(myViewPage2Lst);
	}
	/**
	 * Fetches all products for userId into allProductInfoResult and, on a non-empty reply, posts
	 * 1001 with the target page index. Exceptions are dropped, so the previous rows stay on
	 * screen.
	 */
	void getAllProductInfo(final int index) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("userid", userId + "");		
					allProductInfoResult = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_product/sjmp_product.ashx",maps,8);
					if (!"".equals(allProductInfoResult) && !"null".equals(allProductInfoResult)) {
						Bundle bundle=new Bundle();
						bundle.putInt("viewIndex", index);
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
	 * Reads supply, need and zhaopin from result; with several rows the last row's values are
	 * used. Any parse error leaves the three fields as they were.
	 */
	void showGQinfor(){
		try {
		JSONArray jsonObjs = new JSONObject(result)
		.getJSONArray("ds");
		String supply = null,need = null,zhaopin= null;
		for (int i = 0; i < jsonObjs.length(); i++) {
			JSONObject object = (JSONObject) jsonObjs.opt(i);
			JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
			 supply = jsonObj.getString("supply");
			 need = jsonObj.getString("need");
			 zhaopin = jsonObj.getString("zhaopin");
	   }
		if(supply!=null){
			gy.setText(supply);
		}
		if(need!=null){
			xq.setText(need);
		}
		if(zhaopin!=null){
			zp.setText(zhaopin);
		}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws the card header from result by templet_id: 0 downloads a custom image that code 5 sets
	 * as the header background, while 1, 2 and 3 inflate the matching card layout into ll_edit_top
	 * and fill it. Any other value leaves the header unchanged, and any exception is swallowed.
	 */
	private void showMode() {
		// 解析字符成json对象
		try {
			JSONArray jsonObjs = new JSONObject(result)
			.getJSONArray("ds");
			LinearLayout layout=(LinearLayout)findViewById(R.id.ll_edit_top);		
			LayoutInflater factorys = LayoutInflater.from(this);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject object1 = (JSONObject) jsonObjs.opt(i);
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String u_name = jsonObj.getString("u_name");
				String company_url = jsonObj.getString("company_url");				
				String company = jsonObj.getString("company");
				String address = "Add:"+ jsonObj.getString("address");
				String u_phone = jsonObj.getString("u_phone");

				String u_email = "E-mail:" + jsonObj.getString("u_email");
				String position = "职位:" + jsonObj.getString("job_id");
				String templetId = jsonObj.getString("templet_id");
				// An empty templet_id falls back to template 1; non-numeric text makes getInt
				// throw, which the outer catch turns into no header change.
				int templet_id =1;
				if(templetId!=null&&templetId.length()>0)
					templet_id = jsonObj.getInt("templet_id");	
				final String templet_url = jsonObj.getString("templet_url");
				jsonObj.getString("logo_url");	
			// The custom template removes any card layout and hides both mode panels before the
			// download, so the header is blank until code 5 sets the image.
			if(templet_id==0){
					// 自定义图片模板：下载后作为背景
					layout.removeAllViews();
					ll_mode1.setVisibility(View.GONE);
					ll_mode2.setVisibility(View.GONE);

					new Thread(new Runnable() {
						@Override
						public void run() {
							URL url;
							try {
								url = new URL(templet_url);
								InputStream in = url.openStream();
								try {
									bitmap = BitmapFactory.decodeStream(in);
								} finally {
									in.close();
								}
								Message m = new Message();
								m.what = 5;//展示页面内容
								myMessageHandler.sendMessage(m);
							} catch (Exception e) {
							}
						}
					}).start();			
				}
				else if(templet_id==1){
					final View tempmodel= factorys.inflate(R.layout.mingpian_model_source1, null);
					if(tempmodel!=null){
						layout.removeAllViews();
						layout.addView(tempmodel);
					}
					TextView tv_company_url=(TextView)tempmodel.findViewById(R.id.company_url);
					// Template 1 hides its company URL line; template 3 below keeps and fills it.
					tv_company_url.setVisibility(View.GONE);
					initMode(tempmodel);//初始化名片模板
					if(u_name!=null){
						user_name.setText(u_name);
					}
					if(company!=null){
						company_name.setText(company);
					}
					if(address!=null){
						user_address.setText(address);
					}
					if(u_phone!=null){
						user_tel.setText(u_phone);
					}
					if(u_email!=null){
						user_email.setText(u_email);
					}
					if(position!=null){
						user_position.setText(position);
					}
				}
				else if(templet_id==2){
					final View tempmodel= factorys.inflate(R.layout.mingpian_model_source2, null);
					if(tempmodel!=null){
						layout.removeAllViews();
						layout.addView(tempmodel);
					}
					initMode(tempmodel);//初始化名片模板
					// Template 2 hides its company telephone line instead; the variable name is
					// reused from the other branches.
					TextView tv_company_url=(TextView)tempmodel.findViewById(R.id.user_company_tel);
					tv_company_url.setVisibility(View.GONE);
					if(u_name!=null){
						user_name.setText(u_name);
					}
					if(company!=null){
						company_name.setText(company);
					}
					if(address!=null){
						user_address.setText(address);
					}
					if(u_phone!=null){
						user_tel.setText(u_phone);
					}
					if(u_email!=null){
						user_email.setText(u_email);
					}
					if(position!=null){
						user_position.setText(position);
					}
				}
				else if(templet_id==3){
					final View tempmodel= factorys.inflate(R.layout.mingpian_model_source3, null);
					if(tempmodel!=null){
						layout.removeAllViews();
						layout.addView(tempmodel);
					}
					initMode(tempmodel);//初始化名片模板
					TextView tv_company_url=(TextView)tempmodel.findViewById(R.id.company_url);
					if(u_name!=null){
						user_name.setText(u_name);
					}
					if(company!=null){
						company_name.setText(company);
					}
					if(address!=null){
						user_address.setText(address);
					}
					if(u_phone!=null){
						user_tel.setText(u_phone);
					}
					if(u_email!=null){
						user_email.setText(u_email);
					}
					if(position!=null){
						user_position.setText(position);
					}
					if(company_url!=null){
						tv_company_url.setText(company_url);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the profile into result and sends the given code on a non-empty reply: 0 draws the
	 * header, 1 the header plus page one, 2 the supply and need page. On an exception the dialog
	 * is closed and code 9 shows the no-network toast.
	 */
	private void loadMode(final int msg) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId + "");		
					result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",maps,8);
					if (!"".equals(result) && !"null".equals(result)) {
						Message m = new Message();
						m.what = msg;//展示页面内容
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// dismiss touches a window, so it is posted to the UI thread rather than run
					// on this worker.
					runOnUiThread(new Runnable() {
						public void run() {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					myMessageHandler.sendEmptyMessage(9);
				}
			}
		}).start();
	}

	/**
	 * Same request as loadMode, but an exception only prints its trace, with no toast and no
	 * dialog dismissal.
	 */
	private void loadAbout(final int msg) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId + "");		
					result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",maps,8);
					if (!"".equals(result) && !"null".equals(result)) {
						Message m = new Message();
						m.what = msg;//展示页面内容
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Posts the current latitude and longitude for userId to the location endpoint; the reply is
	 * not reported to the user.
	 */
	private void savecurr(final String lat,final String lon) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId + "");		
					maps.put("currlat", lat);		
					maps.put("currlon", lon);	
					String result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/updatecurr.ashx",maps,8);
					result.trim().equals("1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Saves one profile key for userId and reports through codes 3 and 4. The reply is trimmed
	 * before comparing to 1; a null reply throws inside the try and is reported as failure like
	 * any other error.
	 */
	private void save(final String key,final String value) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId + "");		
					maps.put(key, value);	
					String result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/update_mian.ashx",maps,8);
					if (result.trim().equals("1")) {
						Message m = new Message();
						m.what = 3;//保存成功
						myMessageHandler.sendMessage(m);
					}else{
						Message m = new Message();
						m.what = 4;//保存失败
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = 4;//保存失败
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}
	/**
	 * Like save but silent, used for auto-filled location fields; loadAboutMe runs after the try
	 * whether the post succeeded or threw, so the profile is reloaded and showAboutMe checks the
	 * next field.
	 */
	private void saveadd(final String key,final String value) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId + "");		
					maps.put(key, value);	
					String result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/update_mian.ashx",maps,8);
					result.trim().equals("1");
				} catch (Exception e) {
				}
				loadAboutMe(0);//保存结束后重新加载
			}
		}).start();
	}
	/**
	 * The request code tells which field editor returned; the value extra is saved under the
	 * matching server key and copied into its TextView at once, before the server answers. A null
	 * data intent changes nothing, and codes 11 and 12 have no branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){ 
			if(!Helper.checkConnection(UserEditCenter.this)){
				basetoast("无网络连接，请检查");
			}
			else{
			    String value=data.getStringExtra("value");  
			    switch (requestCode) {
			       case 1://公司
			    	    save("company", value);
			    	    company.setText(value);
					    break;
			       case 2://部门
			    	    save("department", value);
			    	    bm.setText(value);
					    break;
			       case 3://职位
			    	    save("job_id", value);
			    	    zw.setText(value);
					    break;
			       // The address editor also returns lat and lon extras, which go to savecurr
			       // separately.
			       case 4://地址
				       save("address", value);
				       String lat=data.getStringExtra("lat");	
				       String lon=data.getStringExtra("lon");	
				       savecurr(lat, lon);
				       address.setText(value);
					    break;
			         case 5://姓名
				       save("u_name", value);
				       name.setText(value);
					   break;
			       case 6://邮箱
				       save("u_email", value);
				       email.setText(value);
					   break;
			        case 7://qq
				      save("u_qq", value);
					  qq.setText(value);
					  break;
			         case 8://供应
				        save("supply", value);
						gy.setText(value);
						break;
			       case 9://需求
				       save("need", value);
					   xq.setText(value);
					   break;
			       case 10://招聘
				     save("zhaopin", value);
				     zp.setText(value);
				     break;
			     case 13://城市
		    	     save("city", value);				    	
		    	     city.setText(value);
				      break;
			     case 14://网址
		    	     save("company_url", value);				    	
		    	     company_url.setText(value);
				      break;
			     // Industry saves the key extra as trade_id but displays the value extra.
			     case 15://行业
				     String key=data.getStringExtra("key");
			    	 save("trade_id", key);				    	
			    	 hy.setText(value);
					 break;
			       // Avatar: the bitmap in the data extra is written as a timestamped JPEG on
			       // external storage, logoFile is pointed at it, the avatar view is updated and
			       // logosave uploads the file. If writing fails the trace is printed and the
			       // upload still runs, attaching the logo only if the file exists.
			       case 16:	
			    	    Bitmap photo = (Bitmap)data.getExtras().getParcelable("data");  			    	    
			    	    ByteArrayOutputStream stream =new ByteArrayOutputStream();  
			    	    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream); 
			    	    try {
			   				logoFileName = getFileName();
			   				logoFile = Environment
									.getExternalStorageDirectory()
									+ "/"
									+ logoFileName;
			   				write2SDimg(photo, logoFileName);
			   			} catch (IOException e1) {
			   				e1.printStackTrace();
			   			}
			    	    user_set_photo.setImageBitmap(photo);
			    	    logosave();
					    break; 
			      }
			}
		}
	}
	/**
	 * Uploads as a multipart post with id and, if the file at logoFile exists, a logo part; a
	 * trimmed reply of 1 reports success through code 3, anything else or an exception through
	 * code 4.
	 */
	private void logosave() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", userId+"");

					Map<String, File> files = new HashMap<String, File>();
					File logo = new File(logoFile);
					if (logo.exists()) {
						files.put("logo", logo);
					}

					String request = httpclient.post(MyConfig.server+":4666/sjmp_mian/update_mian.ashx", params,
							files);
					if (request.trim().equals("1")) {
						Message m = new Message();
						m.what = 3;//保存成功
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 4;//保存失败
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = 4;//保存失败
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}
    //获得文件名
	public String getFileName() {

		// The stamp has one-second resolution, so two photos saved in the same second get the same
		// name and the later one overwrites the file.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date = new Date();

		String str = format.format(date);

		String fileName = str;

		// Names take the form logo, then 14 digits, then .jpg.
		return "logo" + fileName + ".jpg";
	}
    //写入文件
	public String write2SDimg(Bitmap bm, String photoname) throws IOException {
		// Writes bm at JPEG quality 100 to the top of external storage and returns the full path.
		// createNewFile returns false when the file exists and the stream then overwrites it; only
		// failure to open the stream is rethrown, while flush and close errors are just printed.
		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ photoname);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Environment.getExternalStorageDirectory() + "/" + photoname;
	}
	/**
	 * Requests the areas of the city shown in the city field and stores the ds array in blogsJson;
	 * a non-empty list posts code 8, while an empty list or any error posts code 9, which shows
	 * the no-network toast.
	 */
	private void chooseArea() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("cname", city.getText()+"");		
					String result = httpclient.requestByPost(		
						MyConfig.server+":4666/sjmp_mian/getarea.ashx",maps,8);
					JSONObject newsObject = new JSONObject(result);
					blogsJson = newsObject.getJSONArray("ds");
					if (blogsJson.length() > 0) {
						Message m = new Message();
						m.what = 8;//展示页面内容
						myMessageHandler.sendMessage(m);
					}
					else{
						Message m = new Message();
						m.what = 9;
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = 9;
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	}

	/**
	 * Serves the three prebuilt page views from views; nothing is inflated here, so pages keep
	 * their field references and contents when swiped out and back.
	 */
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Adds the page at child index 0 and returns the view itself as the key, which
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		/**
		 * Removes the view from the pager but keeps it in views, so instantiateItem can add the
		 * same instance again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}
	/**
	 * Opens the editor for a page-one row; most rows start UserEditCenterPageone with a
	 * sourceFlag, a title and the current text, and the request code chosen here must match the
	 * branch in onActivityResult that saves the result.
	 */
	OnClickListener myViewPage1Lst =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			Bundle bundle=new Bundle();
			Intent intent=new Intent();
			switch (id) {
			// Avatar uses code 16 with Photo2Activity and choose 2; onActivityResult expects the
			// bitmap back in the data extra.
			case R.id.user_set_photo:
				 intent=new Intent(UserEditCenter.this,Photo2Activity.class);
				 intent.putExtra("choose", 2);
				 startActivityForResult(intent,16);
				 break;
			case R.id.enter_name:
				 bundle.putString("sourceFlag", "name");
		   	     bundle.putSerializable("titleName", "姓名设置");
		   	     bundle.putString("value",name.getText().toString());
		   	     intent.putExtras(bundle);
		   	     intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
			     startActivityForResult(intent,5);
				 break;
			case R.id.enter_company:
				bundle.putString("sourceFlag", "company");
		   	    bundle.putSerializable("titleName", "公司名称");
		   	    bundle.putString("value",company.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
			    startActivityForResult(intent,1);
				break;
			// Industry passes no current value; its result returns both a key and a display value.
			case R.id.enter_hy:
				bundle.putString("sourceFlag", "hy");
		   	    bundle.putSerializable("titleName", "行业设置");
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,15);
				break;
			case R.id.enter_address:
				bundle.putString("sourceFlag", "address");
		   	    bundle.putSerializable("titleName", "地址设置");
		   	    bundle.putString("value",address.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,4);
				break;
			case R.id.enter_bm:
				bundle.putString("sourceFlag", "department");
		   	    bundle.putSerializable("titleName", "部门设置");
		   	    bundle.putString("value",bm.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,2);
				break;
			case R.id.enter_zw:
				bundle.putString("sourceFlag", "position");
		   	    bundle.putSerializable("titleName", "职位设置");
		   	    bundle.putString("value",zw.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,3);
				break;
			// City uses the Citylist2 picker with code 13.
			case R.id.enter_city:
				 Intent i=new Intent(UserEditCenter.this,Citylist2.class);
				 startActivityForResult(i, 13);
				break;
			// Area needs a city first; with an empty city field this tap does nothing.
			case R.id.enter_area:
				 // 已选城市时清空旧的地区列表后重新加载
				 if(city.getText().length()>0){
					 if(listarray.size()>0)
						 listarray.clear();
					 chooseArea();
				 }
				break;
			case R.id.enter_email:
				bundle.putString("sourceFlag", "email");
		   	    bundle.putSerializable("titleName", "邮箱设置");
		   	    bundle.putString("value",email.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,6);
				break;	
			case R.id.enter_qq:
				bundle.putString("sourceFlag", "qq");
		   	    bundle.putSerializable("titleName", "QQ设置");
		   	    bundle.putString("value",qq.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,7);
				break;
			case R.id.enter_company_url:
				bundle.putString("sourceFlag", "company_url");
		   	    bundle.putSerializable("titleName", "网址设置");
		   	    bundle.putString("value",company_url.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,14);
				break;	
			}
			
		}
	};
    //第二页
	OnClickListener myViewPage2Lst =new OnClickListener() {
		
		// Same pattern for page two: supply uses code 8, need 9, recruiting 10. Add product uses
		// code 11, which onActivityResult ignores; the new product appears through the product
		// reload in onResume.
		@Override
		public void onClick(View v) {
			int id=v.getId();
			Bundle bundle=new Bundle();
			Intent intent=new Intent();
			switch (id) {
			case R.id.enter_gy://供应
				bundle.putString("sourceFlag", "supply");
		   	    bundle.putSerializable("titleName", "供应");
		   	    bundle.putString("value",gy.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,8);
				break;
			case R.id.enter_xq://需求
				bundle.putString("sourceFlag", "need");
		   	    bundle.putSerializable("titleName", "需求");
		   	    bundle.putString("value",xq.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,9);
				break;
			case R.id.enter_zp://招聘
				bundle.putString("sourceFlag", "employee");
		   	    bundle.putSerializable("titleName", "招聘");
		   	    bundle.putString("value",zp.getText().toString());
		   	    intent.putExtras(bundle);
		   	    intent.setClass(UserEditCenter.this, UserEditCenterPageone.class);
		   	     startActivityForResult(intent,10);
				break;
			case R.id.cp_add://添加商品
		   	    intent.setClass(UserEditCenter.this, ProductAdd.class);
		   	     startActivityForResult(intent,11);
				break;
			}
		}
	};

	/**
	 * Lists areas in the area dialog; tapping a row's name saves it as the user's area.
	 */
	class MyAdapter extends BaseAdapter{
		Context context;
		ArrayList<City> list;
		private LayoutInflater inflater;
		
		public MyAdapter(Context context,ArrayList<City> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public City getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses convertView and its Holder when the list recycles a row and inflates only for new
		 * rows. A new click listener is set on each bind so it captures the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView ==null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.listitems_info, null);
				holder.txtname = (TextView)	convertView.findViewById(R.id.txtname);
				holder.txtid   = (TextView) convertView.findViewById(R.id.txtid);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			holder.txtname.setText(list.get(position).getAname());
			holder.txtid.setText(list.get(position).getId()+"");
			
			// The tap saves area to the server, stores it as user_area in the SP_City preferences,
			// shows it on page one and closes the dialog.
			holder.txtname.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					SharedPreferences MyPreferences=getSharedPreferences("SP_City", 
							Activity.MODE_PRIVATE); 
					Editor editor=MyPreferences.edit();
					editor.putString("user_area", list.get(position).getAname());//传入地区
					save("area", list.get(position).getAname());
					area.setText(list.get(position).getAname());
					editor.commit();	// 提交修改 
					alertDialog.cancel();
				}
			});
			
			return convertView;
		}
	
		protected  class Holder{
			TextView txtname;
		    TextView txtid;
		}
	
	}
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}
	/**
	 * Follows swipes: slides the cursor from startLeft to the new page's third and records the new
	 * start, using the same targets as the radio buttons.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			moveFrontBg(cursor, startLeft, 0, 0, 0);
			startLeft = 0;
		} else if (position == 1) {
			moveFrontBg(cursor, startLeft, bmpW, 0, 0);
			startLeft = bmpW;
		}else if(position == 2) {
			moveFrontBg(cursor, startLeft, 2 * bmpW, 0, 0);
			startLeft = bmpW * 2;
		}
	}
    //移动头部滑块
	public void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		// Animates only the drawing offset; setFillAfter keeps the cursor drawn at toX after the
		// 200 ms run while its layout position stays put, which is why each move starts from
		// startLeft rather than from the view's own position.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
	/**
	 * Custom header image decoded by the template thread in showMode and applied by handler code
	 * 5.
	 */
	Bitmap bitmap=null;

	/**
	 * Pairs with MobclickAgent.onResume in onResume for analytics session tracking.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
