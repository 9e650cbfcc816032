// Stand-in for the WeChat SDK (not served by any registry): WeChat is absent unless a test says installed; a payment then reports the test's errCode to WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean testInstalled;
	private static int testPayErrCode = -2;

	/** Test hook: whether WeChat counts as installed and supporting the API (default false). */
	public static void setTestWXAppInstalled(boolean installed) {
		testInstalled = installed;
	}

	/** Test hook: the errCode a payment reports (0 paid, -1 error, -2 cancelled; default -2). */
	public static void setTestPayErrCode(int errCode) {
		testPayErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return testInstalled;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return testInstalled;
			}

			@Override
			public boolean sendReq(PayReq req) {
				// PayReq fields are ignored here; the real SDK forwards them to WeChat to start
				// the payment.
				if (!testInstalled) {
					return false;
				}
				final Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), "com.example.yoshop.wxapi.WXPayEntryActivity");
				intent.putExtra("errCode", testPayErrCode);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}
		};
	}
}
