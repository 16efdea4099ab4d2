package com.vellevo.view;

import android.graphics.Bitmap;

/**
 * 头像(UserEditCenter, choose=2): 拍照或从相册选图, 取中间正方形缩到 160x160, 返回 "data"(Bitmap)。
 */
public class Photo2Activity extends PhotoPicker {
	@Override
	protected Bitmap shape(Bitmap source) {
		return cropSquare(source, 160);
	}

	@Override
	protected String fileName() {
		return null;
	}

	@Override
	protected int decodeSize() {
		return 320;
	}
}
