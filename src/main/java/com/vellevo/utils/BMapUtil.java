package com.vellevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.vellevo.http.MyConfig;
import com.vellevo.imghandle.ImageFetcher;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具: 网络图片加载(广告图)、圆角处理。
 */
public class BMapUtil {
	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public BMapUtil(Context context) {
		mContext = context;
	}

	/**
	 * 在工作线程中下载广告图片(相对路径时加上 MyConfig.adimgPath, 经磁盘缓存),
	 * 按屏幕宽度缩放后在主线程显示到 view。
	 */
	public void showImg(final ViewPager pager, final ImageView view, final String imgurl, Context context) {
		if (imgurl == null || imgurl.trim().length() == 0) {
			return;
		}
		final String url = imgurl.startsWith("http://") || imgurl.startsWith("https://") ? imgurl
				: MyConfig.adimgPath + imgurl;
		final Context ctx = context != null ? context : mContext;
		final int width = Device.getWidth(ctx);
		view.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = ImageFetcher.downloadBitmap(ctx, url);
				if (file == null) {
					return;
				}
				final Bitmap bm = ImageFetcher.decodeSampledBitmapFromFile(file.getAbsolutePath(), width, width / 4);
				// 没有磁盘缓存时下载到的临时文件, 解码后删除
				if (ctx.getCacheDir().equals(file.getParentFile()) && file.getName().startsWith("img")
						&& file.getName().endsWith(".tmp")) {
					file.delete();
				}
				if (bm == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bm);
							if (pager != null) {
								pager.invalidate();
							}
						}
					}
				});
			}
		}).start();
	}

	/** 圆角图片, pixels 为圆角半径 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 同步下载图片(在工作线程调用); 失败时返回 null */
	public static Bitmap getImageByURI(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
