/*
 * Top-level contacts screen that hosts child activities in two frame areas, with two tab buttons
 * above them. onCreate marks the all-contacts tab as selected and starts KcContactsListActivity
 * through the local activity manager. It then adds that child's window decor view to the contacts
 * frame. Tab clicks go to ShowContactsTabListener and ShowOftenTabListener, and selectTab moves
 * the indicator and the larger text between the tabs. The back key reports counts and finishes
 * every activity registered with the application, not just this one.
 */
package com.brasanix.contacts;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasanix.AppUtil;
import com.brasanix.ResourceLookup;
import com.brasanix.base.AppConstants;
import com.brasanix.base.KcApplication;
import com.brasanix.recommend.KcContactsSelectMainActivity;

/**
 * 联系人集合，一级页面,有联系人和最常联系两个模块
 */
public class KcContactsCollectionActivity extends ActivityGroup {
	private Context context = this;
	/**全部联系人选项卡*/
	private Button allTab;
	/**常用联系人选项卡*/
	private Button latestTab;
	/**选择状态*/
	private ImageView allIndicator;
	private ImageView oftenIndicator;

	
	String TAG = "KcContactsCollectionActivity";
	
	FrameLayout contactsBody = null;
	FrameLayout oftenContactsBody = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutRes(context, "kc_contacts_collection_tabhost"));
		
		contactsBody = (FrameLayout)findViewById(ResourceLookup.getIdRes(context, "contacts_body_framlayout"));
		oftenContactsBody = (FrameLayout)findViewById(ResourceLookup.getIdRes(context, "often_contacts_body_framlayout"));
		
		allTab = (Button)findViewById(ResourceLookup.getIdRes(context, "contacts_coll_alltab"));
		latestTab = (Button)findViewById(ResourceLookup.getIdRes(context, "contacts_coll_latesttab"));
		
		allIndicator = (ImageView)findViewById(ResourceLookup.getIdRes(context, "allimageView"));
		oftenIndicator = (ImageView)findViewById(ResourceLookup.getIdRes(context, "oftenimageView"));
		
		allTab.setOnClickListener(new ShowContactsTabListener(this));
		latestTab.setOnClickListener(new ShowOftenTabListener(this));
				
		//初始界面选中联系人选项卡
       selectTab(0);
		
       // Clears the frame first, so it holds only the child's decor view after the add.
       contactsBody.removeAllViews();
		contactsBody.addView(getLocalActivityManager().startActivity("Module1",new Intent(this, KcContactsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		
		KcApplication.getInstance().addActivity(this);
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the event after reporting counts and finishing all registered activities,
		// so the default handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppUtil.reportCount(context);
			KcApplication.getInstance().finishActivities();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Index 0 selects the all-contacts tab and 1 the frequent tab. The chosen tab shows its
	 * indicator with text size 20 sp, while the other hides its indicator and drops to 17 sp. Any
	 * other index changes nothing.
	 */
	public final void selectTab(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			allIndicator.setVisibility(View.VISIBLE);
			oftenIndicator.setVisibility(View.GONE);
			
		    allTab.setTextSize(20);
			latestTab.setTextSize(17);
			
			break;
		case 1:
			allIndicator.setVisibility(View.GONE);
			oftenIndicator.setVisibility(View.VISIBLE);
			
			allTab.setTextSize(17);
			latestTab.setTextSize(20);
			break;
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 opens the contact selection screen with BATCHREMOVE set to true. Item 2 starts
		// inserting a new contact with an empty number.
		switch(item.getItemId()){
		case 1:
			Intent intent = new Intent();
			intent.setClass(this, KcContactsSelectMainActivity.class);
			intent.putExtra("BATCHREMOVE",true);
			startActivity(intent);
			break;
		case 2:
			AppUtil.insertContact(context, "");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared and refilled each time the menu opens, so the two items never duplicate. Their
		// ids match those handled in onOptionsItemSelected.
		menu.clear();
		menu.add(0, 1, 0, "批量删除").setIcon(ResourceLookup.getDrawableRes(context, "menu_delete"));
		menu.add(0, 2, 0, "新建联系人").setIcon(ResourceLookup.getDrawableRes(context, "menu_addcontact"));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Records a statistic stamped with the current time in whole seconds each time the screen
		// resumes.
		AppConstants.recordStat(1051, System.currentTimeMillis() / 1000);
	}

}
