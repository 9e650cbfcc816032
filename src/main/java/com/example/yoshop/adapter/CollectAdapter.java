/*
 * Shows the user's favorite goods, one row per CollectBean with name, price and image, plus a
 * close icon that deletes the favorite. A delete builds a GET url from the member credentials and
 * the fav_id, then calls the server on a new thread. It returns through upHandler to show a toast
 * and remove the bean, and sends message 2 to handler, which refreshes the list through the static
 * ActivityCollect.adapter.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.ActivityCollect;
import com.example.yoshop.entity.CollectBean;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.example.yoshop.service.NetworkStateService;

import java.util.List;

import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {
	private String result;
	/**
	 * Created without a looper argument, so it runs posted work on the thread that built the
	 * adapter; delete uses it to touch the list and show toasts off the worker thread.
	 */
	private Handler upHandler= new Handler();
	/**
	 * Message 2 arrives after a successful delete and calls notifyDataSetChanged on the adapter
	 * held statically by ActivityCollect.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case 2:
				ActivityCollect.adapter.notifyDataSetChanged();
			
				
				break;
	
			}
		};
	};
	AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
	private Context context;
	private List<CollectBean> collectBeans;
	private ListView clear_listView;

	public CollectAdapter(Context context, List<CollectBean> collectBeans,
			ListView clear_listView) {
		super();
		this.context = context;
		this.collectBeans = collectBeans;
		this.clear_listView = clear_listView;
	}

	@Override
	public int getCount() {
		return collectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return collectBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when no recycled view is offered, and caches its child views in a
		// ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_clear_listview, null);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_price = (TextView) convertView
					.findViewById(R.id.textView_price);
			holder.imageView_close = (ImageView) convertView
					.findViewById(R.id.imageView_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 匹配适配器
		if (collectBeans.get(position).getGoods_name() != null
				) {
			// Skipped when the name is null, so a recycled row keeps the text of the item it
			// showed before; the price below works the same way.
			holder.textView_name
					.setText(collectBeans.get(position).getGoods_name());
		}
		if (collectBeans.get(position).getGoods_price() != null) {
			holder.textView_price.setText(collectBeans.get(position)
					.getGoods_price());
		}
		//加载图片
		
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.imageView1,
				collectBeans.get(position).getGoods_image(),
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
		// When loadBitmap returns a bitmap it is set here directly; the callback passed above sets
		// any bitmap handed to it on the given view.
		if (bitmap != null) {
			holder.imageView1.setImageBitmap(bitmap);
		}
		// 删除收藏
		holder.imageView_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetworkStateService stat=	new NetworkStateService();
				if(stat.isNet(context)){
				// The position is captured when the row is bound, so the url carries the fav_id of
				// the bean at that index at bind time.
				String url = Contacts.HOST + "/mobile/index.php?act=member_favorites&op=favorites_del&member_id="
						+ BaseApplication.member_id + "&key="
						+ BaseApplication.key + "&client=android&fav_id="
						+ collectBeans.get(position).getFav_id();

				delete(position,url);
				}else{
					Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
				}

			}
		});
		return convertView;
	}
      
	
	static class ViewHolder {
		ImageView imageView1;
		TextView textView_name;
		TextView textView_price;
		ImageView imageView_close;
	}
    protected void delete(final int position,final String url) {
    	
    	// The bean is taken before the thread starts and later removed by reference, so the right
    	// item goes even if indices shift while the request runs.
    	final CollectBean bean = collectBeans.get(position);
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient=new AppClient();
				try {
					// Any network or JSON failure jumps to the catch, which only prints it, so the
					// user sees no toast.
					result=appClient.get(url);
					JSONObject jsonObject=new JSONObject(result);
					String des=jsonObject.getString("datas");
					// Only a datas value of exactly "1" counts as success; any other string shows
					// the failure toast.
					if(des.equals("1")){
						
						upHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "删除收藏成功", Toast.LENGTH_SHORT).show();
								collectBeans.remove(bean);
								
								final Message msg = Message.obtain();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						});
					}else{
						upHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "删除收藏失败", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
