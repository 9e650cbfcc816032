/*
 * Runs the screen for adding a shipping address or editing one. findView fills the form from an
 * AddressInfo passed in the intent, and switches to edit mode when the "isEdit" extra is "1".
 * Tapping the address row opens GoodsAddressEditActivity, and onActivityResult copies the picked
 * label, detail and location codes back into the form and the location fields. On save, four text
 * fields are checked, then load posts everything from a worker thread to the add or edit endpoint.
 * On success it hands a result back to the main thread and finishes.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.entity.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
    private static final String TAG = "AddAddressActivity";
    private ImageView personcenter_addressedit_back;
	private TextView tvTitle = null;
	private EditText edit_name,detailaddress,edit_phone;
	private TextView tvAddress,tvSave;
	private RelativeLayout rl_address;
	private String strName = "";
	private String strAddress = "";
	private String strDetailaddress = "";
	private String strPhone = "";
	/**
	 * Set only in edit mode, and load sends it only when isEdit is true.
	 */
	private String strAddressId = "";
	/**
	 * Created in a field initializer on the main thread, so Runnables posted from load's worker
	 * thread run on the UI thread.
	 */
	private Handler upHandler = new Handler();
	private boolean isEdit = false;
	private AddressInfo addressInfo = null;
    @Override
    protected int setContentView() {
        return R.layout.activity_addressedit;
    }

    @Override
    protected void findView() {
        setStatusBar();
        personcenter_addressedit_back =(ImageView) findViewById(R.id.personcenter_addressedit_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        edit_name = (EditText) findViewById(R.id.edit_name);
        detailaddress = (EditText) findViewById(R.id.detailaddress);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tvSave = (TextView) findViewById(R.id.save);
        Intent intent = getIntent();
        // The null check guards the equals call; any value other than "1", or no extra at all,
        // leaves the screen in add mode with every field empty.
        if(intent.getStringExtra("isEdit") != null && intent.getStringExtra("isEdit").equals("1")){
			isEdit = true;
			tvTitle.setText("编辑收货地址");
			tvSave.setText("保存");
			// Edit mode expects a serialized AddressInfo under "info". The receiver name comes
			// from getRevicer_name, and the address label shown in tvAddress comes from getName.
			addressInfo = (AddressInfo)intent.getSerializableExtra("info");
			strName = addressInfo.getRevicer_name();
			strAddress = addressInfo.getName();
			strDetailaddress = addressInfo.getAddress();
			strPhone = addressInfo.getPhone();
			strAddressId = addressInfo.getAddress_id();
			edit_name.setText(strName);
			tvAddress.setText(strAddress);
			detailaddress.setText(strDetailaddress);
			edit_phone.setText(strPhone);
			// The location fields declared further down are seeded here, so saving without picking
			// a new location resends the stored codes and coordinates.
			province = addressInfo.getProvince();
			pcode = addressInfo.getPcode();
			city = addressInfo.getCity();
			citycode = addressInfo.getCitycode();
			district = addressInfo.getDistrict();
			adcode = addressInfo.getAdcode();
			gridcode = addressInfo.getGridcode();
			lon = addressInfo.getLon();
			lat = addressInfo.getLat();
		}
    }

    @Override
    protected void startActivity() {

    }

    @Override
    protected void registerListener() {
        personcenter_addressedit_back.setOnClickListener(this);
        edit_name.setOnClickListener(this);
        detailaddress.setOnClickListener(this);
        edit_phone.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        rl_address.setOnClickListener(this);
    }

    //透明状态栏
	private void setStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

    @Override
    protected void BaseOnClick(View v) {
        switch (v.getId()){
            case R.id.personcenter_addressedit_back:
                finish();
                break;
			case R.id.rl_address:
				Intent  toGoodsAddressEdit = new Intent(this,GoodsAddressEditActivity.class);
				// The current label is passed as "search" only when it is non-empty.
				if(!TextUtils.isEmpty(tvAddress.getText().toString())){
					toGoodsAddressEdit.putExtra("search", tvAddress.getText().toString());
				}
				// The current location codes go to the picker as well; each is a String and may
				// still be "".
				toGoodsAddressEdit.putExtra("province", province).putExtra("pcode", pcode).putExtra("city", city)
						.putExtra("citycode", citycode).putExtra("district", district).putExtra("adcode", adcode)
						.putExtra("gridcode", gridcode).putExtra("lon", lon).putExtra("lat", lat);
				// onActivityResult checks only resultCode, not this request code 123.
				startActivityForResult(toGoodsAddressEdit,123);
				break;
            case R.id.save:
				// The text fields are re-read at save time so edits made after findView count. The
				// location fields change only through onActivityResult, so they are not re-read
				// here.
				strName = edit_name.getText().toString();
				strAddress = tvAddress.getText().toString();
				strDetailaddress = detailaddress.getText().toString();
				strPhone = edit_phone.getText().toString();
				// All four text values are required; for example, a blank phone shows the toast
				// and returns without any request. The location fields are not checked and may be
				// sent as empty strings.
				if(TextUtils.isEmpty(strName)||TextUtils.isEmpty(strAddress)||TextUtils.isEmpty(strDetailaddress)||TextUtils.isEmpty(strPhone)){
					Toast.makeText(this, "信息不完整", Toast.LENGTH_SHORT).show();
					return;
				}
				load();
                break;
        }
    }
	private void load(){
		// The POST runs off the main thread. The worker reads the str* and location fields as they
		// were set on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// address_id goes in only when editing, so the edit request names the stored
				// record.
				if(isEdit){
					params.add(new BasicNameValuePair("address_id",strAddressId));
				}
				params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
				params.add(new BasicNameValuePair("revicer_name", strName));
				params.add(new BasicNameValuePair("name", strAddress));
				params.add(new BasicNameValuePair("address", strDetailaddress));
				params.add(new BasicNameValuePair("province",province));
				params.add(new BasicNameValuePair("pcode",pcode));
				params.add(new BasicNameValuePair("city",city));
				params.add(new BasicNameValuePair("citycode",citycode));
				params.add(new BasicNameValuePair("district",district));
				params.add(new BasicNameValuePair("adcode",adcode));
				params.add(new BasicNameValuePair("gridcode",gridcode));
				params.add(new BasicNameValuePair("lon",lon));
				params.add(new BasicNameValuePair("lat",lat));
				params.add(new BasicNameValuePair("phone", strPhone));
				String url = "";
				// The same parameter list goes to op=edit or op=add, depending on isEdit.
				if(isEdit){
					url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=edit";
				}else{
					url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=add";
				}
				AppClient appClient = new AppClient();
				String result = appClient.post(url, params);
				Log.e(TAG, "result:"+result);
				JSONObject json;
				try {
					// If the reply cannot be parsed, or lacks "error" or "message", the
					// JSONException is only printed and the screen stays open with no feedback.
					json = new JSONObject(result);
					final String errorCode = json.getString("error");
					final String message = json.getString("message");
					// The error code is compared as a string; "0" means success.
					if (errorCode.equals("0")) {
						upHandler.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								// The caller receives RESULT_OK with an empty Intent, and no
								// address data comes back.
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}else{
						upHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * These default to "", so an add made without visiting the picker sends empty location values.
	 */
	private String province = "";
	private String pcode = "";
	private String city = "";
	private String citycode = "";
	private String district = "";
	private String adcode = "";
	private String gridcode = "";
	private String lon = "";
	private String lat = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves everything as it was. On success, "title" replaces the label and
		// "snippet" overwrites whatever detail the user typed.
		if (resultCode == RESULT_OK){
			tvAddress.setText(data.getStringExtra("title"));
			detailaddress.setText(data.getStringExtra("snippet"));
			// getStringExtra returns null for a missing extra, so any code the picker omits
			// replaces the "" default with null.
			province =  data.getStringExtra("province");
			pcode =  data.getStringExtra("pcode");
			city =  data.getStringExtra("city");
			citycode =  data.getStringExtra("citycode");
			district =  data.getStringExtra("district");
			adcode =  data.getStringExtra("adcode");
			gridcode =  data.getStringExtra("gridcode");
			lon =  data.getStringExtra("lon");
			lat =  data.getStringExtra("lat");
		}

	}
}
