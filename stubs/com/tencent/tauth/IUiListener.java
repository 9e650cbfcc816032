// Stand-in for the QQ connect SDK (not served by any registry): outcome of a sign-in or user-info request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
