/*
 * Binds a list of ShopXQ goods to rows showing an image, the name and two price views, each row
 * with a button that adds the item to the cart. getView reuses rows through a ViewHolder stored as
 * the view tag, and each click starts a worker thread that posts the member credentials, goods_id
 * and a quantity of 1 to the cart endpoint through AppClient. A "datas" value of "1" sends message
 * 1 to donghuaHandler, which calls action() on the owning ShoplistActivity, and shows a success
 * toast; any other value shows a failure toast.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.ShoplistActivity;
import com.example.yoshop.entity.ShopXQ;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoplistAdapter extends BaseAdapter {

	public static final String TAG = RecommendHomepagerAdapter.class
			.getSimpleName();


	ShoplistActivity context;

	Context mContext;// 上下文
	private Animation mAnimation;// 动画

	List<ShopXQ> mList;

	AsyncBitmapLoader asyncBitmapLoader;

	/**
	 * mList must be non-null because size() is read here. The activity is kept only for the
	 * donghuaHandler callback, while mContext is used for inflating rows, loading images and
	 * showing toasts.
	 */
	public ShoplistAdapter(List<ShopXQ> mList, Context mContext,
	ShoplistActivity context) {
		super();
		this.context = context;
		this.mList = mList;
		this.mContext = mContext;
		asyncBitmapLoader = new AsyncBitmapLoader();

		 if (mList.size() > 0) {
			Log.i(TAG, "有数据");
		if (mContext == null) {
			 Log.i(TAG, "么有context");
		}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
		// views back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommend_interface, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.recommend_tuijian_img);
			holder.but = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_but);
			holder.desc = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_content);
			holder.newprice = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_newprice);
			holder.oldprice = (TextView) convertView
					.findViewById(R.id.recommend_tuijian_oldprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both price views show getGoods_price; the second is drawn struck through further down.
		holder.desc.setText(mList.get(position).getGoods_name());
		holder.newprice.setText(mList.get(position).getGoods_price());
		holder.oldprice.setText(mList.get(position).getGoods_price());
		System.out.println(mList.get(position).getEvaluation_count() + ""
				+ position + "" + "--------------");

		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// BitmapUtils loads the image from its URL into this ImageView, so recycled rows are
		// repointed to the current item's URL.
		bitmapUtils.display(holder.image, mList.get(position)
				.getGoods_image_url());

		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView textView = holder.but;

		// The listener is set again on every bind so that the captured position always matches the
		// item this row currently shows.
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加入购物车
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("member_id",
								BaseApplication.member_id));
						params.add(new BasicNameValuePair("key",
								BaseApplication.key));
						params.add(new BasicNameValuePair("client", "android"));
						params.add(new BasicNameValuePair("goods_id", mList.get(
								position).getGoods_id()));
						params.add(new BasicNameValuePair("quantity", "1"));
						AppClient app = new AppClient();
						String result = app.post(url, params);
						try {
							JSONObject json = new JSONObject(result);

							// getString throws JSONException when "datas" is absent. That
							// exception is caught below, so only the stack trace is printed and no
							// toast appears.
							if (json.getString("datas").equals("1")) {
								donghuaHandler.sendEmptyMessage(1);						
									// The toast is posted to the main looper because this code
									// runs on the worker thread.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "已经加入到购物车", Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							else {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "未能加入到购物车", Toast.LENGTH_SHORT).show();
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
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter. Only
	 * message 1 does anything, and it lets the worker thread trigger the activity's action().
	 */
	public Handler donghuaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				context.action();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches the child views of one row so that rebinding skips the view lookups.
	 */
	static class ViewHolder {
		ImageView image;
		TextView desc, but, newprice, oldprice;
	}

}
