/*
 * Android screen that submits a prepaid-card recharge and later traces the resulting orders.
 * onCreate builds the package spinner from goodsTable, or from defaultGoodsTable for payKind 708.
 * It also sets the input hints by payKind and attaches the submit listener and text watchers.
 * startRecharge sends a "com.kc.logic.recharge" request to KcCoreService, and handleKcBroadcast
 * turns the reply into a dialog through mBaseHandler and handleBaseMessage. Each accepted
 * submission appends its card number, password and order id to "|"-joined static SettingsStore
 * strings and to the ORDERID, ORDERCARD and ORDERPWD preferences. queryOrderResult asks for the
 * status of the saved ORDERID list, and handleKcBroadcast_toTraceOrder sorts each returned order
 * into succeeded, pending or failed, keeping only pending orders for the next trace.
 */
package com.brasanix.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasanix.AppConfig;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.AppUtil;
import com.brasanix.DialogBuilder;
import com.brasanix.base.AppConstants;
import com.brasanix.base.AppLog;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.base.SettingsStore;
import com.brasanix.util.json.ActionList;
import com.brasanix.util.json.EventException;
import com.brasanix.util.json.JsonResponse;
import com.brasanix.dial.CallDialer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared between callbacks: startRecharge reads money, cardNo, cardPwd, goodsType and
 * buyNum, and onCreate seeds goodsType and buyNum from the first column of the table the spinner
 * uses.
 */
public class KcRechargeAll extends KcBaseActivity{
	TextView cardNumView,                    //卡号说明
	         pwdNumView;                    //卡密码说明
	private TextView changeMoneyView,
	         showInfoView;
	/**
	 * Filled from the desc row in column order, so spinner position n always matches column n of
	 * the table it was built from.
	 */
	private List packageNames=new ArrayList();
	private List packageList =new ArrayList();
	String selectedPrice = "";      //第一个产品价格       
	private TextView serialTitleView,         //卡号标题
	         packInfoView,
	         separatorView;
	EditText serialEditText,            //卡号编辑框
	         pwdEditText;                   //密码编辑框
	private Button chargeButton;            //充值按钮
	private Spinner packageSpinner;         // 声明下拉列表框
	private ArrayAdapter packageAdapter;    // 封装下拉列表框的数组适配器
	private String message = null;
	private final int enabledFlag =1;
	private final int disabledFlag=0;
	String buyNum="1";                                    //购买套餐个数，默认为1
	String money,cardNo,cardPwd;                          //金额 卡号 密码
	String goodsType="-88";                          //默认套餐类型为-88
	private String kcId;                                    //从缓存获得kc的id值
	private String payType="";        
	String payKind="701";
	private String goodsInfo="";    //话费套餐字符串
	private Long startTime;   //报文请求发送的时间
	
	private View.OnClickListener submitClickListener;
	/**
	 * Price of the selected column times its count; with the tables as declared, column 0 gives 30
	 * * 0 = 0 right after onCreate.
	 */
	public int totalAmount=100;                              //经过选择后的最终充值金额
	public String blankText="";

	/**
	 * serialDashPositions keeps these values; pwdDashPositions is replaced in onCreate for payKind
	 * 701, 702 and 703.
	 */
	public int[] serialDashPositions={4,9,14,19};   //卡号分割位置
	public int[] pwdDashPositions={4,9,14,19,24};  //密码分割位置

	String  logTag="KcRechargeAll";
	
	/**
	 * Row indices into goodsTable and defaultGoodsTable: each row is one field and each column one
	 * package, so column c of ROW_PRICE, ROW_GOODS_TYPE and ROW_DESC describe the same package.
	 */
	private final int ROW_GOODS_ID = 0;
	private final int ROW_PRICE = 1;
	private final int ROW_NUMBER = 2;
	private final int ROW_PROMOTION = 3;
	private final int ROW_GOODS_TYPE = 4;
	private final int ROW_DESC = 5;
	private final int ROW_COUNT = 6;
	private final String[] priceOptions = {"30", "50", "100","100","50","30"};
	/**
	 * Replaced in onCreate when goods parsing runs; defaultGoodsTable is never reassigned in this
	 * class and backs the payKind 708 spinner.
	 */
	String[][] goodsTable = {
			//   goods_id
		     { "90030", "90050", "90100"},		
			 //   price
		     { "30", "50", "100"},		
			 //   number
		     { "0", "0", "0"},		
			 //   promotion
		     { "", "", ""},		
			 //   goodstype
		     { "2", "2", "2"},		
		     //   desc
		     { "充30元话费", "充50元话费", "充100元话费"}
	     };
	
