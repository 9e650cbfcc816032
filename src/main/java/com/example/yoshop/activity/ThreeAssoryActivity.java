/*
 * Shows the subcategories of the category passed in as gc_id, with gc_name as the title.
 * startActivity starts ThreeAssoryMentData on its own thread, and handler receives the resulting
 * list and attaches a ThreeAssoryAdapter. Tapping a row opens ShoplistActivity with that row's
 * gc_id. Every onStart fetches the cart count through AppClient on a background thread, and
 * cartCountHandler then shows or hides the badge. The cart icon opens AssortMentActivity with flag
 * "2".
 */
package com.example.yoshop.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;
import com.example.yoshop.adapter.ThreeAssoryAdapter;
import com.example.yoshop.entity.ThreeAssoryment;
import com.example.yoshop.net.ThreeAssoryMentData;

import java.util.List;

public class ThreeAssoryActivity extends BaseActivity
{

	private  ImageView imageView_return,main_search,listthree_buycar;
	private ListView listview_three;
	private List<ThreeAssoryment> list;
	
	private String gc_name;// 左侧三级分类目录名
	private String gc_id;//获取分类id
	 /**
	  * Written by the onStart thread and read by cartCountHandler after message 0 arrives.
	  */
	 private String buycarnum ;  //获取购物车数量的
	private TextView listthree_buycar_num;
	@Override

	protected int setContentView() {

		return R.layout.activity_threeassory;

	}

	@Override
	protected void onStart()
	{
		// Runs on every onStart, so the badge is fetched again each time the screen comes back
		// into view.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				buycarnum = appClient.getbuynum();
				// The thread can't touch views, so it signals the handler, which runs on the main
				// thread.
				cartCountHandler.sendEmptyMessage(0);
			}
		}).start();
		
		super.onStart();
	}
	@Override
	protected void findView() {

		imageView_return = (ImageView) findViewById(R.id.imageView_return);

		main_search = (ImageView) findViewById(R.id.main_search);

		listview_three = (ListView) findViewById(R.id.listview_three);
		listthree_buycar_num = (TextView) findViewById(R.id.listthree_buycar_num);
		//购物车
		listthree_buycar = (ImageView) findViewById(R.id.listthree_buycar);
		listthree_buycar.setVisibility(View.VISIBLE);
		listthree_buycar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intentt = new Intent(ThreeAssoryActivity.this, AssortMentActivity.class);
				intentt.putExtra("flag", "2"); // 主界面的 flag "2" 打开购物车
				startActivity(intentt);
			}
		});
	}

	@Override
	protected void registerListener() {

		imageView_return.setOnClickListener(this);

		main_search.setOnClickListener(this);

		listview_three.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(ThreeAssoryActivity.this,ShoplistActivity.class);
				// list is the one handler stored with the adapter, so rows exist only after it is
				// set.
				it.putExtra("gc_id", list.get(position).getGc_id());
				startActivity(it);
			}
		});
	}

	@Override
	protected void BaseOnClick(View view) {

		switch (view.getId()) {

		case R.id.imageView_return:

			finish();

			break;

		case R.id.main_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;




		default:

			break;

		}

	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler cartCountHandler=new Handler() {
	
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The badge is shown for any count other than "0" or ""; "3" shows 3, while "0"
				// hides it.
				if (!"0".equals(buycarnum) && !"".equals(buycarnum)) {
					listthree_buycar_num.setVisibility(View.VISIBLE);
					listthree_buycar_num.setText(buycarnum);
				} else {
					listthree_buycar_num.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void startActivity() {
		
		TextView gc_n = (TextView) findViewById(R.id.gc_name);
		Intent intent = getIntent();
		gc_name = intent.getStringExtra("gc_name");
		gc_n.setText(gc_name);
		gc_id = intent.getStringExtra("gc_id");	
		// Without a network the toast is shown and the list is never filled.
		if (isNet(mContext)) {
			
			new ThreeAssoryMentData(gc_id, handler).start();
	
		}else
		{
			showToast("无网络连接");
		}
	}

	//解析三级分类商品分类界面的数据 start
	Handler handler = new Handler() {

		// Expects msg.obj to be the List<ThreeAssoryment> posted by ThreeAssoryMentData; each
		// message replaces both list and the adapter.
		public void handleMessage(Message msg) {

			list = (List<ThreeAssoryment>) msg.obj;
			ThreeAssoryAdapter adapter = new ThreeAssoryAdapter(ThreeAssoryActivity.this, list);
			listview_three.setAdapter(adapter);
		}

	};
	//解析三级分类商品分类界面的数据  end
	
}
