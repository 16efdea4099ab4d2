package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.vellevo.R;
import com.zxing.camera.CameraManager;

/**
 * 扫一扫: 取相机的一帧, 用 zxing 解码; 解出的内容提示出来并作为结果 "result" 返回。
 * 没有相机画面时界面(R.string.scan_text)说明相机不可用, 点界面或返回键关闭。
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
		Bitmap frame = CameraManager.takeFrame();
		if (frame != null) {
			handleDecode(decode(frame));
		}
	}

	/** 解码一帧中的条码, 没有条码时返回 null */
	static String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	void handleDecode(String resultString) {
		if (resultString == null || resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, resultString, Toast.LENGTH_LONG).show();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", resultString);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
