// Stand-in for the Alipay SDK (not served by any registry): answers "cancelled" (6001) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String testResultStatus;

	/** Test hook: the resultStatus pay() answers with (e.g. "9000" paid); null restores "6001" (cancelled). */
	public static void setTestResultStatus(String resultStatus) {
		testResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status = testResultStatus == null ? "6001" : testResultStatus;
		String memo = "6001".equals(status) ? "操作已经取消。" : "";
		return "resultStatus={" + status + "};result={};memo={" + memo + "}";
	}
}
