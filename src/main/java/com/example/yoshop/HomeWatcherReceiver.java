package com.example.yoshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听home键: CLOSE_SYSTEM_DIALOGS carries the reason "homekey" when Home is pressed.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	private static final String TAG = "HomeWatcherReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			Log.i(TAG, "reason: " + intent.getStringExtra("reason"));
		}
	}
}
