/*
 * Adapter that shows the goods of one recommendation list as rows and adds a tapped good to the
 * cart over the network. Both the row count and each row's contents come from the goods list
 * inside element 0 of the given list. Each row reuses a ViewHolder, loads its picture through
 * BitmapUtils and strikes through the market price. Tapping a row's button posts a cart-add
 * request on a new thread, then shows the outcome as a toast on the main thread.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.entity.Datas;
import com.example.yoshop.entity.RecommendGoodsTuijian;
import com.example.yoshop.entity.RecommendHomepagerAll;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHomepagerTuiJian extends BaseAdapter {
	public final static String TAG = RecommendHomepagerAdapter.class
			.getSimpleName();
	/**
	 * Rows are built only from element 0, whose Datas holds the goods list.
	 */
	List<RecommendHomepagerAll> mList;
	Context mContext;
	AsyncBitmapLoader	asyncBitmapLoader;

	public RecommendHomepagerTuiJian(List<RecommendHomepagerAll> list,
			Context context) {
		mList = list;
		mContext = context;
		 asyncBitmapLoader = new AsyncBitmapLoader() ;
		// These checks only write to the log and change no state.
		if (list.size()>0) {
			Log.i(TAG, "有数据");
			if (context==null) {
				Log.i(TAG, "么有context");
				
			}
		}
	}

	@Override
	public int getCount() {
		// Counts the goods in element 0's list, so three goods give three rows; a null list gives
		// zero rows.
		return (mList != null) ? mList.get(0).getDatas()
				.getGoods_tuijian_lists().size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {

		ImageView image;
		TextView image_but;
		TextView desc;
		TextView newprice;
		TextView oldprice;
		TextView pinglun;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to recycle, so a new row is inflated and its holder
		// stored in the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommend_interface, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.recommend_tuijian_img);
			holder.image_but = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_but);
			holder.desc = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_content);
			holder.newprice = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_newprice);
			holder.oldprice = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_oldprice);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.pinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes the nested goods list, not mList, in step with getCount.
		RecommendHomepagerAll mDatas = mList.get(0);
		Datas lists = mDatas.getDatas();

		List<RecommendGoodsTuijian> recommendGoods = lists
				.getGoods_tuijian_lists();

		final RecommendGoodsTuijian mRecommendGoods = recommendGoods.get(position);

		holder.desc.setText(mRecommendGoods.getGoods_name());
		holder.newprice.setText(mRecommendGoods.getGoods_price());
		holder.oldprice.setText(mRecommendGoods.getGoods_marketprice());
		// A new BitmapUtils is built on every bind and loads the image at the good's URL into the
		// row's ImageView.
		BitmapUtils	bitmapUtils	= new BitmapUtils(mContext);
		bitmapUtils.display(holder.image, mRecommendGoods.getGoods_image());
         holder.pinglun.setText(mRecommendGoods.getEvaluation_count());
		// setFlags replaces the paint's flags with only the strike-through flag, marking the
		// market price as the old price.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	

		holder.image_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			
				// The HTTP call runs on a new thread because blocking network work is not allowed
				// on the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						// 加入购物车的
						String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
						// The form fields are the member id and key from BaseApplication, the
						// client name, this row's goods id and a quantity of 1.
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
						params.add(new BasicNameValuePair("key", BaseApplication.key));
						params.add(new BasicNameValuePair("client", "android"));
						params.add(new BasicNameValuePair("goods_id", mRecommendGoods.getGoods_id()));
						params.add(new BasicNameValuePair("quantity","1"));
						AppClient app =  new AppClient();
						String result = app.post(url, params);
						try {
							// A datas value of the string 1 means success; any other value takes
							// the failure branch. A reply that is not JSON or lacks datas throws
							// JSONException, which is only printed, so no toast appears.
							JSONObject json = new JSONObject(result);
							String datas = json.getString("datas");
							if (datas.equals("1")) {
								// Toasts must be shown on the main thread, so each result is
								// posted to a Handler on the main Looper.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "已经加入到购物车", 2).show();
									}
								});
							}else {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "未能加入到购物车", 2).show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
				}).start();
				
				
			}
		});

		return convertView;
	}

}
