// Stand-in for Umeng analytics (not served by any registry): no-op.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
	public static void setAppkey(Context context, String appkey) {
	}
}
