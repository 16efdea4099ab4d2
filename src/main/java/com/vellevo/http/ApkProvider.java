package com.vellevo.http;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.brasanix.base.KcCoreService;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把 IOUtils.getFileFromServer 下载的安装包交给系统安装程序: 从 API 24 起 file:// 地址不能
 * 给别的应用 (FileUriExposedException), 所以用 content://<包名>.apk/<文件名>, 只读, 只限下载目录里的 .apk
 * (拨号程序 com.brasanix.base.ApkUpdater 的更新包: 其数据目录, SD卡的 kcupdate 目录或私有目录)。
 */
public class ApkProvider extends ContentProvider {

	public static final String APK_TYPE = "application/vnd.android.package-archive";

	/** 安装 file 时用的地址 (API 24 以下仍是 file://) */
	public static Uri uriFor(Context ctx, File file) {
		if (Build.VERSION.SDK_INT < 24) {
			return Uri.fromFile(file);
		}
		return new Uri.Builder().scheme("content").authority(ctx.getPackageName() + ".apk")
				.appendPath(file.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return APK_TYPE;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String name = uri.getLastPathSegment();
		if (name == null || !name.endsWith(".apk") || name.contains("/") || uri.getPathSegments().size() != 1) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		File file = new File(IOUtils.downloadDir(), name);
		File[] dialerDirs = { new File(KcCoreService.dataDirectory),
				new File(Environment.getExternalStorageDirectory(), "kcupdate"), getContext().getFilesDir() };
		for (int i = 0; !file.isFile() && i < dialerDirs.length; i++) {
			file = new File(dialerDirs[i], name);
		}
		if (!file.isFile()) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
