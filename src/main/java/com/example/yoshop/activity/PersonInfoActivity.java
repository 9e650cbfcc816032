/*
 * Shows the signed-in member's nickname, phone and avatar, and lets the user replace the avatar
 * with a gallery pick or a camera shot. onResume and the startActivity hook call getData, which
 * posts member_id on a worker thread, stores the reply in fields and sends message 0; the handler
 * then fills the views on the UI thread. Clicks from the screen and from the avatar dialog all go
 * through BaseOnClick. Request codes 1 (gallery) and 2 (camera) route the result in
 * onActivityResult to a branch that shows a round preview, uploads the file, and reloads the
 * profile once the server reports success.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.async.AsyncOfLoadImage;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息和头像
 */
public class PersonInfoActivity extends BaseActivity {

	private ImageView imgBack, imgHead;
	private RelativeLayout rePhoto, reName, rePhone;
	private TextView tvNickname, tvPhone;
	/**
	 * Set by bulidPhoto; the title_photo and title_image cases dismiss it, and those views exist
	 * only inside that dialog.
	 */
	private AlertDialog alertDialog = null;
	/**
	 * phone, nickName and imgUrl are written by the getData worker thread and read by the handler
	 * after message 0 arrives.
	 */
	private String phone = "";
	private String nickName = "";
	private String imgUrl = "";
	/**
	 * A no-argument Handler binds to the looper of the thread that builds it, here the main thread
	 * during construction, so handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tvNickname.setText(nickName);
				tvPhone.setText(phone);
				
				LogUtils.e("======================打印获取头像的名字！！！！"+nickName);

				// A new loader is made for each message because an AsyncTask instance can be
				// executed only once.
				AsyncOfLoadImage mAsyncOfLoadImage = new AsyncOfLoadImage(imgHead);
				mAsyncOfLoadImage.execute(imgUrl);
			}
		}
	};
	/**
	 * Written by the camera branch and read by its upload thread; the gallery branch uses its own
	 * local path instead.
	 */
	private String path = "";

	@Override
	protected int setContentView() {
		return R.layout.activity_person_info;
	}

