/*
 * Shows the signed-in member's profile (nickname, phone, avatar), opens other screens when its
 * rows are tapped, and lets the user replace the avatar from the gallery or the camera. getData
 * runs on start and on every resume: a worker thread posts member_id, stores the reply in the
 * phone, nickName and imgUrl fields, then sends message 0 to handler, which writes them to the
 * views on the main thread and starts the avatar download. Those three fields are shared between
 * the worker thread and handler. Avatar changes go through the two dialog rows in onClick, which
 * launch request codes 1 and 2. onActivityResult matches those codes, shows a rounded copy of the
 * image at once and uploads the file on a new thread.
 */
package com.example.yoshop.fragment;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.BaseFragment;
import com.example.yoshop.R;
import com.example.yoshop.activity.ActivityCollect;
import com.example.yoshop.activity.AddressActivity;
import com.example.yoshop.activity.PersonInfoActivity;
import com.example.yoshop.activity.SettingsActivity;
import com.example.yoshop.activity.UiHisoryActivity;
import com.example.yoshop.activity.UiXiaoxiActivity;
import com.example.yoshop.activity.UiYuEActivity;
import com.example.yoshop.activity.WpDeDingDanActivity;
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
 * One listener serves the settings icon, every row and both dialog options; onClick tells them
 * apart by view id.
 */
