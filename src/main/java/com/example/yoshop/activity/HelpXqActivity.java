/*
 * Shows one help entry. The title comes in as an intent extra and is shown at once, while the body
 * is fetched from the server by id on a worker thread. The worker stores the parsed text in a
 * field and signals a handler, which puts it into the content view on the thread that created the
 * handler. The back icon closes the screen.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

import org.json.JSONObject;

public class HelpXqActivity extends BaseActivity {
	private ImageView personcenter_addressedit_back;
	private TextView tvTitle, tvContent;
	private String hp_id,hp_content;

	@Override
	protected int setContentView() {
		return R.layout.helpxq;
	}
	@Override
	protected void findView() {
		Intent intent=getIntent();
		hp_id = intent.getStringExtra("id");
		String title=intent.getStringExtra("title");
		tvTitle=(TextView) findViewById(R.id.textView2);
		tvTitle.setText(title);
		tvContent=(TextView) findViewById(R.id.textView3);
		personcenter_addressedit_back=(ImageView) findViewById(R.id.personcenter_addressedit_back);
		personcenter_addressedit_back.setOnClickListener(this);
	}
	@Override
	protected void registerListener() {

	}

	/**
	 * Only the message's arrival matters: its what value is ignored, and the text comes from the
	 * field the worker filled in before sending.
	 */
	Handler h=new Handler(){
		public void handleMessage(Message msg) {
			tvContent.setText(hp_content);
		}
	};

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_addressedit_back:
			finish();
			break;
		}
	}
	@Override
	protected void startActivity() {
		if (isNet(mContext)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url=Contacts.HOST + "/mobile/index.php?act=helps&op=help_details&hp_id="+hp_id;
					try {
						AppClient client=new AppClient();
						String res = client.get(url);
						JSONObject json=new JSONObject(res);
						// The response nests as datas, then helps_detail, then hp_content, each
						// read as a string and parsed again; a missing key or bad JSON throws and
						// is only logged, leaving the content view empty.
						String str=json.getString("datas");
						JSONObject datas=new JSONObject(str);
						JSONObject helpsDetail=new JSONObject(datas.getString("helps_detail"));
						hp_content= helpsDetail.getString("hp_content");
						h.sendEmptyMessage(1);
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
