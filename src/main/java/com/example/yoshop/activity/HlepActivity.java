/*
 * Lists help topics fetched from the server and opens the detail screen for the one tapped. A
 * worker thread downloads the list, appends one Help per entry to list_help, then signals a
 * handler that binds a HelpAdapter over that same list. Because the adapter and the click listener
 * share list_help, a row's position indexes straight into it to recover the id and title sent as
 * the extras HelpXqActivity reads.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;
import com.example.yoshop.adapter.HelpAdapter;
import com.example.yoshop.entity.Help;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HlepActivity extends BaseActivity {

	private ListView listview;
	private ImageView imageView_return;
	private List<Help> list_help=new ArrayList<Help>();
	private List<String> list_helpxq=new ArrayList<String>();

	@Override
	protected int setContentView() {
		return R.layout.help;
	}

	@Override
	protected void findView() {
		listview = (ListView) findViewById(R.id.listview);
		imageView_return = (ImageView) this.findViewById(R.id.imageView_return);
	}

	@Override
	protected void registerListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it=new Intent(HlepActivity.this,HelpXqActivity.class);
				it.putExtra("id", list_help.get(position).getHp_id());
				it.putExtra("title", list_help.get(position).getHp_title());
				startActivity(it);
			}
		});
		imageView_return.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_return:
			finish();
			break;
		}
	}

	/**
	 * Runs on the thread that created the handler, so the list view is touched there and not on
	 * the worker; a new adapter is built for each message.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			HelpAdapter adapter=new HelpAdapter(HlepActivity.this,list_help);
			listview.setAdapter(adapter);
		}
	};

	@Override
	protected void startActivity() {
		if (isNet(mContext)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url=Contacts.HOST + "/mobile/index.php?act=helps&op=help_list";
					AppClient appClient=new AppClient();
					String result;
					try {
						result = appClient.get(url);
						JSONObject jsonObject=new JSONObject(result);
						String str=jsonObject.getString("datas");
						JSONObject jsonObject1=new JSONObject(str);
						// Expects datas, itself a JSON string, to hold an array helps_lists whose
						// elements each carry hp_id and hp_title; a missing key stops parsing,
						// keeps the entries added so far and skips the handler message.
						JSONArray jsonArray=jsonObject1.getJSONArray("helps_lists");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2=jsonArray.getJSONObject(i);
							String hp_id=jsonObject2.getString("hp_id");
							String hp_title=jsonObject2.getString("hp_title");
							// Help takes the title first and the id second.
							list_help.add(new Help(hp_title, hp_id));
						}
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}else{
			showToast("无网络连接");
		}

	}

}
