// Stand-in for Umeng socialize (not served by any registry): signs in only with the identity a test set, else cancels.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers sign-in and user-info requests from static test identity fields, posting callbacks to
 * the main thread; with no uid set, sign-in cancels and user info arrives as null with status -1,
 * otherwise 200.
 */
public class UMSocialService {
	private static String testUid;
	private static String testScreenName;
	private static String testProfileImageUrl;

	/** Test hook: the identity sign-in completes with; a null uid clears it (sign-in then cancels). */
	public static void setTestIdentity(String uid, String screenName, String profileImageUrl) {
		testUid = uid;
		testScreenName = screenName;
		testProfileImageUrl = profileImageUrl;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String uid = testUid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (uid == null) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		final Map<String, Object> info;
		if (testUid == null) {
			info = null;
		} else {
			info = new HashMap<String, Object>();
			info.put("uid", testUid);
			info.put("openid", testUid);
			info.put("screen_name", testScreenName == null ? "" : testScreenName);
			info.put("profile_image_url", testProfileImageUrl == null ? "" : testProfileImageUrl);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(info == null ? -1 : 200, info);
			}
		});
	}
}
