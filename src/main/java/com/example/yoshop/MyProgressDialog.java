/*
 * createDialog builds a dialog with the myprogressDialog style and dialog_layout, centers it and
 * keeps it in a static field. setMessage and onWindowFocusChanged find their views through that
 * static dialog, so createDialog must run first. Each focus change starts the frame animation on
 * the loading image's background. setMessage leaves the text unset when the layout has no
 * tv_loadingmsg view.
 */
package com.example.yoshop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 自定义的Progress
 */
public class MyProgressDialog extends Dialog {

	private static MyProgressDialog myProgressDialog = null;
	private Context context = null;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		myProgressDialog = new MyProgressDialog(context,
				R.style.myprogressDialog);
		myProgressDialog.setContentView(R.layout.dialog_layout);
		myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return myProgressDialog;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);

		ImageView image_loadingimage = (ImageView) myProgressDialog
				.findViewById(R.id.image_loadingimage);

		// The loading image's background must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) image_loadingimage
				.getBackground();

		animation.start();
	}

	public MyProgressDialog setTitle(String strTitle) {
		return myProgressDialog;
	}

	/**
	 * Returns the static dialog so calls can be chained.
	 */
	public MyProgressDialog setMessage(String strMessage) {
		TextView tv_loadingmsg = (TextView) myProgressDialog
				.findViewById(R.id.tv_loadingmsg);

		if (tv_loadingmsg != null) {
			tv_loadingmsg.setText(strMessage);
		}

		return myProgressDialog;
	}


}
