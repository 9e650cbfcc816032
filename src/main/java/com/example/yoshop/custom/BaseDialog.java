/*
 * A dialog with no window title; subclasses call setContentView after this constructor runs.
 */
package com.example.yoshop.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题栏的对话框，子类设置自己的布局。
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
