/*
 * Shows one contact's name and numbers, and its past calls when opened from a call-log entry.
 * onCreate runs in one of two modes, chosen by the CONTACTDETAILS extra. Detail mode reads the id,
 * numbers, name and locations from intent extras. Call-log mode takes a CallLogGroup from
 * KcCoreService.pendingContacts and matches its first number against the local contacts. The
 * package-private fields nums, locals, name, contactId, registeredNum and allCalls are read by the
 * listeners and adapters created here, so they are filled before those are attached.
 */
package com.brasanix.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.AppUtil;
import com.brasanix.KcBaseActivity;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppLog;
import com.brasanix.base.CallLogGroup;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcApplication;
import com.brasanix.base.KcCoreService;
import com.brasanix.dial.CallDialer;

import java.util.ArrayList;

/**
 * 联系人详情页面
 */
public class KcContactDetailsActivity extends KcBaseActivity {
	private final String TAG = "KcContactDetailsActivity";
	/**
	 * True when opened for an existing contact and false when opened from a call-log group. It
	 * defaults to true when the extra is absent.
	 */
	private boolean contactDetailsMode;
	private String num;
	private String local;
	String name;
	private boolean showMenu;
	ArrayList nums;
	ArrayList locals;
	String contactId;
	/**
	 * The first of nums that KcCoreService reports as registered. It stays null when none is, and
	 * then the recommend button is hidden.
	 */
	String registeredNum;
	/**
	 * Set to false only in call-log mode when no local contact has the same number. It decides
	 * between edit and insert for the right button.
	 */
	private boolean isInContacts = true;
	/**最近通话联系人记录*/
	private CallLogGroup contactItem = null;
	private int position;
	private ListView numberListView;
	private TextView nameTextView;
	private LinearLayout shortcutLayout;
	private LinearLayout callLogLayout;
	private Button recommendButton;
	/**通话记录展开按钮背景*/
	ImageButton upDownButton;
	/**往期通话列表*/
	ListView callLogListView;
	/**往期通话详情适配器*/
	CallLogDetailsAdapter callLogAdapter;
	/**通话记录是否可展开*/
	boolean hasMoreCalls = true;
	private TextView callbackText;
	/**往期最近3次通话记录*/
	ArrayList firstCalls = null;
	/**往期所有通话记录*/
	ArrayList allCalls = null;
	
