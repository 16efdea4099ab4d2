/*
 * Lists region calling codes and hands the tapped one to getcode by writing its static countryCode
 * before finishing. One row is inflated for each entry of the two parallel arrays, and getcode
 * shows the new value when it restarts.
 */
package com.vellevo.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellevo.R;
import com.umeng.analytics.MobclickAgent;

public class selectnum extends BaseActivity {
	Context ctx;
	LinearLayout list;
	
	String result="";
	
	int iscbx=1;
	/**
	 * Names and prefixes pair up by index, so both arrays must keep the same length and order; the
	 * loop runs to strs1.length, so a shorter strs2 would throw.
	 */
	String[] strs1={"中国大陆","香港","澳门","台湾"};
	String[] strs2={"+86","+852","+853","+886"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectnum);
		ctx=this;
		TextView title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText(this.getTitle());
		
		
		ImageButton goback=(ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);	
		//返回键
	    goback.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}});
	    
		list=(LinearLayout) findViewById(R.id.list);
		
	
		    //每个区号一行
		    for ( int i = 0; i < strs1.length; i++) {
		    //定义布局
		    View view = LayoutInflater.from(ctx).inflate(R.layout.selectnum_item, null);
	
		    RelativeLayout div=(RelativeLayout) view.findViewById(R.id.div);
		    TextView txt1=(TextView) view.findViewById(R.id.txt1);
		    // Final so that the listener built in this iteration reads this row's prefix label.
		    final  TextView txt2=(TextView) view.findViewById(R.id.txt2);
		    txt1.setText(strs1[i]);
		    txt2.setText(strs2[i]);
		    
		    
			div.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v) {
				    try {
						// The row's label text, such as "+852" for the second row, becomes the
						// prefix getcode shows next.
						getcode.countryCode=""+txt2.getText();
				    } catch (Exception e) {
					}
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}});

		    list.addView(view);
		    
		    }
	}


	
	

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	} 
	

	/** 
	 * 统计页面
	 */  
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	} 

	/** 
	 * 统计页面
	 */  
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
}
