/*
 * Shows a screen of three swipeable pages under three tab labels, with a cursor image under the
 * labels that slides to the selected tab. onCreate inflates the root layout and builds the pager
 * through initViewPager, which also sets the content view, so every later findViewById depends on
 * that call. The tab labels jump the pager to a page and record it in currIndex.
 * PageChange.onPageSelected animates the cursor from the tab in currIndex to the new one, using a
 * third of the screen width per tab, and then stores the new index. A back button closes the
 * screen, a recharge button opens Recharge, and pause and resume are reported to the analytics
 * agent.
 */
package com.vellevo.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellevo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MoneyManagement extends BaseActivity {
	ViewPager vp;
	ViewGroup vg;
	int bmpW;// 动画图片宽度
	int offset = 0;// 动画图片偏移量
	/**
	 * onPageSelected reads this as the tab the cursor starts from, so it must match the page being
	 * left.
	 */
	int currIndex = 0;// 当前页卡编号
	private ImageButton goback;
	private TextView title;
	ImageView ivCursor;
	TextView tvCommission,tvPrivilege,tvRecord;
	ImageButton ibRecharge;
	/**
	 * Array order sets the page indices 0, 1 and 2, which the tab listeners below pass to the
	 * pager.
	 */
	private Integer[] layout = new Integer[] {R.layout.mm_commission,R.layout.mm_privilege,R.layout.mm_record };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with no parent; it only becomes the window content inside initViewPager.
		vg = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.money_management, null);
		// Must run before the findViewById calls below, because it calls setContentView(vg);
		// before that the activity has no views to find.
		initViewPager();
		ivCursor = (ImageView) findViewById(R.id.ivCursor);
		tvCommission = (TextView) findViewById(R.id.tvCommission);
		tvPrivilege = (TextView) findViewById(R.id.tvPrivilege);
		tvRecord = (TextView) findViewById(R.id.tvRecord);
		ibRecharge = (ImageButton)findViewById(R.id.ibRecharge);
		goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Sets the slide-out transition for the finish call that follows.
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				finish();                                                                                  //调用finish 
			}
		});
		title = (TextView) findViewById(R.id.title_name);
		title.setText("资金管理");
		initImageView();
		tvCommission.setOnClickListener(new ViewPagerChangeClick(0));
		tvPrivilege.setOnClickListener(new ViewPagerChangeClick(1));
		tvRecord.setOnClickListener(new ViewPagerChangeClick(2));
		ibRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoneyManagement.this,Recharge.class);
				startActivity(intent);
			}
		});
		
		// Moving from page 0, where initViewPager left the pager, to page 1 triggers
		// onPageSelected, which slides the cursor from the first tab to the second.
		vp.setCurrentItem(1);
	}
	/**
	 * Click handler bound to one fixed page index per tab label.
	 */
	private class ViewPagerChangeClick implements View.OnClickListener{
		int index;
		public ViewPagerChangeClick(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index);
			// Records the tapped tab so that later cursor animations start from it.
			currIndex = index;
		}
		
	}
	/**
	 * Reads the cursor drawable's width and derives offset, then shifts the cursor image by a
	 * fixed 7 pixels to the left.
	 */
	private void initImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.my_blue_03_)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screeW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor inside one third of the screen; for example, a width of 1080 and a
		// bitmap of 200 give (360 - 200) / 2 = 80.
		offset = (screeW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(-7, 0);
		// imgageview设置平移,使下划线平移到初始位置
		ivCursor.setImageMatrix(matrix);
	}
	
	
	/**
	 * Inflates each page layout once and keeps the views in aLayouts; the adapter only adds and
	 * removes these same instances.
	 */
	private void initViewPager() {
		LayoutInflater lf = LayoutInflater.from(this);
		LinearLayout ll;
		final ArrayList<LinearLayout> aLayouts = new ArrayList<LinearLayout>();
		for (int i=0; i<layout.length; ++i) {
			ll = (LinearLayout)lf.inflate(layout[i],null);
			if(i == 0)
			{
				ListView cmListView = (ListView)ll.findViewById(R.id.lvCommission);
			}
			aLayouts.add(ll);
		}
		vp = (ViewPager)vg.findViewById(R.id.viewpager);
		// The adapter returns the page view itself as its key, so isViewFromObject can compare by
		// identity.
		PagerAdapter pa = new PagerAdapter() {
			//滑动切换的时调用
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(aLayouts.get(position));

			}
			//每次滑动的时候生成的组件
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(aLayouts.get(position), 0);
				return aLayouts.get(position);
			}

			@Override
			public int getCount() {
				return aLayouts.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void finishUpdate(View arg0) {
			}
			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}
			@Override
			public Parcelable saveState() {
				// Returning null means the pager restores no adapter state.
				return null;
			}
			@Override
			public void startUpdate(View arg0) {
			}
		};
		setContentView(vg);
		vp.setAdapter(pa);
		// Set before the page listener is attached, so this first selection runs no cursor
		// animation.
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new PageChange());
	}
	
	/**
	 * Builds the cursor slide for each page change; the fields one and two are shadowed by locals
	 * in onPageSelected.
	 */
	private class PageChange implements ViewPager.OnPageChangeListener {
		int one = 0;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 获取分辨率宽度
			int screeW = dm.widthPixels;

			// For a 1080-pixel screen, one = 360 and two = 720 are the left edges of the second
			// and third tabs.
			int one = screeW / 3; // 每个页卡的宽度
			int two = one*2;
			// Picks the animation from the old tab position to the new one; for example, going
			// from page 2 to page 1 gives TranslateAnimation(720, 360, 0, 0).
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Updated here so that the next change animates from this page.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivCursor.setAnimation(animation);
		}

	}
	
	//友盟页面统计代码
	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause is paired with the resume call in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
