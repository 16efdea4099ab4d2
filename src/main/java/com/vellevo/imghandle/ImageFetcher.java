package com.vellevo.imghandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: 在工作线程下载图片(先查磁盘缓存 "http", 没有再从网络取并存入),
 * 按 imageSize 缩小后在主线程显示到 ImageView。下载期间显示 loading 图片。
 */
public class ImageFetcher {
	public static final String HTTP_CACHE_DIR = "http";
	public static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new java.util.concurrent.ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageFetcher");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context mContext;
	private final int mImageWidth;
	private final int mImageHeight;
	private int mLoadingImage = 0;
	private volatile boolean mExitTasksEarly = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/** true 时不再开始或显示新的加载(界面暂停时) */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		imageView.setTag(url);
		if (url == null || url.trim().length() == 0) {
			if (mLoadingImage != 0) {
				imageView.setImageResource(mLoadingImage);
			}
			return;
		}
		final String key = url + "#" + mImageWidth + "x" + mImageHeight;
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		if (mExitTasksEarly) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(url);
				if (bitmap == null) {
					return;
				}
				MEMORY.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 行被复用后不再显示旧图片
						if (!mExitTasksEarly && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 取得图片文件(缓存或下载)并解码, 失败时返回 null */
	protected Bitmap processBitmap(String url) {
		try {
			File file = downloadBitmap(mContext, url);
			if (file == null) {
				return null;
			}
			try {
				return decodeSampledBitmapFromFile(file.getAbsolutePath(), mImageWidth, mImageHeight);
			} finally {
				// 没有磁盘缓存时下载到的临时文件, 解码后删除
				if (mContext.getCacheDir().equals(file.getParentFile()) && file.getName().startsWith("img")
						&& file.getName().endsWith(".tmp")) {
					file.delete();
				}
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 下载到磁盘缓存 "http" 中并返回文件; 已缓存时直接返回 */
	public static File downloadBitmap(Context context, String urlString) {
		DiskLruCache cache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, HTTP_CACHE_DIR), HTTP_CACHE_SIZE);
		if (cache != null) {
			File f = cache.get(urlString);
			if (f != null) {
				return f;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				if (cache != null) {
					return cache.put(urlString, in);
				}
				File tmp = File.createTempFile("img", ".tmp", context.getCacheDir());
				boolean ok = false;
				try {
					java.io.FileOutputStream out = new java.io.FileOutputStream(tmp);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
					ok = true;
				} finally {
					if (!ok) {
						tmp.delete();
					}
				}
				return tmp;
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

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
