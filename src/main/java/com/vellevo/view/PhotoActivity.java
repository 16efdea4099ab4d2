package com.vellevo.view;

import android.graphics.Bitmap;

/**
 * 名片模板图片(userCardSetActivity, choose=1): 拍照或从相册选图, 缩到长边 400 像素,
 * 存为外部存储根目录下的 tempFileName, 返回 "data"(Bitmap) 和 "ptname"(= tempFileName)。
 */
public class PhotoActivity extends PhotoPicker {
	/** 模板截图的临时文件名(外部存储根目录下), 保存名片后由调用方删除 */
	public static String tempFileName = "templet_temp.jpg";

	@Override
	protected Bitmap shape(Bitmap source) {
		return scale(source, 400);
	}

	@Override
	protected String fileName() {
		return tempFileName;
	}
}