	/**标题栏右侧按钮：编辑已有联系人或新建联系人*/
	@Override
	protected void HandleRightNavBtn() {
		// Detail mode always edits. Call-log mode inserts a new contact prefilled with the first
		// number, unless a local match set isInContacts and contactId.
		if(contactDetailsMode){
			AppUtil.editContact(mContext, contactId);
		}else{
			if(isInContacts)
				AppUtil.editContact(mContext, contactId);
            else
                AppUtil.insertContact(mContext, (String)nums.get(0));     
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getLayoutRes(mContext, "kc_contact_details_list"));
		
		initTitleNavBar();
		mTitleTextView.setText("联系人详情");
		
		Intent intent = getIntent();
		// Both flags default to true, so an intent without these extras opens detail mode with the
		// menu and the right button shown.
		showMenu = intent.getBooleanExtra("ISSHOWMENU", true);
		contactDetailsMode = intent.getBooleanExtra("CONTACTDETAILS", true);
		
		showLeftNavaBtn();

		if(showMenu)
			showRightNavaBtn();
		
		if (!contactDetailsMode) {
			position = intent.getIntExtra("POSITION", 0);
			
			try{
				// Any failure reading the pending group, such as a position past the end of the
				// list, closes the page and returns before any view is looked up.
				contactItem = (CallLogGroup) KcCoreService.pendingContacts.get(position);
			}catch(Exception e){
				e.printStackTrace();
				finish();
				return;
			}
			
			num = contactItem.getLatestCall().callNumber;
			if (num != null) {
				nums = new ArrayList();
				nums.add(num);
			}
			local = contactItem.getLocal();
			if (local != null) {
				locals = new ArrayList();
				locals.add(local);
			}
			name = contactItem.getLatestCall().callName;

			/**是否在通讯录中*/
			mRightIcon.setImageDrawable(getResources().getDrawable(ResourceLookup.getDrawableRes(mContext, "contact_addcontact")));
			isInContacts = false;
			// Linear scan that compares each local contact's number with the first of nums. The
			// first equal entry supplies contactId and switches the icon to the update image.
			for (int i = 0; i < KcCoreService.localContacts.size(); i++) {
				String strNum = ((ContactItem) KcCoreService.localContacts.get(i)).number;
				if (nums.get(0).equals(strNum)) {
					contactId = ((ContactItem) KcCoreService.localContacts.get(i)).contactId;
					mRightIcon.setImageDrawable(getResources().getDrawable(ResourceLookup.getDrawableRes(mContext, "contact_updatecontact")));
					isInContacts = true;
					break;
				}
			}
				
		} else {
			mRightIcon.setImageDrawable(getResources().getDrawable(ResourceLookup.getDrawableRes(mContext, "contact_updatecontact")));
			
			contactId = intent.getStringExtra("CONTACTID");
			// The NUMS list extra takes precedence, and the single NUM extra is read only when
			// NUMS is missing. LOCALS and LOCAL follow the same order.
			nums = intent.getStringArrayListExtra("NUMS");
			if (nums == null) {
				num = intent.getStringExtra("NUM");
				if (num != null) {
					nums = new ArrayList();
					nums.add(num);
				}
			}
			
			AppLog.info(TAG, "nums= "+nums);
			name = intent.getStringExtra("NAME");
			locals = intent.getStringArrayListExtra("LOCALS");
			if (locals == null) {
				local = intent.getStringExtra("LOCAL");
				if (local != null) {
					locals = new ArrayList();
					locals.add(local);
				}
			}
			// Ensures locals is never null in detail mode by leaving one empty location when
			// neither extra was sent.
			if (locals == null) {
				locals = new ArrayList();
				locals.add("");
			}
		}
		numberListView = (ListView) findViewById(ResourceLookup.getIdRes(mContext, "contact_number"));
		
		recommendButton = (Button) findViewById(ResourceLookup.getIdRes(mContext, "contact_details_recommand"));
		shortcutLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext, "add_contact_shortcut"));
		callLogLayout = (LinearLayout) findViewById(ResourceLookup.getIdRes(mContext, "calllog_details"));
		if (!contactDetailsMode) {
			callLogLayout.setVisibility(View.VISIBLE);
			upDownButton = (ImageButton) findViewById(ResourceLookup.getIdRes(mContext, "up_down"));
			callLogListView = (ListView)findViewById(ResourceLookup.getIdRes(mContext, "calllog_details_lstView"));
			callbackText = (TextView)findViewById(ResourceLookup.getIdRes(mContext, "callback_text"));
			
			firstCalls = new ArrayList();
			allCalls = new ArrayList();
			
			// The first three calls go to firstCalls and every call goes to allCalls. The expand
			// button appears only when a fourth call exists. Example: five calls give lists of 3
			// and 5 entries, and the button's listener is set again at i = 3 and at i = 4.
			for (int i = 0; i < contactItem.getCallList().size(); i++){
				if (i < 3){
					firstCalls.add(contactItem.getCallList().get(i));
				}else {
					hasMoreCalls = true;
					upDownButton.setImageResource(ResourceLookup.getDrawableRes(mContext, "down_img"));
					upDownButton.setVisibility(View.VISIBLE);
					upDownButton.setOnClickListener(new ToggleDetailsClickListener(this, (byte) 0));
				}
				allCalls.add(contactItem.getCallList().get(i));
			}
			
			callLogAdapter = new CallLogDetailsAdapter(this, this);
			// The list starts collapsed on the three-call subset.
			callLogAdapter.setItems(firstCalls);
			callLogListView.setAdapter(callLogAdapter);
			CallDialer.fitListViewHeight(callLogListView);
			
			// Html.fromHtml removes the font tag, leaving plain text that ends with the four link
			// characters followed by a seven-character tail.
			callbackText.setText(Html.fromHtml("注:回拨方式可通过" + "<font color='#ff6630'>" + "查询话单" + "</font>" + "查询节省的费用"));
			callbackText.setMovementMethod(LinkMovementMethod.getInstance());
			// Setting the movement method lets the link respond to touches. The instanceof check
			// guards the cast before setSpan.
			if(callbackText.getText() instanceof Spannable){
				Spannable span = (Spannable)callbackText.getText();
				// Example: length minus 11 is where the four characters "查询话单" begin, and length
				// minus 7 is where the tail "查询节省的费用" begins. BillQuerySpan therefore covers
				// exactly the link words, and changing the sentence's ending shifts these offsets.
				int start = span.length() - 11;
				int end = span.length() - 7;
				span.setSpan(new BillQuerySpan(this), 
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
		} else {
			callLogLayout.setVisibility(View.GONE);
		}

		AppLog.info(TAG, "name= "+name);
		nameTextView = (TextView) findViewById(ResourceLookup.getIdRes(mContext, "contact_name"));
		nameTextView.setText(name);
		
		if (nums.size() > 1) {
			ViewGroup.LayoutParams lp = numberListView.getLayoutParams();
			lp.height *= 2;
			numberListView.setLayoutParams(lp);
		}
		ContactDetailsAdapter adapter = new ContactDetailsAdapter(this, this);
		numberListView.setAdapter(adapter);
		
		numberListView.setDivider(null);
		numberListView.setOnItemClickListener(new DialItemClickListener(this));
		// Takes the first registered number in list order. The recommend button is hidden when
		// none qualifies, but it still receives its listener.
		for (int i = 0; i < nums.size(); i++) {
			String tempNumber = (String) nums
					.get(i);
			if (KcCoreService.isRegisteredNumber(tempNumber)) {
				registeredNum = tempNumber;
				break;
			}
		}
		if (registeredNum == null) {
			recommendButton.setVisibility(View.GONE);
		}
		
		recommendButton.setOnClickListener(new RecommendClickListener(this));
		shortcutLayout.setOnClickListener(new SendSmsClickListener(this));
		
		// Registered with the application, whose finishActivities is also called when the contacts
		// screens are left with the back key.
		KcApplication.getInstance().addActivity(this);
	}

	/**
	 * 菜单选择事件
	 * 删除联系人，编辑联系人
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 1 and 2 match those added in onPrepareOptionsMenu. Item 1 asks for confirmation
		// before deleting, and item 2 edits the contact directly.
		switch(item.getItemId()){
		case 1:
			showYesNoDialog("删除", "删除联系人" + name + "？", "确定",
					"取消", new DeleteContactListener(this), null);
			break;
		case 2:
			AppUtil.editContact(mContext, contactId);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 添加菜单
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt only in detail mode with showMenu set. Otherwise the
		// base class alone decides its content.
		if (contactDetailsMode && showMenu) {
			menu.clear();
			menu.add(0, 1, 0, "删除联系人").setIcon(
					ResourceLookup.getDrawableRes(mContext, "menu_delete"));
			menu.add(0, 2, 0, "编辑联系人").setIcon(
					ResourceLookup.getDrawableRes(mContext, 
						"contact_updatecontact"));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 重写onResume()方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
