/*
 * Collects a complaint or piece of feedback about one order and posts it to the shop server. The
 * order id comes from the launching intent in startActivity. The feedback type is kept in state by
 * the radio-group listener set up in findView. The typed text is read only when the request is
 * sent. Tapping the confirm button checks the network and calls FasongYijian, which sends a POST;
 * when the reply parses, its message is shown as a toast and the screen closes.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YijianTousuActivity extends BaseActivity {
	ImageView imageView;
	Button queren;
	EditText shuruwenzi_ed;
	//返回哪一个订单
	
	String order_id;
	// 选中的意见投诉类型
	String state;
	// 意见投诉类型
	RadioGroup radioGroup;
	@Override
	protected int setContentView() {
		return R.layout.yijiantousuactivity;
	}

	@Override
	protected void findView() {
		imageView = (ImageView) findViewById(R.id.personcenter_shangpinpingjia_back);
		queren = (Button) findViewById(R.id.queren);
		shuruwenzi_ed = (EditText) findViewById(R.id.shuruwenzi_ed);
		radioGroup = (RadioGroup) findViewById(R.id.yijian_redieogrop);
		// Maps each radio id to the type code sent in the state parameter; any other id leaves
		// state unchanged.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				
					case R.id.radio0:
						state="1";
						break;
					case R.id.radio1:
						state="2";
						break;

					case R.id.radio2:
						state="3";
						break;
					case R.id.radio3:
						state = "4";
						break;
				}
			}
		});
	}
	@Override
	protected void registerListener() {
		imageView.setOnClickListener(this);
		queren.setOnClickListener(this);
	}
	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.personcenter_shangpinpingjia_back:
			finish();
			break;
		case R.id.queren:
			if (isNet(this)) {
				FasongYijian();
			}else {
				showToast("无网络连接");
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void startActivity() {
		// Null when the intent lacks the extra; the value is passed on unchanged as order_id.
		order_id = getIntent().getStringExtra("order_id");
		LogUtils.e("===============接收过来的订单号！"+order_id);
	}
	public static void main(String[] args) {

	}
	protected void FasongYijian() {
		LogUtils.e("====执行了意见接口");
		LogUtils.e("====执行了意见接口打印redeogroup:"+state);
		String url;
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", BaseApplication.member_id);
		params.addBodyParameter("key", BaseApplication.key);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("client","android");
		params.addBodyParameter("state", state);//意见类型
		// Read at send time, so edits made up to the tap are included; an empty box sends an empty
		// string.
		params.addBodyParameter("content", shuruwenzi_ed.getText().toString());
		url = Contacts.HOST + "/mobile/index.php?act=member_order&op=evaluateo";
		LogUtils.e("========打印意见接口的链接:"+url);
		// The request runs asynchronously, so these callbacks fire after FasongYijian has
		// returned; a failure only logs, which leaves the screen open.
		httpUtils.send(HttpRequest.HttpMethod.POST, url , params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("=======意见接口不成");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {
				LogUtils.e("=======意见接口成功");
				try {
					JSONObject js = new JSONObject(resInfo.result);
					// If code is missing or not an integer, a JSONException is thrown and the
					// catch below only prints it, so no toast appears and the screen stays open.
					js.getInt("code");
					String datas = js.getString("datas");
					LogUtils.e("============意见返回参数："+datas);
					// The server's datas string is shown to the user word for word before the
					// activity closes.
					showToast(datas);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