	String[][] defaultGoodsTable = {
			//   goods_id
		     { "90030", "90050", "90100"},		
			 //   price
		     { "30", "50", "100"},		
			 //   number
		     { "0", "0", "0"},		
			 //   promotion
		     { "", "", ""},		
			 //   goodstype
		     { "2", "2", "2"},		
		     //   desc
		     { "充30元话费", "充50元话费", "充100元话费"}
	     };
	
	/**
	 * Built here so the listener already exists when onCreate attaches it to chargeButton.
	 */
	public KcRechargeAll(){
		this.submitClickListener=new SubmitClickListener2(this);
	}
	
	
	/**
	 * 开始彩库充值请求
	 */
	public final void startRecharge(){
		// Kept in a field so handleKcBroadcast can record the elapsed milliseconds when the reply
		// arrives; the stat stores the start in seconds.
		startTime=System.currentTimeMillis();     //充值请求开始时间
		AppConstants.recordStat(1062,startTime/1000);
		// actionname:com.kc.logic.recharge
		// start charging;
		kcId=SettingsStore.getString2(mContext,"PREFS_ID_OF_KC");
		// The signature is the MD5 of kcId followed by a fixed suffix; queryOrderResult computes
		// the same value for its request.
		String sign = com.brasanix.base.Md5Util.md5(kcId+"SIGN_KEY_PLACEHOLDER");
		
		Bundle b = new Bundle();
		b.putString("action", "com.kc.logic.recharge");
		b.putString("src", "55");		
		b.putString("kcid", kcId);
		b.putString("paytype",""+payType);
		b.putString("goodstype", ""+goodsType);

			
		b.putString("money", money);
		b.putString("cardno", cardNo);
		b.putString("cardpwd", cardPwd);
		b.putString("buynum", ""+buyNum); 
		b.putString("sign", sign);
		// Dropping the previous receiver first keeps this method from stacking receivers when the
		// user submits more than once.
		unregisterKcBroadcast(); // must unregister old association
		IntentFilter it = new IntentFilter();
		it.addAction("com.kc.logic.recharge");
		kcBroadcastReceiver = new KcBroadcastReceiver();
		KcCoreService.registerAppReceiver(this, kcBroadcastReceiver, it);

		// The request travels as intent extras; the reply is handled in handleKcBroadcast, which
		// checks for this action and reads the JSON text from the "msg" extra.
		Intent i = new Intent(KcRechargeAll.this, KcCoreService.class);
		i.putExtras(b);
		startService(i);
	}
	
	/**
	 * 通过订单号（orderid）查询订单结果
	 */
	public final void queryOrderResult(){
		kcId=SettingsStore.getString2(mContext,"PREFS_ID_OF_KC");
		// Holds the "|"-joined ids saved by handleKcBroadcast, or the pending ids rewritten by
		// handleKcBroadcast_toTraceOrder.
		String orderid = SettingsStore.getString2(mContext, "ORDERID");//提交订单时候返回的订单号
		
		Bundle b = new Bundle();
		b.putString("action", "com.kc.logic.traceorder");

		String sign = com.brasanix.base.Md5Util.md5(kcId+"SIGN_KEY_PLACEHOLDER");
		
		b.putString("uid", kcId);
		// URLEncoder escapes the separator, so "A|B" is sent as "A%7CB".
		b.putString("order_list", URLEncoder.encode(orderid));//订单列表
		b.putString("brandid","yksd");		
		b.putString("sign", sign);
		unregisterKcBroadcast_toTraceOrder(); // must unregister old association
		IntentFilter it = new IntentFilter();
		it.addAction("com.kc.logic.traceorder");
		KcBroadcastReceiver_toTraceOrder = new KcBroadcastReceiver_toTraceOrder();
		// 60 秒后查询时充值页通常已关闭: 接收器挂在应用上下文上
		KcCoreService.registerAppReceiver(getApplicationContext(), KcBroadcastReceiver_toTraceOrder, it);

		Intent i = new Intent(KcRechargeAll.this, KcCoreService.class);
		i.putExtras(b);
		// If the service cannot be started, the receiver is removed in the catch block so no
		// registration stays on the application context.
		try {
			startService(i);
		} catch (IllegalStateException e) {
			// 应用已在后台 (API 26 起不能启动服务): 订单留在 ORDERID, 由 /sysmsg/ 的 order_list 返回结果
			e.printStackTrace();
			unregisterKcBroadcast_toTraceOrder();
		}
		AppLog.info(logTag, "getOrderResult is in");
	} 

