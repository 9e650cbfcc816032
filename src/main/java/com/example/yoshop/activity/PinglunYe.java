/*
 * Shows the reviews of one product, whose id arrives in the launching intent as "goods_id", and
 * lets the user filter them as all, good, normal or bad with a radio group. Each filter builds a
 * first-page review URL and passes it to load, which fetches the response on a new thread and
 * hands the "datas" object to getDatas. getDatas turns each review into a PingLunInfosBean and
 * messages the handler, which swaps in a new adapter or shows an empty-state text on the UI
 * thread. On the first network load the four radio labels also get the per-category counts.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.PhotoWallAdapter;
import com.example.yoshop.adapter.PingLunPhotoWallAdapter;
import com.example.yoshop.entity.PingLunInfosBean;
import com.example.yoshop.net.BitMapDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinglunYe extends BaseActivity {
	private ImageView personcenter_pinglun_back;
	private List<PingLunInfosBean> pinluninfolist;
	/**
	 * Raw response text of the latest request, written from the background thread in load.
	 */
	private String result;
	private ImageView imageView_rabit2;
	private ListView pinglun_listView;
	private PingLunInfosBean pinglunYeinfo; // 评论的第一层
	private PingLunPhotoWallAdapter adapter;
	private RadioGroup radiogroup;
	private RadioButton radiobutton_all;
	private RadioButton radiobutton_good;
	private RadioButton radiobutton_zhong;
	private RadioButton radiobutton_bad;
	private String goods_id;
	private int start_index;
	private int end_index;
	private TextView textView;
	private boolean isInit = false;
	/**
	 * Collects the image URLs of every parsed review; getDatas only appends to it, so it keeps the
	 * URLs from all earlier loads of this screen too.
	 */
	private List<String> listsbm = new ArrayList<String>();
	private int num=0;
	/**
	 * Runs on the main thread: what 1 shows the list with a fresh adapter over the current reviews
	 * and shared image URLs, and what 2 hides the list and shows the no-reviews message.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				pinglun_listView.setVisibility(View.VISIBLE);
				// A new adapter is built on each result because getDatas replaces pinluninfolist
				// with a new list object.
				adapter = new PingLunPhotoWallAdapter(PinglunYe.this, pinluninfolist,listsbm);
				pinglun_listView.setAdapter(adapter);
				textView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				handler.sendEmptyMessage(3);
				break;
			case 2: // 该商品现在没有任何评论
				pinglun_listView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("该商品现在没有任何评论哦！！！！！！！！！！！");
				break;
			}
		};
	};
	// 加载次数，只在第一次加载时设置各分类的评论数量
	private int index = 0;

	@Override
	protected int setContentView() {
		return R.layout.activity_shanpinpngjia;
	}

	@Override
	protected void findView() {
		personcenter_pinglun_back = (ImageView) findViewById(R.id.personcenter_pinglun_back);
		imageView_rabit2 = (ImageView) findViewById(R.id.imageView_rabit2);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiobutton_all = (RadioButton) findViewById(R.id.radiobutton_all);
		radiobutton_good = (RadioButton) findViewById(R.id.radiobutton_good);
		radiobutton_zhong = (RadioButton) findViewById(R.id.radiobutton_zhong);
		radiobutton_bad = (RadioButton) findViewById(R.id.radiobutton_bad);
		pinglun_listView = (ListView) findViewById(R.id.pinglun_listView);
		textView = (TextView) findViewById(R.id.textView);
	}

	@Override
	protected void registerListener() {
		personcenter_pinglun_back.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.personcenter_pinglun_back:
			finish();
			break;
		}

	}

	@Override
	protected void startActivity() {
		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");
		// The initial request is the unfiltered "all" list, first page only, authenticated with
		// the member id and key held in BaseApplication.
		String urlall = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_evaluate&member_id="
				+ BaseApplication.member_id
				+ "&key="
				+ BaseApplication.key
				+ "&goods_id="
				+ goods_id
				+ "&client=android&page=1";
		load(urlall);
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobutton_all:
					String urlall = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_evaluate&member_id="
							+ BaseApplication.member_id
							+ "&key="
							+ BaseApplication.key
							+ "&goods_id="
							+ goods_id + "&client=android&page=1";
					// The old list is emptied before reloading; getDatas later assigns a new list
					// rather than reusing this one.
					if (pinluninfolist != null && pinluninfolist.size() > 0) {
						pinluninfolist.clear();
					}
					load(urlall);
					break;
				case R.id.radiobutton_good:
					// Filtered requests differ from the "all" one only by the evaluate parameter
					// (good, normal or bad); page stays 1.
					String urlgood = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_evaluate&goods_id="
							+ goods_id
							+ "&client=android"
							+ "&evaluate=good&page=1&member_id="
							+ BaseApplication.member_id
							+ "&key="
							+ BaseApplication.key;
					if (pinluninfolist != null && pinluninfolist.size() > 0) {
						pinluninfolist.clear();
					}
					load(urlgood);
					break;
				case R.id.radiobutton_zhong:
					String urlzhong = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_evaluate&goods_id="
							+ goods_id
							+ "&client=android"
							+ "&evaluate=normal&page=1&member_id="
							+ BaseApplication.member_id
							+ "&key="
							+ BaseApplication.key;
					if (pinluninfolist != null && pinluninfolist.size() > 0) {
						pinluninfolist.clear();
					}
					load(urlzhong);
					break;
				case R.id.radiobutton_bad:
					String urlbad = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_evaluate&goods_id="
							+ goods_id
							+ "&client=android"
							+ "&evaluate=bad&page=1&member_id="
							+ BaseApplication.member_id
							+ "&key="
							+ BaseApplication.key;
					if (pinluninfolist != null && pinluninfolist.size() > 0) {
						pinluninfolist.clear();
					}
					load(urlbad);
					break;
				}
			}
		});

	}

	protected void load(final String url) {
		// 关闭以前的线程池
		PhotoWallAdapter pwa = new PhotoWallAdapter(PinglunYe.this,0);
		pwa.cancelAllTasks();
		// Without a network connection only a toast is shown; index is not incremented, so the
		// label counts still wait for the first real load.
		if (isNet(mContext)) {
			// Incremented on the main thread before the worker starts, so only the first load that
			// passes the network check sees index equal to 1.
			index++;
			new Thread(new Runnable() {
				public void run() {
					AppClient appClient = new AppClient();
					try {
						result = appClient.get(url);
						JSONObject jsonObject = new JSONObject(result)
								.getJSONObject("datas");
						// getDatas already posts the UI message itself; the returned list is
						// stored again here.
						pinluninfolist = getDatas(jsonObject);
						// The counts object is stored in the response as a JSON string, so it is
						// parsed a second time.
						final JSONObject object = new JSONObject(
								jsonObject.getString("goods_evaluate_info_num"));
						// Counts are applied once, so switching filters keeps the totals from the
						// unfiltered first response.
						if (index == 1) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										// "all" is read as an int and the others as strings; for
										// example all = 12 gives the label "全部(12)".
										int all = object.getInt("all");
										radiobutton_all.setText("全部(" + all
												+ ")");
										String good = object.getString("good");
										radiobutton_good.setText("好评(" + good
												+ ")");
										String normal = object
												.getString("normal");
										radiobutton_zhong.setText("中评("
												+ normal + ")");
										String bad = object.getString("bad");
										radiobutton_bad.setText("差评(" + bad
												+ ")");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).start();
		}else{
			showToast("无网络连接");
		}


	}

	/**
	 * Returns pinluninfolist; if the reviews key is null it sends message 2 and returns the list
	 * unchanged, and on a JSONException partway through it returns the partly filled list without
	 * sending any message.
	 */
	protected List<PingLunInfosBean> getDatas(JSONObject jsonObject) {
		try {
			System.out.println("&&&&评论的数据&&&&&&&" + jsonObject);
			if (!jsonObject.isNull("goods_evaluate_infos")) {
				JSONArray jsonArray = jsonObject
						.getJSONArray("goods_evaluate_infos");
				pinluninfolist = new ArrayList<PingLunInfosBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each review gets its own image list, while the same URLs also go into the
					// shared listsbm.
					List<String> listimage = new ArrayList<String>();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					pinglunYeinfo = new PingLunInfosBean();
					pinglunYeinfo.setGeval_addtime(jsonObject2
							.getString("geval_addtime"));
					pinglunYeinfo.setGeval_content(jsonObject2
							.getString("geval_content"));
					pinglunYeinfo.setGeval_frommembername(jsonObject2
							.getString("geval_frommembername"));
					pinglunYeinfo.setGeval_scores(jsonObject2
							.getString("geval_scores"));
					// Image URLs are optional; reviews without them keep whatever default the bean
					// has.
					if (!jsonObject2.isNull("geval_image_url")) {
						JSONArray jsonArray2 = jsonObject2
								.getJSONArray("geval_image_url");
						for (int j = 0; j < jsonArray2.length(); j++) {
							String url = jsonArray2.getString(j);
							listimage.add(url);
							listsbm.add(url);
						}
						pinglunYeinfo.setGeval_image_url(listimage);
					}
					pinluninfolist.add(pinglunYeinfo);
				}
				// The UI message is sent only after every review parsed, so a bad entry suppresses
				// the whole update.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = pinluninfolist;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pinluninfolist;
	}

	protected void onPause() {
		super.onPause();
		// Flushes the BitMapDown cache whenever the screen leaves the foreground.
		new BitMapDown().fluchCache();
	}

	protected void onDestroy() {
		super.onDestroy();
		new BitMapDown().cancelAllTasks();
	}
}
