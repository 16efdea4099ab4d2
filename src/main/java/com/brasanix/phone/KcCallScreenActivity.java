/*
 * Shows the screen for a callback call. onCreate reads the called number and names from the intent
 * extras, fills the labels, and registers a receiver whose broadcast triggers startCall. startCall
 * sends a signed request to the core service. handleKcBroadcast parses the reply into message 1 on
 * success or message 2 on failure. Message 1 starts call state monitoring and shows the success
 * text. Message 2 shows the failure text and schedules message 0, which closes the screen.
 */
package com.brasanix.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasanix.KC2011;
import com.brasanix.KcBaseActivity;
import com.brasanix.KcBaseLibActivity.KcBroadcastReceiver;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.CallLogItem;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.Md5Util;
import com.brasanix.base.SettingsStore;
import com.brasanix.ui.KcDialogActivity;
import com.brasanix.util.json.JsonResponse;
import com.phone.telephony.aidl.IPhoneService;
import com.phone.telephony.aidl.PhoneServiceStub;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class KcCallScreenActivity extends KcBaseActivity {

	private final String logTag="CallScreenActivity";
	/**
	 * Static so CallStateListener can read and clear it; it is set true only when the server's
	 * result is 0.
	 */
	public static boolean callRequested = false;
	/**
	 * Written by CallStateListener when a requested call starts ringing.
	 */
	public static long lastCallTime = 0l;
	private IPhoneService phoneService;
	private PhoneStateMonitor phoneListener;
	TelephonyManager telephonyManager;
	private final char stateInit=0,stateRinging=1,stateOffhook=2,stateIdle=3,stateDialing=5,stateMarker='d';
	String calledNumber;
	private TextView localView;
	private String calledName,localName;
	private String resultMessage=null;
	public int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	BroadcastReceiver callBroadcastReceiver = new CallActionReceiver(this);
	
	private final int marshmallowSdk=23;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutRes(mContext, "kc_call_screen"));
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 
				 Color.GRAY,
				Color.BLACK, });
		grad.setDither(true);
		getWindow().setBackgroundDrawable(grad);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// Records the call source code with the current time in seconds.
		AppConstants.recordStat(AppConstants.callSourceCode, System
				.currentTimeMillis() / 1000);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Requires called_num to be present, since replaceAll on the next step would throw on
			// null.
			calledNumber = extras.getString("called_num");
			AppLog.info(logTag,"mCalledNumber="+calledNumber);
			// Removes dashes, e.g. 555-0100 becomes 5550100, and the cleaned number is what later
			// goes into the request.
			String s1=calledNumber.replaceAll("-","");
			AppLog.info(logTag,"s1="+s1);
			calledNumber=s1;
			calledName = extras.getString("called_name");
			AppLog.info(logTag,"mCalledName="+calledName);
			localName = extras.getString("local_name");
			AppLog.info(logTag,"mCalledName="+calledName);
			// Falls back to the number so the name label shows something when no name was passed.
			if (calledName == null|| calledName.length() <= 0) {
				calledName = calledNumber;
			}		
			AppLog.info(logTag,"mCalledName2="+calledName);
			TextView tv = (TextView) findViewById(ResourceLookup.getIdRes(
					mContext, "calling_name"));
			tv.setText(calledName);
			if (calledNumber != null) {
				tv = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
						"calling_number"));
				tv.setText(calledNumber);
			}
			localView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "calling_local"));
			
			// Without a local name in the extras, LocalNameLoader looks it up off the main thread
			// and posts message 100 to fill this view.
			if (localName != null && !"".equals(localName)) {
				localView.setText(localName);
			}else{			
				 new Thread(new LocalNameLoader(this)).start();
			}
			
		}
			
    	// Any broadcast with this action calls startCall through CallActionReceiver.
    	IntentFilter callfilter = new IntentFilter();
    	callfilter.addAction("com.yksd.dial.call.BroadcastReceiver");
    	KcCoreService.registerAppReceiver(this, callBroadcastReceiver, callfilter);
		// set only once the receiver is registered: CallScreenWaiter broadcasts as soon as it sees it
		KC2011.initialized = true;
		
		
	}
	
	private void showCallingText(String text) {
		TextView tv = (TextView) findViewById(ResourceLookup.getIdRes(mContext,	"calling_text"));
		tv.setText(text);
	}

	// Checks whether a package with the given name is installed.
	private boolean isAppInstalled(String uri) { 
		// Scans every installed package and compares names ignoring case, so the cost grows with
		// the number of installed packages.
		PackageManager pkManager = mContext.getPackageManager(); 
		List<PackageInfo> pinfo = pkManager.getInstalledPackages(0);
	    boolean installed = false; 
	    for (int i=0; i<pinfo.size(); i++) { 
	       if(((PackageInfo)pinfo.get(i)).packageName.equalsIgnoreCase(uri)) {
	         installed =true; 
	         break;
	       }
	    } 
	    return installed;
	}

	
	
	/**
	 * Sends the call request to the core service and waits for its broadcast.
	 */
	public final void startCall() {
		// Marks a new attempt whose result has not been displayed yet.
		resultShown = false;
		String acount=SettingsStore.getString2(mContext,
				"PREFS_ID_OF_KC");
		String pwd=SettingsStore.getString2(mContext,
				"PREFS_PASSWORD_OF_KC");
		int stringRes = ResourceLookup.getStringRes(mContext, "callrequest");
		TextView tv = (TextView) findViewById(ResourceLookup.getIdRes(mContext,
				"calling_text"));
		tv.setText(stringRes);
		// The request carries only the MD5 of the password, not the password itself.
		String gPWDmd5 = Md5Util.md5(pwd);
		// Request signature: MD5 of the account id followed by the signing key.
		String s2 = "SIGN_KEY_PLACEHOLDER";
		String unsign = acount + s2;
		String sign = Md5Util.md5(unsign);
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.call");	
		bundle.putString("kcid", acount);
		bundle.putString("pwd", gPWDmd5);
		bundle.putString("called_number", calledNumber);
		bundle.putString("sign", sign);
		AppLog.info(logTag,"acount ="+acount);
		AppLog.info(logTag,"mCalledNumber2 ="+calledNumber);
		// Runs before kcBroadcastReceiver is overwritten below, while the earlier receiver is
		// still referenced.
		this.unregisterKcBroadcast();	
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.call");
		kcBroadcastReceiver = new KcBroadcastReceiver(this);
		// Registered before the service is started, so a reply sent right away with the
		// com.kc.logic.call action is not missed.
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, filter);					
		Intent intent = new Intent(mContext, com.brasanix.base.KcCoreService.class);
		intent.putExtras(bundle);
		// The action extra in the bundle names the request, and the same action string is what the
		// receiver above filters on.
		startService(intent);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		Bundle data;
		switch (msg.what) {
		// Message 0 stops call state listening if it was started and closes the screen; case 2
		// schedules it five seconds after a failure text.
		case 0:
			if (telephonyManager != null && phoneListener!=null) {
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);
			}
			finish();
			break;
		// Message 1 follows an accepted request: it gets a phone service interface, starts call
		// state monitoring, schedules message 5 for 15 seconds later, then shows the success text.
		case 1:
			// Obtain the telephony binder through the hidden ServiceManager API.
			try{
				Class<?> serviceManagerClass = Class
						.forName("android.os.ServiceManager");
				java.lang.reflect.Method getService = serviceManagerClass
						.getMethod("getService", String.class);
				IBinder retbinder = (IBinder) getService.invoke(
						null, Context.TELEPHONY_SERVICE);
				// Any failure above only prints, leaving phoneService null, and the monitor below
				// is still created with it.
				phoneService = PhoneServiceStub.asInterface((IBinder) retbinder);
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();		
			} catch (Exception e) {
				e.printStackTrace();
			}
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The monitor shares this handler; its AppCheckTask sends message 3 here while neither
			// a call start nor a call end has been seen.
			phoneListener = new PhoneStateMonitor(phoneService, mBaseHandler);
			try {
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			} catch (SecurityException e) {
				// READ_PHONE_STATE not granted: the screen then closes only by Back
				e.printStackTrace();
			}
			Message msg2 = new Message();
			msg2.what = 5;

			// No case below handles 5, so after 15 seconds it reaches only
			// super.handleBaseMessage.
			mBaseHandler.sendMessageDelayed(msg2, 15000);

			try {
				// Blocks the thread running this handler for 200 ms before the text is updated.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String frm = getString(ResourceLookup.getStringRes(mContext, "callrequestok"));
			String mCallerNumber = SettingsStore.getString2(mContext,"PREFS_PHONE_NUMBER");
			String msg3 = null;
			// The success format takes one argument, the user's stored number, or an empty string
			// when none is stored.
			if (mCallerNumber == null || mCallerNumber.length() <= 0) {
				msg3 = String.format(frm, "");
			} else {
				AppLog.info(logTag,"mCallerNumber="+mCallerNumber);
				msg3 = String.format(frm, mCallerNumber);
			}
			showCallingText(msg3);
			break;
		// Message 2 shows resultMessage and schedules message 0 in five seconds, so the screen
		// closes on its own after a failure.
		case 2:
			showCallingText(resultMessage);
			mBaseHandler.sendEmptyMessageDelayed(0, 5000);
			resultShown = true;
			break;
		// Message 3 opens KcDialogActivity in call-dialog mode only when either of two specific
		// packages is installed; otherwise it does nothing.
		case 3:
			   boolean mobileSafeInstalled=isAppInstalled("com.qihoo360.mobilesafe");
			   boolean qqPhonebookInstalled=isAppInstalled("com.tencent.qqphonebook");
			   if (mobileSafeInstalled||qqPhonebookInstalled)
				{
					  AppLog.info(logTag, "QQ\u6216\u8005360\u5b58\u5728");
					  Intent intent = new Intent(mContext,KcDialogActivity.class);
					  intent.putExtra("CALLDIALOG", true);
					  startActivity(intent);
					
				} 
			break;
		// Carries the name LocalNameLoader found for the called number, under the key local.
		case 100:
			data = msg.getData();
			localView.setText(data.getString("local"));
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Key code 4 is KEYCODE_BACK; it closes the screen and consumes the event.
		if (keyevent.getKeyCode() == 4) {
			finish();
			return true;
		} else {
			return super.onKeyDown(i, keyevent);
		}
	}
	/**
	 * Set true by message 2 once a failure text is displayed, and reset by each startCall.
	 */
	boolean resultShown=false;

	@Override
	protected void onDestroy() {
		// Unregistering first stops further broadcasts from calling startCall while the activity
		// is torn down.
		unregisterReceiver(callBroadcastReceiver);
		if (phoneListener != null) {
			// The monitor is cancelled and removed from telephony so it stops reporting state to
			// this screen.
			phoneListener.cancel();
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		// The reply is a JSON string in the msg extra; any exception while parsing or reading it
		// is reported as a server error through message 2.
		String broadcast = intent.getStringExtra("msg");
		Message msg = mBaseHandler.obtainMessage();
		Bundle data = new Bundle();
		
		String myNumber = SettingsStore.getString2(mContext, "PREFS_PHONE_NUMBER");
		AppLog.info(logTag,"myNumber="+myNumber);
		try {
			JsonResponse jsonres = new JsonResponse(broadcast);
			String callResult = jsonres.getString("result");
			AppLog.info(logTag,"callResult ="+callResult);
			// Result 0 means the request was accepted: callRequested lets CallStateListener react
			// to the coming call, and a log entry for this call is added locally.
			if (callResult.equals("0")) {

				callRequested = true;
				// The success text combines fixed wording with the product name string and the
				// user's own number.
				resultMessage = new StringBuilder("\u53d1\u8d77\u547c\u53eb\u6210\u529f\uff01")
						.append(context.getResources().getString(
								ResourceLookup.getStringRes(mContext,
										"product")))
						.append("\u7535\u8bdd\u91c7\u7528\u53cc\u5411\u547c\u53eb\u6a21\u5f0f\uff0c\u7cfb\u7edf\u5c06\u5148\u547c\u53eb\u60a8\u7684\u624b\u673a ").append(myNumber)
						.append(" \uff0c\u8bf7\u6ce8\u610f\u63a5\u542c\u6765\u7535\uff01").toString();
				msg.what = 1;
				CallLogItem item = new CallLogItem();
				item.callName = calledName;
				item.callNumber = calledNumber;
				item.callTimestamp = System.currentTimeMillis();
				// Length and type are fixed strings here, not values measured from a call.
				item.callLength = "2";
				item.callType = "2";
				item.directCall = 1;
				KcCoreService.addCallLogItem(mContext, item);
			} else {
				// Any other result shows the server's reason field as the failure text.
				resultMessage = (String) jsonres.getString("reason");
				msg.what = 2;
			}
		} catch (Exception e) {
			resultMessage = "\u670d\u52a1\u5668\u9519\u8bef!";
			msg.what = 2;
		}
		// The bundle stays empty; message 2 reads its text from resultMessage instead.
		msg.setData(data);
		mBaseHandler.sendMessage(msg);

	}
	

	
}
