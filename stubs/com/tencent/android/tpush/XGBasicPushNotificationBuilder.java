// Stand-in for the XG push SDK (not served by any registry): notification look; the settings are ignored.
package com.tencent.android.tpush;

import android.net.Uri;

public class XGBasicPushNotificationBuilder {
	public XGBasicPushNotificationBuilder setIcon(int icon) {
		return this;
	}

	public XGBasicPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
		return this;
	}

	public XGBasicPushNotificationBuilder setSound(Uri sound) {
		return this;
	}

	public XGBasicPushNotificationBuilder setDefaults(int defaults) {
		return this;
	}

	public XGBasicPushNotificationBuilder setFlags(int flags) {
		return this;
	}
}
