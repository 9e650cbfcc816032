/*
 * Shows the goods of the first group in the given list as rows. Each row has an image, a name, a
 * group-buy price, a struck-through original price, a rebate and a buyer count. A click on a row's
 * button starts a background thread that posts a cart-add request for that row's goods, using the
 * member id and key held in BaseApplication. The thread then posts a toast back to the main thread
 * saying whether the server reported success.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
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
import com.example.yoshop.entity.RecommendGoods;
import com.example.yoshop.entity.RecommendGroupDatas;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGroupAdapter extends BaseAdapter {
	public final static String TAG = RecommendHomepagerAdapter.class
			.getSimpleName();
	List<RecommendGroupDatas> mList;
	Context mContext;

	public RecommendGroupAdapter(List<RecommendGroupDatas> mList,
			Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Rows come only from the first element's goods list, so a non-null mList must hold at
		// least one group. A null list gives zero rows.
		return mList != null ? mList.get(0).getDatas().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommend_tuangou_listview, null);
			holder.image= (ImageView) convertView
					.findViewById(R.id.recommend_interface_goodimage);
			holder.image_but= (ImageView) convertView
					.findViewById(R.id.recommend_interface_but);
			holder.desc = (TextView) convertView
					.findViewById(R.id.recommend_interface_gooddesc);
			holder.newprice= (TextView) convertView
					.findViewById(R.id.recommend_interface_goodnewprice);
			holder.oldprice= (TextView) convertView
					.findViewById(R.id.recommend_interface_goodoldprice);
			holder.buynum = (TextView) convertView
					.findViewById(R.id.buynum);
			holder.rebate= (TextView) convertView
					.findViewById(R.id.rebate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each position indexes the first group's goods, as getCount does. The goods object is
		// final so that the click listener below can capture it.
		List<RecommendGoods> goodsList = mList.get(0).getDatas();
		final RecommendGoods mRecommendGoods = goodsList.get(position);
		holder.desc.setText(mRecommendGoods.getGoods_name());
		holder.newprice.setText(mRecommendGoods.getGroupbuy_price());
		holder.oldprice.setText(mRecommendGoods.getGoods_price());
		holder.rebate.setText(mRecommendGoods.getGroupbuy_rebate()+"折");
		holder.buynum.setText(mRecommendGoods.getBuyer_count());

		// BitmapUtils from xUtils loads the image at the goods' URL into the ImageView. A new
		// instance is created on every bind.
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.display(holder.image, mRecommendGoods.getGroupbuy_image());
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 横线

		// The listener is replaced on every bind, so a recycled row's button always adds the goods
		// the row currently shows.
		holder.image_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The HTTP post runs on its own thread because Android rejects network calls on
				// the main thread. The toasts are posted back through a Handler on the main
				// looper, since a toast must be shown from there.
				new Thread(new Runnable() {

					public void run() {
						String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("member_id",
								BaseApplication.member_id));
						params.add(new BasicNameValuePair("key",
								BaseApplication.key));
						params.add(new BasicNameValuePair("client", "android"));
						params.add(new BasicNameValuePair("goods_id",
								mRecommendGoods.getGoods_id()));
						// Each click asks for exactly one unit of the goods.
						params.add(new BasicNameValuePair("quantity", "1"));
						AppClient app = new AppClient();
						String result = app.post(url, params);
						
						try {
							JSONObject json = new JSONObject(result);
							// Only the string "1" in the datas field counts as success, and any
							// other value shows the failure toast. A missing datas field, or a
							// reply that is not valid JSON, raises JSONException, which is printed
							// and shows no toast.
							if(json.getString("datas").equals("1")){
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "已经加入到购物车", 2).show();
									}
								});
							}else{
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

	/**
	 * Caches the row's child views so a recycled row is rebound without new lookups.
	 */
	static class ViewHolder {
	ImageView image;
	ImageView image_but;
	TextView desc;
	TextView newprice;
	TextView oldprice;
	TextView buynum;
	TextView rebate;
	}

}
