// Stand-in for the XG push SDK (not served by any registry): a notification shown.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushMessage {

	public XGPushShowedResult(String title, String content, String customContent) {
		super(title, content, customContent);
	}
}
