/*
 * Shows the signed-in member's message list, and lets the user delete one message by swiping its
 * row or clear all messages after a confirm dialog. Each server call runs on a new background
 * thread. The call builds a URL from Contacts.HOST plus BaseApplication.member_id and key, reads
 * the "datas" field of the JSON reply, and hands results back to the main thread through the
 * handler h. The list field is shared between threads: getList replaces it, the handler binds it
 * to an adapter, and the delete handler indexes into it by row position. A completed delete or a
 * successful clear ends by calling getList to reload.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.unil.SwipeMenu;
import com.example.yoshop.activity.unil.SwipeMenuCreator;
import com.example.yoshop.activity.unil.SwipeMenuItem;
import com.example.yoshop.activity.unil.SwipeMenuListView;
import com.example.yoshop.adapter.XiaoXiAdapter;
import com.example.yoshop.entity.XiaoXi;
import com.lidroid.xutils.util.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiXiaoxiActivity extends BaseActivity {

	private TextView qingkongTextView;
	private ImageView personcenter_addressedit_back;
	private SwipeMenuListView listview;
	XiaoXiAdapter adapter;
	private List<XiaoXi> list;
	
	/**
	 * Created on the main thread during field initialisation, so handleMessage and any runnable
	 * posted here run there and may touch the views. Code 0 binds a new adapter to the current
	 * list. Any other code only refreshes the existing adapter, which must already have been set.
	 */
	Handler h=new Handler()
	{
		
		public void handleMessage(Message msg) {
			
			if (msg.what==0) {
				adapter=new XiaoXiAdapter(list, UiXiaoxiActivity.this);
				
				listview.setAdapter(adapter);
				
			}else {
				adapter.notifyDataSetChanged();
				
			}
		};
	};
	@Override
	protected int setContentView() {

		return R.layout.uixiaoxi;
	}

	/**
	 * Expects the layout from setContentView to contain these ids. registerListener and
	 * BaseOnClick use the fields assigned here.
	 */
	@Override
	protected void findView() {
		setStatusBar();
		qingkongTextView = (TextView) findViewById(R.id.quanbuqingkong);
		personcenter_addressedit_back = (ImageView) findViewById(R.id.personcenter_addressedit_back);
		
		listview=(SwipeMenuListView)findViewById(R.id.listview);
	}

	/**
	 * The translucent status flag exists only from API 19 (KitKat), so older devices keep the
	 * default status bar.
	 */
	@SuppressLint("NewApi")
	private void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void registerListener() {
		qingkongTextView.setOnClickListener(this);
		personcenter_addressedit_back.setOnClickListener(this);

		// Each row's swipe menu gets one grey delete item, 90 dp wide, with the delete icon. dp2px
		// converts that width to pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(120, 120,
						120)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listview.setMenuCreator(creator);
		
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
		    @Override
		    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
	    	// The request runs off the main thread. position is final so the worker can call
	    	// list.get(position) when it runs, and it reads whichever list the field holds at that
	    	// moment.
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						// Unlike the list request, member_id and key are URL-encoded here.
						// message_id comes from the swiped row.
						String	url = Contacts.HOST + "/mobile/index.php?act=member_index&op=message_del&member_id="
								+ URLEncoder.encode(BaseApplication.member_id, "utf-8")
								+ "&key="
								+ URLEncoder.encode(BaseApplication.key, "utf-8")
								+ "&client=android&message_id="+ list.get(position).getMessage_id();
						AppClient appClient = new AppClient();
						String result = appClient.get(url);
						JSONObject  json = new JSONObject(result);
						final String string = json.getString("datas");
						// The server's "datas" text becomes the toast, and getList reloads the
						// list so the removed row disappears. Both touch the UI, so they are
						// posted to the main thread. Any exception, including a reply without
						// "datas", is only printed and the user sees nothing.
						h.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UiXiaoxiActivity.this, string, 2).show();
							getList();
							}
						});
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		    	
		        return false;
		    }
		});
	}
	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_addressedit_back:
			finish();
			break;
		case R.id.quanbuqingkong:
			showDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void startActivity() {
		getList();
	}
   //请求服务器消息的的列表
	private String resultclear;
	/**
	 * Checks connectivity on the calling thread, then fetches the whole list in a worker. With no
	 * network, only a toast is shown and the current list stays.
	 */
	private void getList() {

		if (isNet(mContext)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// A fresh list is assigned before the request, so readers of the field see it
					// empty or partly filled until loading ends.
					list = new ArrayList<XiaoXi>();
					String	url = Contacts.HOST + "/mobile/index.php?act=member_index&op=message&member_id="
							+ BaseApplication.member_id
							+ "&key="
							+ BaseApplication.key
							+ "&client=android";
							try {
								AppClient appClient = new AppClient();
								String result = appClient.get(url);
								JSONObject jSONObject = new JSONObject(result);
								JSONArray jSONArray = jSONObject.getJSONArray("datas");
								// Each element must carry all five string keys. getString throws
								// on a missing key, which aborts the loop and skips the handler
								// message, leaving the list with only the rows added so far.
								for (int i = 0; i < jSONArray.length(); i++) {
									JSONObject jSONObject2 = jSONArray.getJSONObject(i);
									String message_id = jSONObject2.getString("message_id");
									String message_time = jSONObject2.getString("message_time");
									String message_title = jSONObject2.getString("message_title");
									String message_body = jSONObject2.getString("message_body");
									String from_member_name = jSONObject2.getString("from_member_name");
									
									
									XiaoXi xx=new XiaoXi(message_time, message_title, message_body,from_member_name, message_id);
									list.add(xx);
								}
								LogUtils.e("========打印消息内容：" + list.toString());
								// Code 0 makes the handler bind a new adapter over this newly
								// built list.
								h.sendEmptyMessage(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
				}
			}).start();
			
			
			
		}else {
			showToast("无网络连接");
		}
	}

	// dp转px
	private int dp2px(int dp) {
		// applyDimension multiplies by the display density, and the cast truncates. With density
		// 2.0, 90 dp gives 180 px; with density 1.5, it gives 135.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// 清空提示对话框
	private void showDialog() {
		// Clearing starts only after the user confirms, and connectivity is checked again at the
		// moment of confirmation.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("提示");
		builder.setMessage("您确认全部清空？");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 进行清空操作

				if (isNet(UiXiaoxiActivity.this)) {
					// 请求服务器网络
					clearcollect();
				} else {
					showToast("无网络连接");
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	// 清空请求网络
	private void clearcollect(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String urlclear = Contacts.HOST + "/mobile/index.php?act=member_index&op=cleanmessage&member_id="
						+ BaseApplication.member_id
						+ "&key="
						+ BaseApplication.key
						+ "&client=android";
				AppClient appClient = new AppClient();
				try {
					resultclear = appClient.get(urlclear);
					JSONObject object = new JSONObject(resultclear);
					final String datas = object.getString("datas");
					// Success is recognised only by this exact reply text, full-width exclamation
					// mark included. Any other "datas" value shows the failure toast, while a
					// network or JSON error only prints a stack trace.
					if (datas.equals("清除成功！")) {
						h.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UiXiaoxiActivity.this, "清除成功",
										Toast.LENGTH_SHORT).show();
								// 刷新消息列表
								getList();
							}
						});
					} else {
						h.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(UiXiaoxiActivity.this, "清除失败",
										Toast.LENGTH_LONG).show();
								
							}
						
						});
					}
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		}).start();
	}
}
