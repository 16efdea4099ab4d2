package com.lantafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellevo.R;

public class Parent extends Activity {
	FrameLayout topBanner , backFrame; 
	ImageView top_left_btn;
	Button top_right_btn; 
	TextView label;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
   

    /**
     * Always installs R.layout.parent, then inflates the requested layout into mainLayout, so
     * every subclass gets the shared top bar. The subclass's own views can be looked up once this
     * returns.
     */
    @Override
    public void setContentView(int layoutResID) {
    	super.setContentView(R.layout.parent);
    	
    	topBanner = (FrameLayout) findViewById(R.id.parent_top_banner);
    	backFrame = (FrameLayout) findViewById(R.id.parent_back_frame);
    	top_left_btn = (ImageView) findViewById(R.id.parent_back);
    	top_right_btn = (Button) findViewById(R.id.parent_right_btn);
    	label = (TextView) findViewById(R.id.parent_top_label);
    	
    	
    	// Tapping the back frame closes this activity.
    	backFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Parent.this.finish();
			}
		});

    	FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
    	
    	View mainView = getLayoutInflater().inflate(layoutResID, null);
    	mainLayout.addView(mainView);
    	
    }
    
    protected void setRightText(String text){
    	top_right_btn.setText(text);
    }
    
    protected void setLeft(int visibility){
    	backFrame.setVisibility(visibility);
    }
    
    protected void setTopRightBtnSatate( int visibility, View.OnClickListener listener){
    	top_right_btn.setVisibility(visibility);
    	if(listener != null){
    		top_right_btn.setOnClickListener(listener);
    	}
    }
    
    /**
     * Only the first argument is used. If its string form parses as an int, it is taken as a
     * string resource id, so "42" is looked up as resource 42. Otherwise the text is shown as is.
     */
    protected void setLabel(Object... objs){
    	Object obj = objs[0];
    	try {
			int StringId = Integer.parseInt(obj.toString());
			label.setText(StringId);
		} catch (Exception e) {
			label.setText(obj.toString());
		}
    }
    
    
	public void showToast(String text){
		Toast.makeText(this, text, 2000).show();
	}
	
	public void callPhone(String  phoneNo){
		// ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
		Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+phoneNo));
		startActivity(intent);
	}
	
	public void enterDriverDetail(){
		
	}
	
	public void enterCarDetail(){
		
	}
    
}
