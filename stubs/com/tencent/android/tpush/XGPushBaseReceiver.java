// Stand-in for the XG push SDK (not served by any registry): turns the ACTION_* broadcasts (extras "title", "content", "custom_content") into callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the shown, text and clicked actions to their callbacks with the title, content and
 * custom_content extras; other actions are dropped, so the register and tag callbacks never fire
 * here.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.SHOWED";
	public static final String ACTION_TEXT = "com.tencent.android.tpush.action.TEXT";
	public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.CLICKED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String customContent = intent.getStringExtra("custom_content");
		if (ACTION_SHOWED.equals(action)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent));
		} else if (ACTION_TEXT.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(title, content, customContent));
		} else if (ACTION_CLICKED.equals(action)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerMessage);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
