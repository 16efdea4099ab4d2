/*
 * Shows a people list screen with a three-tab filter bar, whose indicator image slides under the
 * tapped tab, and a popup filter panel. In the panel the user picks a city in another activity,
 * and onResume reads it back from the "SP_City" preferences. The panel also loads that city's
 * areas from the server on a background thread and offers a two-column type list built by
 * TypeShow. Area results pass from the worker thread to myMessageHandler through blogsJson and
 * listarray, which then opens a dialog; a row click there stores the area and closes it. A toolbar
 * button launches an external calling app or offers to download it.
 */
package com.lantafen;

import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellevo.R;
import com.vellevo.http.HttpEntity;
import com.vellevo.http.httpclient;
import com.vellevo.models.City;
import com.vellevo.utils.ApkUtil;
import com.vellevo.utils.Device;
import com.vellevo.utils.HandleAsync;
import com.vellevo.utils.NetworkUtil;
import com.vellevo.view.BaseActivity;
import com.vellevo.view.Citylist;
import com.vellevo.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleMainActivity extends BaseActivity implements OnClickListener{
	/**
	 * txtcity and txtarea are assigned only inside showSearchWindow, so both stay null until the
	 * panel has been opened once.
	 */
	TextView txtcity; // 设置城市
	TextView txtarea; // 设置区域
	/**
	 * Left screen x of the three tab labels, refreshed by scrollTag just before each indicator
	 * move.
	 */
	int[] widths = new int[3];	
	ImageButton menu1;
	ImageButton menu2;
	ImageButton menu3;
	TextView txttitle;// 标题
	TextView txttitle1;// 标题1
	TextView searchAll;
	TextView searchNear;
	TextView searchNew;
	ImageView tag_img;
	ListView list;
	FrameLayout searchLin;
	LinearLayout searchWindow;
	PeopleListAdapter adapter;
	/**
	 * Pixel offset of the indicator from the first tab, not a tab index; it is the start point of
	 * the next animation.
	 */
	int currentIndex = 0;	//指示器当前偏移
	private LocationClient mLocClient;
	private DemoApplication mApplication;
	private String cityname = "";
	/**
	 * Written by the worker thread in the area request and read by myMessageHandler on the main
	 * thread after the message arrives.
	 */
	private JSONArray blogsJson;// 区域列表
	/**
	 * Shared between the handler that fills it and the area dialog adapter that shows it; cleared
	 * before each new area request.
	 */
	private ArrayList<City> listarray = new ArrayList<City>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_main);
		initViews();
		adapter = new PeopleListAdapter(this,null);
		list.setAdapter(adapter);
		
		// The location client belongs to the application object; setLocationOption configures and
		// starts it, so it must run after this assignment.
		mLocClient = ((DemoApplication) getApplication()).mLocationClient;
		mApplication = (DemoApplication) getApplication();
		setLocationOption();
		this.menu1 = (ImageButton) findViewById(R.id.menu1);
		this.menu2 = (ImageButton) findViewById(R.id.menu2);
		this.menu3 = (ImageButton) findViewById(R.id.menu3);
		this.txttitle = (TextView) findViewById(R.id.title_name);
		this.txttitle1 = (TextView) findViewById(R.id.title_name1);
		this.menu1.setVisibility(View.VISIBLE);
		this.menu2.setVisibility(View.VISIBLE);
		this.menu3.setVisibility(View.VISIBLE);
		this.txttitle.setVisibility(View.GONE);
		this.txttitle1.setVisibility(View.VISIBLE);
		this.txttitle1.setText("亿脉圈");
		this.menu1.setOnClickListener(this);
		this.menu3.setOnClickListener(this);
	}

	void initViews() {
		searchLin = (FrameLayout)findViewById(R.id.people_search_lin);
		searchWindow = (LinearLayout)findViewById(R.id.people_search_btn);
		searchAll =(TextView)findViewById(R.id.people_search_all);
		searchNear =(TextView)findViewById(R.id.people_search_near);
		searchNew =(TextView)findViewById(R.id.people_search_new);
		tag_img = (ImageView)findViewById(R.id.type_tag_img);
		searchWindow.setOnClickListener(this);
		searchAll.setOnClickListener(this);
		searchNear.setOnClickListener(this);
		searchNew.setOnClickListener(this);
		list = (ListView)findViewById(R.id.people_list);
	}
	/**
	 * Measured at click time, after layout, because views have no screen position before they are
	 * laid out.
	 */
	void scrollTag(){
		int[]	location1s = new int[2];
		searchAll.getLocationOnScreen(location1s);
		widths[0] = location1s[0];
		int[]	location2s = new int[2];
		searchNear.getLocationOnScreen(location2s);
		widths[1] = location2s[0];
		int[]	location3s = new int[2];
		searchNew.getLocationOnScreen(location3s);
		widths[2] = location3s[0];
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.people_search_all:
		
			scrollTag();// 索引赋值
			indicatorAnim(currentIndex,0);
			currentIndex = 0;
			break;
		case R.id.people_search_near:
			scrollTag();
			// Moves from the current offset to the near tab's distance from the first tab; tabs at
			// x=0, 240, 480 give a move to 240, and currentIndex becomes 240.
			indicatorAnim(currentIndex, widths[1] - widths[0]);
			currentIndex = widths[1] - widths[0];;
			break;
		case R.id.people_search_new:
			scrollTag();
			indicatorAnim(currentIndex, widths[2] - widths[0]);
			currentIndex = widths[2] - widths[0];;
			break;
			
		case R.id.people_search_btn:
			
			showSearchWindow();

			break;
		case R.id.menu3:
			// 启动外部通话应用
			InvokeCallApp();
			break;
		}
	}
	

	/**
	 * 启动外部通话应用，未安装时提示下载
	 */
	void InvokeCallApp(){
		
		PackageManager pm = getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed, so
		// startActivity throws and the catch shows the toast and the download dialog instead.
		Intent  intent = pm.getLaunchIntentForPackage(ApkUtil.call_apk_packageName);
		try{
			startActivity(intent);
		}catch(Exception e){
			Toast.makeText(this, "请先安装", 2000).show();
			showDownDialog();
		}
	}
	
	/**
	 * 提示下载通话应用
	 */
	protected void showDownDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("赢客速电，需要下载安装使用，确认下载？");
		builder.setTitle("提示");
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens ApkUtil.appUrl in whatever app handles a view intent for it.
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(ApkUtil.appUrl));
				    	startActivity(it);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();		
	}
	
	/**
	 * 移动分类指示器
	 * @param indexStart
	 * @param indexEnd
	 */
	void indicatorAnim(int indexStart, int indexEnd) {
		// 参数说明：(fromXDelta,toXDelta,fromYDelta,toYDelta)
		TranslateAnimation animation = new TranslateAnimation(
				indexStart, indexEnd, 0.0f, 0.0f);
		// The view's layout position never changes, only the drawn offset; this is why every
		// target is measured from the first tab.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);

		tag_img.startAnimation(animation);
	}
	
	/**
	 * 展开过滤面板
	 */
	void showSearchWindow(){
		final float density = Device.getDensity(this);
		View view = getLayoutInflater().inflate(R.layout.people_search_window, null);
		view.measure(0, 0);
		// Height is the screen height minus the top offset; with density 2 the offset is 100*2+50
		// = 250 px, so a 1280 px screen gives a 1030 px panel shown at y=250.
		int viewHeihgt = (int)(Device.getHeight(this)-(100*density+50));
		final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT ,viewHeihgt,true);
		// A focusable PopupWindow without a background drawable does not close on outside touch or
		// the back key on older platform versions.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(R.style.people_window_style);
		window.showAtLocation(searchWindow, 0, 0, (int)(100*density+50));
		
		txtcity = (TextView)view.findViewById(R.id.people_location);
		txtarea = (TextView)view.findViewById(R.id.people_location_area);
		
		txtcity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(PeopleMainActivity.this, Citylist.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				 
			}
		});
		
		txtarea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The area request is sent only once a city name is shown.
				if (txtcity.getText().length() > 0) {
					
					if (listarray.size()>0) {
						listarray.clear();
					}
					
					// The network call runs off the main thread and reports through
					// myMessageHandler: what=1 when "ds" has rows, what=2 when it is empty or on
					// any exception (network failure, missing key, bad JSON).
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							try{
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("cname", ""+txtcity.getText());
								String result = httpclient.requestByPost(MyConfig.server+":4666/sjmp_mian/getarea.ashx", maps, 8);
								JSONObject newsObject = new JSONObject(result);
								blogsJson = newsObject.getJSONArray("ds");
								if(blogsJson.length()>0){
									Message m = new Message();
									m.what=1;
									myMessageHandler.sendMessage(m);								
								}else{
									Message m = new Message();
									m.what=2;
									myMessageHandler.sendMessage(m);
								}
							}catch(Exception e){
								Message m = new Message();
								m.what=2;
								myMessageHandler.sendMessage(m);
							}													
						}
					}).start();
				}
			}
		});
		
		ListView list1= (ListView)view.findViewById(R.id.people_window_list1);
		ListView list2= (ListView)view.findViewById(R.id.people_window_list2);
		// TypeShow fills both lists; the listener below closes the popup when a right-column item
		// is picked.
		TypeShow typeShow = new TypeShow();
		typeShow.showTyleList(this,list1, list2);
		typeShow.setOnSelected(new TypeShow.OnSelecteTypeListener() {
			@Override
			public void get(String name, String code) {
				System.out.println("activity    " + name);
				window.dismiss();
			}
		});
	}
	
	/**
	 * Created during field initialisation on the main thread, so messages are handled on the main
	 * looper where views may be touched.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// A row missing "aname" or "id" is skipped on its own and the others are still
				// added; the dialog opens even if every row failed.
				for(int i=0;i<blogsJson.length();i++){
				try {
					JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
					City c = new City();
					c.setAname(newsInfoLeftObject.getString("aname"));
					c.setId(newsInfoLeftObject.getLong("id"));
					listarray.add(c);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				}
				actionAlertDialog();
				break;
			case 2:
				
				// what=2 shows a network error tip and a toast.
				TipWindow window = new TipWindow(PeopleMainActivity.this);
				window.show(TipWindow.errortype.net);
				basetoast("数据获取失败，请检查网络");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	// Item 对话框
		AlertDialog alertDialog;
		/**
		 * The adapter holds the same listarray instance, so clearing it for the next request also
		 * empties this dialog's data.
		 */
		protected void actionAlertDialog() {
			ArrayList<City> list = listarray;
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.listitems,
					(ViewGroup) findViewById(R.id.layout_myview));

			ListView myListView = (ListView) layout.findViewById(R.id.mylistview);

			MyAdapter adapter = new MyAdapter(this, list);

			myListView.setAdapter(adapter);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);

			alertDialog = builder.create();
			alertDialog.show();

		}
	
	// 适配器
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		ArrayList<City> list;
		

		/**
		 * Lists areas; tapping a name saves it, shows it in txtarea and cancels alertDialog.
		 */
		public MyAdapter(Context context, ArrayList<City> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		@Override
		public City getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView , ViewGroup parent) {

			final Holder holder;

			if (convertView == null) {

				holder = new Holder();
				convertView = inflater.inflate(R.layout.listitems_info, null);
				holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
				holder.txtid = (TextView) convertView.findViewById(R.id.txtid);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.txtname.setText(list.get(position).getAname());
			holder.txtid.setText(list.get(position).getId()+ "");
			// The listener is reattached on every bind so it captures this position; a recycled
			// row would otherwise keep its old one.
			holder.txtname.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SharedPreferences  MyPreferences = getSharedPreferences("SP_City",
			  				Context.MODE_PRIVATE);
			  		
			  		SharedPreferences.Editor editor = MyPreferences.edit();
					// Stored under "area" in "SP_City" so onResume restores it on later visits.
					editor.putString("area", list.get(position).getAname());
					editor.commit();		 
					txtarea.setText(list.get(position).getAname());
					alertDialog.cancel();
				}
			});
			return convertView;
		}

		protected class Holder {
			TextView txtname;
			TextView txtid;
		}

	}
	

	@Override
	protected void onResume() {
		/**
		 * 设置友盟统计
		 */
		MobclickAgent.onResume(PeopleMainActivity.this);
		
		// City "X" with no saved area shows X and "全部"; a saved area shows as stored.
		SharedPreferences MyPreferences = getSharedPreferences("SP_City",
 				Context.MODE_PRIVATE);
 		String cityto = MyPreferences.getString("city", "");
 		String areato = MyPreferences.getString("area", "");
 		// Before the panel has been shown, txtarea is null and the first setText throws, so the
 		// empty catch leaves the screen unchanged.
 		try {
	 		if (areato.length() != 0) {
	 			txtarea.setText(areato);
	 		}else {
	 			txtarea.setText("全部");
			}
			if (cityto.length() != 0) {
				txtcity.setText(cityto);
				txtarea.setText(areato.length() != 0 ? areato : "全部");
			}
 		} catch (Exception e) {
		}
		super.onResume();
	}
	
	/**
	 * getResult requests page 1 of the people data; parse reads its "ds" array into beans, which
	 * are only counted and printed.
	 */
	void getServerData() {
		HandleAsync hand = new HandleAsync();
		hand.excute(new HandleAsync.Listener() {

			@Override
			public void parse(String result) {
				System.out.println("result is " + result);
				if (result != null) {
					// 获取到服务端数据后解析
					try {
						JSONObject jsonObject = new JSONObject(result);
						String dsStr = jsonObject.getJSONArray("ds").toString();
						List<PeopleResourceBean> data = PeopleResourceBean.parseData(PeopleMainActivity.this, dsStr);
						
						System.out.println(""+data.size());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			@Override
			public String getResult() {
				HashMap<String, Object> paras = new HashMap<String, Object>();
				paras.put("page", 1);
				String result = HttpEntity.doGet(MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx", paras);
				return result;
			}

		});
	}
	
	/**
	 * 设置LocationClientOption参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(900);
		// Network-first positioning when Wi-Fi or mobile data is connected, otherwise GPS-first.
		if (NetworkUtil.isWifiConnected(this) || NetworkUtil.isMobileConnected(this)) {
			option.setPriority(LocationClientOption.NetWorkFirst);
		} else {
			option.setPriority(LocationClientOption.GpsFirst);
		}
		option.setPoiNumber(10);
		option.disableCache(true);// 禁止启用缓存定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Recycles the non-null bitmaps at positions 0 to 7 of the adapter's bitmap list.
	    for (int i = 0; i < 8; i++) {
	        if(adapter.list_bitmap.get(i) != null)
	        {
	        	adapter.list_bitmap.get(i).recycle();
	        }
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
