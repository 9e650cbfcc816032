// Stand-in for xUtils' LogUtils (not served by any registry): logs through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
