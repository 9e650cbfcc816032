/*
 * Shows a list of categories from a TwoAssortmentData, with each row's name and an icon taken from
 * a separate bitmap list. One row at a time is highlighted. refershView stores the highlighted
 * index and asks the list to redraw. getView then paints that row's text and underline orange with
 * its selected icon, and every other row grey with its normal icon. The bitmap list has to hold
 * two images per row, in row order.
 */
package com.example.yoshop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.entity.TwoAssortment;
import com.example.yoshop.entity.TwoAssortmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 二级分类 右侧分类列表的适配器View
 */
public class TwoAssoryAdapter extends BaseAdapter {

	private TwoAssortmentData list;

	private Context context;
	/**
	 * This initial empty list is replaced by the constructor argument, so getView always reads the
	 * caller's list.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public TwoAssoryAdapter(Context context, TwoAssortmentData list,
			List<Bitmap> bitmaps) {
		this.context = context;
		this.list = list;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {

		// The count comes from the category list only, so bitmaps must hold at least twice this
		// many entries, or getView's bitmaps.get throws IndexOutOfBoundsException.
		return list.getList_assort().size();
	}

	@Override
	public Object getItem(int position) {
		return list.getList_assort().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled row already carries its holder as its tag, so the view lookups run only when
		// a row is first inflated.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_twothree_listview, null);
			holder.assort_item_name = (TextView) convertView
					.findViewById(R.id.assort_item_name);
			holder.assort_item_iamge = (ImageView) convertView
					.findViewById(R.id.assort_item_image);
			holder.assort_item_line = convertView
					.findViewById(R.id.assort_item_line);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Example: with row 3 highlighted it shows bitmaps index 7, and with another row
		// highlighted it shows index 6.
		TwoAssortment mTwoAssortment = list
				.getList_assort().get(position);
		// 每项两张图：偶数位为普通状态，奇数位为选中状态
		if (currentPosition == position) {
			holder.assort_item_name.setTextColor(holder.assort_item_line
					.getResources().getColor(R.color.orange));
			holder.assort_item_iamge.setImageBitmap(bitmaps.get(position * 2 + 1));
			holder.assort_item_line.setBackgroundColor(holder.assort_item_line
					.getResources().getColor(R.color.orange));
		} else {
			holder.assort_item_name.setTextColor(holder.assort_item_line
					.getResources().getColor(R.color.text_grey));
			holder.assort_item_iamge.setImageBitmap(bitmaps.get(position * 2));
			holder.assort_item_line.setBackgroundColor(holder.assort_item_line
					.getResources().getColor(R.color.text_grey));

		}
		holder.assort_item_name.setText(mTwoAssortment.getGc_name());

		return convertView;
	}

	/**
	 * Starts at 0, so the first row is highlighted before refershView is ever called.
	 */
	private int currentPosition = 0;

	public void refershView(int position) {
		currentPosition = position;
		// The redraw makes the visible rows run getView again, which turns the previously
		// highlighted row back to grey.
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView assort_item_iamge;
		TextView assort_item_name;
		View assort_item_line;
	}
}
