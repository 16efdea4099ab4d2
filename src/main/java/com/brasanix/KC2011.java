/*
 * Builds the main four-tab screen (dial, contacts, recharge, more), each tab hosting its own
 * activity, and starts KcCoreService with a request bundle for the system-message action. The JSON
 * reply arrives in handleKcBroadcast, which stores settings, SIP address, upgrade data and
 * recharge-order results in SettingsStore. It also gathers unread notices into one delayed handler
 * message. handleBaseMessage then shows either that notice dialog (what 1) or the upgrade dialog
 * (what 0). The static tabHost and pendingTab let selectTab be called before or after the screen
 * exists. onDestroy clears that static host and marks sysMsgState invalid so queued notices are
 * dropped.
 */
package com.brasanix;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.contacts.KcContactsCollectionActivity;
import com.brasanix.recharge.KcRechargeMain;
import com.brasanix.ui.KcDialogActivity;
import com.brasanix.ui.KcMoreActivity;
import com.brasanix.view.KcDialActivity;
import com.brasanix.view.TabBarController;
import com.gl.softphone.SoftManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class KC2011 extends KcBaseLibTabActivity implements TabBarController {
	
	/**
	 * Set to this activity at the start of onCreate, together with instance; onDestroy does not
	 * clear either of them.
	 */
	public static Context activity;
	/** 同 activity (拨号页把它当作 ResourceIds 使用) */
	public static Context instance;
	
	/**
	 * Initialised when the object is built, so it can be passed to ResourceLookup before onCreate
	 * has run.
	 */
	Context context = this;
	
	private LayoutInflater inflater = null;
	
	View indicatorView = null;

	private LinearLayout addContactLayout;
	private ImageButton callButton;
	TabWidget  tabWidget;
	LinearLayout callLayout;
	
	/**
	 * Static so selectTab can switch tabs from outside; it is null before onCreate and again after
	 * onDestroy of the activity that owns it.
	 */
	private static TabHost tabHost = null;
	public static View dialTabView = null;
	public static View contactsTabView = null;
	/**
	 * The order of the titles matches the order in which tabs are added, so index 0 is dial and
	 * index 3 is more; setTabsHidden relies on the same indices.
	 */
	public static String[] tabTitles = { "拨号", "联系人", "充值", "更多" };

	private final int firstTab = 0;
	private final int secondTab = 1;
	
	/**
	 * Stays "valid" until onDestroy; handleBaseMessage only opens a notice dialog while it still
	 * reads "valid".
	 */
	String sysMsgState = "valid";
	/**
	 * sipPort and sipAddr hold the first entries of the sip_port and sip_addr arrays from the last
	 * successful reply.
	 */
	String sipPort="";
	String sipAddr="";
	
	private String messageLink;
	ContentResolver resolver;
	BroadcastReceiver orderListReceiver =  new OrderNoticeReceiver(this);
	BroadcastReceiver sysMsgReceiver = new AlertReceiver(this);
	
	public static boolean initialized = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		instance = this;
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws when
		// the feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(ResourceLookup.getLayoutRes(context, "kc_tab_main"));
		
		IntentFilter sysmsgFilter = new IntentFilter();
		sysmsgFilter.addAction("com.yksd.sendmsg");
		KcCoreService.registerAppReceiver(this, sysMsgReceiver, sysmsgFilter);
		
		// Re-broadcasts the launch flag isNormalFlow, defaulting to true when the launching intent
		// lacks it.
		Intent iin = getIntent();
		Intent intent = new Intent();
		intent.setAction("com.yksd.succeed_register");
		intent.putExtra("isNormalFlow", iin.getBooleanExtra("isNormalFlow", true));
		sendBroadcast(intent);
		
		callLayout =  (LinearLayout)findViewById(ResourceLookup.getIdRes(context, "tab_call_layout"));
		callButton = (ImageButton) findViewById(ResourceLookup.getIdRes(context, "tab_call_image_button"));
		addContactLayout = (LinearLayout)findViewById(ResourceLookup.getIdRes(context, "tab_add_contact_laout"));
		
		callButton.setOnClickListener(new DialButtonListener(this));
		addContactLayout.setOnClickListener(new TabSwitchListener(this));
		
		tabHost = getTabHost();
		tabWidget = getTabWidget();
		int indicatorLayoutId = ResourceLookup.getLayoutRes(context, "kc_tab_indicator");

		// A separate indicator view is inflated for each tab because a view can belong to only one
		// parent.
		inflater = LayoutInflater.from(context);
		indicatorView = inflater.inflate(indicatorLayoutId, null);
		dialTabView = indicatorView;
		
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("dial");
		int dialIconId = ResourceLookup.getDrawableRes(context, "ic_tab_visibility_normal");
		int dialIconPressId = ResourceLookup.getDrawableRes(context, "ic_tab_visibility_pressed");
		String dialTitle = tabTitles[0];
		setTabIcon(indicatorView, dialIconId, dialIconPressId);
		((TextView) indicatorView.findViewById(ResourceLookup.getIdRes(context, "title"))).setText(dialTitle);
		tabSpec.setIndicator(indicatorView);
		tabSpec.setContent(new Intent(this, KcDialActivity.class));
		indicatorView.setOnTouchListener(new TabTouchListener(this));
		
		View contactView = inflater.inflate(indicatorLayoutId, null);
		contactsTabView = contactView;
		
		TabHost.TabSpec tabSpecContact = tabHost.newTabSpec("contact");
		int contactIconId = ResourceLookup.getDrawableRes(context, "ic_tab_contacts_normal");
		int contactIconPressId =  ResourceLookup.getDrawableRes(context, "ic_tab_contacts_pressed");
		String contactTitle = tabTitles[1];
		setTabIcon(contactView, contactIconId, contactIconPressId);
		((TextView) contactView.findViewById(ResourceLookup.getIdRes(context, "title"))).setText(contactTitle);
		tabSpecContact.setIndicator(contactView);
		tabSpecContact.setContent(new Intent(this, KcContactsCollectionActivity.class));
		// The dial and contacts tabs are added here and recharge and more further down, giving tab
		// indices 0 to 3 in title order.
		tabHost.addTab(tabSpec);
		tabHost.addTab(tabSpecContact);
		contactView.setOnTouchListener(new ContactsTouchListener(this));
		
		View rechargeView = inflater.inflate(indicatorLayoutId, null);
		TabHost.TabSpec tabSpecRecharge = tabHost.newTabSpec("recharge");
		int rechargeIconId = ResourceLookup.getDrawableRes(context, "ic_tab_money_normal");
		int rechargeIconPressId = ResourceLookup.getDrawableRes(context, "ic_tab_money_pressed");
		String rechargeTitle = tabTitles[2];
		setTabIcon(rechargeView, rechargeIconId, rechargeIconPressId);
		((TextView) rechargeView.findViewById(ResourceLookup.getIdRes(context, "title"))).setText(rechargeTitle);
		tabSpecRecharge.setIndicator(rechargeView);
		tabSpecRecharge.setContent(new Intent(this, KcRechargeMain.class));
		
		View moreView = inflater.inflate(indicatorLayoutId, null);
		TabHost.TabSpec tabSpecMore = tabHost.newTabSpec("more");
		int moreIconId = ResourceLookup.getDrawableRes(context, "ic_tab_more_normal");
		int moreIconPressId = ResourceLookup.getDrawableRes(context, "ic_tab_more_pressed");
		String moreTitle = tabTitles[3];
		setTabIcon(moreView, moreIconId, moreIconPressId);
		((TextView) moreView.findViewById(ResourceLookup.getIdRes(context, "title"))).setText(moreTitle);
		tabSpecMore.setIndicator(moreView);
		tabSpecMore.setContent(new Intent(this, KcMoreActivity.class));
		
		tabHost.addTab(tabSpecRecharge);
		tabHost.addTab(tabSpecMore);
		
		tabHost.setOnTabChangedListener(new com.brasanix.TabChangeListener(this, (byte) 0));

		// Each of the four tab children gets the same kc_tab_bg background.
		int tabsCount = tabWidget.getTabCount();
	    for (int i = 0; i < tabsCount; ++i) 
	    {
	    	View view = tabWidget.getChildAt(i);
	    	view.setBackgroundResource(ResourceLookup.getDrawableRes(context, "kc_tab_bg"));
	    }
		// Tab 0 is shown first; a tab requested earlier through selectTab then replaces it, and
		// pendingTab is reset to -1 so it applies only once.
		tabHost.setCurrentTab(0);
		if (pendingTab >= 0) {
			tabHost.setCurrentTab(pendingTab);
			pendingTab = -1;
		}
		
		 IntentFilter filter2 = new IntentFilter();
		 filter2.addAction("com.yksd.succeed_getorderlist");
		 KcCoreService.registerAppReceiver(this, orderListReceiver, filter2);

		resolver = getContentResolver();
		Bundle kc_sysmsg = new Bundle();
		kc_sysmsg.putString("action", "com.kc.logic.sysmsg");
		Properties pps = new Properties();
		// The partner id comes from assets/config.properties and defaults to "kc"; if the file
		// cannot be read, appId keeps whatever value it had before.
		try {
			InputStream in = getAssets().open("config.properties");
			try {
				pps.load(in);
			} finally {
				in.close();
			}
			com.brasanix.AppConstants.appId = pps.getProperty("partner", "kc");
		} catch (IOException e) {
			e.printStackTrace();
		}
		kc_sysmsg.putString("kcid", SettingsStore.getString2(context, "PREFS_ID_OF_KC"));
		kc_sysmsg.putString("partner", com.brasanix.AppConstants.appId);
		kc_sysmsg.putString("package_name", context.getPackageName());
		// The single-argument URLEncoder.encode uses the platform default charset.
		kc_sysmsg.putString("order_list", URLEncoder.encode(SettingsStore.getString2(context, "ORDERCARD")));
		// unregisterKcBroadcast runs before a new kcBroadcastReceiver is created for
		// com.kc.logic.sysmsg, the same action the request bundle names.
		this.unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.sysmsg");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);
		
		// The service gets the bundle as extras, including action com.kc.logic.sysmsg, kcid,
		// partner, package name and the encoded ORDERCARD list.
		final Intent serviceIntent = new Intent(KC2011.this, KcCoreService.class);
		serviceIntent.putExtras(kc_sysmsg);
		KC2011.this.startService(serviceIntent);
		
		
		Intent intent2 = getIntent();
		messageLink = intent2.getStringExtra("messagelink");
		// A non-empty messagelink extra is opened at once; null or "" is ignored.
		if(messageLink!=null&&messageLink.length()>0){
			AppUtil.openPage(messageLink, context);
		}
    	KcApplication.getInstance().addActivity(KC2011.this);
    	// upgradeUrl is static, so a value stored by an earlier reply already triggers the upgrade
    	// dialog (what 0) here; URLs of 5 characters or fewer are ignored.
    	if(SettingsStore.upgradeUrl!=null&&SettingsStore.upgradeUrl.length()>5){
    		mBaseHandler.sendEmptyMessage(0);
		}
    	

	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The selected state is added before the empty state because StateListDrawable uses the first
	 * matching entry and an empty state set matches every state. With the order reversed, the
	 * pressed icon would never appear.
	 */
	void setTabIcon(View indicatorView, int iconId, int iconPressId) {
		ImageView tabIcon = (ImageView) indicatorView.findViewById(ResourceLookup.getIdRes(context, "icon"));
		StateListDrawable iconsDrawable = new StateListDrawable();
		Drawable pressedDrawable = getResources().getDrawable(iconPressId);
		iconsDrawable.addState(new int[] { android.R.attr.state_selected },
				pressedDrawable);
		iconsDrawable.addState(new int[] {}, getResources()
				.getDrawable(iconId));
		tabIcon.setBackgroundDrawable(iconsDrawable);
	}

	// a tab asked for before the main screen exists is selected when it is created
	private static int pendingTab = -1;

	/**
	 * If the screen does not exist yet, or has been destroyed, the index is kept in pendingTab and
	 * applied by the next onCreate.
	 */
	public static final void selectTab(int tabIndex) {
		if (tabHost == null) {
			pendingTab = tabIndex;
			return;
		}
		tabHost.setCurrentTab(tabIndex);
	}
	
	@Override
	public final void setTabsHidden(boolean isHidden){
		try
		{
			if(isHidden&&tabWidget!=null&&callLayout!=null){
				tabWidget.getChildTabViewAt(1).setVisibility(View.INVISIBLE);
				tabWidget.getChildTabViewAt(2).setVisibility(View.INVISIBLE);
				tabWidget.getChildTabViewAt(3).setVisibility(View.INVISIBLE);
				callLayout.setVisibility(View.VISIBLE);
			}else if(!isHidden&&tabWidget!=null&&callLayout!=null){
				tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);
				tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);
				tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);
				callLayout.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public final void setAllTabsHidden(boolean isHidden){
		try
		{
			if(isHidden&&tabWidget!=null&&callLayout!=null){
				tabWidget.getChildTabViewAt(0).setVisibility(View.GONE);
				tabWidget.getChildTabViewAt(1).setVisibility(View.GONE);
				tabWidget.getChildTabViewAt(2).setVisibility(View.GONE);
				tabWidget.getChildTabViewAt(3).setVisibility(View.GONE);
			}else if(!isHidden&&tabWidget!=null&&callLayout!=null){
				tabWidget.getChildTabViewAt(0).setVisibility(View.VISIBLE);
				tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);
				tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);
				tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	// 已读的公告 id 以逗号分隔保存
	private void markSysMsgRead(String id) {
		// Checking first prevents duplicate ids; for example, stored "3" plus id 12 becomes
		// "3,12", and an empty store becomes just "12".
		if (!isSysMsgRead(id)) {
			String read = SettingsStore.getString2(context, "ReadSysMsgID");
			SettingsStore.putString(context, "ReadSysMsgID", read.length() > 0 ? read + "," + id : id);
		}
	}

	private boolean isSysMsgRead(String id) {
		// Both the list and the id are wrapped in commas so only whole ids match: stored "3,12"
		// becomes ",3,12,", which contains ",12," but not ",1,".
		return ("," + SettingsStore.getString2(context, "ReadSysMsgID") + ",").contains("," + id + ",");
	}
	
	@Override
	protected final void handleKcBroadcast(Context receiverContext,
			final Intent intent) {
		super.handleKcBroadcast(receiverContext,intent);
		String msg = intent.getStringExtra("msg");
		AppLog.info("KcActivityMain", "广告内容:" + msg);
		try {
			JSONObject result = new JSONObject(msg);
			int kc_thirdid_msg = Integer.valueOf(result.getString("result"));
			switch (kc_thirdid_msg) {
			case 0:
				// opt returns null for an absent key, so each block below runs only when the reply
				// carries that field.
				Object favourable_info = result.opt("favourable_info");
		        if(favourable_info!=null)
		        {
		        	AppLog.info("KcActivityMain", "优惠活动:"+favourable_info.toString());
		        	// Stored favourable info is cleared before the new value is saved, so it is
		        	// replaced rather than merged.
		        	AppUtil.clearFavourableInfo(this.context);
		        	AppUtil.saveFavourableInfo(this.context, favourable_info.toString());
		        }
		        Object pay_info = result.opt("pay_info");
		        if(pay_info!=null)
		        {
		        	AppUtil.removePayInfo(this.context);
		        	AppUtil.savePayInfo(this.context, pay_info.toString());
		        	// Listeners are told through com.yksd.payinfoupdate after the new pay info has
		        	// been saved.
		        	Intent updatePayInfo_intent = new Intent("com.yksd.payinfoupdate");
					sendBroadcast(updatePayInfo_intent);
		        }
				Object service_phone = result.opt("service_phone");
				if (service_phone != null) {
					String str = service_phone.toString();
					SettingsStore.putString(context, "service_phone", str);
				}
				Object update_addr = result.opt("update_addr");
				if (update_addr != null) {
					SettingsStore.upgradeUrl = update_addr.toString();
				}
				Object update_info = result.opt("update_info");
				if (update_info != null) {
					SettingsStore.upgradeInfo = update_info.toString();
				}
				JSONArray sipAddrArray =  result.optJSONArray("sip_addr");
				JSONArray sipPortArray =  result.optJSONArray("sip_port");
				// Only the first address and first port are used, and only when both arrays are
				// non-empty; they are saved as "addr:port".
				if (sipAddrArray != null && sipAddrArray.length() > 0 && sipPortArray != null && sipPortArray.length() > 0) {
					sipAddr = sipAddrArray.get(0).toString();
					sipPort = sipPortArray.get(0).toString();
					SettingsStore.putString(context, "sipAddr", sipAddr+":"+sipPort);
				}
				
				Object vipValidTime= result.opt("vip_validtime");
				// A present, non-empty value is stored only if SettingsStore.containsTwo accepts
				// it; otherwise VipValidtime is set to "".
				if (vipValidTime != null && !"".equals(vipValidTime)) {
					if(SettingsStore.containsTwo(vipValidTime.toString())){
						SettingsStore.putString(context, "VipValidtime", vipValidTime.toString());
					}else{
						SettingsStore.putString(context, "VipValidtime", "");
					}
				}
		        
				 JSONArray sys_list = result.optJSONArray("syslist");
				 if (sys_list != null) {
					int sysLen = sys_list.length();
					String contentList = "";
					String idList = "";	
					boolean hasRead;
					// The loop stops at the first null element. Items lacking content or id are
					// skipped, and so are ids already in ReadSysMsgID.
					for (int i = 0; i < sysLen; i++) {
						Object jo = sys_list.get(i);
						JSONObject sysitem = null;
						if(jo!=null){
							sysitem = (JSONObject)jo ;  
						}else{
							break;
						}
						Object contentitem = sysitem.opt("content");
						String content = null; 	
						if(contentitem!=null){
							content = contentitem.toString();
						}					
						Object iditem = sysitem.opt("id");
						String id = null; 
						if(iditem!=null){
							id = iditem.toString();
						}	
						if(content != null &&  id != null )
						{
							if (isSysMsgRead(id)){
								hasRead = true;
							}else{
								hasRead = false;
							}
							
							if(!hasRead){
								// The config file is reread for every unread notice;
								// needshownotice "no" suppresses all of them, and the default is
								// "yes".
								Properties pps = new Properties();
								InputStream in = getAssets().open("config.properties");
								try {
									pps.load(in);
								} finally {
									in.close();
								}
								AppConstants.needShowNotice = pps.getProperty("needshownotice", "yes");
								// A skipped notice is not marked read, so it is offered again by a
								// later reply.
								if("no".equals(AppConstants.needShowNotice)){
									continue;
								}	
								// unread notices are collected and sent together after the loop
								if(contentList.length()>0){
									contentList = contentList + "\n" +content;
								}else{
									contentList = content;
								}
								if(idList.length()>0){
									idList = idList + "," +id;
								}else{
									idList = id;
								}
							}								
						}			
					}
					// Contents are joined with newlines and ids with commas; unread ids 5 and 7
					// give idList "5,7". They are marked read only when handleBaseMessage shows
					// them, after a 500 ms delay.
					if(contentList.length()>0){
						Message msg1=new Message(); 
						Bundle data2 = new Bundle();   
						data2.putString("id", idList);
						data2.putString("context", contentList);
						msg1.setData(data2);  	
						msg1.what = 1;
						mBaseHandler.sendMessageDelayed(msg1, 500); 
					}
				}
				if(result.opt("order_list")!=null){
					// ORDERID, ORDERCARD and ORDERPWD are parallel "|"-separated lists, so index j
					// refers to the same order in all three.
					String orderidArray[] = SettingsStore.getString2(context, "ORDERID").split("\\|");
					String sOrdercard[] = SettingsStore.getString2(context, "ORDERCARD").split("\\|");
					String sOrderpwd[] = SettingsStore.getString2(context, "ORDERPWD").split("\\|");
					
					// The success and failure results are reset for each reply, but the
					// pendingOrderIds, pendingCardNos and pendingCardPwds lists are not reset here
					// and keep what earlier replies added.
					SettingsStore.failedCardNo = "";
					SettingsStore.succeededMessage = "";
					SettingsStore.failedMessage = "";
					SettingsStore.succeededCardNos = "";
					
					SettingsStore.failedCardPwd = "";
					SettingsStore.succeededCardPwds = "";
					AppLog.info("KcActivityMain","提交订单个数"+orderidArray.length+"保存的订单号"+orderidArray);
					JSONArray mJSONArray2 =  result.optJSONArray("order_list");
					if(mJSONArray2!=null){					
						AppLog.info("KcActivityMain","返回订单个数"+mJSONArray2.length());
						int count = mJSONArray2.length();
						for(int i=0;i < count;i++)
						{
							Object jo = mJSONArray2.get(i);
							JSONObject orderJson = null;
							if(jo!=null){
								orderJson = (JSONObject) jo;
							}else{
								break;
							}
							// Each returned order is matched against every saved id. For saved ids
							// "a|b" with res 0 for a and res 2 for b, succeededCardNos becomes the
							// first card and failedCardNo the second.
							for(int j=0;j<orderidArray.length;j++){
								AppLog.info("KcActivityMain","orderJson.get(orderid)"+orderJson.opt("orderid"));
									if(orderJson.optString("orderid").equals(orderidArray[j])){
										AppLog.info("KcActivityMain","orderJson.getIntres"+orderJson.getInt("res"));
										switch (orderJson.getInt("res")) {
										// res 0 means success: the card and password are appended
										// "|"-separated, and a text line is added to
										// succeededMessage.
										case 0:
											if(SettingsStore.succeededCardNos.length()>0){
												SettingsStore.succeededCardNos = SettingsStore.succeededCardNos+"|"+sOrdercard[j];
											}else{
												SettingsStore.succeededCardNos = sOrdercard[j];
											}
											if(SettingsStore.succeededCardPwds.length()>0){
												SettingsStore.succeededCardPwds = SettingsStore.succeededCardPwds+"|"+sOrderpwd[j];
											}else{
												SettingsStore.succeededCardPwds = sOrderpwd[j];
											}
											
											if(SettingsStore.succeededMessage.length()>0){
												SettingsStore.succeededMessage = SettingsStore.succeededMessage+"\n卡号为:"+sOrdercard[j]+"充值密码:"+sOrderpwd[j]+ "\n已经充值成功！";
											}else{
												SettingsStore.succeededMessage ="卡号为:"+sOrdercard[j]+"充值密码:"+sOrderpwd[j]+ "\n已经充值成功！";
											}
											break;
										// res 1 means pending: the order id, card and password are
										// appended to the pending lists.
										case 1:
											if(SettingsStore.pendingOrderIds.length()>0){
												SettingsStore.pendingOrderIds = SettingsStore.pendingOrderIds+"|"+orderidArray[j];
											}else{
												SettingsStore.pendingOrderIds = orderidArray[j];
											}
											if(SettingsStore.pendingCardNos.length()>0){
												SettingsStore.pendingCardNos = SettingsStore.pendingCardNos+"|"+sOrdercard[j];
											}else{
												SettingsStore.pendingCardNos = sOrdercard[j];
											}
											if(SettingsStore.pendingCardPwds.length()>0){
												SettingsStore.pendingCardPwds = SettingsStore.pendingCardPwds+"|"+sOrderpwd[j];
											}else{
												SettingsStore.pendingCardPwds = sOrderpwd[j];
											}
											break;
										// For any other res, failedCardNo and failedCardPwd keep
										// only the last failed order, while failedMessage
										// accumulates every failure.
										default:
											SettingsStore.failedCardNo = sOrdercard[j];
											SettingsStore.failedCardPwd = sOrderpwd[j];
											if(SettingsStore.failedMessage.length()>0){
												SettingsStore.failedMessage = SettingsStore.failedMessage+"\n卡号为:"+SettingsStore.failedCardNo+"\n充值密码:"+SettingsStore.failedCardPwd+ "\n充值失败！";
											}else{
												SettingsStore.failedMessage = "\n卡号为:"+SettingsStore.failedCardNo+"\n充值密码:"+SettingsStore.failedCardPwd+ "\n充值失败！";
											}
											
											break;
										} 
								}
							}
						}
						// Sent after every returned order has been processed; orderListReceiver in
						// this activity listens for this action.
						Intent intent1 = new Intent("com.yksd.succeed_getorderlist");
						sendBroadcast(intent1);	
					}	
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class TabChangeListener implements TabHost.OnTabChangeListener
	{
		/**
		 * Tab changes are ignored here.
		 */
		public void onTabChanged(String tabId) {
		}
	}
	private class ForceExitCancelListener implements android.content.DialogInterface.OnClickListener
	{

		public void onClick(DialogInterface dialog, int which) {
			// Closes this activity.
			finish();
		}
		
	}
	private class ForceExitOkListener implements android.content.DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) {
			finish();	
		}
		
	}
	private class ConfirmRelaunchListener implements android.content.DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) {	
			// Opens the stored upgrade URL with this activity as context.
			AppUtil.openPage(SettingsStore.upgradeUrl,KC2011.this);
		}
	}
	
	@Override
	protected final void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
	    	case 1:
	    		if("valid".equals(sysMsgState)){
		    		// This local String holds the notice text and hides the context field, which
		    		// is why the Intent below uses this.context.
		    		String context = (String)msg.getData().get("context");
		    		String id = (String)msg.getData().get("id");		    	
		    		AppLog.info("KcActivityMain", "系统公告返回的ID="+id);
		    		Intent intent;
		    		
					if(context!=null && this!=null){
						// Every id in a comma list is marked read before the dialog opens, so
						// these notices are not collected again by later replies.
						if(id.indexOf(",")!=-1){
							String idList[] = id.split(",");
							for(int i=0;i< idList.length;i++){
								markSysMsgRead(idList[i]);
							}
						}else{
							markSysMsgRead(id);
						}
						// KcDialogActivity receives the joined text as Str and SystemAccount true.
						intent = new Intent(this.context,KcDialogActivity.class);
						intent.putExtra("SystemAccount", true);
						intent.putExtra("Str", context);
						startActivity(intent);
					}
		    	}
				break;
	    	case 0:
	    		// The upgrade dialog takes its title from string resource check_upgrade_title and
	    		// its body from SettingsStore.upgradeInfo, and gets a confirm listener and two
	    		// exit listeners built with this activity.
	    		showCancelableDialog(ResourceLookup.getStringRes(context, "check_upgrade_title"),SettingsStore.upgradeInfo, new com.brasanix.ConfirmRelaunchListener(this, (byte) 0),new com.brasanix.ForceExitOkListener(this, (byte) 0),new com.brasanix.ForceExitCancelListener(this, (byte) 0));
				break;
			default:
				break;
		}
	
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A notice message still queued from the 500 ms delay finds this state and shows nothing.
		sysMsgState = "invalid";
		// The static host is cleared only if it belongs to this activity, so a newer instance that
		// already replaced it keeps working.
		if (tabHost == getTabHost()) {
			tabHost = null;
		}
		
		if(orderListReceiver!=null){
			unregisterReceiver(orderListReceiver);
		}
		if(sysMsgReceiver!=null){
			unregisterReceiver(sysMsgReceiver);
		}
		try
		{
			// Softphone teardown errors are printed and do not stop onDestroy.
			SoftManager.getInstance().sm_spDestroy();
        }catch(Exception e){
        	e.printStackTrace();
        }
	}



}
