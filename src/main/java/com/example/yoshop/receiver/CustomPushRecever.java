/*
 * Receives Tencent XG push callbacks for the app. Most callbacks only write a log line, and the
 * two that carry a payload parse its custom content as a JSON object. A shown notification whose
 * JSON holds a non-null "num" hands that value to AppShortCutUtil.addNumShortCut with
 * AssortMentActivity as the target class. An in-app text message only logs its "key" value.
 * Malformed JSON is printed and the callback returns normally.
 */
package com.example.yoshop.receiver;

import android.content.Context;

import com.example.yoshop.activity.AppShortCutUtil;
import com.example.yoshop.activity.AssortMentActivity;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushRecever extends XGPushBaseReceiver {

	public static void main(String[] args) {
	}
	/**
	 * 注册成功的回调
	 */

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerMessage) {
		LogUtils.e("===============接收的消息444444444！：");
	}
	/**
	 * 反注册成功的回调
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * 设置tag成功的回调
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		LogUtils.e("===============接收的消息555555！：");
	}

	/**
	 * 删除tag成功的回调
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		LogUtils.e("===============接收的消息！11111：");
	}
	/**
	 * 推送消息（基于Android系统消息通知框架的推送结果回调）
	 */
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		LogUtils.e("===============接收的消息！333333："+notifiShowedRlt.toString());
		// getCustomContent is the extra payload attached to the push; when it is null or empty
		// there is nothing to parse and the JSON step is skipped.
		String customContent=notifiShowedRlt.getCustomContent();
		if (customContent != null && (customContent.length() != 0)) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// isNull is true both when "num" is absent and when it is JSON null, so the
				// shortcut is only touched when a real value arrives; getString turns a number
				// such as 5 into "5".
				if (!obj.isNull("num")) {
					String num=obj.getString("num");
					LogUtils.e("===========："+num);
					AppShortCutUtil.addNumShortCut(context, AssortMentActivity.class, true, num, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 推送消息（基于应用自身消息通知框架）
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		LogUtils.e("===============接收的消息6666666！：");
		// Guards against a null message before toString and getCustomContent are called on it.
		if(context!=null&&message!=null){
			String TextMessage = "收到消息：" + message.toString();
			LogUtils.e("===============接收的消息777777！："+TextMessage);
			String customContent=message.getCustomContent();
			if (customContent != null && (customContent.length() != 0)) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// The "key" value is read and logged but not used further.
					if (!obj.isNull("key")) {
						String key=obj.getString("key");
						LogUtils.e("===========："+key);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 通知点击回调
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		LogUtils.e("===============接收的消息！222222：");
	}


}
