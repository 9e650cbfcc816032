/*
 * Lists an order's goods from OrderDetailBean in rows of item_order_detail. Each row shows the
 * name, a quantity labelled "数量：" and the paid price prefixed with "￥ ". The LayoutInflater is
 * created once from the context in the constructor. getView logs each position and reuses rows
 * through an ItemHolder kept in the view tag.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.OrderDetailBean;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private List<OrderDetailBean> beans;
    private LayoutInflater inflater;
    private Context context;

    public OrderDetailAdapter(Context context, List<OrderDetailBean> beans) {
        super();
        this.context = context;
        this.beans = beans;
        // The inflater is built once here, not on every getView call.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Logs each position as it is bound, recycled rows included.
        LogUtils.e("position" + position);

        ItemHolder itemHolder;

        // Only new rows are inflated and searched for their three text views; reused rows read the
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_detail, null);
            itemHolder = new ItemHolder();

            itemHolder.numTextView = (TextView) convertView
                    .findViewById(R.id.order_detail_num);
            itemHolder.amountTextView = (TextView) convertView
                    .findViewById(R.id.order_detail_amount);
            itemHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.order_detail_name);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        itemHolder.numTextView.setText("数量："
                + beans.get(position).getGoods_num());
        // The price shown is goods_pay_price, not a list price.
        itemHolder.amountTextView.setText("￥ "
                + beans.get(position).getGoods_pay_price());
        itemHolder.nameTextView.setText(beans.get(position).getGoods_name());

        return convertView;
    }

    public class ItemHolder {
        public TextView nameTextView;
        public TextView numTextView;
        public TextView amountTextView;
    }
}
