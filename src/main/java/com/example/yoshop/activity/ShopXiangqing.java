/*
 * Shows one product's detail screen: startActivity reads goods_id from the launching Intent and,
 * on worker threads, fetches the product detail and the user's bought or browsed list, while
 * onStart fetches the cart count. Results reach the UI thread as message codes on three Handlers:
 * goodsHandler for the product, handler for comments and recommendations, cartCountHandler for the
 * cart badge. getShopXQ must fill imageUrls, con and the spec and attribute lists before it sends
 * goodsHandler message 0, because that message reads them. Clicks toggle the favorite state, step
 * the quantity, add to the cart, navigate, or open a popup that shares the product to four
 * platforms.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.MyAdapter;
import com.example.yoshop.entity.SearchBean;
import com.example.yoshop.entity.ShopXQCon;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 商品详情页面展示
 * <p>
 * 此类主要是完成一些控件的点击事件，包括显示由服务器传输过来的商品的详情、评论和好物推荐，
 * 以及收藏、加入购物车和分享，其中对于viewpager进行相关设置,具体看下边代码中的相关注释
 * */

public class ShopXiangqing extends BaseActivity implements PlatformActionListener {
	// 评论区域
	RelativeLayout pinglunLayout;
	/**
	 * Hidden together with the rest of the comment block when handler gets message 10.
	 */
	private TextView textView1;
	// 当用户没有购买过商品时显示，没有购买过任何商品才显示
	private TextView search1;
	// 用来展示好物推荐商品信息
	private HorizontalScrollView sshorizontalScrollView;
	// viewpager展示图片
	public ViewPager myPager;
	/**
	 * Purchase quantity mirrored in text_jj; the minus button keeps it at 1 or more, and
	 * addgouwuche sends text_jj's text, not this field.
	 */
	private int num = 1;
	// 用户好物推荐
	private LinearLayout sshorizontalLinerlayout;
	private boolean flag = false;
	// 服务器返回结果
	private String result;
	/**
	 * Raw response of the last favorite-add request.
	 */
	private String result1;
	// 规格
	private TextView xinghao;
	// 价格

	private TextView price;
	// 商品信息中 collect
	private String collect;
	// 商品的id
	private String goods_id;
	// 商品名称
	private TextView text_qiaoqiaohua;
	// 收藏字样
	private TextView shoucang;
	// 评论字样

	private TextView text_pinglun;
	// 评论用户

	private TextView textView2;
	// 评论内容
	private TextView textView4;
	/**
	 * imageView2 to imageView6 are the five star images; handler message 1 fills the first N of
	 * them, where N is geval_scores.
	 */
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	/**
	 * Hidden with the comment block on handler message 10.
	 */
	private TextView textView3;
	// 颜色

	private TextView colors;
	/**
	 * Shows the product's goods_jingle text, set in goodsHandler message 0.
	 */
	private TextView kucun_text;
	// 减

	private TextView but_jian;
	// 加
	private TextView but_jia;
	// 数量

	private TextView text_jj;
	// 商品的规格

	String spec_name;
	// 规格的值

	String spec_value;
	// 收藏id
	private String fav_id;
	// 购物车数量
	private TextView show_jj;
	/**
	 * Opens AssortMentActivity with flag "2" and closes this page.
	 */
	private ImageView imageView1;
	private ImageView imageView_return;
	/**
	 * Built on getShopXQ's worker thread; read by goodsHandler message 0 and by the share buttons,
	 * which check it for null because sharing can start before the detail has loaded.
	 */
	private ShopXQCon con = null;
	/**
	 * Comma-split goods_image value; goodsHandler builds one ViewPager page per entry.
	 */
	String[] imageUrls;
	/**
	 * Filled by getData on a worker thread; handler message 101 and the recommendation click
	 * listeners read it later.
	 */
	private List<SearchBean> searchlist;
	private MyAdapter adaptermy;
	// 评论用户名
	private String geval_frommembername;
	/**
	 * Score string of the first evaluation; only "0" to "5" change the stars, and any other value
	 * leaves the star images as they were.
	 */
	private String geval_scores;
	// 用户评论内容
	private String geval_content;
	private ImageView color_more;
	// 三个更多
	private ImageView pinglun_more;
	private ImageView tuwen_more;
	/**
	 * Holds the last page view inflated for the ViewPager.
	 */
	private View item;
	private ImageView imageView_collect;
	/**
	 * Set from goods_info in getShopXQ and shown as the comment count by handler message 1.
	 */
	private String evaluation_count;
	private Button button1;
	/**
	 * Shows the comment count label.
	 */
	private TextView textView_shangpinnum;
	private String shangpinnum;
	// 商品规格名称以及属性
	String goods_attr;
	private List<String> list;
	/**
	 * listkey and listvalue hold the option ids and option names of the first spec_value entry;
	 * getShopXQ replaces both lists with new ones before each fetch.
	 */
	private List<String> listkey;
	private List<String> listvalue;
	private ListView horlistView;
	private ListView list_maiguode;
	private ImageView[] mImageViews;
	private int index = 0;
	/**
	 * 0 means not favorited and 1 means favorited; BaseOnClick uses it to choose between the add
	 * and the delete request.
	 */
	private int collected = 0;

