// Stand-in for the XG push SDK (not served by any registry): a notification clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushMessage {

	public XGPushClickedResult(String title, String content, String customContent) {
		super(title, content, customContent);
	}
}
