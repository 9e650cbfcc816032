/*
 * Feedback screen: the user picks a suggestion type on a separate screen, types text and submits
 * both to the server's suggestion endpoint. The type id and name sit in static fields visible
 * across the package, and startActivity resets them to null each time this screen opens.
 * Submission runs on a background thread that posts the form, reads the "datas" string from the
 * JSON reply, closes the screen and shows that string as a toast.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.entity.SugType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 提出意见界面 **/
public class IdeaActivty extends BaseActivity {
	// 提出意见--返回
	private ImageView imageView_return;
	// 提交按钮
	private Button but_ok;
	/**
	 * Holds the feedback text; an empty value blocks submission.
	 */
	private EditText et_idea;
	// 提出意见--意见类型
	public static TextView textView;
	// 用于点击意见类型能够跳出界面
	private RelativeLayout rela;

	/**
	 * Reset to null in startActivity; the submit thread sends whatever value is present when it
	 * runs.
	 */
	static String sug_type_id;
	static String sug_type_name;

	private String[] sugTypeNames = { "产品问题", "配送问题", "意见与建议", "其他" };
	private AppClient appClient = new AppClient();
	private List<SugType> list = new ArrayList<SugType>();

	@Override
	protected int setContentView() {
		return R.layout.ui_idea;
	}

	@Override
	protected void findView() {
		// 提出意见--返回
		imageView_return = (ImageView) findViewById(R.id.imageView_return);
		// 提交按钮
		but_ok = (Button) findViewById(R.id.but_ok);
		et_idea = (EditText) findViewById(R.id.et_idea);
		// 提出意见--意见类型
		textView = (TextView) findViewById(R.id.textView);
		// 用于点击意见类型能够跳出界面
		rela = (RelativeLayout) findViewById(R.id.rela);
	}

	@Override
	protected void registerListener() {
		imageView_return.setOnClickListener(this);
		but_ok.setOnClickListener(this);
		// Clicks on the text field and on textView reach BaseOnClick but fall to the default case;
		// only rela opens the type chooser.
		et_idea.setOnClickListener(this);
		textView.setOnClickListener(this);
		rela.setOnClickListener(this);

	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_return:
			IdeaActivty.this.finish();// 返回
			break;
		// Opens the type chooser; this screen stays on the back stack beneath it.
		case R.id.rela:
			Intent intent = new Intent(IdeaActivty.this, ActivityYiJianLeiXing.class);
			startActivity(intent);
			break;
		case R.id.but_ok:
			if (isNet(mContext)) {
				// Read on the UI thread and made final so the worker runnable can use this
				// snapshot.
				final String et_ideas = et_idea.getText().toString();
				// Only emptiness is checked, so text made only of spaces passes.
				if (et_ideas.length() == 0) {
					showToast("您没有输入任务意见。");
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = Contacts.HOST + "/mobile/index.php?"
									+ "act=suggestion&op=sub_sug";
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							nvps.add(new BasicNameValuePair("sug_type_id",
									sug_type_id));
							nvps.add(new BasicNameValuePair("sug_type_name",
									sug_type_name));
							nvps.add(new BasicNameValuePair("sug_content",
									et_ideas));
							nvps.add(new BasicNameValuePair("member_id",
									BaseApplication.member_id));
							// Blocking network call, which is why the whole request runs off the
							// UI thread.
							String result = appClient.post(url, nvps);
							try {
								JSONObject object = new JSONObject(result);
								// The server's "datas" text is shown as the toast whatever it
								// says; a reply that is not JSON or lacks the field lands in the
								// catch, leaving the screen open with no message.
								final String resultStr = object.getString("datas");
								// The screen closes on any parseable reply, success or not.
								IdeaActivty.this.finish();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(resultStr);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else {
				showToast("无网络连接");
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		}
	};

	@Override
	protected void startActivity() {
		// 新打开的页面还没有选择意见类型
		sug_type_id = null;
		sug_type_name = null;
		// Only warns: the screen stays usable offline, and the submit button checks connectivity
		// again.
		if (!isNet(mContext)) {
			showToast("无网络连接");
		}
	}
}
