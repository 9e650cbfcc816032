/*
 * Lets the member switch new-message notifications on or off and choose when messages are
 * received: a 09:00–23:00 window or all day. On start, a worker reads the current settings from
 * message_state and posts UI updates through handler. The toggle and the dialog each send a
 * message_setting request on a new thread. The dialog stores its choice in the string field so
 * that handler can label textView4 once the server answers "ok". Settings travel as the codes
 * "on"/"off" and "900-2300"/"000-2400".
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiXiaoxiTuiSong extends BaseActivity {

	private ImageView imageView_return;
	private TextView textView4;
	private ToggleButton toggle;
	
	@Override
	protected int setContentView() {

		return R.layout.uixiaoxituisong;
	}

	@Override
	protected void findView() {
		toggle=(ToggleButton)findViewById(R.id.toggle_AutoPlay);
		textView4=(TextView)findViewById(R.id.textView4);
		imageView_return = (ImageView) findViewById(R.id.imageView_return);
	}

	@Override
	protected void registerListener() {
		textView4.setOnClickListener(this);
		imageView_return.setOnClickListener(this);
		// Runs for user taps and also for any setChecked call that changes the state, including
		// the one made while loading settings in startActivity.
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				if (isNet(mContext)) {
					// The button already holds isChecked, so this call changes nothing and does
					// not fire the listener again.
					toggle.setChecked(isChecked);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String n="";
							try {
								// Maps the state to the server's codes: true gives "on", false
								// gives "off". The reply to this request is not read.
								if (isChecked) {
									n="on";
								}else {
									n="off";
								}
								String	url = Contacts.HOST + "/mobile/index.php?act=member_index&op=message_setting&member_id="
										+ URLEncoder.encode(BaseApplication.member_id, "utf-8")
										+ "&key="
										+ URLEncoder.encode(BaseApplication.key, "utf-8")
										+ "&client="
										+ URLEncoder.encode("android", "utf-8")
										+ "&newmessagenotic="+n;
								AppClient appClient=new AppClient();
								appClient.get(url);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
						}
					}).start();
					
				}else {
					
					showToast("无网络连接");
				}
			}
		});
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.textView4:
			showDialog(UiXiaoxiTuiSong.this);
			break;
		case R.id.imageView_return:
			finish();
			break;

		default:
			break;
		}
	}
	private String string;
	 /**
	  * Each option stores its code in the string field before sending, because handler later reads
	  * that field to pick the label.
	  */
	 public  void showDialog(Context mContext){
	         View view = LayoutInflater.from(mContext).inflate(R.layout.ui_dialog,null);//自定义布局
	         AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	         builder.setView(view);
	         builder.create();
	         
	         TextView bt_1=(TextView) view.findViewById(R.id.textView2);
	         TextView bt_2 =(TextView) view.findViewById(R.id.textView3);
	         
	         bt_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					string="900-2300";
					setReceiveTime(string);
				}
			});
	         bt_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					string="000-2400";
					setReceiveTime(string);
				}
			});
	         
	         builder.show();
	    }
	
	 void setReceiveTime(final String str)
	 {
		 // str is appended to the URL unencoded; both codes passed in contain only digits and a
		 // hyphen. handler is signalled only when "datas" is exactly "ok", so any other reply or
		 // an exception leaves the label unchanged.
		 if (isNet(mContext)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String	url = Contacts.HOST + "/mobile/index.php?act=member_index&op=message_setting&member_id="
								+ URLEncoder.encode(BaseApplication.member_id, "utf-8")
								+ "&key="
								+ URLEncoder.encode(BaseApplication.key, "utf-8")
								+ "&client="
								+ URLEncoder.encode("android", "utf-8")
								+ "&receivetime="+str;
						AppClient appClient=new AppClient();
						String result= appClient.get(url);
						JSONObject jSONObject = new JSONObject(result);
						// This local string shadows the field. handler reads the field set by the
						// dialog, not this reply.
						String string = jSONObject.getString("datas");
						if (string.equals("ok")) {
							handler.sendEmptyMessage(0);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else {
			showToast("无网络连接");
			
		}
			
	 }
	 Handler handler=new Handler()
	 {
		 // Ignores msg.what and maps the last chosen code: "900-2300" gives "09:00 - 23:00", and
		 // anything else gives "全天".
		 public void handleMessage(Message msg) {
			 if (string.equals("900-2300")) {
				textView4.setText("09:00 - 23:00");
			}else {
				textView4.setText("全天");
			}
			 
		};
	 };
	@Override
	protected void startActivity() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply's "datas" is an array of {para, value} pairs. Only receivetime and
				// newmessagenotic are acted on; other entries are skipped.
				String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=message_state&member_id="
						+ BaseApplication.member_id
						+ "&key="
						+ BaseApplication.key
						+ "&client=android";
				AppClient appClient = new AppClient();
				String result = appClient.get(url);
				JSONObject json;
				// Only JSON errors are caught. A reply that is not JSON, or that lacks "datas",
				// prints a stack trace and the views keep their layout state.
				try {
					json = new JSONObject(result);
					JSONArray jSON = json.getJSONArray("datas");
					for (int i = 0; i < jSON.length(); i++) {
						JSONObject item = jSON.getJSONObject(i);
						String para = item.getString("para");
						// Only the two known codes change the label; any other value leaves
						// textView4 as the layout set it. The label text differs from the one
						// handler writes after a change.
						if (para.equals("receivetime")) {
							String value = item.getString("value");
							if (value.equals("900-2300")) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										textView4.setText("9:00-23:00");
										
									}
								});
									
							}
							if (value.equals("000-2400")) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										textView4.setText("全天");
										
									}
								});
							}
						}
						
						if (para.equals("newmessagenotic")) {
							String value = item.getString("value");
							// Any value other than "on" unchecks the toggle. setChecked fires the
							// change listener when the state differs, so if the listener is
							// registered, a change here sends the same value back through
							// message_setting.
							if (value.equals("on")) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										toggle.setChecked(true);
										
									}
								});
							}else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										toggle.setChecked(false);
										
									}
								});
							}
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

}
