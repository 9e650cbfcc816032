/*
 * Builds the order string for Alipay's mobile.securitypay.pay request and signs it with RSA
 * through SignUtils. getOrderInfo has to run before sign, because it stores the merchant key in
 * the static RSA_PRIVATE that sign reads, and a later call with another key changes what every
 * following sign uses.
 */
package com.example.yoshop.util;

import com.example.yoshop.activity.zhifu.SignUtils;

public class Alipay {

	// 商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "seller@shop.example";
	// 商户私钥
	public static String RSA_PRIVATE;
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnyMy0xryrdh57Jpyq9D7uHaQ5WivU+fj6p9/Aw4tyiIILy849TSgQy9IptShU7uJUvooV6DyxQJWo7B76Y0w1zbG/k3g17b8K04a0RCzEsZVRwX58Of1GRqyvW6Mx4EWn3sNc8a4Oqduuy+zyFLWxcfzHorS3I6IVh1RWrA3sxQIDAQAB";

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Wraps each argument as key="value" and joins the pairs with &, then appends fixed service,
	 * payment type, charset, 30-minute unpaid timeout and return_url pairs; for example, subject
	 * Tea and price 0.01 give ...&subject="Tea"&...&total_fee="0.01"&....
	 */
	public static String getOrderInfo(String subject, String body, String price, String out_trade_no,
			String notify_url, String seller_id, String rsa_private_key) {

		RSA_PRIVATE = rsa_private_key;
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * Uses whichever key the most recent getOrderInfo call stored; before any such call
	 * RSA_PRIVATE is still null.
	 */
	public static String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
