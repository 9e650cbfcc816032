/*
 * Builds a dialog from the delete-address layout and stretches its window to the full screen
 * width, while the height wraps the content.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.example.yoshop.R;

public class DialogDelAddress extends BaseDialog {
    private Context context;
    public DialogDelAddress(Context context) {
        super(context);
        setContentView(R.layout.dialog_del_address);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
