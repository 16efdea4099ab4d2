package com.vellevo.imghandle;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片的磁盘缓存: 每个 URL 对应缓存目录中的一个文件, 总大小超过上限时删除最旧的文件。
 */
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long maxCacheByteSize;

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

	/** 打开(必要时创建)缓存目录; 目录不可写时返回 null */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (cacheDir == null) {
			return null;
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	/** 缓存目录: 有外部存储时用外部缓存目录, 否则用内部缓存目录 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	/** 该 URL 在缓存中的文件路径(文件不一定存在) */
	public String createFilePath(String key) {
		return createFilePath(mCacheDir, key);
	}

	public static String createFilePath(File cacheDir, String key) {
		try {
			return cacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(key == null ? "" : key, "UTF-8").replace("*", "%2A");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public boolean containsKey(String key) {
		String path = createFilePath(key);
		return path != null && new File(path).exists();
	}

	/** 已缓存的文件, 没有时返回 null */
	public File get(String key) {
		String path = createFilePath(key);
		if (path == null) {
			return null;
		}
		File f = new File(path);
		if (f.exists()) {
			f.setLastModified(System.currentTimeMillis());
			return f;
		}
		return null;
	}

	/** 把数据流写入缓存, 返回缓存文件 */
	public synchronized File put(String key, InputStream in) throws IOException {
		File target = new File(createFilePath(key));
		File tmp = new File(target.getAbsolutePath() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
		if (!tmp.renameTo(target)) {
			tmp.delete();
			throw new IOException("cannot store " + target);
		}
		trimToSize();
		return target;
	}

	public void clearCache() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(CACHE_FILENAME_PREFIX)) {
					f.delete();
				}
			}
		}
	}

	private void trimToSize() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= maxCacheByteSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			if (total <= maxCacheByteSize) {
				break;
			}
			long len = f.length();
			if (f.delete()) {
				total -= len;
			}
		}
	}
}
