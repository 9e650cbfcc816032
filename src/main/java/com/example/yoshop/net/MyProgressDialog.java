/*
 * Shows and hides one shared progress dialog through static methods; showDialog replaces the
 * stored dialog and stopDialog dismisses whichever was shown last.
 */
package com.example.yoshop.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.yoshop.R;

public class MyProgressDialog {
    static ProgressDialog progressDialog;

    public static void showDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("提示");
        //设置图标
        progressDialog.setIcon(R.drawable.ic_l);
        progressDialog.setMessage("正在加载");
        progressDialog.show();
    }

    /**
     * Precondition: showDialog must have run first, since the field starts out null.
     */
    public static void stopDialog() {
        progressDialog.dismiss();
    }
}
