/*
 * Shows two category grids on one screen. startFragment starts NewGetAssortMentData with two
 * handlers. When a handler receives a message, it casts msg.obj to a list of Assortment and sets
 * the adapter of its own grid. Both grids share onItemClick: a category whose goods_class is "0"
 * opens the goods list, and any other category opens the next category level. The handlers use the
 * grid fields that findView fills, so they must not fire before findView has run.
 */
package com.example.yoshop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.yoshop.BaseFragment;
import com.example.yoshop.R;
import com.example.yoshop.activity.ShoplistActivity;
import com.example.yoshop.activity.TwoAssoryActivity;
import com.example.yoshop.adapter.MyGridViewAdapter;
import com.example.yoshop.adapter.new_MyGridViewAdapter;
import com.example.yoshop.entity.Assortment;
import com.example.yoshop.net.NewGetAssortMentData;

import java.util.List;

/** 分类: the main screen's first tab, two grids of categories (index&op=show). */
public class AssortmentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gridOne;
	private GridView gridTwo;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so setAdapter runs on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The element cast is unchecked. If the worker sends a list of another type, the error
			// only appears when the adapter reads an item.
			gridOne.setAdapter(new MyGridViewAdapter(mContext, (List<Assortment>) msg.obj, 0));
		}
	};

	private Handler handler_two = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Works the same as the first handler, but uses the other adapter class and fills the
			// second grid.
			gridTwo.setAdapter(new new_MyGridViewAdapter(mContext, (List<Assortment>) msg.obj, 0));
		}
	};

	@Override
	protected int setFragmentView() {
		return R.layout.fragment_assortment;
	}

	@Override
	protected void findView() {
		gridOne = (GridView) mView.findViewById(R.id.assortment_grid);
		gridTwo = (GridView) mView.findViewById(R.id.assortment_grid_two);
	}

	@Override
	protected void registerListener() {
		gridOne.setOnItemClickListener(this);
		gridTwo.setOnItemClickListener(this);
	}

	@Override
	protected void startFragment() {
		// Without a network nothing is requested, so both grids stay empty until startFragment
		// runs again.
		if (isNet(mContext)) {
			new NewGetAssortMentData(handler, handler_two).start();
		} else {
			showToast("无网络连接");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading the item from the clicked grid's own adapter lets one listener serve both grids.
		Assortment a = (Assortment) parent.getAdapter().getItem(position);
		Intent intent;
		// Putting the constant first keeps a null goods_class from throwing; a null value takes
		// the else branch to the next category level.
		if ("0".equals(a.getGoods_class())) {
			intent = new Intent(getActivity(), ShoplistActivity.class);
			intent.putExtra("gc_id", a.getGc_id());
			// Because of the check above, the goods_class passed on here is always "0".
			intent.putExtra("goods_class", a.getGoods_class());
		} else {
			intent = new Intent(getActivity(), TwoAssoryActivity.class);
			intent.putExtra("gc_id", a.getGc_id());
			intent.putExtra("gc_name", a.getGc_name());
		}
		startActivity(intent);
	}
}
