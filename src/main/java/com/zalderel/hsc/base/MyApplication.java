/*
 * Application class that sets up global state at process start: the context in AppConfig, both
 * request managers, preferences, the crash handler, storage directories and the Universal Image
 * Loader. It also holds activityStack, which findActivityByName searches. The order matters:
 * initStorage must set dataDir before the directory checks run and before initImageLoader uses
 * dataDir as its disk cache.
 */
package com.zalderel.hsc.base;

import app.common.AppConfig;
import app.common.CrashHandler;
import app.common.PrefsStore;
import app.common.SdcardStorage;

import android.content.Context;
import android.os.Environment;

import com.android.http.RequestManager;
import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyApplication extends FrontiaApplication {

	public static final String appTag = "HML";
	public static Context appContext;
	public static ArrayList<BaseAct> activityStack = new ArrayList<BaseAct>();
	public static File dataDir;
	public static File cacheDir;

	@Override
	public void onCreate() {

		super.onCreate();

		AppConfig.appContext = getApplicationContext();

		RequestManager2.init(this);
		RequestManager.getInstance().init(this);

		// 初始化share preference (必须)
		PrefsStore.getInstance().init(AppConfig.appContext);

		Thread.setDefaultUncaughtExceptionHandler(CrashHandler
				.getInstance(AppConfig.appContext));

		// 检查sd卡状态，创建缓存目录
		boolean useSdcard = initStorage();
		// If a plain file already occupies the data path, "_1" is appended to
		// AppConfig.cacheDirName (for example "x" becomes "x_1") and the directory is rebuilt
		// under the same root. The changed name stays in AppConfig for later readers.
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		} else if (dataDir.isFile()) {
			AppConfig.cacheDirName = AppConfig.cacheDirName + "_1";
			if (useSdcard) {
				dataDir = new File(Environment.getExternalStorageDirectory(),
						AppConfig.cacheDirName);
			} else {
				dataDir = new File(getFilesDir(), AppConfig.cacheDirName);
			}
			dataDir.mkdirs();
		}
		ensureCacheDir();

		// initImageLoader
		initImageLoader(getApplicationContext());

		appContext = getApplicationContext();

		PrefsStore.getInstance().init(getApplicationContext());

	}

	/**
	 * Does nothing until initStorage has set cacheDir, or when the directory already exists.
	 */
	public static void ensureCacheDir() {
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Matches on a substring of the class name, so the first activity in list order whose name
	 * contains the given text is returned; null if none does.
	 */
	public static BaseAct findActivityByName(String name) {
		for (BaseAct activity : activityStack) {
			if (activity.getClass().getName().indexOf(name) >= 0) {
				return activity;
			}
		}
		return null;
	}

	public static void initImageLoader(Context context) {

		// A given disk cache takes no size or name generator from the builder, so it gets both here.
		DiskCache diskCache;
		try {
			// 50 MB LRU cache named by MD5; if it cannot be opened, the cache falls back to one
			// without a size limit in the same directory.
			diskCache = new LruDiskCache(dataDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(dataDir);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024).diskCache(diskCache)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Uses external storage only when it is mounted and has more than 60 MB free, otherwise the
	 * app's files directory; dataDir and cacheDir always share the same root.
	 */
	public boolean initStorage() {
		boolean useSdcard = SdcardStorage.isSdcardMounted()
				&& SdcardStorage.getSdcardFreeSize() > 60L * 1024 * 1024;
		if (useSdcard) {
			dataDir = new File(Environment.getExternalStorageDirectory(),
					AppConfig.cacheDirName);
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					AppConfig.cropDirPath);
		} else {
			dataDir = new File(getFilesDir(), AppConfig.cacheDirName);
			cacheDir = new File(getFilesDir(), AppConfig.cropDirPath);
		}
		return useSdcard;
	}
}
