package com.vellevo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.lantafen.DemoApplication;
import com.vellevo.utils.ToastUtil;

/**
 * 名片部分各界面的基类。
 * onCreate 不设置布局(子类在 super.onCreate 之后还会调用 requestWindowFeature)。
 */
public class BaseActivity extends Activity {

	/** 注册完成后的手机号(setpwd 写入, getcode/setcode 在 onRestart 中读取) */
	public static String userphone = null;

	/** 当前界面的 Context, 供线程和监听器使用 */
	public Context BaseCtx;

	/** 百度定位客户端(与 Application 共用) */
	public LocationClient mLocationClient;

	private long toasttime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseCtx = this;
		Application app = getApplication();
		if (app instanceof DemoApplication && ((DemoApplication) app).mLocationClient != null) {
			mLocationClient = ((DemoApplication) app).mLocationClient;
		} else {
			mLocationClient = new LocationClient(this);
		}
	}

	/** 短提示, 2 秒内只显示一次 */
	public void basetoast(String tip) {
		if (System.currentTimeMillis() - toasttime > 2000) {
			ToastUtil.toastShort(this, tip);
			toasttime = System.currentTimeMillis();
		}
	}

	/** 隐藏软键盘 */
	public void closeKeyboard(EditText view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 确认后退出 */
	public void baseexit() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
