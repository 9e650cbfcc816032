/*
 * Builds a full-width, focusable popup from the voice message layout, with its height taken from
 * the goods_voice_bg_height dimension and outside touches turned off.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.R;

/**
 * 语音留言Popwindow
 *
 */
public class GoodsVoicePopWindow extends PopupWindow{

    private Context context;
    private View mMenuView;
    /**
     * Public, so code holding the popup can set the text of this label after construction.
     */
    public TextView goods_voice_second_tv;
    private int voiceTime=0;
    @SuppressWarnings("deprecation")
    public GoodsVoicePopWindow(Context context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the sizes set below, not the layout root, decide the
        // popup's dimensions.
        mMenuView = inflater.inflate(R.layout.pop_goods_voice, null);
        goods_voice_second_tv= (TextView) mMenuView.findViewById(R.id.goods_voice_second_tv);

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight((int)context.getResources().getDimension(R.dimen.goods_voice_bg_height));
        // 设置PopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        //设置外部不可点击
        this.setOutsideTouchable(false);
    }

}