	@Override
	protected void findView() {
		setStatusBar();
		imgBack = (ImageView) this.findViewById(R.id.img_back);
		rePhoto = (RelativeLayout) this.findViewById(R.id.re_photo);
		reName = (RelativeLayout) findViewById(R.id.re_name);
		rePhone = (RelativeLayout) findViewById(R.id.re_phone);
		imgHead = (ImageView) this.findViewById(R.id.img_head);
		tvNickname = (TextView) this.findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	protected void registerListener() {
		imgBack.setOnClickListener(this);
		rePhoto.setOnClickListener(this);
		reName.setOnClickListener(this);
		rePhone.setOnClickListener(this);
		
	}

	@Override
	protected void BaseOnClick(View view) {
		// Runs only when both member_id and key are empty; every click, the back arrow included,
		// then opens LoginActivity instead of its action.
		if(TextUtils.isEmpty(BaseApplication.member_id)&&TextUtils.isEmpty(BaseApplication.key)){
			Toast.makeText(this, "您还没有登录，请您登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			switch (view.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.re_photo:
				bulidPhoto();
				break;
			case R.id.re_name:
				Intent nameIntent = new Intent(this, NameXX.class);
				startActivity(nameIntent);
				break;
			case R.id.re_phone:
				Intent phoneIntent = new Intent(this, CenterPhone.class);
				// Sends whatever text the phone view shows at that moment.
				String fPhone = tvPhone.getText().toString();
				phoneIntent.putExtra("phone", fPhone);
				startActivity(phoneIntent);
				break;
			// title_photo and title_image belong to the dialog layout; their clicks reach this
			// switch because bulidPhoto registers the activity as their listener.
			case R.id.title_photo:
				alertDialog.dismiss();
				File tempFile = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						"IMG_head.jpg");
				// 跳转到调用系统相机
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// No EXTRA_OUTPUT is set, so the camera returns only a thumbnail in the "data"
				// extra, which the code 2 branch reads.
				startActivityForResult(cameraIntent, 2);

				break;

			case R.id.title_image:
				alertDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Code 1 selects the gallery branch in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the profile every time the activity returns to the foreground.
		getData();
	}

	@Override
	protected void startActivity() {
		getData();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private void getData() {
		// With no network no request is made and only a toast is shown.
		if (this.isNet(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String storeUrl = Contacts.HOST + "/interface/index.php?act=member&op=index";
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("member_id",
							BaseApplication.member_id));

					AppClient client = new AppClient();
					String result = client.post(storeUrl, param);

					try {
						JSONObject job = new JSONObject(result);
						String error = job.getString("error");
						// "error" equal to "0" marks success; "data" is read as a string and
						// parsed again into the member object.
						if (error.equals("0")) {
							JSONObject memberData = new JSONObject(
									job.getString("data"));
							phone = memberData.getString("phone");
							imgUrl = memberData.getString("avator");
							nickName = memberData.getString("nickname");
							// Fields are set before the message is sent, so the handler sees the
							// new values.
							handler.sendEmptyMessage(0);
						} else {
							BaseApplication.toastMsg("网络异常！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			showToast("无网络连接");
		}
	}

	private void bulidPhoto() {
		// 创建dialog
		AlertDialog.Builder udAleBuilder = new AlertDialog.Builder(this);
		// The inflated view is put into a new dialog on each call.
		View view = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.mycenterbuilder, null);
		udAleBuilder.setView(view);
		// 照相
		LinearLayout title_photo = (LinearLayout) view
				.findViewById(R.id.title_photo);
		title_photo.setOnClickListener(this);

		// 相册
		LinearLayout title_image = (LinearLayout) view
				.findViewById(R.id.title_image);
		title_image.setOnClickListener(this);
		udAleBuilder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// show() returns the dialog, which is kept so the later click cases can dismiss it.
		alertDialog = udAleBuilder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final ContentResolver resolver = this.getContentResolver();
		// Checked before either branch, so an image picked while offline is dropped.
		if (!this.isNet(this)) {
			showToast("无网络连接");
			return;
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					final Bitmap bm = MediaStore.Images.Media.getBitmap(
							resolver, uri);
					// The DATA column gives the picked image's file path, which the multipart
					// upload needs.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = this.managedQuery(uri, proj,
							null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String picked = actualimagecursor
							.getString(actual_image_column_index);
					if (picked == null) {// 文档或云端的图片没有文件路径，先存成本地文件再上传
						// Saved at quality 100 to a fixed name in the cache directory, so each
						// such pick replaces the previous file.
						picked = new File(getCacheDir(), "IMG_head.jpg").getPath();
						FileOutputStream out = new FileOutputStream(picked);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					}
					// Captured by the Runnable, which needs an effectively final local variable.
					final String path = picked;

					Bitmap bitmapRe = toOvalBitmap(bm);
					// The round preview appears at once, before the upload finishes.
					imgHead.setImageBitmap(bitmapRe);

					new Thread(new Runnable() {

						@Override
						public void run() {
							// The form carries member_id, key and client together with a single
							// file path.
							final String storeUrl = Contacts.HOST + "/mobile/index.php?act=member_index&op=avatar";
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("member_id", BaseApplication.member_id);
							param.put("key", BaseApplication.key);
							param.put("client", "android");
							List<String> pathList = new ArrayList<String>();
							pathList.add(path);
							HttpClientUtil util = new HttpClientUtil();
							String result = util.sendPostImg(storeUrl, param,
									pathList);

							try {
								JSONObject job = new JSONObject(result);
								final String datas = job.getString("datas");
								// Only the reply text "上传成功" counts as success and starts getData
								// to reload the avatar; any other text is only shown in the toast.
								if ("上传成功".equals(datas)) {
									getData();// 上传成功后重新加载头像
								}
								// A Toast needs a looper thread, so it is posted to the UI thread
								// from this worker.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(PersonInfoActivity.this,
												datas,
												2).show();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			// When storage is not mounted the shot is only logged, with no preview and no upload.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			} else {
				DateFormat df = new DateFormat();
				// The file name comes from the current time down to the second, so shots taken in
				// different seconds get different names.
				String name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileOutputStream b = null;
				// The directory is created first, because FileOutputStream cannot create missing
				// parent folders.
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				// Stored in the field, because the upload Runnable below reads path from there.
				path = "/sdcard/myImage/" + name;
				Uri uri = Uri.fromFile(new File(path));
				try {
					b = new FileOutputStream(path);
					// 把数据写入文件
					bm.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Bitmap bitmapRe = toOvalBitmap(bm);
				imgHead.setImageBitmap(bitmapRe);

				new Thread(new Runnable() {

					@Override
					public void run() {
						final String storeUrl = Contacts.HOST + "/mobile/index.php?act=member_index&op=avatar";
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("member_id", BaseApplication.member_id);
						param.put("key", BaseApplication.key);
						param.put("client", "android");
						List<String> pathList = new ArrayList<String>();
						// Reads the field set above; the thread starts only after the file has
						// been written and closed.
						pathList.add(path);
						HttpClientUtil util = new HttpClientUtil();
						String result = util.sendPostImg(storeUrl, param,
								pathList);

						try {
							JSONObject job = new JSONObject(result);
							final String datas = job.getString("datas");
							if ("上传成功".equals(datas)) {
								getData();// 上传成功后重新加载头像
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PersonInfoActivity.this,
											datas, 2)
											.show();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		}
	}

	// 转化为圆形
	@SuppressLint("ResourceAsColor")
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		System.out.println("图片是否变成圆形模式了+++++++++++++");
		// The output has the source's size and ARGB_8888, so pixels outside the shape can stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so only the shape drawn next is opaque.
		canvas.drawARGB(0, 0, 0, 0);
		// Corner radii of half the width and half the height make the rounded rectangle a full
		// ellipse: a 200x100 bitmap gives radii 100 and 50, an ellipse filling the whole area, and
		// a square gives a circle.
		canvas.drawRoundRect(rectF, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2, paint);
		// SRC_IN keeps the source pixels only where the ellipse is already opaque, which trims the
		// photo to that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
