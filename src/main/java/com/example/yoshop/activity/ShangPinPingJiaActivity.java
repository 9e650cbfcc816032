/*
 * Lets the user rate one item of a finished order with one to five stars, a text review and up to
 * five photos, then uploads them. startActivity fills the header from intent extras. Tapping a
 * star sets score. Tapping any photo slot advances the shared index img and opens a chooser dialog
 * whose two options start the gallery (request 1) or the camera (request 2). onActivityResult
 * stores the picked image's file path in pathList and shows the bitmap in imgs[img]. The OK button
 * posts score, text and every path in pathList on a background thread through HttpClientUtil.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.async.AsyncOfLoadImage;
import com.example.yoshop.net.DateUtils;
import com.example.yoshop.net.HttpClientUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangPinPingJiaActivity extends BaseActivity
{

	private EditText editText;// 评价内容

	/**
	 * The five star checkboxes show filled or empty only through the background drawable that
	 * BaseOnClick assigns.
	 */
	private CheckBox imageView_start1, imageView1_start2, imageView1_start3,
			imageView1_start4, imageView1_start5;
	private ImageView personcenter_shangpinpingjia_back,
			imageView_shangpin;
	/**
	 * score stays null until a star is tapped, then holds "1" to "5" and is sent as goods_scores.
	 */
	private String imageurl, name, price, finished_time, score;
	private TextView textView_name, textView_ok, textView_price, textView_time;

	@Override
	protected int setContentView() {
		return R.layout.activity_yonghupingjia;
	}

	private ImageView imageView2, imageView3, imageView4, imageView5,
			imageView6;
	/**
	 * The five photo slots in fill order; img picks the slot, not the view that was tapped.
	 */
	private ImageView[] imgs;
	/**
	 * Index of the slot the next picked photo goes into; -1 before any tap, so the first tap makes
	 * it 0 and fills imageView2.
	 */
	int img = -1;
	/**
	 * Holds the chooser dialog from bulidPhoto so that the two option handlers can dismiss it.
	 */
	AlertDialog alertDialog = null;

	@Override
	protected void findView()
	{
		// The complaint link passes order_id, which startActivity has already read from the
		// intent.
		yijiantousuTextView = (TextView) findViewById(R.id.new_new_tousu);

		yijiantousuTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShangPinPingJiaActivity.this,
						YijianTousuActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
		});
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_ok = (TextView) findViewById(R.id.textView_ok);
		textView_price = (TextView) findViewById(R.id.textView_price);
		imageView_shangpin = (ImageView) findViewById(R.id.imageView_shangpin);
		textView_time = (TextView) findViewById(R.id.textView_time);
		imageView_start1 = (CheckBox) findViewById(R.id.imageView_start1);
		imageView1_start2 = (CheckBox) findViewById(R.id.imageView1_start2);
		imageView1_start3 = (CheckBox) findViewById(R.id.imageView1_start3);
		imageView1_start4 = (CheckBox) findViewById(R.id.imageView1_start4);
		imageView1_start5 = (CheckBox) findViewById(R.id.imageView1_start5);
		editText = (EditText) findViewById(R.id.editText);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView6 = (ImageView) findViewById(R.id.imageView6);

		imgs = new ImageView[] { imageView2, imageView3, imageView4,
				imageView5, imageView6 };
		personcenter_shangpinpingjia_back = (ImageView) findViewById(R.id.personcenter_shangpinpingjia_back);
	}

	@Override
	protected void registerListener() {
		imageView_start1.setOnClickListener(this);
		imageView1_start2.setOnClickListener(this);
		imageView1_start3.setOnClickListener(this);
		imageView1_start4.setOnClickListener(this);
		imageView1_start5.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		imageView6.setOnClickListener(this);
		textView_ok.setOnClickListener(this);
		personcenter_shangpinpingjia_back.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.textView_ok:
			// finish() runs right after the upload thread starts, so neither this screen nor
			// ActivityDingDanWanCheng.instance waits for the server reply.
			if (isNet(mContext)) {
				submitEvaluation();
				finish();
				ActivityDingDanWanCheng.instance.finish();
			} else {
				showToast("无网络连接");
			}

			break;
		case R.id.personcenter_shangpinpingjia_back:
			finish();
			break;
		case R.id.imageView_start1:
			// Each star case sets score to its rank, gives star11 to that star and all before it
			// and star22 to the rest; tapping the third star gives "3", stars 1–3 star11 and stars
			// 4–5 star22.
			score = "1";
			imageView_start1.setBackgroundResource(R.drawable.star11);
			imageView1_start2.setBackgroundResource(R.drawable.star22);
			imageView1_start3.setBackgroundResource(R.drawable.star22);
			imageView1_start4.setBackgroundResource(R.drawable.star22);
			imageView1_start5.setBackgroundResource(R.drawable.star22);
			break;
		case R.id.imageView1_start2:
			score = "2";
			imageView_start1.setBackgroundResource(R.drawable.star11);
			imageView1_start2.setBackgroundResource(R.drawable.star11);
			imageView1_start3.setBackgroundResource(R.drawable.star22);
			imageView1_start4.setBackgroundResource(R.drawable.star22);
			imageView1_start5.setBackgroundResource(R.drawable.star22);
			break;
		case R.id.imageView1_start3:
			score = "3";
			imageView_start1.setBackgroundResource(R.drawable.star11);
			imageView1_start2.setBackgroundResource(R.drawable.star11);
			imageView1_start3.setBackgroundResource(R.drawable.star11);
			imageView1_start4.setBackgroundResource(R.drawable.star22);
			imageView1_start5.setBackgroundResource(R.drawable.star22);
			break;
		case R.id.imageView1_start4:
			score = "4";
			imageView_start1.setBackgroundResource(R.drawable.star11);
			imageView1_start2.setBackgroundResource(R.drawable.star11);
			imageView1_start3.setBackgroundResource(R.drawable.star11);
			imageView1_start4.setBackgroundResource(R.drawable.star11);
			imageView1_start5.setBackgroundResource(R.drawable.star22);
			break;
		case R.id.imageView1_start5:
			score = "5";
			imageView_start1.setBackgroundResource(R.drawable.star11);
			imageView1_start2.setBackgroundResource(R.drawable.star11);
			imageView1_start3.setBackgroundResource(R.drawable.star11);
			imageView1_start4.setBackgroundResource(R.drawable.star11);
			imageView1_start5.setBackgroundResource(R.drawable.star11);
			break;
		case R.id.imageView2:
		case R.id.imageView3:
		case R.id.imageView4:
		case R.id.imageView5:
		case R.id.imageView6:
			// Any slot tap moves to the next slot and is capped at the last index; with img at 4 a
			// sixth tap gives 5, which is pulled back to 4, so the new photo lands in imageView6
			// again.
			img += 1;
			if (img == imgs.length) {
				img -= 1;
			}
			bulidPhoto();

			break;
		// These two ids belong to views in the chooser dialog; bulidPhoto sets this activity as
		// their click listener, so their clicks arrive here.
		case R.id.title_photo:
			alertDialog.dismiss();
			file = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					+ "/IMG_.jpg");
			// open camera
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera intent carries no output location, so the picture comes back as a bitmap
			// in the result's "data" extra, handled under request code 2.
			startActivityForResult(cameraIntent, 2);
			break;
		case R.id.title_image:
			alertDialog.dismiss();
			// 从文件中获取照片
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Request code 1 marks a gallery pick in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates mycenterbuilder with the photo and gallery options, wires both to BaseOnClick and
	 * shows the dialog, keeping it in alertDialog; its button only closes the dialog.
	 */
	private void bulidPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.mycenterbuilder, null);
		builder.setView(view);

		LinearLayout title_photo = (LinearLayout) view
				.findViewById(R.id.title_photo);
		title_photo.setOnClickListener(this);

		LinearLayout title_image = (LinearLayout) view
				.findViewById(R.id.title_image);
		title_image.setOnClickListener(this);
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog = builder.show();
	}

	@SuppressLint("ResourceAsColor")
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		Bitmap bitmaps = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmaps);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so the corners stay empty.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, bitmap.getWidth() / 2, bitmap.getHeight()
				/ 2, paint);
		// SRC_IN keeps source pixels only where the oval was already drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return bitmaps;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ContentResolver resolver = getContentResolver();
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri u = data.getData();
				if (u != null)
					try {
						// The bitmap is only for display; the upload uses the file path looked up
						// in the DATA column below.
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
								u);
						// 查找图片的真实路径
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(u, proj, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
						// pathList grows in pick order, not in slot order.
						pathList.add(path);
						imgs[img].setImageBitmap(bm);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) { // 读图出错，或查不到图片路径（游标为空、没有 DATA 列）
						e.printStackTrace();
					}
			}

		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) { // 相机
			DateFormat df = new DateFormat();
			// 内存卡是否可用
			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equals(Environment.MEDIA_MOUNTED))
				{ // 挂在
				// The file name is the current time in yyyyMMdd_hhmmss form plus ".jpg", and it is
				// shown in a toast.
				String name = df.format("yyyyMMdd_hhmmss", Calendar
						.getInstance(Locale.CHINA))
						+ ".jpg";
				Toast.makeText(this, name, Toast.LENGTH_LONG).show();
				// The camera returns its image only as this extra bitmap, so that is what gets
				// saved.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream fileOutputStream = null;
				// 创建文件夹
				File fileDir = new File("/sdcard/myImage/");
				fileDir.mkdirs();
				path = "/sdcard/myImage/" + name;
				// The path is recorded for upload before the JPEG is written below.
				pathList.add(path);
				Uri.fromFile(new File(path));
				try
				{
					fileOutputStream = new FileOutputStream(path);
					// Saved as JPEG at quality 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						// The stream is null when opening the file failed, so there is nothing to
						// flush or close.
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				imgs[img].setImageBitmap(bitmap);
			}
		} else {
			showToast("您取消了此次操作");
			img--;
		}
	}

	File file, filePath;
	/**
	 * path holds the file path of the most recently picked or captured image.
	 */
	String path;
	/**
	 * Every image path sent by submitEvaluation, in the order the images were picked.
	 */
	List<String> pathList = new ArrayList<String>();

	/**
	 * Replaced in startActivity by the order_id extra; also passed on to the complaint screen.
	 */
	String order_id = "";

	TextView yijiantousuTextView;

	@Override
	protected void startActivity() {
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		imageurl = intent.getStringExtra("imageurl");
		LogUtils.e("===========穿的图片啊接到的222222222" + imageurl);
		name = intent.getStringExtra("name");
		price = intent.getStringExtra("price");
		finished_time = intent.getStringExtra("finished_time");
		String time = DateUtils.getDateToString(finished_time);
		textView_name.setText(name);
		textView_price.setText(price);
		textView_time.setText("成交时间：" + time);
		AsyncOfLoadImage mAsyncOfLoadImage = new AsyncOfLoadImage(
				imageView_shangpin);
		mAsyncOfLoadImage.execute(imageurl);
	}

	void submitEvaluation()
	{
		Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run() {
				String evaluationString = editText.getText().toString();
				// This local path is the endpoint URL and hides the field of the same name.
				String path = Contacts.HOST + "/mobile/index.php?act=member_order&op=evaluation";
				HashMap<String, String> params = new HashMap<>();
				params.put("member_id", BaseApplication.member_id);
				params.put("key", BaseApplication.key);
				params.put("client", "android");
				params.put("order_id", order_id);
				params.put("goods_scores", score);
				params.put("goods_content", evaluationString);
				System.out.println(pathList.toString() + "123");
				String response = new HttpClientUtil().sendPostImgs(path,
						params, pathList);
				try {
					JSONObject jsonObject = new JSONObject(response);
					final String result = jsonObject.getString("datas");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ShangPinPingJiaActivity.this, result, 2)
									.show();
						}
					});

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		});

		thread.start();
	}
}
