/*
 * Builds a full-width popup holding a text box and a send icon for a typed goods message, with its
 * height taken from the goods_edit_bg_height dimension. Pressing send checks the text. If it is
 * not empty, the text goes to the context through OnSendClickListener; otherwise a toast asks for
 * input. The view and both widgets are public fields, so the code that opens the popup can reach
 * them after construction.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

/**
 * 文字留言Popwindow
 *
 */
public class GoodsEditPopWindow extends PopupWindow {

    private Context context;
    public View view;
    public EditText editText;
    public ImageView sendIv;
    private InputMethodManager inputMethodManager;

    public GoodsEditPopWindow(final Context context) {
        super();
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No parent is given, so the root size attributes of the layout are dropped, and the
        // explicit width and height set below decide the popup's size.
        view = inflater.inflate(R.layout.pop_goods_edit, null);
        editText = (EditText) view.findViewById(R.id.editText);
        sendIv = (ImageView) view.findViewById(R.id.send);
        // 设置PopupWindow的View
        setContentView(view);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置PopupWindow弹出窗体的高
        this.setHeight((int)context.getResources().getDimension(R.dimen.goods_edit_bg_height));
        // 设置PopupWindow弹出窗体可点击
        this.setTouchable(true);
        // 设置PopupWindow弹出窗体可获得焦点，否则点击到布局中的输入框会出现闪退情况
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty box is refused; text made only of spaces still passes.
                if (!editText.getText().toString().equals("")) {
                    // The context passed to the constructor must implement OnSendClickListener, or
                    // this cast throws ClassCastException on the first click with text.
                    OnSendClickListener onSendClickListener = (OnSendClickListener) context;
                    onSendClickListener.goToSelectTime(editText.getText().toString());
                }else{
                    BaseApplication.toastMsg("您还未输入任何需要！");
                }

            }
        });


    }

    /**
     * 键盘发送点击回调
     */
    public interface OnSendClickListener {
        /**
         * Receives the non-empty text exactly as it was typed.
         */
        void goToSelectTime(String goodsEditText);
    }

}
