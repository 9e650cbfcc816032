/*
 * Adapter for the shopping cart list, where each row shows a good's name, quantity, line price,
 * image and discount badge, with a checkbox and plus and minus buttons. Per-row selection and
 * quantity live in two static maps keyed by position, which the constructor fills from the cart
 * list and getView reads. A quantity change sends a cart_edit_quantity request on a new thread; on
 * success quantityHandler stores the server's quantity in shopNum and rebinds the list. Each bind
 * also writes the total of the checked rows into the fragment's price view, and binding the last
 * row closes the progress dialog.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.ShopXiangqing;
import com.example.yoshop.contacts.PromptManager;
import com.example.yoshop.entity.ShopCar;
import com.example.yoshop.fragment.ShoppingCarFragment;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCarAdapter extends BaseAdapter {

	private Context context;
	private List<ShopCar> list;
	private LayoutInflater inflater;
	/**
	 * Static, so it is shared by every instance and replaced whenever a new adapter is built; it
	 * maps a row position to whether that row is checked.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Maps a row position to its quantity; it starts from each ShopCar's num and changes only
	 * after the server confirms an edit.
	 */
	private static HashMap<Integer, Integer> shopNum;
	/**
	 * Holds total_price from the last successful quantity edit and is written on the worker
	 * thread.
	 */
	String new_priceString = "";
	/**
	 * Gates the plus and minus buttons; it starts true, and quantityHandler sets it true again
	 * after each confirmed edit.
	 */
	private boolean canPress = true;
	Handler handler;
	
	public ShopCarAdapter(Context context, List<ShopCar> list,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler=handler;
		asyncBitmapLoader = new AsyncBitmapLoader();
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		shopNum = new HashMap<Integer, Integer>();
		// Both maps must be filled before the first getView, which unboxes their values for every
		// position.
		initData();
		initShopNum();
		

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void initData() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);

		}
	}

	public void initShopNum() {
		for (int i = 0; i < list.size(); i++) {
			// Seeds the quantities from the cart data, so a ShopCar with num 3 at index 0 maps 0
			// to 3.
			getShopNum().put(i, Integer.valueOf(list.get(i).getNum()));

		}
	}
	

	/**
	 * These static accessors let other classes read or replace the shared quantity map that
	 * getView and the click listeners use.
	 */
	public static HashMap<Integer, Integer> getShopNum() {
		return shopNum;
	}

	public static void setShopNum(HashMap<Integer, Integer> shopNum) {
		ShopCarAdapter.shopNum = shopNum;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shopcarxml, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.linear_checkbox = (LinearLayout) convertView
					.findViewById(R.id.linear_checkbox);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.dazhe = (ImageView) convertView.findViewById(R.id.dazhe);

			holder.price = (TextView) convertView.findViewById(R.id.textView3);
			holder.jian = (TextView) convertView.findViewById(R.id.jian);
			holder.jia = (TextView) convertView.findViewById(R.id.jia);
			holder.tv = (TextView) convertView.findViewById(R.id.jj);
			holder.con = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);

			holder.jia.setTag(position);
			holder.jian.setTag(position);
			holder.tv.setTag(position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.con.setText(list.get(position).getName());
		LogUtils.e("=========="+"原始的333："+String.valueOf(shopNum.get(position)));//数量
		LogUtils.e("=========="+"原始的单价："+list.get(position).getGoods_price());//单价
		holder.tv.setText("" + String.valueOf(shopNum.get(position)));
		// The line price is the unit price times the quantity to two decimals, so a price of 12.5
		// and a quantity of 3 give 37.50; a price string that is not a number throws
		// NumberFormatException.
		holder.price.setText(String.format("%.2f", Float.parseFloat(list.get(
				position).getGoods_price())
				* shopNum.get(position)));

		
		String img_url = list.get(position).getImg();
		// A non-null return is shown at once; the callback sets whatever bitmap the loader later
		// passes to it.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.img, img_url,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
		if (bitmap != null)
			holder.img.setImageBitmap(bitmap);

		// Checking a box records the state for this position and rebinds the list, so the selected
		// total is computed again.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				getIsSelected().put(position, isChecked);
				ShopCarAdapter.this.notifyDataSetChanged();
			}
		});

		// This runs after the new listener is attached, so any change it fires writes this
		// position's stored value back, not a recycled row's old position.
		holder.cb.setChecked(getIsSelected().get(position));
		holder.jian.setOnClickListener(new JianOnClickListener(position));
		holder.jia.setOnClickListener(new JiaOnClickListener(position));

		// The discount badge shows only when zhekou is the string 1.
		if (list.get(position).getZhekou().equals("1")) {
			holder.dazhe.setVisibility(View.VISIBLE);
		} else {
			holder.dazhe.setVisibility(View.GONE);
		}

		// Sums price times quantity over the checked rows, so checked rows of 10.00 x 2 and 5.50 x
		// 1 give 25.50, which goes to the fragment's static price view.
		Float all = 0f;
		for (int i = 0; i < list.size(); i++) {
			if (isSelected.get(i)) {
				all = (all + Float.valueOf(list.get(i).getGoods_price())
						* shopNum.get(i));
			}
		}
		ShoppingCarFragment.rmb_price.setText(String.format("%.2f", all));  

		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping either the image or the name opens the detail screen for this row's
				// goods_id.
				Intent intent = new Intent(context, ShopXiangqing.class);
				intent.putExtra("goods_id", list.get(position)
						.getGoods_id());
				context.startActivity(intent);
			}
		});
		holder.con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopXiangqing.class);
				intent.putExtra("goods_id", list.get(position)
						.getGoods_id());
				context.startActivity(intent);

			}
		});
		
		// The progress dialog is closed once the last position has been bound.
		if (position==list.size()-1) {
			PromptManager.closeProgressDialog();
		}
		return convertView;
	}

	public static class ViewHolder {
		CheckBox cb;
		TextView con;
		LinearLayout linear_checkbox;
		TextView price;
		TextView jian;
		TextView jia;
		TextView tv;
		ImageView img;
		ImageView dazhe;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopCarAdapter.isSelected = isSelected;
	}

	public class JiaOnClickListener implements View.OnClickListener {
		private int position;

		public JiaOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The incremented value is only sent to the server; shopNum changes when the confirmed
			// reply reaches quantityHandler.
			Integer shopNumNow = shopNum.get(position);
			
			if (canPress) {
				shopNumNow = shopNumNow + 1;
				changeNum(shopNumNow,position);
			}
		}
	}

	public class JianOnClickListener implements View.OnClickListener {
		private int position;

		public JianOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Integer shopNumNow = shopNum.get(position);
			// The minimum quantity is 1, so at 1 a toast is shown and no request is sent.
			if (shopNumNow == 1) {
				Toast.makeText(context, "商品数量不能小于1哦！", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (canPress) {
					shopNumNow = shopNumNow - 1;
					changeNum(shopNumNow,position);
				}
			}
		}
	}

	/**
	 * Sends a GET on a new thread, with the member id, key, the row's cart_id and the new quantity
	 * in the query string.
	 */
	private void changeNum(final int num,final int pos) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_edit_quantity&member_id="
						+ BaseApplication.member_id + "&key="
						+ BaseApplication.key + "&client=android&cart_id="
						+ list.get(pos).getCart_id() + "&quantity=" + num;
				AppClient appClient = new AppClient();
				String string = appClient.get(url);
				try {
					JSONObject json = new JSONObject(string);
					// The datas value is parsed again as a JSON object; a result field equal to
					// Error carries an error text, which is toasted on the UI thread, and that
					// cast needs context to be an Activity.
					JSONObject data = new JSONObject(json.getString("datas"));
					if (data.has("result")) {
						if (data.getString("result").equals("Error")) {
							final String error = data.getString("error");
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											context,
											error,
											Toast.LENGTH_SHORT).show();
								}
							});
						} 
					}else {
						//修改成功的
						LogUtils.e("=========="+"监听购物车数量变化："+string);
						// On success the server's quantity and total_price are read, and the
						// quantity travels in msg.what and the position in msg.obj to
						// quantityHandler.
						String quantity = data.getString("quantity");
						 new_priceString = data.getString("total_price");
						 LogUtils.e("=========="+"监听购物车new_priceString："+new_priceString);
						 Message msg = Message.obtain();
							msg.what = Integer.parseInt(quantity);
							msg.obj = pos;
							quantityHandler.sendMessage(msg);
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Bound to the Looper of the thread that constructs the adapter; it stores the confirmed
	 * quantity, re-enables the buttons and rebinds the rows so the line prices and the total
	 * update.
	 */
	Handler quantityHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int pos = (Integer) msg.obj;
			int num =msg.what;
			canPress = true;
			shopNum.put(pos, num);
			notifyDataSetChanged();
		};
	};
	
	AsyncBitmapLoader asyncBitmapLoader;

}
