// Stand-in for the XG push SDK (not served by any registry): registration always succeeds, everything else is a no-op.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Stub token comes from package name, not the push service.
				callback.onSuccess("stand-in-token-" + context.getPackageName(), 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
	}

	public static void setTag(Context context, String tagName) {
	}

	public static void deleteTag(Context context, String tagName) {
	}

	public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
			XGBasicPushNotificationBuilder builder) {
	}
}
