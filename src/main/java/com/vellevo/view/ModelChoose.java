/*
 * Lets the user pick one of three card templates. Each template image is decoded in onCreate,
 * shown at full device width with its aspect ratio kept, and recycled in onDestroy. Tapping one
 * returns its index to the caller and closes the screen.
 */
package com.vellevo.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantafen.Parent;
import com.vellevo.R;
import com.vellevo.utils.Device;
import com.umeng.analytics.MobclickAgent;

public class ModelChoose extends Parent {

	private ImageView model1,model2,model3;
	Bitmap bitmap1,bitmap2,bitmap3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_choose);
		setLabel("选择名片模版");
		setTopRightBtnSatate(View.INVISIBLE,null);
		model1 = (ImageView) findViewById(R.id.mingpian_model1);
		model2 = (ImageView) findViewById(R.id.mingpian_model2);
		model3 = (ImageView) findViewById(R.id.mingpian_model3);

		bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.mingpian_model_source1);
		bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.mingpian_model_source2);
		bitmap3 = BitmapFactory.decodeResource(getResources(),R.drawable.mingpian_model_source3);
		
		model1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosed(0);
			}
		});
		
		model2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosed(1);
			}
		});
		
		model3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosed(2);
			}
		});
		
		setFix(model1, bitmap1);
		setFix(model2, bitmap2);
		setFix(model3, bitmap3);
		
	}
	
	/**
	 * Returns result code 1 rather than RESULT_OK with "index" 0, 1 or 2, so the caller must test
	 * for 1.
	 */
	void choosed(int index){
				Intent intent = new Intent();
				intent.putExtra("index", index);
				setResult(1, intent);
				finish();
	}

	@SuppressWarnings("deprecation")
	void setFix(ImageView img ,Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int realWidth = Device.getWidth(this);
		int realHeight = (realWidth * height)/width;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHeight);
		img.setLayoutParams(params);
		img.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	/**
	 * Frees the pixel memory of the three bitmaps still set as view backgrounds. Once recycled
	 * they can't be drawn, so this belongs at teardown only.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmap1.recycle();
		bitmap2.recycle();
		bitmap3.recycle();
	}
	
		/**
		 * Analytics pause and resume calls pair up with the activity's own lifecycle.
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

}
