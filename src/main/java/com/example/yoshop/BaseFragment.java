/*
 * Template base for fragments. onCreateView inflates the layout id from the abstract
 * setFragmentView(). onActivityCreated then sets mContext to the application context and calls
 * findView, registerListener and startFragment in that order. Because the view already exists at
 * that point, findView can look up children through mView. The connectivity, log and toast helpers
 * behave like those in BaseActivity.
 */
package com.example.yoshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {

	/** 通过Calss对象获取tag并返回String类型 */
	private static final String TAG = BaseFragment.class.getSimpleName();
	/** 实例化Activity布局管理器 */
	protected FragmentManager mFragmentManager;
	protected FragmentManager mFragmentManagerActivity;

	/** 设置布局文件资源 */
	protected abstract int setFragmentView();

	/** 绑定活动组件 */
	protected abstract void findView();

	/** 实现组件的监听事件 */
	protected abstract void registerListener();

	/** 初始化Fragment */
	protected abstract void startFragment();

	/**
	 * The subclass must assign mFragmentManagerActivity before calling this. Each fragment is
	 * hidden in its own committed transaction, and an empty array does nothing.
	 */
	protected void hideAllFragment(Fragment[] fragments) {
		for (int i = 0; i < fragments.length; i++) {
			mFragmentManagerActivity.beginTransaction().hide(fragments[i]).commit();
		}
	}

	/** 实例上下文 */
	protected Context mContext;
	/** 实例activity的宽 */
	protected int mScreenWidth;
	/** 实例activity的高 */
	protected int mScreenHeight;
	protected View mView;
	protected FragmentActivity mActivity;
	public BaseFragment() {
		super();
	}
	
	/**
	 * 设置Fragment的布局View
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		mView = setFragmentView(inflater, container, savedInstanceState);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		findView();
		registerListener();
		startFragment();
	}

	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself; container only supplies layout parameters.
	 */
	private View setFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(setFragmentView(), container, false);
	}

	/**
	 * 获取所在Activity并设置宽和高
	 * */
	@SuppressLint("NewApi")
	private void initFragment() {
		mActivity = getActivity();
		Point point = new Point();
		mScreenWidth = point.x;
		mScreenHeight = point.y;
	}	

	/**
	 * 判断是否有网络
	 * */
	protected static boolean isNet(Context context) {
		// 如果获取Context有一个错误就不再继续执行
		if (context != null) {
			// 获取连接管理器
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获得连接管理器中的网络信息
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// 判断是否有网络
			if (mNetworkInfo != null) {
				// 返回网络信息中是否有网络
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 用于显示和获取Log信息
	 * */
	protected void showLog(String TAG, String msg) {
		Log.i(TAG, msg);
	}

	// 用于显示提示信息
	protected void showToast(String msg) {
		// mContext is null until onActivityCreated has run, so call this only after that.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
