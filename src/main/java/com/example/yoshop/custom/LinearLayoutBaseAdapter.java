/*
 * Turns a list of order detail items into one inflated row view per position, showing quantity,
 * price and goods name. It is not tied to any list view. getCount gives the number of positions,
 * and getView builds a new row for one of them on each call.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.OrderDetailBean;

import java.util.List;

/**
 * 定义LinearLayout的布局适配器,需要传进一个上下文和一个集合数组
 */
public class LinearLayoutBaseAdapter {

    private Context context;
    private List<OrderDetailBean> list;

    public LinearLayoutBaseAdapter(Context context, List<OrderDetailBean> list) {
        this.context=context;
        this.list = list;
    }
    /**
     * Returns null when no context was given, and getView calls it without a check, so a context
     * is required to build rows.
     */
    public LayoutInflater getLayoutInflater(){
        LayoutInflater mLayoutInflater=null;
        if(context!=null){
            mLayoutInflater=LayoutInflater.from(context);
        }
        return mLayoutInflater;
        
    }

    public int getCount() {
        // A null list counts as zero rows, and getItem then returns null for any position. An
        // index outside a non-null list throws from List.get.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    public View getView(int position) {
        View itemView = null;
        itemView = getLayoutInflater().inflate(R.layout.item_order_detail, null);
        TextView order_detail_num = (TextView) itemView.findViewById(R.id.order_detail_num);
        TextView order_detail_amount = (TextView) itemView.findViewById(R.id.order_detail_amount);
        TextView order_detail_name= (TextView) itemView.findViewById(R.id.order_detail_name);
        // With goods_num 3 and goods_pay_price 12.50, the row reads 数量：3 and ￥ 12.50.
        order_detail_num.setText("数量："+list.get(position).getGoods_num());
        order_detail_amount.setText("￥ "+list.get(position).getGoods_pay_price());
        order_detail_name.setText(list.get(position).getGoods_name());
        return itemView;
    }
}
