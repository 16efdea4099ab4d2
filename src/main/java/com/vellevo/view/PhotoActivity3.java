package com.vellevo.view;

import android.graphics.Bitmap;

/**
 * 产品图片(ProductAdd、ProductEdit): 拍照或从相册选图, 缩到长边 400 像素,
 * 存为外部存储根目录下的 productTemp<时间>.jpg, 返回 "data"(Bitmap) 和 "ptname"(文件名)。
 */
public class PhotoActivity3 extends PhotoPicker {
	private String name;

	@Override
	protected Bitmap shape(Bitmap source) {
		return scale(source, 400);
	}

	@Override
	protected String fileName() {
		if (name == null) {
			name = "productTemp" + System.currentTimeMillis() + ".jpg";
		}
		return name;
	}
}
