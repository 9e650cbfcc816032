/*
 * Shows the signed-in member's favorites in a swipe-to-delete list, with every server call made
 * over HTTP on a worker thread. onStart builds the list URL and calls loadd, which downloads it,
 * parses it with getDtatas into the static collectBeans, and sends handler message 1 (bind the
 * adapter) or 88 (show the empty image). A swipe delete or the clear-all dialog calls the server
 * on a worker thread. On success it posts a runnable through upHandler that removes from or
 * empties collectBeans and sends message 2, which refreshes the adapter and falls through to 88
 * once the list is empty.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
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
import com.example.yoshop.adapter.CollectAdapter;
import com.example.yoshop.entity.CollectBean;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户个人中心的收藏界面
public class ActivityCollect extends BaseActivity{
	
	private ImageView personcenter_collect_back;
	public static SwipeMenuListView clear_listView ;
	/**
	 * Raw response text; written by loadd and delete on worker threads, and read by getDtatas, so
	 * getDtatas must run right after the list download.
	 */
	private String result;
	private String resultclear;
	private CollectBean bean;
	/**
	 * Reassigned on the loading thread by getDtatas and shrunk on the main thread after a delete
	 * or clear succeeds; the adapter and the click handlers index into it.
	 */
	public static List<CollectBean> collectBeans;
	private TextView textView_clear;
	public static CollectAdapter adapter;
	ImageView gouwuche_kong;	
	/**
	 * Created during activity construction, so runnables posted here from worker threads run on
	 * the main thread, where Toasts and list changes are allowed.
	 */
	private Handler upHandler = new Handler();
	/**
	 * Message codes: 1 binds a fresh adapter after a load, 2 refreshes after a delete or clear, 88
	 * hides the list and shows the empty image.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 88:
					clear_listView.setVisibility(View.GONE);
					gouwuche_kong.setVisibility(View.VISIBLE);
					break;
				case 1:
					// A new adapter is built on each load because getDtatas replaces collectBeans
					// with a new list object.
					adapter=new CollectAdapter(ActivityCollect.this, collectBeans, clear_listView);
					clear_listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					// Deleting the last remaining favorite leaves size 0 here, so the list
					// switches to the empty image without another download.
					if(collectBeans.size()<=0){
						handler.sendEmptyMessage(88);
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_collect;
	}

	@Override
	protected void findView() {
		//收藏为空时，用此图片代替隐藏的listview
		gouwuche_kong = (ImageView)findViewById(R.id.gouwuche_kong);
		textView_clear=(TextView)findViewById(R.id.textView_clear);
		personcenter_collect_back = (ImageView)findViewById(R.id.personcenter_collect_back);//返回键
		clear_listView = (SwipeMenuListView)findViewById(R.id.clear_listView);
	}

	@Override
	protected void registerListener() {
		personcenter_collect_back.setOnClickListener(this);
		textView_clear.setOnClickListener(this);
		//进入商品详情
		clear_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isNet(ActivityCollect.this)){
					Intent it=new Intent(ActivityCollect.this, ShopXiangqing.class);
					// position indexes collectBeans directly, which relies on the adapter showing
					// items in the same order as the list.
					it.putExtra("goods_id", collectBeans.get(position).getGoods_id());
					startActivity(it);
				}else{
					showToast("无网络连接");
				}
			}

		});
		//设置滑动删除
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0x78, 0x78, 0x78)));
				// Converted from dp so the button keeps the same physical width on every screen
				// density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		clear_listView.setMenuCreator(creator);

		// step 2. listener item click event
		clear_listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The fav_id of the swiped row is read on this thread before the
							// request, so the item must still be at that position when the thread
							// runs.
							String url = Contacts.HOST + "/mobile/index.php?act=member_favorites&op=favorites_del&member_id="
									+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android"  + "&fav_id=" + collectBeans.get(position).getFav_id();

							delete(position,url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
                // This refresh runs before the server answers; the row only disappears once
                // delete's success path removes it and sends message 2.
                adapter.notifyDataSetChanged();
				return false;
			}
		});
	}


	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()){
			case R.id.personcenter_collect_back:
				finish();
				break;
			case R.id.textView_clear:
				showDialog();
				break;
		}
	}
/*
 * 清除我的收藏
 */
	
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("您确认全部清空？");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if(isNet(ActivityCollect.this)){
					clearcollect();
				}else{
					showToast("无网络连接");
				}
				
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	private void clearcollect() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String urlclear=Contacts.HOST + "/mobile/index.php?act=member_favorites&op=cleanfav&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android";
				AppClient appClient=new AppClient();
				try{
				resultclear=appClient.get(urlclear);
					JSONObject jsonObkect = new JSONObject(resultclear);
					String datas = jsonObkect.getString("datas");
					// The server reports success only through this exact datas text; any other
					// value shows the failure Toast, and network or JSON errors are just printed.
					if(datas.equals("清除成功！")){
						upHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ActivityCollect.this, "清除成功", Toast.LENGTH_SHORT).show();
								// collectBeans is still null if no load has ever completed, so
								// there is nothing to clear or refresh.
								if(collectBeans==null){
									return;// 列表还没加载成功过
								}
								collectBeans.clear();
								final Message msg2=Message.obtain();
								msg2.what=2;
								handler.sendMessage(msg2);
							}
						});
					}else{
						upHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ActivityCollect.this, "清除失败", Toast.LENGTH_LONG).show();
								
							}
						});
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}).start();
	}



	@Override
	protected void startActivity() {
		
	}
	
	@Override
	protected void onStart() {//每次点击收藏会去加载一次，可以更新数据
		if(isNet(this)){
			String url=Contacts.HOST + "/mobile/index.php?act=member_favorites&op=favorites_list&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android";
			loadd(url);
			
		}else{
			showToast("无网络连接");
		}
		super.onStart();
	}
	
	private void loadd(final String uName) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient=new AppClient();
				try{
					result=appClient.get(uName);
					// If parsing fails, getDtatas returns whatever collectBeans holds; if that is
					// null, the size check throws and the catch below only prints it.
					collectBeans=getDtatas();
					if(collectBeans.size()<=0){
						handler.sendEmptyMessage(88);
					}else{
						Message msg=Message.obtain();
						msg.what=1;
						msg.obj=collectBeans;
						handler.sendMessage(msg);
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected List<CollectBean> getDtatas() {
		try {
			// 返回JSONObject的引用对象
			LogUtils.e("=============收藏内容json==="+result);
			JSONObject jsonObkect = new JSONObject(result);
			//获取datas里面的内容
			JSONObject datas = jsonObkect.getJSONObject("datas");
			//获取favorites_list数组里面的内容
			JSONArray datass = datas.getJSONArray("favorites_list");
			// A new list is created on every parse, so a failure before this line leaves the
			// previous list in place.
			collectBeans = new ArrayList<CollectBean>();
			for (int i = 0; i < datass.length(); i++) {
                bean = new CollectBean();
				JSONObject jObject = datass.getJSONObject(i);
				bean.setFav_id(jObject.getString("fav_id"));
				bean.setFav_time(jObject.getString("fav_time"));
				bean.setFav_type(jObject.getString("fav_type"));
				bean.setGoods_id(jObject.getString("goods_id"));
				bean.setGoods_image(jObject.getString("goods_image"));
				bean.setGoods_name(jObject.getString("goods_name"));
				bean.setGoods_price(jObject.getString("goods_price"));
				bean.setMember_id(jObject.getString("member_id"));
				collectBeans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectBeans;
	}
	/**
	 * 将dp转换为与之相等的px
	 */
	private int dp2px(int dp) {
		// For example, at a display density of 2.0, dp2px(90) returns 180 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}


	protected void delete(final int position, final String urll) {
		// The bean is captured before the request so that the removal on success targets this
		// object, even if the list's positions have shifted by then.
		final CollectBean bean = collectBeans.get(position);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient=new AppClient();
				try{
					result=appClient.get(urll);
					JSONObject jsonObkect = new JSONObject(result);
					String datas = jsonObkect.getString("datas");
					// Deletion success is signalled by datas equal to "1", which differs from the
					// text the clear-all call checks for.
					if(datas.equals("1")){
						upHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ActivityCollect.this, "删除收藏成功", Toast.LENGTH_SHORT).show();
								collectBeans.remove(bean);
								handler.sendEmptyMessage(2);
							}
						});
					}else{
						upHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ActivityCollect.this, "删除收藏失败", Toast.LENGTH_LONG).show();
								
							}
						});
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
}
