package com.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vellevo.R;

/**
 * 扫一扫。扫码需要相机预览和解码库, 本版本没有: 界面(R.string.scan_text)只说明相机不可用,
 * 点界面或返回键关闭。
 */
public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.preview_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
