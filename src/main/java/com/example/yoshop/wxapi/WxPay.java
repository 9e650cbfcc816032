/*
 * Starts a WeChat Pay payment from order parameters supplied by the caller. The constructor stores
 * them, creates the WeChat API handle, registers the app ID and fills one PayReq. sendReq then
 * passes that request to the WeChat app, and isWxAvailable applies the same
 * installed-and-supported check that sendReq uses.
 */
package com.example.yoshop.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的实现
 */

public class WxPay {
    private String appid;          			// 应用ID
    private String noncestr;  		// 随机字符串
    private String packageName;	// 扩展字段
    private String partnerid;      		// 微信支付商户号
    private String prepayid;    			// 预支付订单号
    private String timestamp;   			// 时间戳
    private String sign;     				// 签名
    private PayReq req ;
    private IWXAPI msgApi ;					//微信支付接口

    private Context context;			// 上下文环境


    public WxPay(Context context, String appid, String noncestr, String packageval,
               String partnerid, String prepayid, String timestamp, String sign) {
        super();
        this.context = context;
        this.appid = appid;
        this.noncestr = noncestr;
        this.packageName = packageval;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.timestamp = timestamp;
        this.sign = sign;

        // No app ID is given at creation; registerApp with appid follows.
        msgApi = WXAPIFactory.createWXAPI(context, null);
        req = new PayReq();

        //将该app注册到微信
        msgApi.registerApp(appid);
        req.appId = appid;
        //商品信息
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageval;
        req.sign = sign;
    }

    //调起微信支付
    public void sendReq(){
        // If WeChat is not installed or does not support the API, nothing is sent and no error is
        // reported.
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI())
            msgApi.sendReq(req);
    }
    //判断微信是否可用
    public boolean isWxAvailable(){
        return (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI());
    }
}
