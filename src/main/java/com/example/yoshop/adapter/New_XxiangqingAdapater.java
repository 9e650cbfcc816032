/*
 * Lists the goods of an order passed from the new-order page. Each row of new_xiangqing_chulizhong
 * shows the goods name, a quantity labelled "数量：" and a price prefixed with "￥：". getView reuses
 * rows through a ViewHolder kept in the view tag and logs each bound item's name, price and
 * quantity. The ListView passed to the constructor is only stored.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.DeliDetailBean;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**新订单页面传递过来的详细加载
 * 
 */
public class New_XxiangqingAdapater extends BaseAdapter {

    private Context context;
    private List<DeliDetailBean> deliDetailBeans;

    private ListView consignee_listView;

    public New_XxiangqingAdapater(Context context,
                                  List<DeliDetailBean> deliDetailBeans, ListView consignee_listView) {
        super();
        this.context = context;
        this.deliDetailBeans = deliDetailBeans;

        this.consignee_listView = consignee_listView;
    }

    @Override
    public int getCount() {
        return deliDetailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return deliDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the three findViewById lookups happen only for new rows; reused rows read
        // the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_xiangqing_chulizhong, null);

            viewHolder.textView_name = (TextView) convertView
                    .findViewById(R.id.new_xiangqing_chuli_name);
            viewHolder.textView_num = (TextView) convertView
                    .findViewById(R.id.new_xiangqing_chuli_num);
            viewHolder.textView_price = (TextView) convertView
                    .findViewById(R.id.new_xiangqing_chuli_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView_name.setText(deliDetailBeans.get(position)
                .getGoods_name());
        // These three log calls run on every bind, including binds of recycled rows.
        LogUtils.e( "==================打印！！！！！！："
                + deliDetailBeans.get(position).getGoods_name());
        LogUtils.e( "==================打印2！！！！！！："
                + deliDetailBeans.get(position).getGoods_price());
        LogUtils.e( "==================打印！3！！！！！："
                + deliDetailBeans.get(position).getGoods_num());
        // The label is concatenated with the raw quantity value, so a null value would show as the
        // text "null".
        viewHolder.textView_num.setText("数量："
                + deliDetailBeans.get(position).getGoods_num());
        viewHolder.textView_price.setText("￥："
                + deliDetailBeans.get(position).getGoods_price());

        return convertView;
    }

    /**
     * Holds the three text views of one row for reuse.
     */
    static class ViewHolder {
        TextView textView_name;
        TextView textView_num;
        TextView textView_price;
    }

    public static void main(String[] args) {

    }

}
