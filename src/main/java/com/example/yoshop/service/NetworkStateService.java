/*
 * Answers whether an active network exists and reports itself available.
 */
package com.example.yoshop.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态 */
public class NetworkStateService {

	/** 是否联网 */
	public boolean isNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// This checks isAvailable, not isConnected, so a network that is still connecting can
		// count as online here.
		return info != null && info.isAvailable();
	}
}
