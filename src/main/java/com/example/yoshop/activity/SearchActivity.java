/*
 * Runs a search screen with two parts: a search history kept in a SQLite "search" table and listed
 * newest first, and a horizontal strip of goods downloaded as JSON from the shop's buy_list
 * endpoint. startActivity loads the history into list and draws it with reloadlist; if the device
 * is online, it also shows a progress dialog and starts a worker thread that fetches the JSON and
 * parses it in getData. The worker thread and the click handlers reach the UI through handler
 * messages: 0 when there are no goods, 1 to show goods, 2 to redraw the history, and 3 to empty
 * it. The in-memory list and the table are kept in step by hand: a search adds to both, and
 * clearing empties both.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.SearchAdapter;
import com.example.yoshop.entity.SearchBean;
import com.example.yoshop.sqlite.MySqliteHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private EditText search_edittext;
	private ImageButton search_imageButton;
	private TextView clear_search, textView_name,his,search1;
	private LinearLayout search_listView, horizontalLinerlayout;
	private HorizontalScrollView horizontalScrollView;
	private ImageView search_back ,img_ser;
	private View search_divid;
	/**
	 * Hint word passed in by the caller; a search made with an empty box uses it as the query.
	 */
	private String searchWord;
	/**
	 * History rows, each a map with a single "title" key, with index 0 the newest; reloadlist
	 * draws exactly this list.
	 */
	private List<Map<String, String>> list;
	private MySqliteHelper sqliteHelper;
	private SQLiteDatabase db;
	private ContentValues values;
	private String result;
	private JSONArray jsonArray;
	private JSONObject jsonObject;
	private SearchBean search;
	private List<SearchBean> searchlist;
	private SearchAdapter adapter;
	SimpleAdapter adapterr;
	ProgressDialog progressDialog ;
	@Override
	protected int setContentView() {
		return R.layout.search_interface;
	}

	@Override
	protected void findView() {
		setStatusBar();
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		horizontalLinerlayout = (LinearLayout) findViewById(R.id.horizontalLinerlayout);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_listView = (LinearLayout) findViewById(R.id.search_listView);
		clear_search = (TextView) findViewById(R.id.clear_search);
		search_imageButton = (ImageButton) findViewById(R.id.search_imageButton);
		textView_name = (TextView) findViewById(R.id.textView_name);
		search_back = (ImageView) findViewById(R.id.search_back);
		search1 = (TextView) findViewById(R.id.search);
		search_divid = findViewById(R.id.search_divid);
	}

	private void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	@Override
	protected void registerListener() {
		clear_search.setOnClickListener(this);
		search_imageButton.setOnClickListener(this);
		search_back.setOnClickListener(this);
		
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_imageButton:
			// The history entry takes the untrimmed text, while insert stores the trimmed text, so
			// the two can differ in surrounding spaces.
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", search_edittext.getText().toString());
			Intent it = new Intent(SearchActivity.this, ShoplistActivity.class);
			// The extra key sent here is "serachWord", which is not the "searchWord" key read in
			// startActivity, so the receiving screen must read this spelling.
			if (search_edittext.getText().toString().equals("")) {			
				it.putExtra("serachWord", searchWord);
			} else {
				it.putExtra("serachWord", search_edittext.getText().toString());
			}
			startActivity(it);
			// An empty search still adds an entry, with an empty title. The list is updated before
			// message 2 so that the redraw shows the new entry first.
			list.add(0, map);// 最新的记录在最前
			handler.sendEmptyMessage(2);
			insert();
			break;
		case R.id.clear_search:
			// Deleting with a null where clause removes every row; message 3 then clears the
			// in-memory list to match.
			detele();
			handler.sendEmptyMessage(3);
			break;
		}
	}

	private void detele() {
		sqliteHelper.getWritableDatabase().delete("search", null, null);
		System.out.println("删除了：id=1");
	}


	/**
	 * Nothing checks for duplicates, so searching the same word twice stores two rows and shows it
	 * twice.
	 */
	private void insert(){
		SQLiteDatabase db = sqliteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String title = search_edittext.getText().toString().trim();
		values.put("title", title);
		
		db.insert("search", null, values);
	}

	@Override
	protected void startActivity() {
		searchWord = getIntent().getStringExtra("searchWord");
		search_edittext.setHint(searchWord);
		
		his = (TextView) findViewById(R.id.his);
		// 第一步，创建MySqliteHelper类对象
		sqliteHelper = new MySqliteHelper(this);

		// 第二步，获得可写的SQLiteDatabase对象
		db = sqliteHelper.getWritableDatabase();
		// 第三步，请求数据库
		list = getQuery();
		if(list.size()>0){
			clear_search.setVisibility(View.VISIBLE);
			search_divid.setVisibility(View.VISIBLE);
			his.setText("历史记录");
		}	
		reloadlist();

		// The request is tied to the logged-in member through the id and key held in
		// BaseApplication.
		String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=buy_list&member_id="	+ BaseApplication.member_id + "&key=" + BaseApplication.key
				+ "&client=android";
		// The progress dialog is created only on this branch; the handler's cases 0 and 1 dismiss
		// it.
		if(isNet(mContext)){
			progressDialog = ProgressDialog.show(this, "","");
			load(url);
		}else{
			showToast("无网络连接");
		}
		

	}

	private List<Map<String, String>> getQuery() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// 第四步，查询数据库
		Cursor cursor = db
				.query("search", null, null, null, null, null, null);
		// Each row is inserted at index 0, which reverses the order the query returns; for rows A,
		// B, C the list becomes C, B, A.
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String title = cursor.getString(cursor.getColumnIndex("title"));
			map.put("title", title);
			list.add(0, map);// 最新的记录在最前
		}
		return list;
	}

	private void load(final String url) {
		// The network call runs off the main thread. Its results are stored in fields and reach
		// the UI only through handler messages.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient client = new AppClient();
				try {				
					result = client.get(url);			
						searchlist = getData();
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Runs on the worker thread. There are three outcomes: a missing or null "datas" sends 0; a
	 * "datas" array is parsed into beans and sent as message 1; any other case ends in message 0.
	 */
	protected List<SearchBean> getData() {
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.isNull("datas")) {
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				try {
					jsonArray = jsonObject.getJSONArray("datas");									
					searchlist = new ArrayList<SearchBean>();
					// 遍历数组,将商品对象添加到集合
					for (int i = 0; i < jsonArray.length(); i++) {
						// 遍历对象
						search = new SearchBean();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						search.setGoods_id(jsonObject2.getString("goods_id"));
						search.setGoods_image_url(jsonObject2
								.getString("goods_image_url"));
						search.setGoods_name(jsonObject2.getString("goods_name"));
						search.setGoods_price(jsonObject2
								.getString("goods_price"));
						searchlist.add(search);
					}

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = searchlist;
					handler.sendMessage(msg);
				} catch (Exception e) {					
					// This branch runs when "datas" is not an array of goods, for example an
					// object carrying an "error" key. If that parse or the "error" lookup fails,
					// the JSONException reaches the outer catch, which also sends 0.
					String datas = jsonObject.getString("datas");
					JSONObject jsonObject3 = new JSONObject(datas);
					jsonObject3.getString("error");					
					handler.sendEmptyMessage(0);
					}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		// Returns the field, which load also assigns; it is null if nothing was parsed before this
		// call.
		return searchlist;
	}
      
	/**
	 * The handler is created with the activity, so its messages are handled on the main thread,
	 * where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Hides the goods strip and shows a fixed message in its place.
				horizontalScrollView.setVisibility(View.GONE);
				search1.setVisibility(View.VISIBLE);
				search1.setText("您还没有购买过商品，也没有浏览过任何商品哦。。。。。");
				progressDialog.dismiss();
				break;
			case 1:
				for (int i = 0; i < searchlist.size(); i++) {
					// j keeps a per-item copy of i so that each click opens the detail screen for
					// its own goods_id.
					final int j=i;
					View convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_gridview, null);
					ImageView w_grid = (ImageView) convertView
							.findViewById(R.id.imageView_grid);
					TextView w_name = (TextView) convertView
							.findViewById(R.id.textView_name);
					TextView w_price = (TextView) convertView
							.findViewById(R.id.textView_price);																	
					w_name.setText(searchlist.get(i).getGoods_name());
					w_price.setText(searchlist.get(i).getGoods_price());
					// Each item builds its own BitmapUtils to load its image into the cell.
					BitmapUtils bitmapUtils = new BitmapUtils(mContext);
					bitmapUtils.display(w_grid, searchlist.get(i).getGoods_image_url());
					convertView.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent it = new Intent(SearchActivity.this, ShopXiangqing.class);
							it.putExtra("goods_id", searchlist.get(j).getGoods_id());
							startActivity(it);							
						}
					});
					horizontalLinerlayout.addView(convertView);		
				}
				progressDialog.dismiss();
				break;
			case 2:
				reloadlist();
				break;
			case 3:
				// Empties the in-memory list after detele has wiped the table, so the redraw shows
				// the empty state.
				list.clear();
				reloadlist();
				break;
			}
		}
	};


	/**
	 * Removes and rebuilds every row on each call. The header text, the clear button and the
	 * divider depend only on whether list is empty.
	 */
	private void reloadlist() {
		search_listView.removeAllViews();
		if(list.size()==0){
			his.setText("暂无历史记录");
			clear_search.setVisibility(View.GONE);
			search_divid.setVisibility(View.GONE);
		}else{
			his.setText("历史记录");
			clear_search.setVisibility(View.VISIBLE);
			search_divid.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < list.size(); i++) {
			final int j = i;
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_listview, null);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.textView_name);
			convertView.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// Tapping a history row only copies its title into the search box; the user
					// still has to press the search button.
					String name = list.get(j).get("title");	
					search_edittext.setText(name);
				}
			});
			titleView.setText(list.get(i).get("title"));
			titleView.setText(list.get(i).get("title"));
			search_listView.addView(convertView);
		}
	}

}
