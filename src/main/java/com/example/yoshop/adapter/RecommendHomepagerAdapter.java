/*
 * Shows flash-sale goods as ListView rows, and every row comes from the xianshi list inside the
 * first element of the supplied list. getView reuses row views through a ViewHolder. It fills in
 * the name, the sale price, the struck-through original price and a stock line, then loads the
 * picture through AsyncBitmapLoader. The button at position 1 only shows a reminder toast. On
 * other rows the button either sends an add-to-cart request on a background thread, when isBuy is
 * true, or shows a toast saying the sale has not started.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.entity.Datas;
import com.example.yoshop.entity.RecommendHomepager;
import com.example.yoshop.entity.RecommendHomepagerAll;
import com.example.yoshop.lan.AsyncBitmapLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHomepagerAdapter extends BaseAdapter {
	public final static String TAG = RecommendHomepagerAdapter.class
			.getSimpleName();
	List<RecommendHomepagerAll> mList;
	Context mContext;
	/**
	 * Shared by all rows and reassigned on every getView call, because the button is not kept in
	 * the ViewHolder.
	 */
	ImageView image_but;
	boolean  isBuyy;
	private 	AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * The two-argument constructor leaves this false, so its rows never get the add-to-cart
	 * action.
	 */
	boolean isBuy;
	
	public RecommendHomepagerAdapter(List<RecommendHomepagerAll> list,
			Context context) {
		mList = list;
		mContext = context;
		
		asyncBitmapLoader = new AsyncBitmapLoader();
	}
	  /**
	   * A null Boolean here throws when it is unboxed into the primitive field.
	   */
	  public RecommendHomepagerAdapter(List<RecommendHomepagerAll> list,
				Context context, Boolean isBuy) {
		  this.isBuy=isBuy;
			mList = list;
			mContext = context;
			
			asyncBitmapLoader = new AsyncBitmapLoader();
		}

	@Override
	public int getCount() {
		// A null list gives zero rows. A non-null list must hold at least one element, and only
		// the first element's xianshi list sets the count: three goods there give three rows,
		// whatever mList.size() is.
		return (mList != null) ? mList
				.get(0)
				.getDatas()
				.getXianshi_list()
				.size() : 0;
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
	 * Keeps the row's child views in the row's tag, so a reused row skips findViewById.
	 */
	static class ViewHolder {

		ImageView image;
		TextView desc;
		TextView newprice;
		TextView oldprice;
		TextView cucun;
		ProgressBar progressbar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// A new row is inflated only when no reused view is offered; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommend_qianggou_listview, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.recommend_interface_goodimage);
			image_but = (ImageView) convertView
					.findViewById(R.id.recommend_interface_but);
			holder.desc = (TextView) convertView
					.findViewById(R.id.recommend_interface_gooddesc);
			holder.newprice = (TextView) convertView
					.findViewById(R.id.recommend_interface_goodnewprice);
			holder.oldprice = (TextView) convertView
					.findViewById(R.id.recommend_interface_goodoldprice);
			holder.cucun = (TextView) convertView.findViewById(R.id.cucun);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The button is looked up again on the reused row because it lives in the shared field
			// rather than in the holder.
			image_but = (ImageView) convertView
					.findViewById(R.id.recommend_interface_but);
		}
		RecommendHomepagerAll mDatas = mList.get(0);
		Datas lists = mDatas.getDatas();

		List<RecommendHomepager> mRecommendHomepagersList = lists
				.getXianshi_list();

		RecommendHomepager mRecommendHomepager = mRecommendHomepagersList
				.get(position);

		holder.desc.setText(mRecommendHomepager.getGoods_name());
		holder.newprice.setText(mRecommendHomepager.getXianshi_price());
		holder.oldprice.setText(mRecommendHomepager.getGoods_price());
		// Position 1 hides the progress bar and shows the item count; every other row treats
		// getAdd as a percentage.
		if (position == 1) {
			holder.progressbar.setVisibility(View.GONE);
			holder.cucun
					.setText("仅供" + mRecommendHomepager.getCount() + "件");
		} else {
			holder.progressbar.setVisibility(View.VISIBLE);
			// getAdd must be an integer string, or parseInt throws and the row fails to bind;
			// "40", for example, sets the progress to 40 and the text to 剩余40%.
			int count = Integer.parseInt(mRecommendHomepager.getAdd());
			holder.progressbar.setProgress(count);
			holder.cucun
					.setText("剩余" + mRecommendHomepager.getAdd() + "%");
		}

		String image_url = mRecommendHomepager.getImage_url();
		System.out.println();
		// A non-null return is shown at once below; otherwise the callback receives the view and
		// the bitmap and sets the image when loading ends.
		Bitmap bitmap= asyncBitmapLoader.loadBitmap(holder.image, image_url, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView
				.setImageBitmap(bitmap);
				
			}
		});
		if (bitmap!=null) {
			holder.image.setImageBitmap(bitmap);
		}
		
		// setFlags replaces all paint flags with strike-through alone, and it runs on every bind
		// so reused rows keep the line.
		holder.oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		if (position == 1) {
			image_but.setBackgroundResource(R.drawable.tixing);
			image_but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isBuyy) {
						Toast.makeText(mContext, "已关闭开卖提醒功能", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "已开启开卖提醒功能", Toast.LENGTH_SHORT).show();
						
					}
					
				}
			});
		} else {
			image_but.setBackgroundResource(R.drawable.qiang);
			
			if (isBuy) {
				image_but.setBackgroundResource(R.drawable.add_shop);
				image_but.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {

					
						// The POST runs off the main thread, since Android forbids network calls
						// there; the toasts are posted back to the main looper because they touch
						// the UI.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								// 加入购物车的
								String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
								params.add(new BasicNameValuePair("key", BaseApplication.key));
								params.add(new BasicNameValuePair("client", "android"));
								// The goods id is read again at click time using the captured
								// position, so the list must still hold that entry then.
								params.add(new BasicNameValuePair("goods_id", mList.get(0).getDatas().getXianshi_list().get(position).getGoods_id()));
								params.add(new BasicNameValuePair("quantity","1"));
								AppClient app =  new AppClient();
								String result = app.post(url, params);
								try {
									JSONObject json = new JSONObject(result);
									String datas = json.getString("datas");
									// Only a datas value of exactly "1" counts as success. Any
									// other value shows the failure toast, and a JSONException
									// only prints its stack trace, with no toast.
									if (datas.equals("1")) {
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
			} else {
				image_but.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						
						// This Handler is created on the main thread during the click, so the
						// toast is posted back to that same thread.
						Handler mHandler = new Handler();
				           mHandler.post(new Runnable() {
				               public void run() {
				            	   Toast.makeText(mContext, "还没有到抢购时间，您还不能抢购哦。。。", 2).show();
				               }
				           });  

					}
				});
			}
		}

		return convertView;
	}

}
