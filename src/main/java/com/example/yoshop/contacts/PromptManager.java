/*
 * Keeps at most one progress dialog in a static field; showing a new one first closes the old one.
 */
package com.example.yoshop.contacts;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提示管理：一个共用的进度对话框，显示时带一句说明，完成后关闭。
 */
public class PromptManager {
	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Not cancelable, so only closeProgressDialog removes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show starts fresh.
		dialog = null;
	}
}
