package com.vellevo.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 错误提示: show(errortype) 显示对应的提示文字。
 */
public class TipWindow {

	public enum errortype {
		/** 网络连接失败 */
		net,
		/** 没有数据 */
		nodata
	}

	private Context mContext;

	public TipWindow(Context context) {
		mContext = context;
	}

	public void show(errortype type) {
		String text;
		switch (type) {
		case nodata:
			text = "暂无数据";
			break;
		case net:
		default:
			text = "网络连接失败，请检查网络设置";
			break;
		}
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
