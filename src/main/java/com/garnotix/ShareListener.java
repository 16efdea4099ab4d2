package com.garnotix;

import android.content.Context;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授权/分享结果监听: 提示结果, 并把 a 置 1 表示这次授权或分享已结束
 * (ProductAdd、OfferAndNeedInfo 轮询 a, 见 1 后置回 0 并关闭页面)。
 */
public class ShareListener implements IBaiduListener {
	/** 1: 最近一次授权或分享已结束(成功、失败或取消); 轮询者置回 0。 */
	public static int a = 0;
	private Context context;

	public ShareListener(Context context) {
		this.context = context;
		a = 0; // 新的授权或分享开始: 清掉上一次的结束标志, 免得轮询者提前关闭页面
	}

	private void finished(String text) {
		if (context != null && text != null && text.length() > 0) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
		a = 1;
	}

	@Override
	public void onComplete() {
		finished("操作成功");
	}

	@Override
	public void onComplete(JSONObject data) {
		finished("操作成功");
	}

	@Override
	public void onComplete(JSONArray data) {
		finished("操作成功");
	}

	@Override
	public void onError(BaiduException e) {
		finished(e != null && e.getMessage() != null ? e.getMessage() : "操作失败");
	}

	@Override
	public void onCancel() {
		finished("已取消");
	}
}
