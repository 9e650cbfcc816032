/*
 * Sets up process-wide services when the app starts. It stores itself in static fields,
 * initializes JPush and Universal Image Loader, creates the shared map and a cache directory, and
 * reloads member_id and key from the private "loginInfo" preferences. BaseActivity calls
 * addActivity and removeActivity, so exit and settingExit can reach every live screen. The static
 * toastMsg overloads share one Toast and one Handler, so repeated messages replace each other.
 * Static fields also hold session values and the home-key receiver.
 */
package com.example.yoshop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps process-wide state in static fields and records every activity started through
 * BaseActivity until it is destroyed.
 */
public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";
	/**
	 * Assigned in onCreate, so getContext returns null before that; toastMsg builds its Toast with
	 * it.
	 */
	private static BaseApplication context;
	private File mFile;


	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	/**
	 * Static session values readable from any class; onCreate reloads member_id and key from
	 * preferences, and the rest start at these defaults on each process start.
	 */
	public static String member_id="";
	public static String member_name="";
	public static String key="";
	public static String roles="";
	public static int checkedNum=1;
	public static String order_sn="";
	public static int i = 0;
	public static String wx_goods = "";
	public static boolean hasAddress = false;
	public static int YUYIN = 0;
	public static boolean isSHUAXIN = false;
	private Map<String, Object> datas;
	/**
	 * Holds activities from addActivity until removeActivity; a duplicate add needs two removes,
	 * since ArrayList.remove drops one occurrence.
	 */
	private List<Activity> list = new ArrayList<Activity>();
	private String umengKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getContext(), getInstance() and toastMsg() have the running application.
		context = this;
		mApplication = this;

		//初始化极光推送
		JPushInterface.init(this);

		//图片下载处理
		initImageLoader(getApplicationContext());

		datas = new HashMap<String, Object>();
		mFile = new File("mnt/sdcard/haimiCache");
		if (!mFile.exists()) {
			mFile.mkdir();
		}
		//用户登录的账号和密钥
		SharedPreferences preferences = getSharedPreferences("loginInfo",0);
		member_id = preferences.getString("member_id","");
		key = preferences.getString("key", "");

	}

	public static BaseApplication getContext() {
		return context;
	}

	public void addActivity(Activity activity) {
		list.add(activity);
	}

	public void removeActivity(Activity activity) {
		list.remove(activity);
	}

	/**
	 * Any exception while finishing is swallowed, and System.exit(0) in finally still ends the
	 * process.
	 */
	public void exit() {
		try {
			for (Activity activity : list) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			// 无论是否出错都在finally中退出
		} finally {
			System.exit(0);
		}
	}

	/**
	 * Finishes the recorded activities but keeps the process alive. Each entry leaves the list when
	 * its activity is destroyed.
	 */
	public void settingExit() {
		for (Activity activity : list) {
			if (activity != null)
				activity.finish();
		}
	}

	/**
	 * Returns the live map, so callers see and change the same entries; it is null until onCreate
	 * has run.
	 */
	public Map<String, Object> getMap() {

		return datas;
	}

	/**
	 * An existing key has its value replaced.
	 */
	public void addMapItem(String key, Object value) {
		datas.put(key, value);
	}

	private static BaseApplication mApplication;

	public static BaseApplication getInstance() {
		return mApplication == null ? mApplication = new BaseApplication()
				: mApplication;
	}


	/**
	 * Each call returns the same LayoutParams object, so a change made by one caller is seen by
	 * every other.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	// 监听home键的广播接收器
	private static HomeWatcherReceiver mHomeKeyReceiver = null;

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the system closes its dialogs, as on a Home
	 * press; the receiver is kept in a static field so unregisterHomeKeyReceiver can reach it.
	 */
	public static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	/**
	 * Does nothing when no receiver was ever registered.
	 */
	public static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	/**
	 * Created during class initialization, so it posts to the Looper of the thread that first
	 * loads this class.
	 */
	private static Handler handler = new Handler();
	private static Toast mToast = null;

	/**
	 * 解决多次toast重复显示问题
	 *
	 * @param text
	 *            要显示的文字
	 */

	public static void toastMsg(String text) {
		// Removing the pending cancel first restarts the one-second window: calls at 0 ms and 800
		// ms keep the toast up until about 1800 ms. Reusing mToast makes a second message replace
		// the first instead of queuing behind it.
		handler.removeCallbacks(cancelToast);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		handler.postDelayed(cancelToast, 1000L);
		mToast.show();
	}


	/**
	 * 解决多次toast重复显示问题
	 *
	 * @param res
	 *            要显示的文字资源文件id
	 */
	public static void toastMsg(int res) {
		// Same flow as the String overload, with the text taken from a string resource id.
		handler.removeCallbacks(cancelToast);
		if (mToast != null) {
			mToast.setText(res);
		} else {
			mToast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
		}
		handler.postDelayed(cancelToast, 1000L);
		mToast.show();
	}
	
	private static Runnable cancelToast = new Runnable() {

		@Override
		public void run() {
			// cancelToast is only posted after mToast is assigned, so mToast is non-null here.
			mToast.cancel();
		}

	};
	/**
	 * 初始化Imageloader
	 * 
	 * 初始化一些信息 在application里面初始化
	 * 
	 */
	public static void initImageLoader(Context context) {

		// Sizes are in bytes (2 MB = 2,097,152, 50 MB = 52,428,800) and timeouts in milliseconds:
		// 5 s to connect, 30 s to read.
		int memoryCacheSize = 2 * 1024 * 1024;
		int diskCacheSize = 50 * 1024 * 1024;
		int time_out = 5 * 1000;
		int time_outFile = 30 * 1000;
		int threadCount = 3;

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"yoooooo/Cache");// 获取到缓存的目录地址
		// Up to three download threads run at NORM_PRIORITY - 2, which is 3. LIFO order loads the
		// most recently requested images first, and disk file names are MD5 hashes of the image
		// URIs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// 内存缓存文件的最大长宽
				.threadPoolSize(threadCount)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5
				// 加密
				.memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize))
				// 内存缓存实现
				.memoryCacheSize(memoryCacheSize)
				// 内存缓存的最大值
				.diskCacheSize(diskCacheSize)
				// 50 Mb sd卡(本地)缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(
						new BaseImageDownloader(context, time_out, time_outFile)) // connectTimeout
																// (5
																// s),
																// readTimeout
																// (30
																// s)超时时间
				.writeDebugLogs().build();// 开启debug日志
		// The singleton must be initialized with this configuration before any image is displayed.
		ImageLoader.getInstance().init(config);
	}
}
