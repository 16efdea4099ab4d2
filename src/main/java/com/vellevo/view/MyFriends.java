/*
 * Shows a pull-to-refresh, pageable list of contacts for one user: the member's own, another
 * user's, or the ones two users share. Trade-category tabs above the list filter it. onCreate
 * reads the source mode and user id from the intent, builds the tabs through getTypeData and
 * requests page one through AddItemToContainer. ContentTask downloads and parses each page off the
 * UI thread, then replaces or extends mInfos while growing expandState and showState in step, so
 * each row's collapsed state is indexed by its position. onResume inflates a side-menu layout
 * whose header is filled from a profile request on a worker thread, and showPopupWindow displays
 * that layout with navigation to other screens.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnotix.GarnoTixActivity;
import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.HttpEntity;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.DiskLruCache;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.lib.internal.MultiColumnListView;
import com.vellevo.lib.internal.PLA_AdapterView;
import com.vellevo.models.City;
import com.vellevo.models.TypeBean;
import com.vellevo.models.UserInfo;
import com.vellevo.utils.HandleAsync;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.ToastUtil;
import com.vellevo.waterfall.XListView;
import com.vellevo.waterfall.XListView.IXListViewListener;
import com.vellevo.widget.ScaleImageView;
import com.vellevo.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list listener: onRefresh and onLoadMore from the XListView both go through
 * AddItemToContainer, with type 1 or 2.
 */
public class MyFriends extends BaseActivity implements IXListViewListener ,OnClickListener{

    Context ctx;
	ProgressDialog dialog;
	
    private LinearLayout lin_login1,lin_login2;
	private RelativeLayout layout;
	
    TextView txttitle;
	private PopupWindow popupWindow;
	public final static  String sourceTag="source";
	/**
	 * The code also reads 3, which selects the shared-contacts endpoints and title.
	 */
	int source=1;//1表示个人人脉 ，2 表示查别人人脉
	private TextView txtname, txtphone, txtcityarea;
	/**
	 * Bound to the main thread and fed by the profile request started in onResume. what 1 parses
	 * the first element of the "ds" array in result into the menu header and loads the avatar.
	 * what 2, sent on empty or failed responses, reaches the default branch and changes nothing. A
	 * missing key throws JSONException, which is printed and leaves the header as it was.
	 */
	Handler myMessageHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObj = new JSONObject(result);
					jsonObj = jsonObj.getJSONArray("ds").getJSONObject(0);
					String logo_url = jsonObj.getString("logo_url");
					String u_name = jsonObj.getString("u_name");
					String u_phone = jsonObj.getString("u_phone");
					String city = jsonObj.getString("city");
					String area = jsonObj.getString("area");
					txtname.setText(u_name);
					txtcityarea.setText(city + " " + area);
					txtphone.setText(u_phone);
					mImageFetcher.loadImage(logo_url, touxiang);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
    private XListView mAdapterView = null;
    private StaggeredAdapter mAdapter = null;
    /**
     * onLoadMore advances currentPage and refreshes reset it, but the page sent to the server is
     * the separate page field, which AddItemToContainer increments or resets itself.
     */
    private int currentPage = 1;
    /**
     * Starts as a task that is never executed, so its status is PENDING and the first
     * AddItemToContainer call passes the running check.
     */
    ContentTask task = new ContentTask(this, 2);
    private int page=1;
    /**
     * 0 while more pages may follow. parseNewsJSON sets it to 1 when a page has fewer than 10
     * rows, and only a type-1 request in AddItemToContainer sets it back to 0.
     */
    private int islast=0;
    private String userid="";
    /**
     * -1 means no category filter; otherwise it holds the id of the tapped category tab and is
     * added to the list request as trade_id.
     */
    private int trade_id=-1;
	/**
	 * Both lists hold one entry per row of mInfos. onPostExecute appends true for each new row and
	 * clears both lists on a refresh. showExpd flips both, and getView reads expandState, where
	 * true draws the row collapsed.
	 */
	List<Boolean> showState = new ArrayList<Boolean>();
	List<Boolean> expandState = new ArrayList<Boolean>();
	int currentIndex = 0;
	private String cityname = "";
	private ImageFetcher mImageFetcher;
	/**
	 * Created by the StaggeredAdapter constructor and filled only through its addItem methods
	 * after ContentTask finishes.
	 */
	private LinkedList<UserInfo> mInfos;
	private ProgressDialog pdialog;
     TextView txtcity, txtarea;
    /**
     * Raw profile response, written by the worker thread in onResume and read by myMessageHandler1
     * after the what-1 message.
     */
    private String result;
    private ImageButton goback;
    ImageView tag_img;
    private ScaleImageView touxiang;
    AlertDialog alertDialog;
    private String uid2;//本人登陆id


