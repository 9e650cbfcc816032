/*
 * Shows a second-level category screen: it fetches the categories and up to three advertised goods
 * for the gc_id passed in the Intent, loads a grey and a red logo for each category, and lists the
 * categories beside grids of third-level categories. Worker threads (TwoAssortMentData,
 * ThreeAssoryMentData, the cart-count thread in onStart) and the image-loader callbacks all report
 * back through the one handler, whose message codes 0, 1, 2 and 101 drive each UI update. The
 * response kept in list is shared by the handler, the image chain and the click listeners, so code
 * that reads it either runs after message 0 or checks it for null. Clicks open goods details,
 * search, the shop list for a third-level category, or the category screen.
 */
package com.example.yoshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;
import com.example.yoshop.adapter.GridviewThreeDirectoryAdapter;
import com.example.yoshop.adapter.TwoAssoryAdapter;
import com.example.yoshop.entity.ThreeAssoryment;
import com.example.yoshop.entity.TwoAssortment;
import com.example.yoshop.entity.TwoAssortmentAdv;
import com.example.yoshop.entity.TwoAssortmentData;
import com.example.yoshop.net.ThreeAssoryMentData;
import com.example.yoshop.net.TwoAssortMentData;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe: 二级分类的activity
 */
public class TwoAssoryActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitle;
	private ImageView imageView_return;
	private ImageView main_search;

	private ImageView image1;
	private ImageView image2;
	private ImageView image3;

	//购物车相关
	private ImageView listtwo_buycar;
	private TextView listtwo_buycar_num;
	/**
	 * Cart count as text, written by the onStart thread and read by the handler on message 1; "0"
	 * or an empty string hides the badge.
	 */
	private String buycarnum;
    /**
     * 分类接口内容
     */
	private TwoAssortmentData list;// 保留已请求回来的数据，三级分类从这里取数据
	private TwoAssoryAdapter adapter;
	private ListView listView_twoassory;

	/**
	 * 获取分类数据
	 */
	private String gc_id;
	private String gc_name;// 目录头部的gc_name
	/**
	 * Overwritten in startActivity with the incoming gc_id and passed unchanged to every
	 * ShoplistActivity launch as first_gc_id.
	 */
	private String first_gc_id = "";// 存储第一次的gc_id

	/**
	 * 三级分类gridview
	 */
	private GridView GV_three_directoriy;
	private GridView GV_three_directoriy_like;

	/**
	 * Third-level categories from message 101; the handler makes sure it holds at least one entry,
	 * which the one-item "like" grid and both grid click listeners rely on.
	 */
	private List<ThreeAssoryment> list_three;

	/**
	 * Id and name of the currently selected second-level category, set from the first category on
	 * message 0 and from each list click; they are read only to build the fallback entry when the
	 * third-level list comes back empty.
	 */
	private String three_Gc_Id;
	private String three_Gc_Name;
	/**
	 * Holds the same id as three_Gc_Id, set only in the list click listener, which passes it to
	 * ThreeAssoryMentData.
	 */
	private String three_Gc_id;



	/**
	 * Created with the activity, so messages from worker threads and image callbacks are handled
	 * on the thread where views may be touched.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The payload of message 0 is the whole second-level response; it stays in list so
				// that later clicks and the 101 fallback can read it.
				list = (TwoAssortmentData) msg.obj;
				Log.e("", "list " + list.getList_assort().size());

				// Starts the chain that loads both logos of every category one after another; the
				// chain ends by sending message 2.
				if (list.getList_assort().size() > 0) {
					loadImage(0);
				}

				// Only the first three ads get an image view; indices from 3 on match no case and
				// are skipped, and fewer ads leave the later views untouched.
				for (int i = 0; i < list.getGoods_adv().size(); i++) {
					switch (i) {
					case 0:
						imageLoader.displayImage(list.getGoods_adv().get(0)
								.getGoods_image(), image1, options);
						break;
					case 1:

						imageLoader.displayImage(list.getGoods_adv().get(1)
								.getGoods_image(), image2, options);
						break;
					case 2:

						imageLoader.displayImage(list.getGoods_adv().get(2)
								.getGoods_image(), image3, options);
						break;
					}
				}

				// Without categories there is nothing to preselect, so the third-level request is
				// skipped.
				if (list.getList_assort().size() == 0) {
					break;
				}
				// Preselects the first category and requests its third-level categories, whose
				// list the handler expects as message 101.
				three_Gc_Name = list.getList_assort().get(0).getGc_name();
				three_Gc_Id = list.getList_assort().get(0).getGc_id();
				new ThreeAssoryMentData(list.getList_assort().get(0).getGc_id(), handler).start();
				break;
			case 1:
				
				if ("0".equals(buycarnum) || "".equals(buycarnum)) {
					listtwo_buycar_num.setVisibility(View.GONE);
				} else {
					listtwo_buycar_num.setVisibility(View.VISIBLE);
					listtwo_buycar_num.setText(buycarnum);
				}

				
				break;
			case 2:

				Log.e("size", bitmaps.size() + "");
				// Built only once all logos are collected, so the adapter gets the finished
				// bitmaps list; this is also the only place the adapter field is set, and the list
				// click listener calls it.
				adapter = new TwoAssoryAdapter(TwoAssoryActivity.this, list,
						bitmaps);
				listView_twoassory.setAdapter(adapter);
				break;
			case 101:

				list_three = (List<ThreeAssoryment>) msg.obj;
				
				// An empty third-level list is replaced by one entry for the selected second-level
				// category itself, so both grids always have something to open; e.g. choosing a
				// category with no children shows that category as the only grid cell.
				if (list_three.size() == 0) {
					list_three.clear();
					ThreeAssoryment threeAssoryment = new ThreeAssoryment(three_Gc_Id, three_Gc_Name);
					LogUtils.e(threeAssoryment.toString());
					list_three.add(threeAssoryment);
					
				}

				GridviewThreeDirectoryAdapter adapter = new GridviewThreeDirectoryAdapter(
						TwoAssoryActivity.this, list_three);
				GV_three_directoriy.setAdapter(adapter);
				// The "like" grid shows just the first entry; subList(0, 1) needs at least one
				// element, which the block above ensures.
				GridviewThreeDirectoryAdapter adapter2 = new GridviewThreeDirectoryAdapter(
						TwoAssoryActivity.this, list_three.subList(0, 1));
				GV_three_directoriy_like.setAdapter(adapter2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int setContentView() {

		return R.layout.activity_twoassory;
	}
	@Override
	protected void onStart() {
		// The cart count is fetched off the main thread and handed over as message 1; because this
		// runs in onStart, the badge is refreshed each time the screen becomes visible again.
		new Thread(new Runnable() {
            @Override
            public void run() {
                AppClient appClient = new AppClient();
                buycarnum = appClient.getbuynum();
                handler.sendEmptyMessage(1);
            }
        }).start();

		super.onStart();
	}
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Logos in load order, two per category (grey then red): for three categories the order is
	 * grey0, red0, grey1, red1, grey2, red2. A successful load with a null bitmap adds nothing, so
	 * the count can be lower.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * Loads the grey logo of the category at position and, only after it finishes, the red one;
	 * the next category starts only from a red-logo callback, so loads run strictly in sequence
	 * and bitmaps keeps category order. A cancelled load calls nothing further, which ends the
	 * chain without message 2.
	 */
	private void loadImage(final int position) {

		imageLoader.loadImage(list.getList_assort().get(position)
				.getGc_logo_grey(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				// A failed grey logo is replaced by a bundled drawable so that its slot is still
				// filled.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ico_share2);
				bitmaps.add(bitmap);

				imageLoader.loadImage(list.getList_assort().get(position)
						.getGc_logo_red(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ico_share2);
						bitmaps.add(bitmap);

						// position equals size - 1 only for the last category, e.g. index 4 of 5,
						// so the chain stops here and message 2 builds the adapter.
						if (position == list.getList_assort().size() - 1) {
							handler.sendEmptyMessage(2);
						} else {

							loadImage(position + 1);
						}
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

						if (arg2 != null) {

							bitmaps.add(arg2);
						}
						if (position == list.getList_assort().size() - 1) {
							handler.sendEmptyMessage(2);
						} else {

							loadImage(position + 1);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				if (arg2 != null) {

					bitmaps.add(arg2);
				}

				imageLoader.loadImage(list.getList_assort().get(position)
						.getGc_logo_red(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// In this branch the red-logo fallback is ico_share2hua.
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.ico_share2hua);
						bitmaps.add(bitmap);

						if (position == list.getList_assort().size() - 1) {
							handler.sendEmptyMessage(2);
						} else {

							loadImage(position + 1);
						}
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

						if (arg2 != null) {

							bitmaps.add(arg2);
						}
						if (position == list.getList_assort().size() - 1) {
							handler.sendEmptyMessage(2);
						} else {

							loadImage(position + 1);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});

	}

	@Override
	protected void findView() {

		imageView_return = (ImageView) findViewById(R.id.imageView_return);
		tvTitle = (TextView) findViewById(R.id.gc_name);
		main_search = (ImageView) findViewById(R.id.main_search);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		
		listtwo_buycar_num=(TextView) findViewById(R.id.listtwo_buycar_num);
		listtwo_buycar=(ImageView) findViewById(R.id.listtwo_buycar);
		listtwo_buycar.setVisibility(View.VISIBLE);

		listView_twoassory = (ListView) findViewById(R.id.listView_twoassory);

		GV_three_directoriy_like = (GridView) findViewById(R.id.three_directoriy_like);
		GV_three_directoriy = (GridView) findViewById(R.id.three_directoriy);
		listView_twoassory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Makes the clicked category the selected one, lets the adapter update its rows,
				// and requests its third-level categories, which replace both grids on message
				// 101.
				TwoAssortment assortment = list.getList_assort().get(position);
				three_Gc_id = assortment.getGc_id();

				three_Gc_Id = three_Gc_id;
				three_Gc_Name = list.getList_assort().get(position)
						.getGc_name();
				adapter.refershView(position);
				new ThreeAssoryMentData(three_Gc_id, handler).start();
			}
		});

		GV_three_directoriy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(TwoAssoryActivity.this, ShoplistActivity.class);
				// first_gc_id is the category this screen was opened with, passed along unchanged.
				it.putExtra("gc_id", list_three.get(position).getGc_id());
				it.putExtra("first_gc_id", first_gc_id);
				startActivity(it);
			}
		});
		GV_three_directoriy_like.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		                            long arg3) {
				Intent it = new Intent(TwoAssoryActivity.this, ShoplistActivity.class);
				// The "like" grid holds one item, so position is 0 here and this opens the first
				// entry of list_three.
				it.putExtra("gc_id", list_three.get(position).getGc_id());
				it.putExtra("first_gc_id", first_gc_id);
				startActivity(it);
			}});
	}

	@Override
	protected void registerListener() {

		imageView_return.setOnClickListener(this);
		main_search.setOnClickListener(this);

		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		listtwo_buycar.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void BaseOnClick(View view) {
	
		switch (view.getId()) {
		case R.id.imageView_return:// 返回
			this.finish();
			break;

		case R.id.main_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.image1:
			
			// Each ad view checks list for null, as the data may not have arrived yet, and checks
			// the ad count, since fewer than three ads may come back.
			if (list != null && list.getGoods_adv().size() > 0) {
				Intent intent1 = new Intent(this, ShopXiangqing.class);
				intent1.putExtra("goods_id", list.getGoods_adv()
						.get(0).getGoods_id());
				startActivity(intent1);
			}
			break;
		case R.id.image2:
			if (list != null && list.getGoods_adv().size() > 1) {
				Intent intent2 = new Intent(this, ShopXiangqing.class);
				intent2.putExtra("goods_id", list.getGoods_adv()
						.get(1).getGoods_id());
				startActivity(intent2);
			}
			break;
		case R.id.image3:
			if (list != null && list.getGoods_adv().size() > 2) {
				Intent intent3 = new Intent(this, ShopXiangqing.class);
				intent3.putExtra("goods_id", list.getGoods_adv()
						.get(2).getGoods_id());
				startActivity(intent3);
			}
			break;
		case R.id.listtwo_buycar:
			//跳转至分类界面
            Intent	intentt = new Intent(this, AssortMentActivity.class);
			// Opens the category screen with flag "2" and finishes this activity, so going back
			// does not return here.
			intentt.putExtra("flag", "2");
			startActivity(intentt);
				finish();
			break;
		}
	}

	@Override
	protected void startActivity() {

		Intent intent = getIntent();
		gc_id = intent.getStringExtra("gc_id");
		// first_gc_id copies the same incoming gc_id; it is what every shop-list launch receives
		// as first_gc_id.
		first_gc_id = intent.getStringExtra("gc_id");
		gc_name = intent.getStringExtra("gc_name");

		imageLoader = ImageLoader.getInstance();

		// One placeholder drawable covers loading, an empty URI and failure for the ad images, and
		// the results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ico_share2hua)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.ico_share2hua)
				// resource or drawable
				.showImageOnFail(R.drawable.ico_share2hua)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).build();

		tvTitle.setText(gc_name);
		// Offline the request never starts, so no message 0 arrives and the category list and ads
		// stay empty.
		if (isNet(mContext)) {

			new TwoAssortMentData(gc_id, handler).start();

		} else {
			showToast("无网络连接");
		}

	}
}
