package com.lantafen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.utils.BMapUtil;
import com.vellevo.utils.HandleAsync;
import com.vellevo.view.UserInfoCenter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/*
 * @description 人脉列表适配器
 * */
public class PeopleListAdapter extends CommonAdapter {
	private Context mContext;
	List<PeopleResourceBean> data;
	List<Boolean> expandState,showState;
	
	Bitmap bitmap;
	public FinalBitmap mGridBitmap = null;
	public List<Bitmap> list_bitmap;//用来保存图片
	String[] url={
			"http://avatars.example/user1/180/0",
			"http://avatars.example/user2/180/1",
			"http://avatars.example/user3/180/0",
			"http://avatars.example/user4/50/0",
			"http://avatars.example/user5/180/0",
			"http://avatars.example/user6/180/0",
			"http://avatars.example/user7/180/1",
			"http://avatars.example/user8/50/0",
	};
	String[] names={"王蓓","春花","张国强","李少红","王小龙","徐小小","哈咯","吴哈"};
	/**
	 * All per-row state is sized to 8, matching getCount, names and url. Every row starts
	 * expanded, even rows start with showState true, and bitmap slots start null until loaded.
	 */
	public PeopleListAdapter(Context mContext, List<PeopleResourceBean> data){
		this.mContext = mContext;
		this.data = data;
		
		expandState = new ArrayList<Boolean>();
		showState = new ArrayList<Boolean>();
		list_bitmap = new ArrayList<Bitmap>();
		for (int i = 0; i < 8; i++) {
			expandState.add(true);
			list_bitmap.add(null);
			if(i%2 == 0){
				showState.add(true);
			}else{
				showState.add(false);
			}
		}
		mGridBitmap = FinalBitmap.create(this.mContext);
	}
	

	@Override
	public int getCount() {
		// The row count is fixed at 8, independent of data.
		return 8;
	}

	@Override
	public View getView(final int positon, View con, ViewGroup parent) {
		Holder holder;
		if(con == null){
			holder = new Holder();
			con = LayoutInflater.from(mContext).inflate(R.layout.people_list_item, null);
			
			holder.item_img = (ImageView) findId(con, R.id.item_img);
			holder.img_expand_tighten = (ImageView) findId(con, R.id.item_expand_tighten_img);
			holder.name = (TextView) findId(con, R.id.item_name);
			holder.contactme = (LinearLayout) findId(con, R.id.contactme);
			
			holder.type = (TextView) findId(con, R.id.item_job_type);
			holder.position = (TextView) findId(con, R.id.item_job_position);
			holder.address = (TextView) findId(con, R.id.item_address);
			holder.provider = (TextView) findId(con, R.id.item_provider_text);
			holder.need = (TextView) findId(con, R.id.item_need_text);
			holder.lin_provider = (LinearLayout) findId(con,R.id.item_provider_lin);
			holder.lin_need = (LinearLayout) findId(con,R.id.item_need_lin);
			con.setTag(holder);
		}else{
			holder = (Holder) con.getTag();
		}
		
		holder.name.setText(names[positon]);
		
		// A true showState hides the provider block, so rows 0, 2, 4 and 6 hide it.
		if(showState.get(positon)){
			holder.lin_provider.setVisibility(View.GONE);
		}else{
			holder.lin_provider.setVisibility(View.VISIBLE);
		}
		
		// The need block is hidden on rows 0, 3 and 6.
		if(positon%3 == 0){
			holder.lin_need.setVisibility(View.GONE);
		}else{
			holder.lin_need.setVisibility(View.VISIBLE);
		}
		Holder mHolder = holder;
		
		// Bitmaps are cached per position. Only a null slot starts a download; later binds reuse
		// the stored image.
		if(list_bitmap.get(positon) == null){
			holder.item_img.setImageResource(R.drawable.user_yellow);
			getBitmap(holder.item_img, positon);
		}else{
			holder.item_img.setImageBitmap(list_bitmap.get(positon));
		}

		final String strTest="";
		// When expandState is true, the down arrow shows and the contact bar is hidden, with text
		// cut to 20 characters once it reaches 21. When it is false, the contact bar shows and
		// both texts are cleared.
		if (expandState.get(positon)) {
			int size=21;
			if (strTest.length() < size) {
				mHolder.provider.setText(strTest);
				mHolder.need.setText(strTest); 
			} else {
				mHolder.provider.setText(strTest.substring(0, 20) );
				mHolder.need.setText(strTest.substring(0, 20) ); 
			}
			holder.contactme.setVisibility(View.GONE);
			mHolder.img_expand_tighten.setImageResource(R.drawable.wb_publish_img_select_down);
		} else {
			holder.contactme.setVisibility(View.VISIBLE);
			mHolder.need.setText("");
			mHolder.provider.setText("");
			mHolder.img_expand_tighten.setImageResource(R.drawable.wb_publish_img_select_up);
		}
		
		// Listeners are set again on every bind, because a recycled view may have shown another
		// position.
		holder.img_expand_tighten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExpd(positon);
			}
		});
		
		con.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Every row opens UserInfoCenter with userId 1.
				bundle.putInt("userId", 1);
				Intent intent = new Intent(mContext,UserInfoCenter.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return con;
	}
	
	/**
	 * Flips the row's expanded state and rebinds all rows.
	 */
	void showExpd(int i){
		if (expandState.get(i)) {
			expandState.set(i, false);
		}else{
			expandState.set(i, true);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * getResult loads into this call's own bitmap field. parse stores it with corner radius 15, then
	 * clears the field. img is not set here; the image appears when notifyDataSetChanged rebinds
	 * the row.
	 */
	void getBitmap(final ImageView img,final int index){
		HandleAsync hand = new HandleAsync();
		hand.excute(new HandleAsync.Listener() {
			private Bitmap bitmap;
			
			@Override
			public void parse(String result) {
				if(bitmap != null){
					list_bitmap.set(index, BMapUtil.toRoundCorner(bitmap, 15));
					notifyDataSetChanged();
					bitmap = null;
				}
			}
			
			@Override
			public String getResult() {
				if(list_bitmap.get(index) == null)
					bitmap = BMapUtil.getImageByURI(url[index]);
				return null;
			}
		});
	}
	
	/**
	 * A true state shows the full text and collapses the row. A false state cuts text of 20 or
	 * more characters to its first 19 (a 25-character text shows 19) and expands the row.
	 */
	void showExpand(Holder mHolder,int i,String strTest){
		if (expandState.get(i)) {
			mHolder.need.setText(strTest);
			mHolder.provider.setText(strTest);
			expandState.set(i, false);
			mHolder.img_expand_tighten.setImageResource(R.drawable.myfriend_substration);
		}else{
			int size=20;
			if (strTest.length() < size) {
				mHolder.provider.setText(strTest);
				mHolder.need.setText(strTest); 
			} else {
				mHolder.provider.setText(strTest.substring(0, 19) );
				mHolder.need.setText(strTest.substring(0, 19) ); 
			}
			mHolder.img_expand_tighten.setImageResource(R.drawable.ymyk_jh);
			expandState.set(i, true);
		}
	}
	
	class Holder {
		private LinearLayout contactme,lin_provider,lin_need;
		private ImageView item_img,img_expand_tighten;
		private TextView type,position,address,provider,need,name;
	}


}
