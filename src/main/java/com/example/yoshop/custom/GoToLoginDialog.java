/*
 * Builds a dialog from the go-to-login layout and stretches its window to the full screen width,
 * while the height wraps the content.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.example.yoshop.R;

public class GoToLoginDialog extends BaseDialog {
    private Context context;
    public GoToLoginDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_goto_login);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