	List<Bitmap> list_bt = new ArrayList<Bitmap>();

	@Override
	protected int setContentView() {
		return R.layout.shopxiangqing;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void findView() {
		pinglunLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		// The listener only logs. It returns false, so the ScrollView still receives the touch and
		// scrolls normally.
		ScrollView my_scrollview = (ScrollView) findViewById(R.id.my_scrollview);
		my_scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					//手指离开
					break;
				case MotionEvent.ACTION_DOWN:
					//手指点下
					LogUtils.e("================滑动滑动了底部1");
					// Compares the content's full measured height with its scroll offset plus
					// visible height; for example 2000 <= 0 + 2000 means the bottom is reached,
					// and the values are then logged. ACTION_DOWN falls through to default, which
					// only breaks.
					View v1 = ((ScrollView) v).getChildAt(0);
					// 内容已到底部时只打印日志
					if (v1.getMeasuredHeight() <= (v1.getScrollY() + v1.getHeight())) {
						LogUtils.e("================测试测试测试测试1::=" + v1.getMeasuredHeight());
						LogUtils.e("================测试测试测试测试2::=" + v1.getScrollY());
						LogUtils.e("================测试测试测试测试3::=" + v1.getHeight());
					}
				default:
					break;
				}
				return false;
			}
		});
		textView1 = (TextView) findViewById(R.id.textView1);
		search1 = (TextView) findViewById(R.id.search);
		sshorizontalScrollView = (HorizontalScrollView) findViewById(R.id.sshorizontalScrollView);
		sshorizontalLinerlayout = (LinearLayout) findViewById(R.id.sshorizontalLinerlayout);
		// Looks up the same view id as pinglunLayout; handler changes visibility through this
		// field, while the click listener is on pinglunLayout.
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		imageView_return = (ImageView) findViewById(R.id.imageView_return);
		TextView fenxiang = (TextView) findViewById(R.id.fenxiang);
		// The share label opens the platform popup built in showPopwindow.
		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();
			}
		});

		// Gets its adapter and page listener only when goodsHandler handles message 0, after the
		// detail has loaded.
		myPager = (ViewPager) findViewById(R.id.myPager);

		text_qiaoqiaohua = (TextView) findViewById(R.id.text_qiaoqiaohua);
		xinghao = (TextView) findViewById(R.id.xinghao);
		price = (TextView) findViewById(R.id.price);
		shoucang = (TextView) findViewById(R.id.shoucang);
		text_pinglun = (TextView) findViewById(R.id.text_pinglun);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		colors = (TextView) findViewById(R.id.colors);
		kucun_text = (TextView) findViewById(R.id.kucun_text);
		but_jian = (TextView) findViewById(R.id.but_jian);
		but_jia = (TextView) findViewById(R.id.but_jia);
		text_jj = (TextView) findViewById(R.id.text_jj);
		show_jj = (TextView) findViewById(R.id.show_jj);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		color_more = (ImageView) findViewById(R.id.color_more);
		pinglun_more = (ImageView) findViewById(R.id.pinglun_more);
		tuwen_more = (ImageView) findViewById(R.id.tuwen_more);
		imageView_collect = (ImageView) findViewById(R.id.imageView_collect);
		button1 = (Button) findViewById(R.id.button1);
		textView_shangpinnum = (TextView) findViewById(R.id.textView_shangpinnum);

		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
	}

	@Override
	protected void registerListener() {
		pinglunLayout.setOnClickListener(this);// 点击最新评论
        but_jian.setOnClickListener(this);
		but_jia.setOnClickListener(this);
		text_jj.setOnClickListener(this);
		show_jj.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		button1.setOnClickListener(this);//点击添加购物车

		pinglun_more.setOnClickListener(this);
		tuwen_more.setOnClickListener(this);
		imageView_collect.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		imageView_return.setOnClickListener(this);
	}

	/**
	 * Sends the favorite-add GET on a new thread and stores datas.fav_id so that a later delete
	 * can send it. The icon and collected change only through the posted Runnable, because views
	 * must be touched on the main thread. A network or JSON failure is only printed, and the state
	 * stays as it was.
	 */
	private void add(final String urladd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AppClient appClient = new AppClient();
					result1 = appClient.get(urladd);
					JSONObject jsonObject = new JSONObject(result1);
					JSONObject jObject = jsonObject.getJSONObject("datas");
					fav_id = jObject.getString("fav_id");
					// goodsHandler is created with the activity on the main thread, so Runnables
					// posted to it run there.
					goodsHandler.post(new Runnable() {
						@Override
						public void run() {
							collected = 1;
							imageView_collect.setBackgroundResource(R.drawable.new_shoucang_yellow);
							Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 返回与收藏、取消收藏
	@Override
	protected void BaseOnClick(View view) {
		// Handles going back and the favorite toggle; the toggle does nothing but show a toast
		// when there is no network.
		switch (view.getId()) {
		case R.id.imageView_return:
			finish();
			break;
		case R.id.imageView_collect:
			if (isNet(mContext)) {
				// collected 0 sends an add request; collected 1 sends a delete request using the
				// fav_id stored from the detail or from add.
				if (collected == 0) {
					String urladd = Contacts.HOST + "/mobile/index.php?act=member_favorites&op=favorites_add"
							+ "&member_id=" + BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&goods_id="
							+ goods_id;
					add(urladd);
				} else if (collected == 1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String urladd = Contacts.HOST + "/mobile/index.php?act=member_favorites&op=favorites_del"
										+ "&member_id=" + BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&fav_id="
										+ fav_id;
								AppClient appClient = new AppClient();
								String result2 = appClient.get(urladd);
								JSONObject jobj = new JSONObject(result2);
								// This local shadows the field: it holds the datas reply, and only
								// the value "1" counts as a successful delete. Any other reply or
								// error leaves collected and the icon unchanged.
								String fav_id = jobj.getString("datas");
								if ("1".equals(fav_id)) {
									goodsHandler.post(new Runnable() {
										@Override
										public void run() {
											collected = 0;
											Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_LONG).show();
											imageView_collect.setBackgroundResource(R.drawable.new_shoucang_white);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else {
				showToast("无网络连接");
			}
			break;
		}
	}

	@Override
	protected void startActivity() {
		// 从其他界面获取商品信息
		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");
		collect = intent.getStringExtra("collect");
		if (isNet(mContext)) {
			getShopXQ();
			String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=buy_list" + "&member_id=" + BaseApplication.member_id + "&key="
					+ BaseApplication.key + "&client=android";
			load(url);
		} else {
			showToast("无网络连接");
		}

	}

	//好物推荐 
	private void load(final String url) {
		// Stores the response in result on a worker thread, then calls getData on that same
		// thread, which parses it and posts messages to handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					searchlist = getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 解析用户购买商品的信息；
	protected List<SearchBean> getData() {
		try {
			JSONObject json = new JSONObject(result);
			//防空
			if (json.isNull("datas")) {
				//说明此时无数据
				Message msg = Message.obtain();
				msg.what = 100;
				handler.sendMessage(msg);
			} else {
				try {
					JSONArray jah = json.getJSONArray("datas");
					SearchBean searchBean = null;
					searchlist = new ArrayList<SearchBean>();
					int len = jah.length();
					JSONObject jot = null;
					for (int i = 0; i < len; i++) {
						searchBean = new SearchBean();
						jot = jah.getJSONObject(i);
						String goods_id = jot.getString("goods_id");
						searchBean.setGoods_id(goods_id);
						String goods_image_url = jot.getString("goods_image_url");
						searchBean.setGoods_image_url(goods_image_url);
						String goods_name = jot.getString("goods_name");
						searchBean.setGoods_name(goods_name);
						String goods_price = jot.getString("goods_price");
						searchBean.setGoods_price(goods_price);
						LogUtils.e("=============卧槽！" + goods_name);
						searchlist.add(searchBean);
					}
					Message msg = Message.obtain();
					msg.what = 101;
					msg.obj = searchlist;
					handler.sendMessage(msg);
				} catch (Exception e) {
					String datas = json.getString("datas");
					JSONObject jsonDatas = new JSONObject(datas);
					String error = jsonDatas.getString("error");
					//当用户没有浏览或者购买过商品的时候，
					handler.sendEmptyMessage(100);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the new list, or the previous value of searchlist if parsing never reached the
		// assignment.
		return searchlist;
	}

	/**
	 * Walks two levels: each top-level value of str is stored raw in list_goods_attr_v and then
	 * parsed as an object whose values are appended to list_goods_attr_k in key iteration order.
	 * Example: {"1":{"name":"Size","3":"M"}} gives one raw entry and k holding Size and M. A parse
	 * error stops the walk but keeps what was already added, and an unparsable str leaves both new
	 * lists empty.
	 */
	private void Jsongoods_attr(String str) {
		list_goods_attr_k = new ArrayList<String>();
		list_goods_attr_v = new ArrayList<String>();
		try {
			JSONObject jObject = new JSONObject(str);
			Iterator iterator = jObject.keys();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				String k = object.toString();
				String v = jObject.getString(k);
				list_goods_attr_v.add(v);
			}
			for (int i = 0; i < list_goods_attr_v.size(); i++) {
				String str1 = list_goods_attr_v.get(i);
				JSONObject jsonObj = new JSONObject(str1);
				Iterator iterat = jsonObj.keys();
				while (iterat.hasNext()) {
					Object oj = iterat.next();
					String kk = oj.toString();
					String vv = jsonObj.getString(kk);
					list_goods_attr_k.add(vv);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inner attribute values that goodsHandler prints in reverse order as the spec line.
	 */
	List<String> list_goods_attr_k;
	List<String> list_goods_attr_v;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// finish() after starting the category screen removes this detail page from the back
		// stack.
		case R.id.imageView1:
			Intent intentt = new Intent(this, AssortMentActivity.class);
			intentt.putExtra("flag", "2");
			startActivity(intentt);
			finish();
			break;
		case R.id.button1:
			//添加到购物车中

			if (isNet(mContext)) {
				addgouwuche();
			} else {
				showToast("无网络连接");
			}

			break;
		case R.id.pinglun_more:
			Intent intent = new Intent(this, PinglunYe.class);
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);
			break;
		case R.id.tuwen_more:
			Intent it = new Intent(ShopXiangqing.this, WebViewActivity.class);
			it.putExtra("goods_id", goods_id);
			startActivity(it);
			break;
		case R.id.but_jian:
			// The quantity stays at 1 or more; num and text_jj must change together, since the
			// cart request reads text_jj.
			if (num <= 1) {
				Toast.makeText(this, "购买量不能小于1", 2).show();
			} else {
                num--;
				text_jj.setText( num + "");
			}
			break;
		case R.id.but_jia:
			num++;
			text_jj.setText(num + "");
			break;
		default:
			break;
		}
	}



	/**
	 * Cart count string from onStart's getbuynum call; addgouwuche adds it to the quantity to
	 * compute the new badge.
	 */
	private String buycarnum = "0";

	/**
	 * POSTs member_id, key, client, goods_id and the quantity from text_jj on a worker thread. A
	 * datas value of "1" means success, and the badge becomes quantity plus buycarnum: for
	 * example, text_jj "2" and buycarnum "3" show 5, while an empty buycarnum shows just 2. Any
	 * other datas is parsed as an object, and its error text is shown in a toast.
	 */
	private void addgouwuche() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
				params.add(new BasicNameValuePair("key", BaseApplication.key));
				params.add(new BasicNameValuePair("client", "android"));
				params.add(new BasicNameValuePair("goods_id", goods_id));
				params.add(new BasicNameValuePair("quantity", text_jj.getText().toString()));
				AppClient app = new AppClient();
				final String result = app.post(url, params);
				JSONObject json;
				try {
					json = new JSONObject(result);
					String datas = json.getString("datas");
					if ("1".equals(datas)) {
						String addd = text_jj.getText().toString().trim();
						if ("".equals(buycarnum)) {
							final int p = Integer.parseInt(addd);
							handler.post(new Runnable() {
								@Override
								public void run() {
									show_jj.setText("" + p);
								}
							});
						} else {
							final int p = Integer.parseInt(addd) + Integer.parseInt(buycarnum);
							handler.post(new Runnable() {
								@Override
								public void run() {
									show_jj.setText("" + p);
								}
							});
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "已经加入到购物车", 2).show();
							}
						});
					} else {
						JSONObject jobj = new JSONObject(datas);
						final String error = jobj.getString("error");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, error, 2).show();
							}
						});
                   
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public Handler goodsHandler = new Handler() {
		// Handles only message 0, which getShopXQ sends after it has set con and imageUrls. It
		// builds one inflated page per image URL for MyAdapter, sets the favorite icon and
		// collected from whether con's fav_id is non-empty, and fills the spec lines.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					List<View> listview = new ArrayList<View>();
					for (int i = 0; i < imageUrls.length; i++) {
						item = LayoutInflater.from(ShopXiangqing.this).inflate(R.layout.item, null);
						listview.add(item);
						LogUtils.e("========打印list:::" + listview.get(i));
						LogUtils.e("========打印arr:::" + imageUrls);
					}
					adaptermy = new MyAdapter(listview, imageUrls);

					myPager.setAdapter(adaptermy);
					myPager.setOnPageChangeListener(new MyListener());

					text_qiaoqiaohua.setText(con.getGoods_name());
					price.setText(con.getGoods_price());
					kucun_text.setText(con.getGoods_jingle());
					fav_id = con.getFav_id();
					if (!"".equals(con.getFav_id())) {
						collected = 1;
						imageView_collect.setBackgroundResource(R.drawable.new_shoucang_yellow);
					} else {
						collected = 0;
						imageView_collect.setBackgroundResource(R.drawable.new_shoucang_white);
					}
					// 商品规格以及属性展示
					try {
						// 只取第一个规格名称
						JSONObject jsonObj = new JSONObject(con.getSpec_name());
						Iterator itt = jsonObj.keys();
						String name = "";
						if (itt.hasNext()) {
							Object oo = itt.next();
							String name_color = oo.toString();
							name = jsonObj.getString(name_color);
						}

						String value_color = "";
						String jingzi ="规格:";

						// Joins listvalue with spaces: a name of Color and values Red and Blue
						// give "Color: Red  Blue ".
						for (int i = 0; i < listvalue.size(); i++) {
							value_color += " " + listvalue.get(i) + " ";
						}
						System.out.println(value_color);
						colors.setText(name + ":" + value_color);
						// Reads list_goods_attr_k backwards: Size then M gives "规格:  M   Size ".
						for (int y = list_goods_attr_k.size() - 1; y >= 0; y--) {
							jingzi += "  " + list_goods_attr_k.get(y) + " ";
						}
						xinghao.setText(jingzi);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	};

	// 评论、好物推荐的界面更新
	private Handler handler = new Handler() {
		// Handles messages 1, 10, 100 and 101 and also runs Runnables posted by addgouwuche.
		// getShopXQ sends message 1 twice when evaluations exist, and each time it redraws the
		// same fields.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					relativelayout.setVisibility(View.VISIBLE);
					textView_shangpinnum.setText("商品评论（" + evaluation_count + "）");
					textView2.setText("用户：" + geval_frommembername);
					textView4.setText(geval_content);
					// 根据评分显示星级
					if ("0".equals(geval_scores)) {
						imageView2.setBackgroundResource(R.drawable.star22);
						imageView3.setBackgroundResource(R.drawable.star22);
						imageView4.setBackgroundResource(R.drawable.star22);
						imageView5.setBackgroundResource(R.drawable.star22);
						imageView6.setBackgroundResource(R.drawable.star22);
					}
					if ("1".equals(geval_scores)) {
						imageView2.setBackgroundResource(R.drawable.star11);
						imageView3.setBackgroundResource(R.drawable.star22);
						imageView4.setBackgroundResource(R.drawable.star22);
						imageView5.setBackgroundResource(R.drawable.star22);
						imageView6.setBackgroundResource(R.drawable.star22);
					}
					if ("2".equals(geval_scores)) {
						imageView2.setBackgroundResource(R.drawable.star11);
						imageView3.setBackgroundResource(R.drawable.star11);
						imageView4.setBackgroundResource(R.drawable.star22);
						imageView5.setBackgroundResource(R.drawable.star22);
						imageView6.setBackgroundResource(R.drawable.star22);
					}
					if ("3".equals(geval_scores)) {
						imageView2.setBackgroundResource(R.drawable.star11);
						imageView3.setBackgroundResource(R.drawable.star11);
						imageView4.setBackgroundResource(R.drawable.star11);
						imageView5.setBackgroundResource(R.drawable.star22);
						imageView6.setBackgroundResource(R.drawable.star22);
					}
					if ("4".equals(geval_scores)) {
						imageView2.setBackgroundResource(R.drawable.star11);
						imageView3.setBackgroundResource(R.drawable.star11);
						imageView4.setBackgroundResource(R.drawable.star11);
						imageView5.setBackgroundResource(R.drawable.star11);
						imageView6.setBackgroundResource(R.drawable.star22);
					}
					if ("5".equals(geval_scores)) {
						imageView2.setBackgroundResource(R.drawable.star11);
						imageView3.setBackgroundResource(R.drawable.star11);
						imageView4.setBackgroundResource(R.drawable.star11);
						imageView5.setBackgroundResource(R.drawable.star11);
						imageView6.setBackgroundResource(R.drawable.star11);
					}
					break;
				case 10:
					// 没有评论时隐藏评论区域
					relativelayout.setVisibility(View.GONE);
					pinglun_more.setVisibility(View.GONE);
					textView_shangpinnum.setVisibility(View.GONE);
					textView2.setVisibility(View.GONE);
					textView4.setVisibility(View.GONE);
					textView3.setVisibility(View.GONE);
					textView1.setVisibility(View.GONE);
					break;
				case 100:
					// Replaces the recommendation row with a text message when getData finds no
					// list.
					sshorizontalScrollView.setVisibility(View.GONE);
					search1.setVisibility(View.VISIBLE);
					search1.setText("您还没有购买过商品，也没有浏览过任何商品哦。。。。。");
					break;
				case 101:
					// Appends one item_gridview per SearchBean to the row without clearing it
					// first; each item loads its image with BitmapUtils. Tapping an item opens
					// another ShopXiangqing for that goods_id, and j is a final copy of i so the
					// listener can capture it.
					for (int i = 0; i < searchlist.size(); i++) {
						View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
						final int j = i;
						ImageView w_grid = (ImageView) convertView.findViewById(R.id.imageView_grid);
						TextView w_name = (TextView) convertView.findViewById(R.id.textView_name);
						TextView w_price = (TextView) convertView.findViewById(R.id.textView_price);
						w_name.setText(searchlist.get(i).getGoods_name());
						w_price.setText(searchlist.get(i).getGoods_price());
						BitmapUtils bitmapUtils = new BitmapUtils(ShopXiangqing.this);
						bitmapUtils.display(w_grid, searchlist.get(i).getGoods_image_url());
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent it = new Intent(ShopXiangqing.this, ShopXiangqing.class);
								it.putExtra("goods_id", searchlist.get(j).getGoods_id());
								startActivity(it);
							}
						});
						sshorizontalLinerlayout.addView(convertView);
					}
					break;
				default:
					break;
			}
		}
	};

	// 停在首尾页时循环跳转
	private class MyListener implements ViewPager.OnPageChangeListener {
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// 空闲
					if (myPager.getCurrentItem() == myPager.getAdapter().getCount() - 1 && !isAutoPlay) {
						myPager.setCurrentItem(0);
					} else if (myPager.getCurrentItem() == 0 && !isAutoPlay) {
						myPager.setCurrentItem(myPager.getAdapter().getCount() - 1);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					// 手势拖动中
					isAutoPlay = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					// 自动滑向目标页
					isAutoPlay = true;
					break;
			}
		}

		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	// 评论区域
	private RelativeLayout relativelayout;
	// 根据商品id获取商品信息，解析商品信息
	private void getShopXQ() {
		listkey = new ArrayList<String>();
		listvalue = new ArrayList<String>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_detail" + "&member_id=" + BaseApplication.member_id + "&key="
						+ BaseApplication.key + "&client=android" + "&goods_id=" + goods_id;
				AppClient appClient = new AppClient();
				try {
					String result = appClient.get(url);
					System.out.println("===================================00" + result);
					LogUtils.e("==================================打印商品信息=00" + result);
					JSONObject json = new JSONObject(result);
					JSONObject datas = json.getJSONObject("datas");
					JSONObject goods_info = datas.getJSONObject("goods_info");
					evaluation_count = goods_info.getString("evaluation_count");
					String goodsname = goods_info.getString("goods_name");
					String goods_jingle = goods_info.getString("goods_jingle");
					try {
                        //规格
						spec_name = goods_info.optString("spec_name");
                        //类型
						goods_attr = goods_info.optString("goods_attr");
						//规格属性
                        Jsongoods_attr(goods_attr);
					} catch (Exception e) {

					}
					String goodsprice = goods_info.getString("goods_price");
					String goods_storage = goods_info.getString("goods_marketprice");
					// This local shadows the field already set above; it is the value passed into
					// con.
					String evaluation_count = goods_info.getString("evaluation_count");
					String goods_commend_list = datas.getString("goods_commend_list");
					try {
						//规格名称，只取第一个
						spec_value = goods_info.getString("spec_value");
						JSONObject jsonobjt = new JSONObject(spec_value);
						Iterator iterator = jsonobjt.keys();
						String key = "";
						String value_color = "";
						if (iterator.hasNext()) {
							Object obj = iterator.next();
							key = obj.toString();
							value_color = jsonobjt.getString(key);
						}
						JSONObject jsonobjS = new JSONObject(value_color);
						Iterator itt = jsonobjS.keys();
						while (itt.hasNext()) {
							Object oo = itt.next();
							String name_color = oo.toString();
							String name = jsonobjS.getString(name_color);
							listkey.add(name_color);
							listvalue.add(name);
						}
					} catch (Exception e) {
					}
					String goods_img = datas.getString("goods_image");
					LogUtils.e("========打印解析的图片goods_image：" + goods_img);
					// 收藏ID
					String fav_id = datas.getString("fav_id");
					if (datas.isNull("goods_evaluate_infos")) {
						handler.sendEmptyMessage(10);
					} else {
						JSONArray goods_evaluate_infos = datas.getJSONArray("goods_evaluate_infos");
						// Only the first evaluation is shown; an empty array throws here and goes
						// to the outer catch before con is built.
						JSONObject goods_evaluate_infosobject = goods_evaluate_infos.getJSONObject(0);
						geval_frommembername = goods_evaluate_infosobject.getString("geval_frommembername");
						geval_content = goods_evaluate_infosobject.getString("geval_content");
						geval_scores = goods_evaluate_infosobject.getString("geval_scores");
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = geval_frommembername;
						msg.obj = geval_content;
						msg.obj = geval_scores;
						handler.sendMessage(msg);
					}
					// For example, "a.jpg,b.jpg" becomes two pages.
					imageUrls = goods_img.split((","));
					con = new ShopXQCon(goodsname, goods_jingle, spec_name, spec_value, goods_attr, goodsprice, goods_storage, evaluation_count, goods_img,
							goods_commend_list, fav_id);
					// Sent only after imageUrls and con are assigned, because handler message 0
					// reads both.
					goodsHandler.sendEmptyMessage(0);

					// 有评论时才显示评论
					if (!datas.isNull("goods_evaluate_infos")) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = evaluation_count;
					handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The badge is shown only for a count that is neither "0" nor empty; otherwise it is hidden.
	 */
	private Handler cartCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (!"0".equals(buycarnum) && !"".equals(buycarnum)) {
						show_jj.setVisibility(View.VISIBLE);
						show_jj.setText(buycarnum);
					} else {
						show_jj.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	@Override
	protected void onStart() {
		// Runs every time the activity becomes visible, so the cart badge refreshes after
		// returning from another screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				buycarnum = appClient.getbuynum();
				cartCountHandler.sendEmptyMessage(0);
			}
		}).start();
		super.onStart();
	}

	@SuppressLint("NewApi")
	private void showPopwindow() {
		// Opens the share popup at the bottom of the window that holds the fenxiang view. Each
		// platform button configures its own OnekeyShare, shows it and dismisses the popup. The
		// product link is set only when goods_id is non-empty, and the product name is used as
		// text only once con has loaded.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.new_fenxiang_button, null);
		final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setOutsideTouchable works only when the window has a background drawable, so an empty
		// BitmapDrawable is set here.
		popWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置空白背景
		popWindow.setOutsideTouchable(true); // 设置点击外部，PopupWindow会消失
		popWindow.setFocusable(true); // 设置popupWindow获取焦点
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置popupWindow进入退出的动画
		popWindow.showAtLocation((View) findViewById(R.id.fenxiang), Gravity.BOTTOM, 0, 0); // 设置PopupWindow显示在屏幕底部

		LinearLayout ll_weixin_pengyouquan = (LinearLayout) view.findViewById(R.id.weixinpengyouquan);
		LinearLayout ll_weixin_haoyou = (LinearLayout) view.findViewById(R.id.weixinhaoyou);
		LinearLayout ll_QZONE = (LinearLayout) view.findViewById(R.id.qzone);
		LinearLayout ll_sinaweibo = (LinearLayout) view.findViewById(R.id.sinaweibo);
		ll_sinaweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(SinaWeibo.NAME);
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				oks.setTitle(getString(R.string.share));
				// 本地图片路径
				oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/yoooooo/" + "text" + ".jpg");
				if (!goods_id.isEmpty()) {
					String urll = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_body&goods_id=" + goods_id + "&client=android";
					oks.setUrl(urll);
				}
				// 分享文本
				if (con != null && !con.getGoods_name().isEmpty()) {
					oks.setText(con.getGoods_name());
				}
				// 启动分享GUI
				oks.show(ShopXiangqing.this);
				popWindow.dismiss();
			}
		});

		ll_QZONE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QZone share uses fixed title, title link, image and site values; only the
				// text comes from the product.
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(QZone.NAME);
				oks.setTitle(getString(R.string.share));
				oks.setTitle("测试Title");
				oks.setTitleUrl("http://www.baidu.com");
				if (con != null && !con.getGoods_name().isEmpty()) {
					oks.setText(con.getGoods_name());
				}
				oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
				oks.setSite("sharesdk");
				oks.setSiteUrl("http://sharesdk.cn");
				// 启动分享GUI
				oks.show(ShopXiangqing.this);
				popWindow.dismiss();
			}
		});
		// The cancel button only dismisses the popup.
		Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
		//设置监听事件，微信好友
		ll_weixin_haoyou.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				//分享：微信好友
				OnekeyShare oks = new OnekeyShare();
				oks.setPlatform(Wechat.NAME);
				//工具栏的标题
				oks.setTitle(getString(R.string.share));
				//添加分享内容
				if (con != null && !con.getGoods_name().isEmpty()) {
					oks.setText(con.getGoods_name());
				}
				// 本地图片路径
				oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/yoooooo/" + "text" + ".jpg");
				if (!goods_id.isEmpty()) {
					String urll = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_body&goods_id=" + goods_id + "&client=android";
					oks.setUrl(urll);
				}
				oks.show(ShopXiangqing.this);
				popWindow.dismiss();
			}
		});
		ll_weixin_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Moments gets no title and reads its image from a different folder than the other
				// buttons.
				OnekeyShare oks1 = new OnekeyShare();
				oks1.setPlatform(WechatMoments.NAME);
				//微信朋友圈不设置标题
				// 分享文本
				if (con != null && !con.getGoods_name().isEmpty()) {
					oks1.setText(con.getGoods_name());
				}
				// 本地图片路径
				oks1.setImagePath(Environment.getExternalStorageDirectory().toString() + "/yoshop/" + "text" + ".jpg");
				if (!goods_id.trim().isEmpty()) {
					String urll = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_body&goods_id=" + goods_id + "&client=android";
					oks1.setUrl(urll);
				}
				// 启动分享GUI
				oks1.show(ShopXiangqing.this);
				popWindow.dismiss();
			}
		});

		// 取消按钮单击事件
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * The PlatformActionListener callbacks are empty, so share results cause no UI change.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

	}
}