public class PersonCenterFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "PersonCenterFragment";

	private RelativeLayout rePersonInfo;
	/** 我的订单 */
	private RelativeLayout reOrder;
	/** 我的余额 */
	private RelativeLayout reMoney;
	/** 我的消息 */
	private RelativeLayout reMessage;
	/** 我的收藏 */
	private RelativeLayout reFavorite;
	/** 浏览记录 */
	private RelativeLayout reHistory;
	/** 地址管理 */
	private RelativeLayout reAddress;

	private ImageView imgSetting;
	private ImageView imgPersonHead;
	private TextView tvNickname; // 昵称
	private TextView tvPhone; // 手机号码

	private String allMoney;
	/**
	 * Written by the getData worker thread and read by handler for message 0; they start empty, so
	 * the views show blank text until the first successful reply.
	 */
	private String phone = "";
	private String nickName = "";
	private String imgUrl = "";

	AppClient appClient;
	private static final String fileName = "yoooooo_cachepic";
	private String cachePath;
	private int index = 1;
	/**
	 * Set by bulidPhoto when the dialog is shown; the gallery and camera branches of onClick
	 * dismiss it before starting the other activity.
	 */
	AlertDialog alertDialog = null;

	@Override
	public void onResume() {
		// Fetches the profile again each time the fragment comes back to the foreground, so values
		// changed while another screen was open are shown on return.
		super.onResume();
		getData();
	}

	@Override
	protected int setFragmentView() {
		return R.layout.personcenter_interface;
	}

	@Override
	protected void findView() {
		rePersonInfo = (RelativeLayout) mView
				.findViewById(R.id.rl_person_info);
		reOrder = (RelativeLayout) mView.findViewById(R.id.rl_order);
		reMoney = (RelativeLayout) mView.findViewById(R.id.rl_money);
		reMessage = (RelativeLayout) mView.findViewById(R.id.rl_message);
		reFavorite = (RelativeLayout) mView.findViewById(R.id.rl_favorite);
		reHistory = (RelativeLayout) mView.findViewById(R.id.rl_history);
		reAddress = (RelativeLayout) mView.findViewById(R.id.rl_address);

		imgPersonHead = (ImageView) mView.findViewById(R.id.img_person_photo);
		tvNickname = (TextView) mView.findViewById(R.id.tv_person_name);
		tvPhone = (TextView) mView.findViewById(R.id.tv_phone);
		imgSetting = (ImageView) mView.findViewById(R.id.imageView1);
	}

	@Override
	protected void registerListener() {
		imgSetting.setOnClickListener(this);
		rePersonInfo.setOnClickListener(this);
		reOrder.setOnClickListener(this);
		reMoney.setOnClickListener(this);
		reMessage.setOnClickListener(this);
		reFavorite.setOnClickListener(this);
		reHistory.setOnClickListener(this);
		reAddress.setOnClickListener(this);
	}

	@Override
	protected void startFragment() {
		getData();
	}

	// 获取用户信息的调用
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tvNickname.setText(nickName);
				tvPhone.setText(phone);
				LogUtils.e("======================打印获取头像的名字！！！！"+nickName);
				// Starts the avatar download for imgUrl into imgPersonHead, while the two text
				// views are filled directly.
				AsyncOfLoadImage mAsyncOfLoadImage = new AsyncOfLoadImage(
						imgPersonHead);
				mAsyncOfLoadImage.execute(imgUrl);
			}
		}
	};

	private void getData() {
		// With no connection it only shows a toast, and the fields and views keep their previous
		// values.
		if (isNet(getActivity())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = Contacts.HOST + "/interface/index.php?act=member&op=index";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("member_id",
							BaseApplication.member_id));
					// The blocking post runs on this worker thread, never on the main thread; the
					// views are updated later through handler.
					String result = new AppClient().post(url, params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only an error value of "0" counts as success; then the nested data
						// object must hold phone, avator and nickname, or getString throws and the
						// catch only prints the trace.
						if (jsonObject.getString("error").equals("0")) {
							JSONObject json = new JSONObject(jsonObject
									.getString("data"));
							phone = json.getString("phone");
							imgUrl = json.getString("avator");
							nickName = json.getString("nickname");
							handler.sendEmptyMessage(0);
						} else {
							// Toasts must be shown from the main thread, so the failure message
							// goes through runOnUiThread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
								}
							});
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			// 跳转到设置界面
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_person_info:
			Intent toPersonInfo = new Intent(getActivity(),
					PersonInfoActivity.class);
			startActivity(toPersonInfo);
			break;
		case R.id.rl_order:
			Intent intentOrder = new Intent(getActivity(),
					WpDeDingDanActivity.class);
			startActivity(intentOrder);
			break;
		case R.id.rl_money:
			Intent toMoney = new Intent(getActivity(), UiYuEActivity.class);
			startActivity(toMoney);
			break;
		case R.id.rl_message:
			Intent toMessage = new Intent(getActivity(),
					UiXiaoxiActivity.class);
			startActivity(toMessage);
			break;
		case R.id.rl_favorite:
			Intent toFavorite = new Intent(getActivity(), ActivityCollect.class);
			startActivity(toFavorite);
			break;
		case R.id.rl_history:
			Intent toHistory = new Intent(getActivity(), UiHisoryActivity.class);
			startActivity(toHistory);
			break;

		case R.id.rl_address:
			Intent toAddress = new Intent(getActivity(), AddressActivity.class);
			// The extra flag "0" is read by AddressActivity, which decides what it means.
			toAddress.putExtra("flag", "0");
			startActivity(toAddress);
			break;
		case R.id.title_image:
			// Request code 1 is the value the gallery branch of onActivityResult checks for.
			alertDialog.dismiss();
			Intent toGallery = new Intent(Intent.ACTION_GET_CONTENT);
			toGallery.setType("image/*");// 选择图片
			startActivityForResult(toGallery, 1);
			break;
		case R.id.title_photo:
			alertDialog.dismiss();
			// The camera intent carries no output location, so the photo comes back as a small
			// bitmap under the extras key "data", which the request-code-2 branch reads.
			file = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					+ "/IMG_head.jpg");
			Intent toCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			startActivityForResult(toCamera, 2);// 采用ForResult打开
			break;
		}
	}

	/* 创建对话框---选择头像 */
	private void bulidPhoto() {
		// The dialog's title_photo and title_image rows use this fragment as their listener, so
		// the taps arrive in onClick. The dialog is saved in alertDialog so that onClick can close
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// 加载布局文件
		View view = LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.mycenterbuilder, null);
		builder.setView(view);
		LinearLayout title_photo = (LinearLayout) view
				.findViewById(R.id.title_photo);
		title_photo.setOnClickListener(this);
		LinearLayout title_image = (LinearLayout) view
				.findViewById(R.id.title_image);
		title_image.setOnClickListener(this);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		alertDialog = builder.show();
	}

	/** 将头像设置为圆形 */
	@SuppressLint("ResourceAsColor")
	public Bitmap toOvalBitmap(Bitmap bitmap) {
		System.out.println("图片是否变成圆形模式了+++++++++++++");
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas, so the pixels outside the shape end up
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	private File file; // 用于相机返回到文件
	/**
	 * A field rather than a local variable, so the upload thread started in the camera branch can
	 * read the saved file path.
	 */
	String path;
	File filePath;

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getActivity().getContentResolver();

		if (isNet(getActivity())) {
			// 用户从图库中选择图片，并跳转回来显示出来
			if (requestCode == 1
					&& resultCode == getActivity().RESULT_OK) {
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					try {
						// Decodes the whole image for display; the upload below sends the file
						// from its path, not this bitmap.
						Bitmap bm = MediaStore.Images.Media.getBitmap(
								resolver, uri);
						String[] proj = { MediaStore.Images.Media.DATA };
						// The upload helper takes file paths, so the content URI is turned into a
						// path by reading its DATA column from the first row.
						Cursor cursor = getActivity().managedQuery(uri, proj,
								null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// 这里就是图片上传的路径
						final String path = cursor.getString(column_index);
						// The rounded copy is only displayed; the original file at path is what
						// gets uploaded.
						Bitmap bitmap = toOvalBitmap(bm);
						imgPersonHead.setImageBitmap(bitmap);
						// 这里是把图片上传到服务器并接受到结果的
						new Thread(new Runnable() {
							@Override
							public void run() {
								String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=avatar";
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("member_id",
										BaseApplication.member_id);
								params.put("key", BaseApplication.key);
								params.put("client", "android");
								List<String> pathList = new ArrayList<String>();
								pathList.add(path);
								HttpClientUtil utils = new HttpClientUtil();
								String result = utils.sendPostImg(url, params,
										pathList);
								try {
									JSONObject object = new JSONObject(result);
									final String string = object
											.getString("datas");
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getActivity(), string,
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
				// 从相机拍照返回来的
			} else if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
				// 检验SD卡是否准备好了
				String sdStatus = Environment.getExternalStorageState();
				// Without mounted external storage the photo can't be saved, so nothing is shown
				// or uploaded.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				// The file name is the current time in yyyyMMdd_hhmmss form plus .jpg, where hh is
				// the 12-hour clock hour.
				String name = new DateFormat().format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				Bitmap bmp = (Bitmap) data.getExtras().get("data"); // -------------------------------要发送到服务器的
				FileOutputStream b = null;
				// mkdirs creates /sdcard/myImage if it is missing, so the stream opened below has
				// a folder to write into.
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				path = "/sdcard/myImage/" + name;
				Uri u = Uri.fromFile(new File(path));
				try {
					b = new FileOutputStream(path);
					// Saves the camera bitmap as JPEG at quality 100, so the uploaded file holds
					// the same bitmap that is shown.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Flushing and closing happen in finally, so the stream is closed even when
					// opening or writing fails.
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The image is rounded only for display; the saved JPEG stays rectangular.
				Bitmap bitmap = toOvalBitmap(bmp);
				imgPersonHead.setImageBitmap(bitmap);
				// 这里是把图片上传到服务器并接受到结果的
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=avatar";
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("member_id", BaseApplication.member_id);
						params.put("key", BaseApplication.key);
						params.put("client", "android");
						List<String> pathList = new ArrayList<String>();
						pathList.add(path);
						HttpClientUtil utils = new HttpClientUtil();
						// The upload sends the path field set above; the reply must be JSON with a
						// datas string, or the catch only prints the trace.
						String result = utils.sendPostImg(url, params, pathList);
						try {
							JSONObject object = new JSONObject(result);
							final String string = object.getString("datas");
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), string,
											2).show();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				showToast("无网络连接");
			}
		} else {
			showToast("无网络连接");
		}

	}

}
