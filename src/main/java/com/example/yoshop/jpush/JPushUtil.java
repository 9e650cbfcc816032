/*
 * Two static checks. A string counts as empty when it is null, empty or only whitespace. The
 * device counts as connected when an active network exists and reports isConnected.
 */
package com.example.yoshop.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/** Helpers for the JPush calls: empty strings and the network state. */
public class JPushUtil {

	public static boolean isEmpty(String s) {
		// Thanks to the trim, a string such as "   " also counts as empty.
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
