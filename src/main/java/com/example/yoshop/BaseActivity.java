/*
 * Template base for screens. onCreate locks portrait orientation, removes the title bar and makes
 * the status bar translucent. It then registers the activity with the application's list, inflates
 * the subclass layout, and calls findView, registerListener and startActivity in that order.
 * onClick forwards every click to BaseOnClick, so subclasses can pass this as the listener for
 * their views. onResume and onPause report page and session timing to Umeng, and onDestroy removes
 * the activity from the application list.
 */
package com.example.yoshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/** 通过Class对象获取String类型名称 */
	private static final String TAG = BaseActivity.class.getSimpleName();

	/** 抽象方法设置布局文件 */
	protected abstract int setContentView();

	/** 抽象方法绑定组件 */
	protected abstract void findView();

	/** 抽象方法实现组件事件 */
	protected abstract void registerListener();

	/** 抽象方法实现初始化Activity */
	protected abstract void startActivity();

	/** 抽象方法实现单击事件 */
	protected abstract void BaseOnClick(View v);

	/** 实例化Activity布局管理器 */
	protected FragmentManager mFragmentManager;
	/** 实例上下文 */
	protected Context mContext;
	/** 实例Activity的宽 */
	protected int mScreenWidth;
	/** 实例Activity的高 */
	protected int mScreenHeight;

	protected BaseApplication instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setStatusBar();

		instance = BaseApplication.getInstance();
		instance.addActivity(this);

		// This runs after requestWindowFeature, which Android rejects once content has been added.
		// The int returned by the abstract setContentView() is the layout id passed to the
		// inherited setContentView(int).
		setContentView(setContentView());
		mContext = getApplicationContext();
		// The hooks run after the layout is set and mContext is assigned, so findView can locate
		// views and every hook can use mContext.
		findView();
		registerListener();
		startActivity();
	}

	/**
	 *  沉浸式状态栏 
	 */
	private void setStatusBar() {

		// SDK 19 is the first level that defines FLAG_TRANSLUCENT_STATUS; older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// TAG is BaseActivity's own simple name, so every subclass reports under the same page
		// name.
		MobclickAgent.onPageStart(TAG); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); //onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(this);
	}

	/**
	 * 设置Activity的宽和高
	 */
	@SuppressLint("NewApi")
	private void initActivity() {
		// 创建Point类的size对象
		Point size = new Point();
		// 获取Activity的宽和高
		mScreenWidth = size.x;
		mScreenHeight = size.y;
	}

	@Override
	public void onClick(View v) {
		BaseOnClick(v);
	}

	/**
	 * 用来显示和获取Log信息
	 * 
	 * @param TAG
	 * @param msg
	 */
	protected void showLog(String TAG, String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 用来显示Toast信息
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断是否联网
	 * 
	 * @param context
	 * @return
	 */
	protected static boolean isNet(Context context) {
		// Returns false for a null context or when there is no active network; otherwise reports
		// whether that network is available.
		if (context != null) {
			// 连接管理器
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 网络信息
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// 判断是否有网络
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so the application list holds only activities that
		// have not been destroyed.
		instance.removeActivity(this);
	}
}
