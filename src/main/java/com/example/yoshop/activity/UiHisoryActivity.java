/*
 * Shows the member's browsing history and lets the member clear it. startActivity fetches the
 * history on a worker thread, fills list with one Histoty per entry and posts message 0, on which
 * handler h shows the list and dismisses the progress dialog. Clearing runs after a confirmation
 * dialog, calls the clear endpoint on another thread and posts message 1, which empties list and
 * swaps the list view for the empty-state background. Tapping an entry opens its goods details.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.HistoryAdapter;
import com.example.yoshop.entity.Histoty;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 
 * 浏览记录
 * 
 * 
 */
public class UiHisoryActivity extends BaseActivity {
	private ListView listview_history;
	HistoryAdapter adapter;
	/**
	 * Filled by the loading thread and read by the adapter on the main thread; the loader only
	 * appends to it, and it is emptied only on message 1.
	 */
	private List<Histoty> list = new ArrayList<Histoty>();
	private RelativeLayout backpic;
	private TextView textView2;
	private ImageView personcenter_addressedit_back;
	private ProgressDialog progressDialog;

	/**
	 * Message 1 means the history was cleared and message 0 means it was loaded into list; any
	 * other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				list.clear();
				// The adapter exists only once a load has succeeded, hence the null check before
				// telling it its data is gone.
				if (adapter != null) {
					adapter.notifyDataSetInvalidated();
				}
				listview_history.setVisibility(View.GONE);
				backpic.setVisibility(View.VISIBLE);
			} else if (msg.what == 0) {
				LogUtils.e("=========打印浏览历史解析后存入的list:" + list);
				backpic.setVisibility(View.GONE);
				listview_history.setVisibility(View.VISIBLE);
				adapter = new HistoryAdapter(list, UiHisoryActivity.this);
				listview_history.setAdapter(adapter);
				progressDialog.dismiss();
			}
		}
	};

	protected int setContentView() {
		return R.layout.ui_pc_histroy;
	}

	protected void findView() {
		backpic = (RelativeLayout) findViewById(R.id.backpic);
		textView2 = (TextView) findViewById(R.id.textView2);
		listview_history = (ListView) findViewById(R.id.listview_history);
		personcenter_addressedit_back = (ImageView) findViewById(R.id.personcenter_addressedit_back);
	}

	protected void registerListener() {
		personcenter_addressedit_back.setOnClickListener(this);
		textView2.setOnClickListener(this);
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row, used directly as an index into list, from which the
				// adapter was built.
				startActivity(new Intent(UiHisoryActivity.this,
						ShopXiangqing.class).putExtra("goods_id",
						list.get(arg2).getGoods_id()));

			}
		});

	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_addressedit_back:
			this.finish();
			break;
		case R.id.textView2:
			// Clearing always goes through the confirmation dialog first.
			showDialog();
		}
	}

	/**
	 * 提示对话框
	 */
	private void showDialog() {
		// 建立一个AlertDialog对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 提示标题
		builder.setTitle("提示");
		// 提示内容
		builder.setMessage("您确认全部清空？");
		// 添加按钮
		// 第一个按钮
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The network check runs when the user confirms, so no clear request is
						// made offline.
						if (isNet(mContext)) {
							clearHistory();
						} else {
							showToast("无网络连接");
						}
					}
				});
		// 第二个按钮
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 关闭对话框
						dialog.dismiss();
					}
				});
		// 创建对话框
		builder.create().show();

	}

	private void clearHistory() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=member_favorites&op=clear_view&member_id="
						+ BaseApplication.member_id
						+ "&key="
						+ BaseApplication.key
						+ "&client=android";

				try {
					AppClient appClient = new AppClient();
					String string = appClient.get(url);
					JSONObject jsonObject = new JSONObject(string);
					// The datas field is a message text shown as a toast; if the reply is not JSON
					// or lacks datas, the exception is caught before message 1, so neither the
					// list nor the screen changes.
					final String datas = jsonObject.getString("datas");
					// The list is cleared through the handler because views may only be touched on
					// the main thread; the toast uses runOnUiThread for the same reason.
					h.sendEmptyMessage(1);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UiHisoryActivity.this, datas,
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	protected void startActivity() {
		if (isNet(mContext)) {
			// The dialog is dismissed when message 0 is handled or when a general Exception is
			// caught below.
			progressDialog = ProgressDialog.show(this, "", "");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// member_id is URL-encoded and the key URL-decoded before both go into the
						// query string.
						String url = Contacts.HOST + "/mobile/index.php?act=member_favorites&op=view_list&member_id="
								+ URLEncoder.encode(BaseApplication.member_id,
										"utf-8")
								+ "&key="
								+ URLDecoder.decode(BaseApplication.key,
										"utf-8") + "&client=android";

						AppClient appClient = new AppClient();
						String string = appClient.get(url);
						// the key is left out of the logged url
						LogUtils.e("=========打印搜索历史的url:：" + url.substring(0, url.indexOf("&key=")));

						JSONObject json = new JSONObject(string);
						// datas must be a JSON array whose elements each carry goods_id,
						// goods_image_url, goods_name and goods_price; a missing field throws,
						// ends the loop and skips message 0, while entries already added stay in
						// list.
						JSONArray jsonArray = json.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							String goods_id = jObject.getString("goods_id");
							String goods_image_url = jObject
									.getString("goods_image_url");
							String goods_name = jObject.getString("goods_name");
							String goods_price = jObject
									.getString("goods_price");
							Histoty histoty = new Histoty(goods_id,
									goods_image_url, goods_name, goods_price);
							list.add(histoty);
						}
						LogUtils.e("=========打印浏览历史解析aaaa存入的list:"
								+ list);
						// Sent only after the whole array is parsed, so the handler sees the
						// complete list.
						h.sendEmptyMessage(0);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
					}
				}
			}).start();

		} else {
			// Offline, nothing is loaded and the list keeps its initial empty state.
			showToast("无网络连接");
		}
	}
}
