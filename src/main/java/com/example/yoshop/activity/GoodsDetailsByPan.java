/*
 * Shows one product's detail page. On start, a worker thread fetches the goods_detail JSON for the
 * goods_id passed in the launching intent. It fills a ShopXQCon, the spec key/value lists and the
 * image URL array, then sends a message to the han Handler, which writes them into the views on
 * the UI thread. Buttons step a quantity, add that quantity to the cart, add the product to
 * favourites, cycle the logo through the product images, open the reviews or rich-text pages, and
 * open a share dialog. Each network call runs on its own thread and posts its UI changes back to
 * the main thread.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.async.AsyncOfLoadImage;
import com.example.yoshop.entity.ShopXQCon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class GoodsDetailsByPan extends BaseActivity {

	private ImageView pinglun_more, tuwen_more,color_more,shop_logo;
	private LinearLayout ll_addShoppingCar;// 加入购物车
	private TextView text_qiaoqiaohua, price, oldPrice,shoucang, text_pinglun,colors,kucun_text, textView2, textView3,textView4;
	private String goods_id, fav_id,result,favoriteResult,result2;
	private List<String>list;
	/**
	 * Filled in parallel from the spec JSON, so entry n of listkey and entry n of listvalue form
	 * one spec pair.
	 */
	private List<String>listkey=new ArrayList<String>();
	private List<String>listvalue=new ArrayList<String>();
	private ShopXQCon con =null;
	/**
	 * Position in arr of the image currently loaded into shop_logo.
	 */
	private int index = 0 ;
	TextView tv_minus,tv_numb,tv_add;
	String dtr ="";

	@Override
	protected int setContentView() {
		return R.layout.goodsdetails;
	}

	@Override
	protected void findView() {
		// The product id arrives under the extra name "xianshi_name", not "goods_id".
		goods_id = getIntent().getStringExtra("xianshi_name");
		ImageView imageView_return = (ImageView) findViewById(R.id.imageView_return);
		imageView_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView fenxiang = (TextView) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		ll_addShoppingCar = (LinearLayout) findViewById(R.id.ll_addShoppingCar);
		ll_addShoppingCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart request runs off the main thread, and each toast is posted back through
				// runOnUiThread because views may only be touched on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url =Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
						List<NameValuePair>params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
						params.add(new BasicNameValuePair("key", BaseApplication.key));
						params.add(new BasicNameValuePair("client", "android"));
						params.add(new BasicNameValuePair("goods_id",goods_id));
						// The quantity is read from tv_numb at the moment of the tap, so it
						// reflects any presses of the plus and minus buttons made before.
						params.add(new BasicNameValuePair("quantity",tv_numb.getText().toString()));
						AppClient app =new AppClient();
						String result = app.post(url, params);
						try {
							JSONObject jsonObject=new JSONObject(result);
							String str=jsonObject.getString("datas");
							// Only a datas value of exactly "1" counts as success; any other value
							// shows the failure toast, while an unparsable reply lands in the
							// catch and shows no toast.
							if (str.equals("1")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "已经加入到购物车", 2).show();
									}
								});
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, "未能加入到购物车", 2).show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		shop_logo = (ImageView) findViewById(R.id.shop_logo);
		text_qiaoqiaohua = (TextView) findViewById(R.id.text_qiaoqiaohua);
		price = (TextView) findViewById(R.id.price);
		oldPrice = (TextView) findViewById(R.id.old_price);
		shoucang = (TextView) findViewById(R.id.shoucang);
		text_pinglun = (TextView) findViewById(R.id.text_pinglun);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		colors = (TextView) findViewById(R.id.colors);
		kucun_text = (TextView) findViewById(R.id.kucun_text);
		color_more = (ImageView) findViewById(R.id.color_more);
		pinglun_more = (ImageView) findViewById(R.id.pinglun_more);
		tuwen_more = (ImageView) findViewById(R.id.tuwen_more);
		tv_minus = (TextView) findViewById(R.id.tv_minus);
		tv_numb = (TextView) findViewById(R.id.tv_numb);
		// BaseOnClick has no case for tv_numb's id, so taps on the number itself fall through the
		// switch and change nothing.
		tv_numb.setOnClickListener(this);
		tv_add = (TextView) findViewById(R.id.tv_add);
		shoucang.setOnClickListener(this);
		goodsdetails_collect = (ImageView) findViewById(R.id.goodsdetails_collect);
	}

	@Override
	protected void registerListener() {
		// Relies on findView having already assigned these views and goodsdetails_collect.
		pinglun_more.setOnClickListener(this);
		tuwen_more.setOnClickListener(this);
		tv_minus.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		goodsdetails_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag i alternates on each tap, and only taps made while it is 0 send a
				// request, so taps 1, 3 and 5 call add while taps 2 and 4 only reset the flag.
				if (i==0) {
					i=1;
					String urladd=Contacts.HOST + "/mobile/index.php?act=member_favorites&op=favorites_add&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android&goods_id="+goods_id;
					System.out.println("***添加收藏的商品*****"+goods_id);
					add(urladd);
				}else if (i==1) {
					i=0;
				}
			}
		});
		shop_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// arr stays null until the detail request has parsed goods_image, so taps before
				// then are ignored.
				if (arr == null) {
					return;
				}
				// Wraps to the first image after the last; with three URLs the index goes 0, 1, 2,
				// 0.
				index += 1;
				if (index == arr.length) {
					index = 0;
				}
				Toast.makeText(GoodsDetailsByPan.this, index+"index", Toast.LENGTH_SHORT).show();
				AsyncOfLoadImage mAsyncOfLoadImage = new AsyncOfLoadImage(shop_logo);
				mAsyncOfLoadImage.execute(arr[index]);
			}
		});
	}

	/**
	 * Sends the favourites request built by the collect button's click handler, and reports back
	 * through upHandler.
	 */
	protected void add(final String urladd) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AppClient appClient =new AppClient();
					favoriteResult = appClient.get(urladd);
					JSONObject jsonObject=new JSONObject(favoriteResult);
					JSONObject jsonObject2=jsonObject.getJSONObject("datas");
					System.out.println("****添加收藏的数据*************"+favoriteResult);
					fav_id	= jsonObject2.getString("fav_id");
					// A null fav_id in the reply is shown as "already favourited"; otherwise the
					// filled favourite icon replaces the empty one.
					if (jsonObject2.isNull("fav_id")) {
						upHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(mContext, "您已收藏了该商品", Toast.LENGTH_LONG).show();
							}});
					}else{
						upHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
								goodsdetails_collect.setBackgroundResource(R.drawable.ico_sc2detail);
							}});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Created when the activity object is built, so the runnables it posts run on the main thread.
	 */
	private Handler upHandler = new Handler();
	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.pinglun_more:
			Intent intent =new Intent(GoodsDetailsByPan.this, PinglunYe.class);
			intent.putExtra("goods_id", goods_id);
			startActivity(intent);
			break;
		case R.id.tuwen_more:
			Intent intent1 =new Intent(GoodsDetailsByPan.this, WebViewActivity.class);
			intent1.putExtra("goods_id", goods_id);
			startActivity(intent1);
			break;
		case R.id.tv_minus:
			String tv_numbs=tv_numb.getText().toString();
			int numb = Integer.parseInt(tv_numbs);
			// The count stops at 0; pressing minus at 0 only shows a warning toast.
			if (numb==0) {
				Toast.makeText(GoodsDetailsByPan.this, "再点就成负的了", Toast.LENGTH_SHORT).show();
			}else {
				numb=numb-1;
				tv_numb.setText(numb+"");
			}
			break;
		case R.id.tv_add:
			String tv_numbAdd=tv_numb.getText().toString();
			// Integer.parseInt requires tv_numb to hold plain digits, which the two buttons keep
			// true by writing back only integers.
			int numbAdd = Integer.parseInt(tv_numbAdd);
			numbAdd=numbAdd+1;
			tv_numb.setText(numbAdd+"");
			break;
		}
	}

	@Override
	protected void startActivity() {
		getShopXQ();
	}
	//分享的开启
    private void showShare() {
		// The share SDK is initialised on each tap, just before the one-key share dialog is
		// configured and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	 }
	/**
	 * Loads the product data that han later displays; han may only run after con and arr are set,
	 * which is why the message is sent last.
	 */
	private void getShopXQ() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=Contacts.HOST + "/mobile/index.php?act=goods&op=goods_detail&goods_id="+goods_id+"&client=android";
				System.out.println("***商品详情的url*************"+url);
				AppClient appClient =new AppClient();
				try {
					result= appClient.get(url);
					JSONObject jsonObject=new JSONObject(result);
					JSONObject datas=jsonObject.getJSONObject("datas");
					JSONObject jsonObject2=datas.getJSONObject("goods_info");
					String goods_name =jsonObject2.getString("goods_name");
					String goods_jingle=jsonObject2.getString("goods_jingle");
					String spec_name=jsonObject2.getString("spec_name");
					String goods_attr=jsonObject2.getString("goods_attr");
					String goods_price=jsonObject2.getString("goods_price");
					String goods_marketprice=jsonObject2.getString("goods_marketprice");
					String evaluation_count=jsonObject2.getString("evaluation_count");
					String goods_commend_list=datas.getString("goods_commend_list");
					String spec_value=jsonObject2.getString("spec_value");
					// spec_value is itself JSON text; its key "1" holds a further JSON object in
					// text form, whose keys and values become the spec lists.
					JSONObject jon1=new JSONObject(spec_value);
					String string2 = jon1.getString("1");
					JSONObject jon = new JSONObject(string2);
					Iterator<?>it=jon.keys();
					while (it.hasNext()) {
						String string = (String) it.next();
						String valueString=jon.getString(string);
						listkey.add(string);
						listvalue.add(valueString);
					}

					String goods_image=datas.getString("goods_image");
					String fav_id=datas.getString("fav_id");
					// goods_image is a comma-separated list of URLs, so "a.jpg,b.jpg" yields two
					// entries that the logo cycles through.
					arr = goods_image.split(",");
					con=new ShopXQCon(goods_name, goods_jingle, spec_name, spec_value, goods_attr, goods_price, goods_marketprice, evaluation_count, goods_image, goods_commend_list, fav_id);
					// Any exception before this line skips the message, leaving the views
					// unfilled.
					han.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Receives the downloaded bitmaps, in the same order as the URLs in arr.
	 */
	List<Bitmap>list_bt=new ArrayList<Bitmap>();
	String []arr;
	/**
	 * Toggle flag for the collect button: 0 means the next tap sends a favourites request, 1 means
	 * it only resets.
	 */
	int i=0;
	/**
	 * Handles the single message sent once parsing finishes and copies the parsed data into the
	 * views on the main thread.
	 */
	Handler han=new Handler(){
		public void handleMessage(Message msg) {	
			text_qiaoqiaohua.setText(con.getGoods_name());
			price.setText(con.getGoods_price());
			oldPrice.setText(con.getGoods_marketprice());
			kucun_text.setText(con.getGoods_jingle());
			// A non-empty fav_id means the product is already a favourite, so the filled icon is
			// shown and the button is disabled.
			if (!con.getFav_id().equals("")) {
				goodsdetails_collect.setBackgroundResource(R.drawable.ico_sc2detail);
				goodsdetails_collect.setEnabled(false);
			}else {
				goodsdetails_collect.setBackgroundResource(R.drawable.ico_scdetail);
			}
			try {
				// spec_name's key "1" gives the spec label; with values "red" and "blue" the text
				// becomes label + ":red blue ".
				JSONObject jon2 = new JSONObject(con.getSpec_name());
				String yanse=jon2.getString("1");
				for (int i = 0; i < listvalue.size(); i++) {
					dtr+=listvalue.get(i)+" ";
				}
				colors.setText(yanse+":"+dtr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The bitmap downloads run on their own thread because they do network reads; the
			// image shown in shop_logo is loaded separately through AsyncOfLoadImage.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap returnBitMap;
					AppClient appClient=new AppClient();
					for (int i = 0; i < arr.length; i++) {
						returnBitMap = appClient.returnBitMap(arr[i]);
						list_bt.add(returnBitMap);
					}
				}
			}).start();
			AsyncOfLoadImage mAsyncOfLoadImage = new AsyncOfLoadImage(shop_logo);
			// Shows the image at the current index, which is 0 on the first load.
			mAsyncOfLoadImage.execute(arr[index]);
		};
	};
	/**
	 * The favourite button, assigned in findView and read by the click handlers and by han.
	 */
	ImageView goodsdetails_collect;
}
