/*
 * Shows a three-page message screen whose data arrives through a chain of background requests and
 * main-thread handler messages. onCreate starts updatenum and loadDataSystem in parallel. A
 * JSON-object reply to loadDataSystem posts 3, and the handler then runs loadData. Its JSON-object
 * reply posts 1, and the handler builds the pager from both stored replies. Page 0 lists
 * resultsystem entries, page 2 lists result entries, and page 1 gets an empty list. Tab labels and
 * page swipes slide ivCursor one third of the screen per tab, using currIndex to know where it
 * starts.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.DiskLruCache;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.models.Message1;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.widget.ScaleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends BaseActivity  {
	    int offset = 0;
	    /**
	     * Index (0 to 2) of the page the cursor currently sits under. PageChange reads it as the
	     * animation start before overwriting it.
	     */
	    int currIndex = 0;
	    int bmpW;
	    int one;
	    int two;
	    /**
	     * Reply to updatenum, checked only for being non-empty.
	     */
	    String r1;
	    ViewPager vp;
	    ImageView ivCursor;
	    TextView tvCommission,tvPrivilege,tvRecord;
	    private ProgressDialog pd;
	    /**
	     * Raw JSON reply of loadData, written on a worker thread before message 1 is sent and
	     * parsed by initViewPager for page 2.
	     */
	    private String result;
	    /**
	     * Raw JSON reply of loadDataSystem, parsed by initViewPager for page 0.
	     */
	    private String resultsystem;
	    private ImageButton goback;
	    private TextView title;
	    /** 被封装的JSON对象 */
	    JSONArray jsonObjs;
	    /**
	     * Static, so it is shared by every instance. "0" opens on the first page, and any other
	     * value opens on page 2 with the cursor already moved there.
	     */
	    static String istop="0";
	    /**
	     * Parallel to listview: entry i is the layout of page i, and listview[i] is the ListView
	     * id inside it, so both arrays must keep the same order and length.
	     */
	    private Integer[] layout = { R.layout.msg_system,
	    		R.layout.msg_record,
	    		R.layout.msg_request};
	    private Integer[] listview = { R.id.listsystem,
	    		R.id.listView1,
	    		R.id.listrequest};
	    /**
	     * Created during activity construction on the main thread, so handleMessage runs there and
	     * may touch views and the dialog. Worker threads post 1 to build the pager, 2 on failure
	     * and 3 to start the second request.
	     */
	    private Handler handler = new Handler() {

	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.what) {
	    		// JSON errors while building the pager are only printed, so the dialog is gone but
	    		// the pages stay unbuilt.
	    		case 1:
	    			if (pd != null) {
	    				pd.dismiss();
	    			}
	            		try {
							initViewPager();
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			break;
	    		case 2: // 加载数据失败
	    			if (pd != null) {
	    				pd.dismiss();
	    			}
	    			break;
	    		// Chaining loadData here makes both resultsystem and result exist before message 1
	    		// builds the pager.
	    		case 3:
	    			loadData();
	    			break;
	    		}
	    	}

	    };

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater.from(this);
			// Runs independently of the load chain. Its failure message also dismisses the
			// progress dialog.
			updatenum();
			setContentView(R.layout.message);
			// Starting the fetch before the views are looked up works because its messages are
			// handled on the main thread only after onCreate returns.
			loadDataSystem();
			ivCursor = (ImageView) findViewById(R.id.ivCursor);
			tvCommission = (TextView) findViewById(R.id.tvCommission);
			tvPrivilege = (TextView) findViewById(R.id.tvPrivilege);
			tvRecord = (TextView) findViewById(R.id.tvRecord);
			goback = (ImageButton) findViewById(R.id.goback);
			goback.setVisibility(View.VISIBLE);
			goback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Messages.this.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			});
			title = (TextView) findViewById(R.id.title_name);
			title.setText("我的消息");

			//设定ImageView初始位置
			initImageView();
			
			// Each label jumps straight to its page. Before the pager exists vp is null, which
			// ViewPagerChangeClick catches.
			tvCommission.setOnClickListener(new ViewPagerChangeClick(0));
			tvPrivilege.setOnClickListener(new ViewPagerChangeClick(1));
			tvRecord.setOnClickListener(new ViewPagerChangeClick(2));
			
			Display currDisplay = getWindowManager().getDefaultDisplay();
			int displayWidth = currDisplay.getWidth();
			// The cursor is one tab (a third of the screen) wide, and every tab step moves it by that
			// much. On a 720 px screen, one = 240 and two = 480.
			one = displayWidth /3;  //移动一次的距离
			two = one*2;	//移动两次的距离
	        // The cursor is sized to exactly one tab width so its animation steps line up with the
	        // tabs.
	        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(one, LinearLayout.LayoutParams.WRAP_CONTENT);
	        ivCursor.setLayoutParams(para);
		}
	    /**
	     * Second request in the chain: posts the stored user id and keeps the reply in result for
	     * page 2.
	     */
	    protected void loadData() {
	    	new Thread() {
	    		public void run() {
	    			Message msg = new Message();
	    			try {
	    				String userid = new SharePreferenceUtil(Messages.this, "User").get_SharedPreference_string("userid");
						Map<String, String> maps = new HashMap<String, String>();
	    					maps.put("userid", userid);
	    					result = httpclient
	    							.requestByPost(
	    									MyConfig.server+":4666/sjmp_friend/getrequest.ashx",
	    									maps, 8);
	    					// A reply that is not a JSON object counts as a failure, the same as
	    					// an exception, and the pager is never built. An empty list is a reply.
	    					if (result.startsWith("{")) {
	    						msg.what = 1;
	    						handler.sendMessage(msg);
	    					} else {
	    						msg.what = 2;
	    						handler.sendMessage(msg);
	    					}
	    			} catch (Exception e) {
	    				msg.what = 2;
	    				handler.sendMessage(msg);
	    				e.printStackTrace();
	    			}
	    		}

	    	}.start();
	    }
	    /**
	     * First request in the chain, sent with user id "0". It shows the progress dialog that
	     * message 1 or 2 later dismisses.
	     */
	    protected void loadDataSystem() {
	   	 	pd = new ProgressDialog(this);
			pd.setMessage("数据加载中");
			pd.show();
	    	new Thread() {
	    		public void run() {
	    			Message msg = new Message();
	    			try {
	    				Map<String, String> maps = new HashMap<String, String>();
	    					maps.put("userid", "0");
	    					resultsystem = httpclient
	    							.requestByPost(
	    									MyConfig.server+":4666/sjmp_mian/getmessage.ashx",
	    									maps, 8);
	    					// Only a JSON object reply (an empty list too) goes on to the second
	    					// request. Anything else ends the chain with the dialog dismissed.
	    					if (resultsystem.startsWith("{")) {
	    						msg.what = 3;
	    						handler.sendMessage(msg);
	    					} else {
	    						msg.what = 2;
	    						handler.sendMessage(msg);
	    					}
	    			} catch (Exception e) {
	    				msg.what = 2;
	    				handler.sendMessage(msg);
	    				e.printStackTrace();
	    			}
	    		}

	    	}.start();
	    }
	    /**
	     * 初始化图片位置
	     * 
	     */
	    private void initImageView() {
	        // The drawable is decoded only to read its width.
	        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.my_blue_03_).getWidth();
	        DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screeW = dm.widthPixels;
	        // Gap that would centre a bitmap of width bmpW in one tab: on a 720 px screen with
	        // bmpW 100, (240 - 100) / 2 = 70.
	        offset = (screeW / 3 - bmpW) / 2;
	        Matrix matrix = new Matrix();
	        matrix.postTranslate(-7, 0);
	        ivCursor.setImageMatrix(matrix);// 设置动画初始位置
	 }


	    /**
	     * 初始化ViewPager
	     * @throws JSONException 
	     */
	    @SuppressWarnings("deprecation")
		private void initViewPager() throws JSONException {
	    	
	        // Builds one page per layout entry, each with a MessageAdapter over the entries parsed
	        // for it. A missing "ds" array or entry field throws JSONException, which aborts the
	        // whole build.
	        LayoutInflater lf = LayoutInflater.from(this);
	        ArrayList<LinearLayout> aLayouts = new ArrayList<LinearLayout>();
	        for (int i = 0; i < layout.length; i++) {
	        	LinearLayout ll = (LinearLayout) lf.inflate(layout[i], null);
	        	List<Message1> list = new ArrayList<Message1>();
	        	if(i==2){
				jsonObjs = (new JSONObject(result)).getJSONArray("ds");
				for (int n = 0; n < jsonObjs.length(); n++) {
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(n);
					Message1 map = new Message1();
					String uname = jsonObj.getString("u_name");
					String uphone = jsonObj.getString("u_phone");
					String datet = jsonObj.getString("addtime");
					// An empty name gets a placeholder. These titles contain no "|", so the
					// adapter shows them plainly with an avatar.
					if(uname.length()>0){
						map.set_title("["+uname+"]"+uphone+" 已将你收藏");
					}else{
				    	map.set_title("[无姓名]"+uphone+" 已将你收藏");	
					}
					map.set_imgurl(jsonObj.getString("logo_url"));
					map.set_datetime(datet);
					// curruid becomes the row id that a tap parses as the user to open.
					map.set_id(jsonObj.getString("curruid"));
					list.add(map);
				}
	        	}else if(i==0){
					jsonObjs = (new JSONObject(resultsystem)).getJSONArray("ds");
					for (int n = 0; n < jsonObjs.length(); n++) {
						JSONObject jsonObj = (JSONObject) jsonObjs.opt(n);
						Message1 map = new Message1();
						String uname = jsonObj.getString("s_title");
						String uphone = jsonObj.getString("systemdesc");
						String datet = jsonObj.getString("addtime");
						// Joining title and description with "|" marks a system row. The adapter
						// splits at the first "|" and hides the avatar: "Notice|Update" shows as a
						// red "[Notice]" followed by "Update".
						map.set_title(uname+"|"+uphone);
						map.set_datetime(datet);
						list.add(map);
					}
	        	}
				ListView lv1 = (ListView) ll.findViewById(listview[i]);
				MessageAdapter listViewAdapter = new MessageAdapter(Messages.this,list);
				lv1.setAdapter(listViewAdapter);
				lv1.setDividerHeight(0);
				aLayouts.add(ll);
	        }
	        
	        vp = (ViewPager) findViewById(R.id.viewpager);
	        // Pages are the prebuilt layouts themselves: instantiateItem adds one and returns it
	        // as its own key, and isViewFromObject compares identity. Since saveState returns
	        // null, nothing is kept across restores.
	        PagerAdapter pa = new PagerAdapter() {

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(aLayouts.get(position));
				}

				@Override
				public void finishUpdate(View container) {
				}

				@Override
				public int getCount() {
					return aLayouts.size();
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(aLayouts.get(position), 0);
					return aLayouts.get(position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == (object);
				}

				@Override
				public void restoreState(Parcelable state, ClassLoader loader) {
				}

				@Override
				public Parcelable saveState() {
					return null;
				}

				@Override
				public void startUpdate(View container) {
				}
	        };
	        vp.setAdapter(pa);
	      //跳转页
			if(istop.equals("0")){
				vp.setCurrentItem(0);
			}else{
				vp.setCurrentItem(2);
				currIndex=2;
				Animation animation = new TranslateAnimation(0, two, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(10);
				ivCursor.setAnimation(animation);
			}
	        // The listener is attached after the initial setCurrentItem, so that jump triggers no
	        // PageChange animation.
	        vp.setOnPageChangeListener(new PageChange());
	    }
		/**
		 * Renders Message1 rows through one shared holder field ho, reassigned on each getView
		 * call. Each adapter owns its own ImageFetcher for avatars.
		 */
		public class MessageAdapter extends BaseAdapter {
			
			List<Message1> list = null;
			Context context = null;
			LayoutInflater inflater = null;
		    /**
		     * Size and directory are used to open the disk cache so that an avatar already on disk
		     * is decoded without a fetch.
		     */
		    private int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
		    public String HTTP_CACHE_DIR = "http";
			CityHolder ho = null;
			
		    /** 异步加载图片封装 */
		    private ImageFetcher mImageFetcher;
			public MessageAdapter(Context context, List<Message1> productList) {
				this.context = context;
				this.list = productList;
				inflater = LayoutInflater.from(context);
				
									
				/*加载图片封装类*/
		        mImageFetcher = new ImageFetcher(context, 100);
		        // Shown in the avatar view while its image is still loading.
		        mImageFetcher.setLoadingImage(R.drawable.user_yellow);
		        mImageFetcher.setExitTasksEarly(false);
			}

			public int getCount() {
				return list.size();
			}

			public void setTypeData(List<String> list){
				notifyDataSetChanged();
			}
			
			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				// Rows are identified only by position, since the list has no stable ids.
				return position;
			}
			
			@Override
			public View getView(final int position, View con, ViewGroup parent) {
				final Message1 tempProduct = list.get(position);

				// A recycled row keeps its holder in the tag, so its child views are looked up
				// only when it is first inflated.
				if(con == null){
		        	ho = new CityHolder();
					con = inflater.inflate(R.layout.main_item6, null);
		        	ho.touxiang = (ScaleImageView) con.findViewById(R.id.news_pic1);
					ho.txtdate=(TextView)con.findViewById(R.id.txtselect);
					ho.txttitle = (TextView) con.findViewById(R.id.txtlines);
					ho.txtid = (TextView) con.findViewById(R.id.txtid);
		        	con.setTag(ho);
				} else {
					ho = (CityHolder) con.getTag();
				}
				String msg=tempProduct.get_title();
				// A title containing "|" shows everything before the first "|" in red brackets and
				// the rest after it, read as HTML.
				if(msg.length()>0&&msg.indexOf("|")>-1){
					ho.txttitle.setText(
					        Html.fromHtml("<font color='red'>["+msg.substring(0,msg.indexOf("|"))+"]</font>" +msg.substring(msg.indexOf("|")+1)) 
					    );
				}else{
					ho.txttitle.setText(msg);
				}
				ho.txttitle.setGravity(Gravity.LEFT);
				ho.txtdate.setText(tempProduct.get_datetime());
				ho.txtid.setText(tempProduct.get_id());
		// Rows whose title contains "|" have no avatar. Other rows try the on-disk copy first and
		// fetch it only when decodeFile returns null.
		if(tempProduct.get_title().indexOf("|")>-1){
			ho.touxiang.setVisibility(View.GONE);
		}else{
			try{
				File cacheDir = DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
				DiskLruCache cache = DiskLruCache.openCache(context, cacheDir, HTTP_CACHE_SIZE);
				// createFilePath maps the image URL to its file in the cache directory. Any
				// exception here is swallowed, leaving the avatar as it was.
				File cacheFile = new File(cache.createFilePath(tempProduct.get_imgurl()));
				Bitmap bm = BitmapFactory.decodeFile(cacheFile.toString());
				
				if(bm != null){
					ho.touxiang.setImageBitmap(bm);
					ho.touxiang.setImageWidth(100);
					ho.touxiang.setImageHeight(100);
				}else{
		mImageFetcher.loadImage(tempProduct.get_imgurl(), ho.touxiang);
				}
			}catch(Exception ep){};
		
		}
				//添加点击事件
				con.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (tempProduct.get_id() == null) return; // system rows: no user to open
						Intent localIntent = new Intent(Messages.this,
								UserInfoCenter.class);
						Bundle b = new Bundle();
						// The id must be a numeric string, or parseInt throws and the tap fails.
						b.putInt("userId", Integer.parseInt(tempProduct.get_id()+""));
						localIntent.putExtras(b);
						startActivity(localIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out); 
					}
				});
				
				return con;
			}
			
			/**
			 * Holds the row's child views so a recycled row can be refilled without lookups.
			 */
			class CityHolder {
				TextView txtdate;
				TextView txttitle;
				TextView txtid;
				ScaleImageView touxiang;
			}
		}
	    
	    /**
	     * ViewPager页面切换监听
	     * 
	     */
	    private class PageChange implements ViewPager.OnPageChangeListener{
	    		
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/**
			 * Start and end x are multiples of one taken from currIndex and position. On a 720 px
			 * screen, going from page 2 to page 1 animates from 480 to 240.
			 */
			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				switch (position) {
				case 0:	
					if(currIndex==1){
						animation = new TranslateAnimation(one, 0, 0, 0);
					}else if(currIndex==2){			   	
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:					
					if(currIndex==0){			   	
						animation = new TranslateAnimation( 0,one, 0, 0);
					}else if(currIndex==2){			   	
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:					
					if(currIndex==0){			   	
						animation = new TranslateAnimation( 0,two, 0, 0);
					}else if(currIndex==1){
						animation = new TranslateAnimation( one,two, 0, 0);
					}					
					break;
				}
				// Stored before the animation starts so that the next page change begins from this
				// tab.
				currIndex = position;
				// fillAfter keeps the cursor at its end position once the 300 ms slide ends.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivCursor.setAnimation(animation);
			}
	    	
	    }
	    
	    /**
	     * 头标点击监听
	     * 
	     */
	    private class ViewPagerChangeClick implements View.OnClickListener{			
	    	int index=0;
	    	public ViewPagerChangeClick(int index) {
	    		this.index=index;
			}
		
			@Override
			public void onClick(View v) {
				try {
					vp.setCurrentItem(index);
					currIndex=index;
				} catch (Exception e) {
					if (vp != null) vp.setCurrentItem(0);
					currIndex=0;
				}
			}
	    };
		/**
		 * Pause and resume are reported to the analytics SDK in pairs, so each must stay after its
		 * super call.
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
	    /**
	     * Posts the stored user id to a separate endpoint. A non-empty reply posts 4, which
	     * matches no case in the handler, while an empty reply or an exception posts 2.
	     */
	    private void updatenum() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						Map<String, String> maps1 = new HashMap<String, String>();
						String userid = new SharePreferenceUtil(Messages.this, "User").get_SharedPreference_string("userid");
						maps1.put("userid", userid);
						r1 = httpclient
								.requestByPost(
										MyConfig.server+":4666/sjmp_mian/update12.ashx",
										maps1, 8);
						if (r1.length() > 0) {
							// 如果网络连接成功，并且服务正常返回
							Message m = new Message();
							m.what = 4;
							handler.sendMessage(m);

						} else {
							// 网络异常
							Message m = new Message();
							m.what = 2;
							handler.sendMessage(m);
						}

					} catch (Exception e) {
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					}
				}

			}).start();
		}
	}