    /**
     * Opens mclass from ctx with the left-slide transition; ctx must already be set by onCreate.
     */
    void enterActivity(Class<?> mclass) {
        Intent localIntent = new Intent(ctx, mclass);
        this.startActivity(localIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

	/**
	 * Requires layout, which onResume inflates, so it works only after the first onResume. Each
	 * call makes a new PopupWindow and rebinds the menu clicks. The window spans 80% of the screen
	 * width and the full height, placed at x,y from the top-left of R.id.main; on a display 1080
	 * pixels wide that width is 864 pixels.
	 */
	public void showPopupWindow(int x,int y) {
		popupWindow = new PopupWindow(this);
		ColorDrawable cd = new ColorDrawable(0x0000); 
		popupWindow.setBackgroundDrawable(cd); 
		popupWindow.setWidth(this.getWindowManager().getDefaultDisplay()
				.getWidth() * 8 / 10);
		popupWindow.setHeight(this.getWindowManager().getDefaultDisplay()
				.getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.TOP
				| Gravity.LEFT, x, y);
		popupWindow.setAnimationStyle(R.style.IndexPopupAnimation);
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		TextView main_tab1 = (TextView) layout.findViewById(R.id.main_tab1);
		main_tab1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen itself instead of starting another one.
				finish();
				popupWindow.dismiss();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		TextView main_tab2 = (TextView) layout.findViewById(R.id.main_tab2);
		main_tab2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Starts a fresh copy of this screen with no extras, so onCreate falls back to
				// source 1 and the logged-in user's id.
				Intent localIntent = new Intent(ctx, MyFriends.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		TextView main_tab4 = (TextView) layout.findViewById(R.id.main_tab4);
		main_tab4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent localIntent = new Intent(ctx, OfferAndNeedInfo.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		TextView main_tab5 = (TextView) layout.findViewById(R.id.main_tab5);
		main_tab5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Stores these markers in the index preferences before starting the recommend
				// screen; onCreate writes curr=1 to the same file.
				SharedPreferences MyPreferences = getSharedPreferences("index",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = MyPreferences.edit();
				editor.putString("curr1", "2");
				editor.putString("curr", "0");
				editor.commit();
				Intent localIntent = new Intent(ctx, Index_RecommendActivity.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		ImageView main_tab_post_product = (ImageView) layout
				.findViewById(R.id.main_tab_post_product);
		main_tab_post_product.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null stored userid shows a toast and sends the user to login; otherwise the
				// product form opens.
				String userid = new SharePreferenceUtil(ctx,
						"User").get_SharedPreference_string(
						"userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, ProductAdd.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}

			}
		});

		TextView main_tab7 = (TextView) layout.findViewById(R.id.main_tab7);
		main_tab7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same login check as the post-product button, but the logged-in branch opens the
				// profile editor.
				String userid = new SharePreferenceUtil(ctx,
						"User").get_SharedPreference_string(
						"userid");
				if (userid == null) {
					basetoast("请先登录");
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, login.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					popupWindow.dismiss();
					Intent localIntent = new Intent(ctx, UserEditCenter.class);
					startActivity(localIntent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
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
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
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
				Intent localIntent = new Intent(ctx, GarnoTixActivity.class);
				startActivity(localIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	/**
	 * Dismisses the progress dialog if one was ever shown; pdialog stays null when onCreate found
	 * no connection.
	 */
	private void dialogEnd()
	{
		if(pdialog!=null)
		{
			pdialog.dismiss();
		}
	}
	/**
	 * Shows a cancelable, indeterminate progress dialog and keeps it in pdialog so dialogEnd and
	 * myHandler can close it.
	 */
	private void dialogStart()
	{
		pdialog = ProgressDialog.show(MyFriends.this, "", "正在获取数据...", true);
		pdialog.setCancelable(true);
	}
    /**
     * Builds the list URL and starts a new ContentTask. Type 1 (refresh or category change)
     * cancels a running task and resets page to 1 and islast to 0. Type 2 (load more) is dropped
     * while a task runs, and otherwise increments page.
     */
    private void AddItemToContainer(int pageindex,int type) {
    	// 加载更多时不重复请求; 刷新或切换分类时放弃正在进行的请求
    	if (task.getStatus() == AsyncTask.Status.RUNNING) {
    		mAdapterView.stopLoadMore();
    		if (type == 2) {
    			return;
    		}
    		task.cancel(true);
    	}
    	if(type==2){
    		page++;
    	}else {
			islast=0;
			page=1;
		}
    	// After a cancel, isCancelled is true, so a refresh proceeds even while the old task may
    	// still be finishing. A null userid skips the request.
    	if ((task.isCancelled() || task.getStatus() != AsyncTask.Status.RUNNING)&&userid!=null) {
    		StringBuffer sb=new StringBuffer();
    		if(source!=3){
    			// Example: source 1, userid "42", trade_id 7 and page 2 give
    			// ...getsjmpbyuid.ashx?page=2&userid=42&trade_id=7. An empty userid leaves that
    			// parameter out.
    			sb.append(MyConfig.server+":4666/sjmp_friend/getsjmpbyuid.ashx?page=" + page);
    			if(!userid.equals("")){
    				sb.append("&userid=" + encodeParam(userid));	
    			}
    			if(trade_id!=-1){
    				sb.append("&trade_id=" + trade_id);	
    			}
    		}else{
    			// The shared-contacts request sends uid1 and uid2 but carries no page number.
    			sb.append(MyConfig.server+":4666/sjmp_friend/getfriendbyuid.ashx?");
    			sb.append("uid1="+encodeParam(userid));
    			sb.append("&uid2="+encodeParam(uid2));
    			if(trade_id!=-1){
    				sb.append("&trade_id=" + trade_id);	
    			}
    		}
    		
			
            System.out.println("url is  "+ sb.toString());
            // A fresh task is needed for each request because an AsyncTask executes only once. Its
            // type decides in onPostExecute whether the rows replace or extend the list.
            task = new ContentTask(this, type);
            task.execute(sb.toString());
        }
    }

    /**
     * Percent-encodes value as UTF-8, so "a b&c" becomes "a+b%26c". If the charset were
     * unsupported, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
	
	/**
	 * Flips both state flags for row i and redraws, and getView then switches that row between
	 * truncated and full text. i must be a valid index into both lists.
	 */
	void showExpd(int i){
		if(expandState.get(i)){
			expandState.set(i, false);	
		}else{
			expandState.set(i, true);
		}
		if(showState.get(i)){
			showState.set(i, false);	
		}else{
			showState.set(i, true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * No view ids are handled, so clicks routed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	  
    /**
     * Builds the category tabs, and only for a non-empty userid. getResult issues the GET, using
     * getsametype with both user ids for source 3 and sjmp_type otherwise. parse then creates one
     * tab per category plus an "all" tab.
     */
    void getTypeData(){
    	if(userid!=null&&!userid.equals("")){
    		 HandleAsync hand=new HandleAsync();
		        hand.excute(new HandleAsync.Listener() {
					
					@Override
					public void parse(String result) {
						System.out.println("result  is  "+result);
						List<TypeBean> list=TypeBean.parseData(MyFriends.this, result);
						System.out.println("size   is   "+list.size());
				           
						tag_img=(ImageView) findViewById(R.id.type_tag_img);
						final int size=list.size();
						LinearLayout lin=(LinearLayout) findViewById(R.id.lin);
						// The extra slot at index size is the "all" tab. It is created last, so
						// num already holds the sum of every category count, and it is inserted at
						// the front of the row. Example: categories with counts 3 and 5 give tabs
						// 全部(8), first(3), second(5).
						final TextView[] texts=new TextView[size+1];
						int num=0;
						for (int i = 0; i < size+1; i++) {
							texts[i]=new TextView(MyFriends.this);
							texts[i].setTextSize(17);
							texts[i].setTextColor(Color.BLACK);
							texts[i].setPadding(5, 0, 5, 0);
							TypeBean bean=null;
							System.out.println("i is    "+i+"  size  is  "+size);
							if(i<size){//初始化大类
								bean=list.get(i);
								// pnum must be integer text; otherwise Integer.valueOf throws
								// NumberFormatException and the tab build stops.
								num+=Integer.valueOf(bean.pnum);
								texts[i].setText(bean.ptype+"("+bean.pnum+")");
								
								lin.addView(texts[i]);
							}else {//全部
								texts[i].setText("全部("+num+")");
				            	lin.addView(texts[i],0);
							}

							// Final copies let each click listener capture its own bean and index.
							// bean2 is null for the "all" tab, and the j==size check handles that
							// case before bean2 is read.
							final TypeBean bean2=bean;
							final int j=i;
							texts[i].setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//改变背景样式
									for (int m = 0; m < size+1; m++) {
										// Only the tapped tab keeps the underline background; all
										// the others are cleared.
										if(m==j){
											texts[m].setBackgroundResource(R.drawable.my_blue_line);
										}else {
											texts[m].setBackgroundResource(0);
										}
									}
									
									if(j==size){//是全部
										trade_id=-1;
									}else {//如果点击item
										currentPage=1;
										trade_id=bean2.id;
									}
									  // Type 1 reloads from page one with the new filter and
									  // cancels any running request.
									  AddItemToContainer(currentPage,1);
									  
								}
							});
							
						}
						
						// The "all" tab starts selected, matching the initial trade_id of -1.
						texts[size].setBackgroundResource(R.drawable.my_blue_line);
					
					}
					
					@Override
					public String getResult() {
						String result="";
						//调用接口，产生数据
						HashMap<String, Object> paras=new HashMap<String, Object>();
						String path="";
						if(source==3){
							path=MyConfig.server+":4666/sjmp_friend/getsametype.ashx";
							paras.put("userid1", userid);
							paras.put("userid2", uid2);
						}else{
							paras.put("userid", userid);
							path=MyConfig.server+":4666/sjmp_friend/sjmp_type.ashx";
						}
		        		 result=HttpEntity.doGet(path, paras);
		        		return result;
					}
				});
    	}
       
    }
    /**
     * Slides tag_img horizontally from indexStart to indexEnd pixels over 200 ms and holds it at
     * the end position. tag_img is set only once the category tabs are parsed.
     */
    void indicatorAnim(int indexStart,int indexEnd){
    	
    	TranslateAnimation  animation = new TranslateAnimation(indexStart,indexEnd, 0, 0);  
        animation.setFillAfter(true);  
        animation.setDuration(200);  
        tag_img.startAnimation(animation);  
    }
    private ArrayList<City> listarray = new ArrayList<City>();
	/**
	 * what 1 turns each element of the blogsJson field into a City with aname and id, appends it
	 * to listarray, then opens the area picker; an element missing a key is skipped with a printed
	 * stack trace. what 2 shows the network error tip and a toast.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject newsInfoLeftObject = null;
			switch (msg.what) {

			case 1:
					for (int i = 0; i < blogsJson.length(); i++) {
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

			case 2:
				new TipWindow(MyFriends.this).show(TipWindow.errortype.net);
				basetoast("数据获取失败，请检查网络");
				break;
			}
			super.handleMessage(msg);
		}
	};
    private JSONArray blogsJson;
    /**
     * Area picker rows backed by City objects. Tapping a name saves it as area in SP_City, shows
     * it in txtarea and cancels alertDialog, so the list must be shown through actionAlertDialog.
     */
    class MyAdapter extends BaseAdapter {
    	Context context;
		ArrayList<City> list;

		public MyAdapter(Context context, ArrayList<City> list1) {
			this.context = context;
			this.list = list1;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public City getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;

		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;

			if (convertView == null) {// 如果为找到可用的view，将会为空
				holder = new Holder();
				// The Holder caches the two text views so recycled rows skip findViewById.
				convertView = inflater.inflate(R.layout.listitems_info, null);
				holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
				holder.txtid = (TextView) convertView.findViewById(R.id.txtid);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.txtname.setText(list.get(position).getAname());
			holder.txtid.setText(list.get(position).getId()+"");
			holder.txtname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences MyPreferences = getSharedPreferences("SP_City",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.putString("area", list.get(position).getAname());
					editor.commit();
			        txtarea.setText(list.get(position).getAname());
			        alertDialog.cancel();
				}
			});
			return convertView;
		}
		protected class Holder {
			TextView txtname,txtid;
		}
	}
    
    private long exitTime = 0;
    /**
     * Closes the progress dialog for what 1 and 2. what 3, sent by parseNewsJSON when a load-more
     * comes after the last page, also shows a toast that there are no more pages.
     */
    Handler myHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what)
    		{
    			case 1:
    			{
    				if(pdialog!=null)
    				{
    					pdialog.dismiss();
    				}
    			}break;
    			case 2:
    			{
    				if(pdialog!=null)
    				{
    					pdialog.dismiss();
    				}
    			}break;
    			case 3:
    			{
    				if(pdialog!=null)
    				{
    					pdialog.dismiss();
    				}
    				ToastUtil.toastShort(MyFriends.this, "亲,已经是最后一页了");
    			}break;
    		}
    		super.handleMessage(msg);
    	}
    };
	/**
	 * Sets up the list, reads the mode and user from the intent, then requests categories and the
	 * first page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ctx = this;
        // Sets the static column count on MultiColumnListView to 1 before the layout is inflated.
        MultiColumnListView. defColNumber=1;
		// Marks this screen in the index preferences; the menu's recommend item later writes
		// curr=0 to the same file.
		SharedPreferences MyPreferences = getSharedPreferences("index",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString("curr", "1");
		editor.commit();

		// Must run before setContentView, because Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_friends);
		goback = (ImageButton) findViewById(R.id.goback);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFriends.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                MyFriends.this.finish();
            }
        });
        txttitle =(TextView) findViewById(R.id.title_name);
        mAdapterView = (XListView) findViewById(R.id.list);
  		mAdapterView.setPullLoadEnable(true);
  		mAdapterView.setXListViewListener(this);
  		mAdapter = new StaggeredAdapter(this, mAdapterView);
  		
  		// Fetches avatars for both the list rows and the menu header, showing user_yellow until
  		// each image loads.
  		mImageFetcher = new ImageFetcher(this, 100);
  		mImageFetcher.setLoadingImage(R.drawable.user_yellow);
  		mImageFetcher.setExitTasksEarly(false);
  		mAdapterView.setAdapter(mAdapter);
  		
  		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {  
		        @Override  
		        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {  
		        	// Position 0 is the list header (not a row); it only shows a toast.
		        	if(position==0){
		        		ToastUtil.toastShort(MyFriends.this, "功能开发中");
		        		return;
		        	}
		        	// The row's txtid holds the user id. An empty id does nothing, and a
		        	// non-numeric one makes Integer.parseInt throw.
		        	TextView txtid=(TextView) view.findViewById(R.id.txtid);
		        	if(txtid.getText().length()>0){
				        Intent localIntent = new Intent(MyFriends.this,UserInfoCenter.class);
						Bundle b = new Bundle();
						b.putInt("userId", Integer.parseInt(txtid.getText()+""));
						localIntent.putExtras(b);
						startActivity(localIntent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					
		        	}
					
				
		        }  
		    });  

		// The progress dialog is shown only when there is a connection; parseNewsJSON or myHandler
		// closes it.
		if (Helper.checkConnection(this)) {
			dialogStart();
		} else {
			dialogEnd();
		}
		// A missing extra defaults to 1. Values other than 1, 2 and 3 leave the layout's title
		// text unchanged.
		source=getIntent().getIntExtra(sourceTag, 1);
		if(source==1){
			txttitle.setText("我的人脉");
		}else if(source==2){
			txttitle.setText("ta的人脉");
		}else if(source==3){
			txttitle.setText("共同人脉");
			uid2=getSharedPreferences("User", MODE_PRIVATE).getString("userid", "");
		}
		// Without a userid extra (the 人脉 buttons) the list is the logged-in member's.
		userid=getIntent().getStringExtra("userid");
		if(userid==null){
			userid=getSharedPreferences("User", MODE_PRIVATE).getString("userid", "");
		}
        // Categories and the first page are requested independently; both use userid and, for
        // source 3, the uid2 set above.
        getTypeData();
		AddItemToContainer(currentPage,1);
	}

	/**
	 * Adapter for the contact rows, reading mInfos and the outer expandState list by position.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private XListView mListView;
		private int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
		public String HTTP_CACHE_DIR = "http";

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			// Replaces the outer mInfos, so constructing the adapter discards any rows already
			// loaded.
			mInfos = new LinkedList<UserInfo>();
			mListView = xListView;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final UserInfo userInfo = mInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_list_item, null);
				holder = new ViewHolder();
				holder.lin_provider=(LinearLayout) convertView.findViewById(R.id.item_provider_lin);
				holder.lin_need=(LinearLayout) convertView.findViewById(R.id.item_need_lin);
				holder.item_img=(ScaleImageView) convertView.findViewById(R.id.item_img);
				holder.item_name=(TextView) convertView.findViewById(R.id.item_name);
				holder.item_job_type=(TextView) convertView.findViewById(R.id.item_job_type);
				holder.item_job_position=(TextView) convertView.findViewById(R.id.item_job_position);
				holder.img_expand_tighten=(ImageView) convertView.findViewById(R.id.item_expand_tighten_img);
				holder.item_address=(TextView) convertView.findViewById(R.id.item_address);
				holder.item_need_text=(TextView) convertView.findViewById(R.id.item_need_text);
				holder.item_provider_text=(TextView) convertView.findViewById(R.id.item_provider_text);
				holder.txtid=(TextView) convertView.findViewById(R.id.txtid);
				holder.contactme=(LinearLayout) convertView.findViewById(R.id.contactme);
				holder.contactmeline=(LinearLayout) convertView.findViewById(R.id.contactmeline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tries the disk cache first. If a file for the image URL exists and decodes, it is
			// shown at 120x120 with 10-pixel top and left margins; otherwise ImageFetcher loads
			// it. Any exception here is swallowed so the text fields below are still filled.
			try {
				File cacheDir = DiskLruCache.getDiskCacheDir(mContext, HTTP_CACHE_DIR);
				DiskLruCache cache = DiskLruCache.openCache(mContext, cacheDir,HTTP_CACHE_SIZE);
				File cacheFile = new File(cache.createFilePath(userInfo.getImg()));
			    Bitmap bm = BitmapFactory.decodeFile(cacheFile.toString());
			    if(bm != null){
			    	 holder.item_img.setImageBitmap(bm);
				     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 120);
				     params.setMargins(10, 10, 0, 0);
				     holder.item_img.setLayoutParams(params);
			    }else{
			    	mImageFetcher.loadImage(userInfo.getImg(), holder.item_img);
			    }
		    } catch (Exception e) {
		    }
            holder.item_name.setText(userInfo.getUsername());
            holder.item_job_type.setText(userInfo.getType());
            holder.item_job_position.setText(userInfo.getZhiwu());
            holder.item_address.setText(userInfo.getAddress());
            holder.txtid.setText(userInfo.getId());
            // true means collapsed. Need and supply are cut to 19 characters plus ".." once they
            // are 20 or longer, so a 25-character need shows its first 19 characters and "..", and
            // the contact rows are hidden. false shows the full text and the contact rows.
            boolean flag=expandState.get(position);
            
            if(flag){
				int size=20;
            	if(userInfo.getNeed().length()<size){
            		 holder.item_need_text.setText(userInfo.getNeed());
            	}else{
            		 holder.item_need_text.setText(userInfo.getNeed().substring(0, size-1)+"..");
            	}
            	if(userInfo.getGongying().length()<size){
            		 holder.item_provider_text.setText(userInfo.getGongying());
            	}else{
            		 holder.item_provider_text.setText(userInfo.getGongying().substring(0, size-1)+"..");
            	}
            	holder.contactme.setVisibility(View.GONE);
            	holder.contactmeline.setVisibility(View.GONE);
            	 holder.img_expand_tighten.setImageResource(R.drawable.wb_publish_img_select_down);
            }else{
            	holder.contactme.setVisibility(View.VISIBLE);
            	holder.contactmeline.setVisibility(View.VISIBLE);
            	holder.item_need_text.setText(userInfo.getNeed());
            	holder.item_provider_text.setText(userInfo.getGongying());
            	holder.img_expand_tighten.setImageResource(R.drawable.wb_publish_img_select_up);
            }
            // Blank need or supply text, after trimming, hides that whole section whatever the
            // expand state.
            if(userInfo.getNeed().trim().length()==0){
            	holder.lin_need.setVisibility(View.GONE);
            }else{
            	holder.lin_need.setVisibility(View.VISIBLE);
            }
            if(userInfo.getGongying().trim().length()==0){
            	holder.lin_provider.setVisibility(View.GONE);
            }else{
            	holder.lin_provider.setVisibility(View.VISIBLE);
            }
			// Toggles this row through showExpd using its adapter position.
			holder.img_expand_tighten.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showExpd(position);
					
				}
			});
            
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
		 * Every row reports id 0, so item ids cannot tell rows apart.
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		 class ViewHolder {
			   		LinearLayout contactme;
			 
					LinearLayout contactmeline;

					TextView txtid;
					TextView item_provider_text;
					TextView item_need_text;
					TextView item_address;
					ImageView img_expand_tighten;
					TextView item_job_position;
					TextView item_job_type;
					TextView item_name;
					ScaleImageView item_img;
					LinearLayout lin_need;
					LinearLayout hear_bg;
			   		LinearLayout lin_provider;
			   }

		/**
		 * Appends the page after the existing rows; load-more uses this.
		 */
		public void addItemLast(List<UserInfo> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Also appends at the end in list order. It acts as a replacement only because
		 * onPostExecute clears mInfos first.
		 */
		public void addItemTop(List<UserInfo> datas) {
			for (UserInfo info : datas) {
				mInfos.add(info);
			}
		}

	}
	/**
	 * Rebuilds the menu layout on each resume and closes any open menu, so showPopupWindow uses
	 * the freshly inflated layout and header views.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		dialog = new ProgressDialog(ctx);
		layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_main, null);
		touxiang = (ScaleImageView) layout.findViewById(R.id.touxiang);
		txtname = (TextView) layout.findViewById(R.id.txtname);
		txtphone = (TextView) layout.findViewById(R.id.txtphone);
		txtcityarea = (TextView) layout.findViewById(R.id.txtcityarea);
		SharedPreferences	preferences = getSharedPreferences("User",
		Activity.MODE_PRIVATE);
		final String id = preferences.getString("userid", "");
		lin_login1 = (LinearLayout) layout.findViewById(R.id.logining);
		lin_login2 = (LinearLayout) layout.findViewById(R.id.nologining);
		lin_login1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				enterActivity(login.class);				
			}
		});
		// A non-empty stored userid counts as logged in. The avatar then opens the profile editor,
		// lin_login1 is hidden and lin_login2 shown. A worker thread posts the id to sjmp_mian and
		// signals myMessageHandler1 with what 1 on a non-empty reply, or what 2 on an empty reply
		// or any exception.
		if(id.length()>0){
			touxiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent localIntent = new Intent(ctx,UserEditCenter.class);
					startActivity(localIntent);			
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
			lin_login1.setVisibility(View.GONE);
			lin_login2.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

						public void run() {
							try {
								Map<String, String> maps1 = new HashMap<String, String>();
								maps1.put("id", id);
								// result is written on this worker thread and read by the handler
								// only after the message is sent.
								result = httpclient
										.requestByPost(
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
						};

					}).start();
		}else{
			lin_login2.setVisibility(View.GONE);
			lin_login1.setVisibility(View.VISIBLE);	
		}
		


		// 获取SharedPreferences对象
		SharedPreferences preferences1 = getSharedPreferences("SP_City",
				Activity.MODE_PRIVATE);
		String cityto = preferences1.getString("city", "");
		
		String areato = preferences1.getString("area", "");
		// Fills the area and city labels from SP_City, using 全部 when no area is stored. Any
		// exception here is ignored so the resume continues.
		try {
			if (areato.length() != 0) {
				txtarea.setText(areato);
			} else {
				txtarea.setText("全部");
			}
			if (cityto.length() != 0) {
				txtcity.setText(cityto);
				txtarea.setText(areato.length() != 0 ? areato : "全部");
			}
		} catch (Exception e) {

		}
		// super.onResume runs last, after the menu layout and labels are prepared.
		super.onResume();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page one and replaces all rows.
		currentPage = 1;
		AddItemToContainer(currentPage,1);
	}

	@Override
	public void onLoadMore() {
		// Bumps currentPage and requests the next page, which is appended to the list;
		// AddItemToContainer drops this while another request runs.
		AddItemToContainer(++currentPage,2);
	}
	/**
	 * Downloads and parses one page in doInBackground, then applies it on the UI thread. mType 1
	 * replaces the rows and mType 2 appends them.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<UserInfo>> {

		private Context mContext;
		private int mType = 1;

		public ContentTask(Context context, int type) {
			mContext = context;
			this.mType = type;
		}

		@Override
		protected List<UserInfo> doInBackground(String... params) {
			List<UserInfo> infos = null;
			try {
				// Any parsing exception is printed and leaves infos null.
				infos = parseNewsJSON(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infos;
		}

		@Override
		protected void onPostExecute(List<UserInfo> result) {
			// The order matters: a refresh first empties the state lists, and the new true entries
			// are in place before notifyDataSetChanged triggers getView.
			if (mType == 1) {
				expandState.clear();
				showState.clear();
			}
			for (int i = 0; i < result.size(); i++) {
				expandState.add(true);
				showState.add(true);
			}
			if (mType == 1) {
				// Clearing the list and then calling addItemTop makes the new page replace all
				// rows; stopRefresh ends the pull header.
				int n=mInfos.size();
				if (n>0) {
					mInfos.clear();
				}
				mAdapter.addItemTop(result);
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				// Load-more stops the footer spinner, then appends the rows.
				mAdapterView.stopLoadMore();
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Fetches url only when there is a connection, and a failed fetch closes the dialog and
		 * returns an empty list. Without a connection json stays empty, so the JSONObject
		 * constructor throws, the exception is printed and an empty list is returned.
		 */
		public List<UserInfo> parseNewsJSON(String url) throws Exception {
			JSONObject newsInfoLeftObject = null;
			List<UserInfo> newsInfoList = new ArrayList<UserInfo>();
			String json = "";
			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (Exception e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					dialogEnd();
					return newsInfoList;
				}
			}
			
			if (json != null) {
				try {
					dialogEnd();
					JSONObject jsonObj = new JSONObject(json);
					JSONArray blogsJson = jsonObj.getJSONArray("ds");
					// While islast is 0 the page is parsed, and a page of fewer than 10 rows is
					// marked last. For example, 7 rows are returned and islast becomes 1. The next
					// load-more then parses nothing and sends what 3 to myHandler.
					if(islast==0){
						if(blogsJson.length()<10){//判断是否是最后一页
							islast=1;
						}
						// onPostExecute adds one entry to expandState and one to showState for each
						// parsed row, so these lists stay indexed by the same positions as the rows
						// that getView reads them with.
						for (int i = 0; i < blogsJson.length(); i++) {
							newsInfoLeftObject = blogsJson.getJSONObject(i);
							UserInfo r = new UserInfo();
							// A missing or null key becomes an empty string, so getView's length
							// and trim checks always get a non-null value.
							r.setId(newsInfoLeftObject.isNull("id")?"":newsInfoLeftObject.getString("id"));
							r.setAddress(newsInfoLeftObject.isNull("address")?"":newsInfoLeftObject.getString("address"));
							//获取供应  
							r.setGongying(newsInfoLeftObject.isNull("supply")?"":newsInfoLeftObject.getString("supply"));
							//获取图片地址
							r.setImg(newsInfoLeftObject.isNull("logo_url")?"":newsInfoLeftObject.getString("logo_url"));
							//获取需求
							r.setNeed(newsInfoLeftObject.isNull("need")?"":newsInfoLeftObject.getString("need"));
							//获取qq
							r.setQq(newsInfoLeftObject.isNull("u_qq")?"":newsInfoLeftObject.getString("u_qq"));
							//获取type
							r.setType(newsInfoLeftObject.isNull("trade_name")?"":newsInfoLeftObject.getString("trade_name"));
							//获取名字
							r.setUsername(newsInfoLeftObject.isNull("u_name")?"":newsInfoLeftObject.getString("u_name"));
							//获取职务
							r.setZhiwu(newsInfoLeftObject.isNull("job_id")?"":newsInfoLeftObject.getString("job_id"));
							
							newsInfoList.add(r);
						}
					}else {//没有数据
						Message m = new Message();
						m.what = 3;
						myHandler.sendMessage(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				
				
			}
			return newsInfoList;
		}
	}

	/**
	 * Shows listarray in a dialog through MyAdapter and keeps the dialog in alertDialog so a row
	 * tap can cancel it.
	 */
	protected void actionAlertDialog() {
	    ArrayList<City> list = listarray;
		LayoutInflater inflater = (LayoutInflater) MyFriends.this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.listitems,
                    (ViewGroup) findViewById(R.id.layout_myview));
	    ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
	    MyAdapter adapter=new MyAdapter(MyFriends.this, list);
	    myListView.setAdapter(adapter);
	    AlertDialog.Builder builder = new AlertDialog.Builder(MyFriends.this);
	    builder.setView(layout);
	    alertDialog = builder.create();
	    alertDialog.show();
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for every item without acting on it, so each selection counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses the analytics session started in onResume, after the framework pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
