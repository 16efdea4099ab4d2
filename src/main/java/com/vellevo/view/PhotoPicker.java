package com.vellevo.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vellevo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选图对话框(PhotoActivity、Photo2Activity、PhotoActivity3 共用): 拍照或从相册选择,
 * 按子类要求缩放/裁剪后返回。结果 Intent: "data" 为图片(Bitmap),
 * 子类给出文件名时图片另存为外部存储根目录下的该文件, 文件名放在 "ptname"。
 */
abstract class PhotoPicker extends Activity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/** 把选到的图变成要返回的图 */
	protected abstract Bitmap shape(Bitmap source);

	/** 另存的文件名(外部存储根目录下); null 表示不存文件 */
	protected abstract String fileName();

	/** 解码时的目标边长, 用于降采样 */
	protected int decodeSize() {
		return 640;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// 贴底、占满宽度的对话框(主题 MyDialogStyleBottom)
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			start(new Intent("android.media.action.IMAGE_CAPTURE"), TAKE_PHOTO, "没有可用的相机");
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			start(pick, PICK_PHOTO, "没有可用的相册");
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void start(Intent intent, int requestCode, String missing) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, missing, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap source = null;
		if (requestCode == TAKE_PHOTO) {
			// 相机不带输出地址时在 "data" 里返回缩略图
			Bundle extras = data.getExtras();
			Object thumb = extras == null ? null : extras.get("data");
			if (thumb instanceof Bitmap) {
				source = (Bitmap) thumb;
			} else if (data.getData() != null) {
				source = decode(data.getData());
			}
		} else if (requestCode == PICK_PHOTO && data.getData() != null) {
			source = decode(data.getData());
		}
		if (source == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap result = shape(source);
		Intent back = new Intent();
		back.putExtra("data", result);
		String name = fileName();
		if (name != null) {
			save(result, name);
			back.putExtra("ptname", name);
		}
		setResult(RESULT_OK, back);
		finish();
	}

	/** 按 decodeSize() 降采样解码 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			int longest = Math.max(opts.outWidth, opts.outHeight);
			while (longest / (sample * 2) >= decodeSize()) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 等比缩放, 使长边不超过 max */
	protected static Bitmap scale(Bitmap source, int max) {
		int w = source.getWidth();
		int h = source.getHeight();
		int longest = Math.max(w, h);
		if (longest <= max) {
			return source;
		}
		return Bitmap.createScaledBitmap(source, Math.max(1, w * max / longest), Math.max(1, h * max / longest), true);
	}

	/** 取中间的正方形并缩放到 size */
	protected static Bitmap cropSquare(Bitmap source, int size) {
		int w = source.getWidth();
		int h = source.getHeight();
		int side = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(source, (w - side) / 2, (h - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	private static void save(Bitmap bm, String name) {
		try {
			File f = new File(Environment.getExternalStorageDirectory(), name);
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (Exception e) {
			// 存不了文件时调用方会用返回的图片自己写
			e.printStackTrace();
		}
	}
}
