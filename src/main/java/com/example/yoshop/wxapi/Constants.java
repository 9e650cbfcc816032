/*
 * Holds the WeChat Pay app ID, merchant API key and merchant number as shared string constants.
 */
package com.example.yoshop.wxapi;

/**
 * 与服务器端一致的参数
 */

public class Constants {
    public static final String APP_ID = "YOUR_WX_APP_ID";	// 微信支付的appid
    public static final String API_KEY = "YOUR_WX_API_KEY";    // 微信支付商户密钥
    public static final String MCH_ID = "YOUR_MCH_ID";	// 商户号
}
