// Stand-in for the XG push SDK (not served by any registry): a message for the app to handle.
package com.tencent.android.tpush;

public class XGPushTextMessage extends XGPushMessage {

	public XGPushTextMessage(String title, String content, String customContent) {
		super(title, content, customContent);
	}
}
