// Stand-in for the QQ connect SDK (not served by any registry): signs in only with the identity a test set, else cancels.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static String testOpenId;
	private static String testNickname;
	private static String testAvatarUrl;

	private final QQToken token = new QQToken();

	/** Test hook: the identity QQ sign-in completes with; a null openid clears it (sign-in then cancels). */
	public static void setTestIdentity(String openid, String nickname, String avatarUrl) {
		testOpenId = openid;
		testNickname = nickname;
		testAvatarUrl = avatarUrl;
	}

	/** Used by UserInfo: the test identity's user info ("nickname", "figureurl_qq_2"), or null when none is set. */
	public static JSONObject testUserInfo() {
		if (testOpenId == null) {
			return null;
		}
		try {
			JSONObject info = new JSONObject();
			info.put("nickname", testNickname == null ? "" : testNickname);
			info.put("figureurl_qq_2", testAvatarUrl == null ? "" : testAvatarUrl);
			return info;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * Activity and scope are ignored here, while the real SDK opens QQ's authorization with them.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openid = testOpenId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openid == null) {
					listener.onCancel();
					return;
				}
				try {
					JSONObject response = new JSONObject();
					response.put("openid", openid);
					listener.onComplete(response);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