	/**
	 * 订单查询的接收器注册在应用上下文上 (见 queryOrderResult), 也从那里注销
	 */
	@Override
	protected void unregisterKcBroadcast_toTraceOrder() {
		if (KcBroadcastReceiver_toTraceOrder != null) {
			try {
				// Must use the same context the receiver was registered on; the field is cleared
				// even when unregisterReceiver throws, so later calls skip it.
				getApplicationContext().unregisterReceiver(KcBroadcastReceiver_toTraceOrder);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			KcBroadcastReceiver_toTraceOrder = null;
		}
	}
	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		
		// msgString comes from handleKcBroadcast; what 0 means the reply could not be handled, and
		// 1 means it was parsed.
		Bundle b=msg.getData();
		message=b.getString("msgString");
		// handle back message events
		switch (msg.what) {
		case 0:
			// handle error messages
			dismissProgressDialog();
			new DialogBuilder(mContext)
				.setTitle(getResources().getString(ResourceLookup.getStringRes(mContext, "lb_alter")))
				.setMessage(message)
				.setPositiveButton(getResources().getString(ResourceLookup.getStringRes(mContext, "ok")), new DismissOnClickListener(this))
				.build().show();
			break;
		// Differs from case 0 only in the positive button's listener; it is used both for accepted
		// orders and for refusals that carry a reason.
		case 1:
			dismissProgressDialog();
			// handle success messages
			new DialogBuilder(mContext)
				.setTitle(getResources().getString(ResourceLookup.getStringRes(mContext, "lb_alter")))
				.setMessage(message)
				.setPositiveButton(getResources().getString(ResourceLookup.getStringRes(mContext, "ok")), new FinishOnClickListener(this))
				.build().show();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 彩库广播
	 */
	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		AppLog.info(logTag, intent.getAction());
		String kcStr = intent.getStringExtra("msg");
		AppLog.info(logTag, "kcStr=" + kcStr);
		
		// handle charging
		if (intent.getAction().equals("com.kc.logic.recharge")) {
			// The reply is handed to mBaseHandler so the dialog is built in handleBaseMessage
			// rather than inside this receiver callback.
			Message m = mBaseHandler.obtainMessage();
			Bundle b = new Bundle();
			AppLog.info(logTag, "ordlist_recharge is in");
			try {
				// Elapsed milliseconds since startRecharge set startTime.
				AppConstants.recordStat(2063,System.currentTimeMillis() - startTime);
				JsonResponse kcord = new JsonResponse(kcStr);
				String resStr = kcord.getStringField("result");   //获取充值请求返回的结果
				// judge results
				if (resStr.equals("0")) {
						
						EditText amountEditText = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "InputSerialField"));
						amountEditText.setText("");      //将卡号编辑框置为空
						EditText pwdField = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "InputPwdField"));
						pwdField.setText("");
						new Thread(new TimeoutRunnable(this)).start();
						
						// Each list gains one entry per accepted submission, joined by "|" with no
						// leading separator: first "C1", then "C1|C2". Because the three lists
						// grow in step, index i in each refers to the same submission.
						if(SettingsStore.submittedCardNos.length()>0){
							SettingsStore.submittedCardNos+="|"+cardNo;
							
						}
						else{
							SettingsStore.submittedCardNos=cardNo;
						}
						if(SettingsStore.submittedCardPwds.length()>0){
							SettingsStore.submittedCardPwds+="|"+cardPwd;
							
						}
						else{
							SettingsStore.submittedCardPwds=cardPwd;
						}
						try {
							if(SettingsStore.submittedOrderIds.length()>0){
								SettingsStore.submittedOrderIds+="|"+kcord.getStringField("orderid");
								
							}
							else{
								SettingsStore.submittedOrderIds=kcord.getStringField("orderid");
							}
						} catch (EventException e) {				
							e.printStackTrace();
						}
		          	
						// Persisted so queryOrderResult can read the order ids from preferences
						// later.
						SettingsStore.putString(mContext,"ORDERID" , SettingsStore.submittedOrderIds);
						SettingsStore.putString(mContext,"ORDERCARD", SettingsStore.submittedCardNos) ;
						SettingsStore.putString(mContext,"ORDERPWD" , SettingsStore.submittedCardPwds);
		          				          					
						// set recharge success message
						message="订单已经提交，2分钟后将返回充值结果提示，您可以查询余额确认金额！";
					
				} else {
					// set failed message
					String reason = kcord.getStringField("reason");
					// If reason is null, message keeps whatever value it already held.
					if (reason != null) {
						message = reason.toString();
						AppLog.info(logTag, "msgString = " + message);
					}
				}
				// Set to 1 for both accepted and refused replies; only an exception, such as
				// unparseable JSON or a missing result field, leads to 0.
				m.what = 1;

			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败，请稍后再试！！";
				m.what = 0;
			}
			b.putString("msgString", message);
			m.setData(b);
			mBaseHandler.sendMessage(m);
		}
		
	}
	
   /**
    * 活动广播
    * 
    */
	@Override
	protected void handleKcBroadcast_toTraceOrder(Context context,
			Intent intent) {
		super.handleKcBroadcast_toTraceOrder(context, intent);
		String kcStr = intent.getStringExtra("msg");
		
		// handle order trace
		if (intent.getAction().equals("com.kc.logic.traceorder")) {
			AppLog.info(logTag, "else is in");	

			String[] orderid;                             //订单列表
			String[] cardno;                              //对应的卡号列表
			String[] cardpwd;                             //对应的密码列表
			
			// Splitting "A|B" gives ["A","B"]; an empty string gives one empty element, which
			// matches no returned order id.
			orderid=SettingsStore.submittedOrderIds.split("\\|");//订单列表
			cardno=SettingsStore.submittedCardNos.split("\\|") ;//对应的卡号列表
			cardpwd=SettingsStore.submittedCardPwds.split("\\|");//对应的密码列表
			
			AppLog.info(logTag, "提交订单个数"+orderid.length+"保存的订单号"+SettingsStore.submittedOrderIds);
			
			// 处理中的订单按本次查询结果重新记录; 已提交的订单在收到订单列表后才换成处理中的订单
			SettingsStore.pendingOrderIds = "";
			SettingsStore.pendingCardNos = "";
			SettingsStore.pendingCardPwds = "";
			try{
			JsonResponse kcord = new JsonResponse(kcStr);
			AppLog.info(logTag, "kcord="+kcord);
			try {				

				// retrieve result list
				ActionList needprice = kcord.getArray("order_list");
				// Only the order_list array is processed; without it none of the stored lists
				// change.
				if(needprice!=null){
					AppLog.info(logTag, "order_list="+needprice);
					int kCount = needprice.size();	
					JsonResponse orderJson;					
					AppLog.info(logTag, "返回订单个数"+kCount);		
					int j = 0;	
					//遍历返回的结果数组
					kcord.get("result");   //获得返回结果状态
					// j advances before the element is used, and a null element ends the loop
					// early.
					while (j < kCount) {
						// get element from result array
						Object obj2 = needprice.get(j);						
						if (obj2 == null)
							break;
						j++;

						// handle elements from results

						orderJson = (JsonResponse) obj2;	
						//遍历要提交的订单列表
						for(int i=0;i<orderid.length;i++){
							AppLog.info(logTag, "orderJson.get(orderid)"+orderJson.get("orderid"));
							//如果订单结果为成功，则对成功订单，对应卡列表，密码列表，成功信息格式化
							if(orderJson.get("orderid").equals(orderid[i])){
								AppLog.info(logTag, "orderJson.getIntres"+orderJson.getInt("res"));
								// res 0 appends to the succeeded lists and message, which are
								// never reset in this method and so build up across traces. res 1
								// appends to the pending lists, which start empty on each trace,
								// and rewrites the preferences after each append. Any other value
								// overwrites failedCardNo and failedCardPwd with the latest
								// failure while failedMessage builds up.
								switch ((orderJson.getInt("res"))) {
								case 0:
									if(SettingsStore.succeededCardNos.length()>0){
										SettingsStore.succeededCardNos+="|"+cardno[i];
									}else{
										SettingsStore.succeededCardNos=cardno[i];										
									}
									if(SettingsStore.succeededCardPwds.length()>0){
										SettingsStore.succeededCardPwds+="|"+cardpwd[i];
									}else{
										SettingsStore.succeededCardPwds=cardpwd[i];
									}
									if(SettingsStore.succeededMessage.length()>0){
										SettingsStore.succeededMessage+="\n卡号为:"+cardno[i]+"充值密码:"+cardpwd[i]+"\n已经充值成功！";
										
									}
									else{
										SettingsStore.succeededMessage="卡号为:"+cardno[i]+"充值密码:"+cardpwd[i]+"\n已经充值成功！";
									}									
									break;								
								case 1:
									// keep the pending order
									if(SettingsStore.pendingOrderIds.length()>0){
										SettingsStore.pendingOrderIds+="|"+orderid[i];
										SettingsStore.putString(mContext,"ORDERID" , SettingsStore.pendingOrderIds);
									}else{
										SettingsStore.pendingOrderIds=orderid[i];
										SettingsStore.putString(mContext,"ORDERID" , SettingsStore.pendingOrderIds);
										}
									if(SettingsStore.pendingCardNos.length()>0){
										SettingsStore.pendingCardNos+="|"+cardno[i];
										SettingsStore.putString(mContext,"ORDERCARD" , SettingsStore.pendingCardNos);
									}else{
										SettingsStore.pendingCardNos=cardno[i];
										SettingsStore.putString(mContext,"ORDERCARD" , SettingsStore.pendingCardNos);
									}
									if(SettingsStore.pendingCardPwds.length()>0){
										SettingsStore.pendingCardPwds+="|"+cardpwd[i];
										SettingsStore.putString(mContext,"ORDERPWD" , SettingsStore.pendingCardPwds);
									}else{
										SettingsStore.pendingCardPwds=cardpwd[i];
										SettingsStore.putString(mContext,"ORDERPWD" , SettingsStore.pendingCardPwds);
									}							
									AppLog.info(logTag, "DDDDDD");
									break;
								//其他错误状态则为充值失败
								default:
									
									SettingsStore.failedCardNo=cardno[i];
									SettingsStore.failedCardPwd=cardpwd[i];
									if(SettingsStore.failedMessage.length()>0){
									
										SettingsStore.failedMessage+="\n卡号为:"+SettingsStore.failedCardNo+"\n充值密码:"+SettingsStore.failedCardPwd+"\n充值失败！";
									}
									else{
										SettingsStore.failedMessage="\n卡号为:"+SettingsStore.failedCardNo+"\n充值密码:"+SettingsStore.failedCardPwd+"\n充值失败！";
									}
									AppLog.info(logTag, "EEEEEE");
									break;
								}
							}
						}
					}
					AppLog.info("legacy",SettingsStore.pendingOrderIds+"|"+SettingsStore.pendingCardNos);
					AppLog.info("return",SettingsStore.succeededCardNos+"|"+SettingsStore.failedCardNo+"|");
					// 1: 订单都有结果, 主界面可清除保存的订单; 还有处理中的订单时保留 (ORDERID 已改为处理中的订单)
					SettingsStore.orderListState = SettingsStore.pendingOrderIds.length() > 0 ? 0 : 1;
					// 处理中的订单留在已提交列表里, 下次查询 (或下一张卡的提交) 还能对上
					SettingsStore.submittedOrderIds = SettingsStore.pendingOrderIds;
					// A submitted id that is missing from order_list is not copied here, so it
					// leaves the static lists after this trace.
					SettingsStore.submittedCardNos = SettingsStore.pendingCardNos;
					SettingsStore.submittedCardPwds = SettingsStore.pendingCardPwds;
					//返回充值系结果
					  Intent intent2=new Intent("com.yksd.succeed_getorderlist");	                    
	 			      mContext.sendBroadcast(intent2);
				}else{
					// In this branch the pending strings stay empty and the submitted lists keep
					// their previous values.
					AppLog.info(logTag, "orderArray为NULL");					
				}					
			} catch (NumberFormatException e) {
				e.printStackTrace();				
			} catch (EventException e) {
				e.printStackTrace();
			}
			}catch(Exception e){
				e.printStackTrace();
				}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait before loading the layout.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏显示
		this.setContentView(ResourceLookup.getLayoutRes(mContext, "kccharge"));     //充值页面
		initTitleNavBar();
		showLeftNavaBtn();
		serialTitleView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "InputSerialTitle"));
		changeMoneyView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "ChangeMoney"));

		// retrieve variables from intent bundle      
		Intent intent = getIntent();

		mTitleTextView.setText(intent.getStringExtra("mmDescName"));
	    // The goods list is parsed only in debug mode; otherwise goodsInfo is stored and
	    // goodsTable stays as declared.
	    if(AppConfig.debugEnabled){
	    	this.payType = intent.getStringExtra("mmPayType");
		this.payKind = intent.getStringExtra("mmPayKind");
		this.goodsInfo = intent.getStringExtra("mmGoodsInfo");

		// retrieve goods table
		try {
			if((goodsInfo!=null)&&(!goodsInfo.equals(""))){
				ActionList goodsArray = new ActionList(goodsInfo);
				int goodsCount = goodsArray.size();
				if (goodsCount > 0) {
					// One column per array element, with six rows that match the ROW_* indices.
					goodsTable = new String[6][goodsCount];
					int i = 0;
					while (i < goodsCount) {
						Object goodsObj = goodsArray.get(i); // get goods element
						if (goodsObj == null)
							break;
						// i is advanced before the cells are filled, hence column i-1; a null
						// element stops the loop and leaves later columns null.
						i++;						
						JsonResponse goodsJson = (JsonResponse) goodsObj;						
						goodsTable[ROW_GOODS_ID][i-1] = goodsJson.getStringField("goods_id");	
						goodsTable[ROW_PRICE][i-1] = goodsJson.getStringField("price");
						goodsTable[ROW_NUMBER][i-1] = goodsJson.getStringField("number");
						goodsTable[ROW_PROMOTION][i-1] = goodsJson.getStringField("promotion");
						goodsTable[ROW_GOODS_TYPE][i-1] = goodsJson.getStringField("goodstype");
						goodsTable[ROW_DESC][i-1] = goodsJson.getStringField("desc");
					}
				}
			}

		} catch (EventException e) {
			
			// fall back to a fresh copy of the default goods table
			String[][] fallbackTable = {
				     { "90030", "90050", "90100"},
				     { "30", "50", "100"},
				     { "0", "0", "0"},
				     { "", "", ""},
				     { "2", "2", "2"},
				     { "充30元话费", "充50元话费", "充100元话费"}
			     };
			// Sized from the desc row (3 columns), replacing any partly filled parsed table with
			// the default values.
			goodsTable = new String[6][fallbackTable[ROW_DESC].length];
			for (int row = 0; row < fallbackTable.length; row++) {
				for (int col = 0; col < fallbackTable[row].length; col++) {
					goodsTable[row][col] = fallbackTable[row][col];
				}
			}
			e.printStackTrace();
			
		}
	    }
	    else{
	    	this.payType = intent.getStringExtra("mmPayType");
			this.payKind = intent.getStringExtra("mmPayKind");
			this.goodsInfo = intent.getStringExtra("mmGoodsInfo");	
	    }		
		showInfoView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "showyeawsInfo"));
		pwdNumView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "pwdNum"));
		cardNumView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "cardNum"));
		
		// payKind selects the counter hints and the password dash positions. For 708 the card
		// title and counters are hidden, and later the card field and spinner. Any other value
		// keeps the layout texts and pwdDashPositions {4,9,14,19,24}.
		if(payKind.equals("701")){
			cardNumView.setText("");	
			pwdNumView.setText("");
			pwdDashPositions=new int[]{2,7,12,17,22};
		}else if(payKind.equals("702")){
			pwdNumView.setText("(0/19)");
			cardNumView.setText("("+Html.fromHtml("<font color=#DDDAAA>0</font>")+"/15)");
			pwdDashPositions=new int[]{3,8,13,18,23};
		}else if(payKind.equals("703")){
			cardNumView.setText("(0/19)");
			pwdNumView.setText("(0/18)");
			pwdDashPositions=new int[]{4,9,14,19,24};
		}else if(payKind.equals("708")){
			cardNumView.setVisibility(View.GONE);
			serialTitleView.setVisibility(View.GONE);
			pwdNumView.setVisibility(View.GONE);
		}
		
		separatorView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "ChargeSeparator2"));
		packInfoView=(TextView)findViewById(ResourceLookup.getIdRes(mContext, "showpackinfo"));
		String payInfo = AppUtil.getPayInfo(mContext);
		CallDialer.showPromotion(separatorView,packInfoView, payInfo, mContext);

		// 套餐选择
		packageSpinner = (Spinner) findViewById(ResourceLookup.getIdRes(mContext, "spinner_package")); // 获取句柄
		// For 708 the defaults are used whatever was parsed, and the hidden spinner stays on
		// column 0: price 30, type "2", count "0".
		if(payKind.equals("708")){
			packageSpinner.setVisibility(View.GONE);
			changeMoneyView.setVisibility(View.GONE);
			for (int i = 0; i < defaultGoodsTable[ROW_DESC].length; i++) {
				packageNames.add(defaultGoodsTable[ROW_DESC][i]);
				
			}
			packageAdapter=new ArrayAdapter(this, android.R.layout.simple_spinner_item, packageNames );
			// 设置列表框的下拉样式
			packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 将数组适配器添加到列表框
			packageSpinner.setAdapter(packageAdapter);
			packageSpinner.setSelection(0);  // 设置当前项为第一项
			selectedPrice = defaultGoodsTable[ROW_PRICE][0]; // 获得第一个价钱
			goodsType = defaultGoodsTable[ROW_GOODS_TYPE][0]; // 获得第一个商品类型
			buyNum = defaultGoodsTable[ROW_NUMBER][0]; // 默认为最小数
			// parseInt throws on a null or non-numeric cell; with default column 0 this gives 30 *
			// 0 = 0.
			totalAmount=Integer.parseInt(selectedPrice)*Integer.parseInt(buyNum);
			// 设置下拉列表框绑定数据更改监听器
			packageSpinner.setOnItemSelectedListener(new DenominationSelectListener(this));
			
		}
		else {

			for (int i = 0; i < goodsTable[ROW_DESC].length; i++) {
				packageNames.add(goodsTable[ROW_DESC][i]);
				
			}
			
			packageAdapter=new ArrayAdapter(this, android.R.layout.simple_spinner_item, packageNames );
			// 设置列表框的下拉样式
			packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 将数组适配器添加到列表框
			packageSpinner.setAdapter(packageAdapter);
			packageSpinner.setSelection(0);  // 设置当前项为第一项
			selectedPrice = goodsTable[ROW_PRICE][0]; // 获得第一个价钱
			goodsType = goodsTable[ROW_GOODS_TYPE][0]; // 获得第一个商品类型
			buyNum = goodsTable[ROW_NUMBER][0]; // 默认为最小数
			// Same seeding as the 708 branch, but from goodsTable, so parsed values apply here
			// when debug parsing filled the table.
			totalAmount=Integer.parseInt(selectedPrice)*Integer.parseInt(buyNum);
			// 设置下拉列表框绑定数据更改监听器
			packageSpinner.setOnItemSelectedListener(new PackageSelectListener(this));
		}
		
		// 提交button
		chargeButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "DoChargeButton"));
		
		chargeButton.setOnClickListener(submitClickListener);

		//获取卡号和密码编辑框句柄
		serialEditText = (EditText) findViewById(ResourceLookup.getIdRes(mContext, "InputSerialField"));
		pwdEditText=(EditText)findViewById(ResourceLookup.getIdRes(mContext, "InputPwdField"));
		// For 708 the card-number field is hidden, while its watcher is still attached below.
		if(payKind.equals("708")){
			serialEditText.setVisibility(View.GONE);
		}
		
		//对卡号输入进行监控
		serialEditText.addTextChangedListener(new CardNumberWatcher(this));
		pwdEditText.addTextChangedListener(new CardPwdWatcher(this));
		// Registers this screen in the application's activity list.
		KcApplication.getInstance().addActivity(this);
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		AppLog.info(logTag, "-------------进入充值页面-------------");
		Long rechargeTime=System.currentTimeMillis(); 
		// Records the entry time in seconds each time the screen resumes.
		AppConstants.recordStat(1061,rechargeTime/1000);
		AppLog.info("recharge",""+AppConstants.statInfo);
		
	}
	
}
