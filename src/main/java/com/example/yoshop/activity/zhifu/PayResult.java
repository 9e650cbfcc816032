package com.example.yoshop.activity.zhifu;

/**
 * 支付宝支付结果: reads the resultStatus out of the string that PayTask.pay answers,
 * e.g. resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring(part.indexOf("{") + 1, part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
