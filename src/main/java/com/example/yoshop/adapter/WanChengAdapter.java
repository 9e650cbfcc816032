/*
 * Backs a shopping cart list in which each row shows a ShopCar item's name, quantity, line total
 * and image, with minus, plus and delete buttons. Quantities live in the static shopNum map, keyed
 * by row position and filled from each item's getNum when the adapter is built. Plus and minus
 * send an edit request on a background thread. The quantity the server returns is passed through
 * quantityHandler, which stores it and redraws. Delete asks for confirmation, then calls the
 * delete endpoint on a thread. On success it removes the row, moves later quantities down one key,
 * and messages handler to refresh ShoppingCarFragment.chengAdapter.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.example.yoshop.activity.ShopXiangqing;
import com.example.yoshop.entity.ShopCar;
import com.example.yoshop.fragment.ShoppingCarFragment;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WanChengAdapter extends BaseAdapter {
	// 记录每一项的选中状态
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<ShopCar> list;
	private LayoutInflater inflater = null;
	/** 加载商品图片工具类 **/
	AsyncBitmapLoader asyncBitmapLoader;

	// 每一项的商品数量
	private static HashMap<Integer, Integer> shopNum;
	/**
	 * Checked by both the plus and minus listeners before they send a request; quantityHandler
	 * sets it back to true when a reply arrives.
	 */
	private boolean canPress = true;

	// 构造器
	public WanChengAdapter(Context context, List<ShopCar> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();

		// Both maps are static and are replaced on every construction, so a new adapter discards
		// the quantities and selections that the static getters returned for the previous one.
		isSelected = new HashMap<Integer, Boolean>();
		shopNum = new HashMap<Integer, Integer>();
		// 初始化数据
		initData();

		// Must run after list is assigned; it converts each item's getNum into the starting
		// quantity for that row's key.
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

	// 初始化isSelected的数据
	public void initData() {
		// Keys run from 0 to size minus 1, all false, matching the row positions that getView
		// uses.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	// 初始化每一项的商品数量
	public void initShopNum() {
		for (int i = 0; i < list.size(); i++) {
			getShopNum().put(i, Integer.valueOf(list.get(i).getNum()));
		}
	}

	/**
	 * Returns the live map rather than a copy, so changes made by callers are seen by getView.
	 */
	public static HashMap<Integer, Integer> getShopNum() {
		return shopNum;
	}

	public static void setShopNum(HashMap<Integer, Integer> shopNum) {
		WanChengAdapter.shopNum = shopNum;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_carwancheng, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.price = (TextView) convertView.findViewById(R.id.textView3);
			holder.jian = (TextView) convertView.findViewById(R.id.jian);
			holder.jia = (TextView) convertView.findViewById(R.id.jia);
			holder.tv = (TextView) convertView.findViewById(R.id.jj);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.con = (TextView) convertView.findViewById(R.id.textView1);
			// 加
			holder.jia.setTag(position);
			// 减
			holder.jian.setTag(position);

			holder.tv.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The quantity and total shown below come from shopNum, not from the item. For example,
		// quantity 3 with goods price "12.5" displays "37.5".
		holder.con.setText(list.get(position).getName());// 说明

		// 商品数量
		holder.tv.setText(shopNum.get(position) + "");

		// 总价 = 数量 * 单价
		holder.price.setText((shopNum.get(position) * (Float.parseFloat(list
				.get(position).getGoods_price())))+"");

		// The callback sets the image when loading completes; a non-null return value is shown at
		// once below.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.img, list
				.get(position).getImg(), new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if (bitmap != null) {
			holder.img.setImageBitmap(bitmap);
		}

		// New listeners are made on every getView with the current position, so a recycled row
		// acts on the item it now shows.
		holder.jian.setOnClickListener(new JianOnClickListener(position));
		holder.jia.setOnClickListener(new JiaOnClickListener(position));
		// 删除
		holder.imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button deletes; cancel just logs.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("标题");
				builder.setMessage("确定删除该条数据么？");
				builder.setIcon(R.drawable.ic_l);
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.out.println("-------取消---------------");
							}
						});

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 删除 接口
								String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_del&member_id="
										+ BaseApplication.member_id
										+ "&key="
										+ BaseApplication.key
										+ "&client=android&cart_id="
										+ list.get(position).getCart_id();
								// Uses the position captured when this row was last bound.
								delete(url, position);
							}

						});
				builder.create();
				builder.show();
			}
		});

		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the image or the name opens ShopXiangqing with the same goods_id extra.
				Intent intent = new Intent(context, ShopXiangqing.class);
				intent.putExtra("goods_id", list.get(position).getGoods_id());
				context.startActivity(intent);

			}
		});

		holder.con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopXiangqing.class);
				intent.putExtra("goods_id", list.get(position).getGoods_id());
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	// 监听 减号
	public class JianOnClickListener implements View.OnClickListener {
		private int position;

		public JianOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// At quantity 1 only a toast is shown and no request is sent. Otherwise the new value
			// is one lower, for example 3 becomes a request for 2.
			Integer shopNumNow = shopNum.get(position);

			if (shopNumNow == 1) {

				Toast.makeText(context, "商品数量不能小于1哦！", Toast.LENGTH_SHORT)
						.show();

			} else {
				if (canPress) {
					shopNumNow = shopNumNow - 1;
					changeNum(shopNumNow, position);
				}

			}

		}
	}

	// 监听 加号
	public class JiaOnClickListener implements View.OnClickListener {
		private int position;

		public JiaOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// The client sets no upper limit; the quantity the server returns is what gets stored.
			Integer shopNumNow = shopNum.get(position);
			if (canPress) {
				shopNumNow = shopNumNow + 1;
				changeNum(shopNumNow, position);
			}

		}

	}

	private String result;

	/**
	 * Does not touch shopNum itself. The displayed number changes only when quantityHandler
	 * receives the server's quantity.
	 */
	private void changeNum(final int num, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_edit_quantity&member_id="
						+ BaseApplication.member_id
						+ "&key="
						+ BaseApplication.key
						+ "&client=android&cart_id="
						+ list.get(position).getCart_id()
						+ "&quantity=" + num;
				String string = new AppClient().get(url);
				try {
					// The reply's "datas" is parsed as an object. When it has "result" equal to
					// "Error", the error text is toasted through runOnUiThread, which requires
					// context to be an Activity. A "result" with any other value does nothing, and
					// a JSONException is only printed.
					JSONObject json = new JSONObject(string);
					JSONObject data = new JSONObject(json.getString("datas"));
					if (data.has("result")) {
						if (data.getString("result").equals("Error")) {
							final String error = data.getString("error");
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, error,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						LogUtils.e("==========监听购物车数量变化：" + string);
						String quantity = data.getString("quantity");
						Message msg = Message.obtain();
						// The quantity travels in msg.what and the row position in msg.obj, which
						// is unboxed in quantityHandler.
						msg.what = Integer.parseInt(quantity);
						msg.obj = position;
						quantityHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the thread of this handler's looper, so shopNum is written and notifyDataSetChanged
	 * is called there rather than on the network thread.
	 */
	Handler quantityHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int pos = (Integer) msg.obj;
			int number = msg.what;
			canPress = true;
			shopNum.put(pos, number);
			notifyDataSetChanged();
		};
	};

	protected void delete(final String url, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					JSONObject json = new JSONObject(result);

					// Success is only the exact string "1" in "datas"; any other value shows the
					// failure toast. A network or JSON exception is printed, with no toast shown.
					if (json.getString("datas").equals("1")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Example: with 4 rows (keys 0 to 3), deleting position 1 leaves 3
								// rows. The loop then copies key 2 into 1 and key 3 into 2, and
								// the call after it removes key 3.
								list.remove(position);
								// 数量按位置保存，后面的行前移
								for (int i = position; i < list.size(); i++) {
									shopNum.put(i, shopNum.get(i + 1));
								}
								shopNum.remove(list.size());

								Toast.makeText(context, "删除 成功",
										Toast.LENGTH_SHORT).show();
								Message msg = Message.obtain();
								msg.what = 2;
								// Message 2 makes handler refresh the adapter held in
								// ShoppingCarFragment.chengAdapter rather than calling this
								// instance directly.
								handler.sendMessage(msg);

							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "删除失败",
										Toast.LENGTH_SHORT).show();

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				ShoppingCarFragment.chengAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Static access to the map that the constructor fills; it is shared by all instances.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		WanChengAdapter.isSelected = isSelected;
	}

	public static class ViewHolder {
		TextView con;
		ImageView img;
		ImageView imageView2;
		TextView jian;
		TextView jia;
		TextView tv;
		TextView price;
	}
}
