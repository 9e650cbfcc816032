// Stand-in for ShareSDK (not served by any registry): signs in only with the identity a test set, else cancels.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private static String testUserId;
	private static String testUserName;
	private static String testUserIcon;

	private final String name;
	private PlatformActionListener listener;

	/** Test hook: the identity every platform signs in with; a null userId clears it (sign-in then cancels). */
	public static void setTestIdentity(String userId, String userName, String userIcon) {
		testUserId = userId;
		testUserName = userName;
		testUserIcon = userIcon;
	}

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return testUserId != null;
	}

	public PlatformDb getDb() {
		return testUserId == null ? new PlatformDb(null, null, null)
				: new PlatformDb(testUserId, testUserName, testUserIcon);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final boolean signedIn = testUserId != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
				} else {
					l.onCancel(Platform.this, ACTION_USER_INFOR);
				}
			}
		});
	}
}
