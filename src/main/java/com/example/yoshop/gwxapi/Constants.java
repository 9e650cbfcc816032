/*
 * Holds the payment merchant number, merchant key and app id as shared static string constants.
 */
package com.example.yoshop.gwxapi;

public class Constants {
    /*微信支付商户号*/
    public static final String MCH_ID = "YOUR_MCH_ID";
    /*商户V2密钥*/
    public static final String API_KEY = "YOUR_API_KEY";
    /*APP_ID*/
    public static final String APP_ID = "YOUR_APP_ID";
}
