/*
 * Shows the member's delivery addresses in a swipe list, lets the user add, edit, delete or mark
 * one as the default, and, when opened with flag "1", returns the tapped address to the caller.
 * Each server call runs on a new Thread through AppClient.post with member_id and stores the raw
 * reply in the shared result field. Results come back to the main thread through handler: what 1
 * rebinds the list, what 2 redraws after a default change, and delete posts Runnables directly.
 * load fills addressInfoslist via getAddress, and the position-based setDefault and deleteAddress
 * read that same list, so they rely on it still matching the rows on screen.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.unil.SwipeMenuListView;
import com.example.yoshop.custom.DialogDelAddress;
import com.example.yoshop.entity.AddressInfo;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddressActivity extends BaseActivity {
    private static final String TAG = "AddressActivity";
    /**
     * Request codes for EditAddressActivity; onActivityResult checks only for code 3, so OK
     * results for both of these take its else branch.
     */
    private static final int ADD = 1;
    private static final int EDIT = 2;
    /**
     * Static, so the adapter built most recently by any instance stays reachable through the
     * class; rebuilt on each what-1 message.
     */
    public static AddressAdapter adapter;
    private Context context;
    private ImageView personcenter_address_back;
    private SwipeMenuListView personcenter_address_listview;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_add_address;

    //json数据解析
    private List<AddressInfo> addressInfoslist;
    private AddressInfo addressInfo;
    /**
     * Raw body of the latest server reply, written by the worker threads and parsed by getAddress.
     */
    private String result;

    private Toast toast = null;
    private DialogDelAddress dialog = null;
    /**
     * "1" puts the screen in pick mode, where tapping a row returns that address to the caller.
     */
    private String flag;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null list (reply never parsed) and an empty one both show the no-data
                    // layout instead of the list.
                    if (addressInfoslist != null && addressInfoslist.size() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        personcenter_address_listview.setVisibility(View.VISIBLE);
                        // The adapter keeps the same list object, so later removals in
                        // deleteAddress appear after notifyDataSetChanged without rebinding.
                        adapter = new AddressAdapter(AddressActivity.this, addressInfoslist);
                        adapter.notifyDataSetChanged();
                        personcenter_address_listview.setAdapter(adapter);
                    } else {
                        personcenter_address_listview.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // setDefault has already rewritten the is_default flags on the list, so this
                    // redraws the radio icons. The adapter exists here because the default button
                    // is only reachable from a bound row.
                    adapter.notifyDataSetChanged();
                    final Toast toast = Toast.makeText(getApplicationContext(), "设置为常用地址成功!",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    // The icon is inserted at index 0 of the toast's layout, so it sits before the
                    // message text.
                    ImageView imageCodeProject = new ImageView(getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.icon_address_normal);
                    if (toastView != null) toastView.addView(imageCodeProject, 0); // 文字 toast 没有视图时（SDK 30 起）只显示文字
                    toast.show();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void findView() {
        setStatusBar();
        context = AddressActivity.this;
        personcenter_address_back = (ImageView) findViewById(R.id.personcenter_address_back);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
        personcenter_address_listview = (SwipeMenuListView) findViewById(R.id.personcenter_address_listview);
    }

    @Override
    protected void registerListener() {
        personcenter_address_back.setOnClickListener(this);
        rl_add_address.setOnClickListener(this);
    }

    @Override
    protected void BaseOnClick(View v) {
        switch (v.getId()) {
            case R.id.personcenter_address_back:
                finish();
                break;
            case R.id.rl_add_address:
                Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
                startActivityForResult(intent, ADD);
                break;
            default:
                break;
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    private void setStatusBar() {
        // Translucent status bar flag is only applied on API 19 (KitKat) and above; older devices
        // keep the normal bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including backing out of the edit screen, only shows
        // the cancel toast.
        if (resultCode == RESULT_OK) {
            // Request code 3 reloads with member_id and key in the query string; every other OK
            // result reloads the plain list URL and marks that the member has an address.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                String url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=list&member_id="
                        + BaseApplication.member_id + "&Key=" + BaseApplication.key + "&Client=android";
                load(url);
            } else {
                String url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=list";
                load(url);
                BaseApplication.hasAddress = true;
            }
        } else {
            showToast("您取消了此次操作！");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void startActivity() {
        // load returns at once; the list appears later when the worker thread sends message 1.
        String url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=list";
        load(url);
        flag = getIntent().getStringExtra("flag");
        // In pick mode a row tap returns name, phone, address, an empty area and address_id with
        // RESULT_OK, then closes this screen.
        if ("1".equals(flag)) {
            personcenter_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("name", addressInfoslist.get(position).getRevicer_name());
                    intent.putExtra("phone", addressInfoslist.get(position).getPhone());
                    intent.putExtra("address", addressInfoslist.get(position).getAddress());
                    intent.putExtra("area", "");
                    String address_id = addressInfoslist.get(position).getAddress_id();
                    System.out.println(address_id);
                    intent.putExtra("address_id", addressInfoslist.get(position).getAddress_id());
                    setResult(RESULT_OK, intent);
                    finish();

                }
            });
        } else {
            // Outside pick mode the selector is transparent, so tapping a row shows no highlight.
            personcenter_address_listview.setSelector(R.color.transparent);
        }
    }

    /**
     * Deletes the address at the given row position; position is the row index captured when the
     * dialog was shown, so the list must not have been reloaded in between.
     */
    protected void deleteAddress(final String url, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppClient appClient = new AppClient();
                Log.e( TAG, "position:" + position);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
                // The address_id is read from the shared list on the worker thread, before the
                // request is sent.
                params.add(new BasicNameValuePair("address_id", addressInfoslist.get(position).getAddress_id()));
                Log.e( TAG, "member_id:" + BaseApplication.member_id);
                Log.e( TAG, "address_id:" + addressInfoslist.get(position).getAddress_id());
                try {
                    result = appClient.post(url, params);
                    Log.e( TAG, "result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    final String error = jsonObject.getString("error");
                    final String message = jsonObject.getString("message");

                    // In these replies error "0" means success; any other value only shows the
                    // server's message.
                    if (error.equals("0")) {
                        // handler.post runs the Runnable on the main thread, where the list and
                        // its views may be changed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseApplication.toastMsg(message);
                                // Removal is by index; with rows A, B, C and position 1, B is
                                // removed and C becomes row 1.
                                addressInfoslist.remove(position);
                                if (addressInfoslist.size() > 0) {
                                    //删除后如果仍有数据,刷新列表
                                    adapter.notifyDataSetChanged();
                                } else {
                                    //删除后没有数据,则显示无数据空白页
                                    BaseApplication.hasAddress = false;
                                    personcenter_address_listview.setVisibility(View.GONE);
                                    rl_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseApplication.toastMsg(message);
                            }
                        });
                    }

                } catch (Exception e) {
                    // On a network or JSON failure nothing is removed and no message is shown.
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Posts member_id, lets getAddress parse the reply into addressInfoslist, then sends message
     * 1. If post throws, no message is sent and the screen keeps its previous state.
     */
    private void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppClient appClient = new AppClient();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
                try {
                    result = appClient.post(url, params);
                    Log.e( TAG, "result:" + result);
                    // getAddress assigns addressInfoslist itself; the returned value is the same
                    // list.
                    addressInfoslist = getAddress();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = addressInfoslist;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Marks the address at position as the default on the server, then mirrors that on the local
     * list.
     */
    private void setDefault(final String url, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppClient appClient = new AppClient();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
                params.add(new BasicNameValuePair("address_id", addressInfoslist.get(position).getAddress_id()));
                try {
                    result = appClient.post(url, params);
                    Log.e( TAG, "result:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    String message = jsonObject.getString("message");

                    if (error.equals("0")) {
                        // Only the tapped row gets "1": with three rows and position 1 the flags
                        // become 0, 1, 0.
                        for (int i = 0; i < addressInfoslist.size(); i++) {
                            if (i == position) {
                                addressInfoslist.get(i).setIs_default("1");
                            } else {
                                addressInfoslist.get(i).setIs_default("0");
                            }
                        }
                        // Message 2 is only sent on success; a failed reply changes nothing and
                        // shows nothing.
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    /**
     * Parses result: on error "0" it builds a fresh list from data.list; otherwise it toasts the
     * message and returns the previous list unchanged.
     */
    protected List<AddressInfo> getAddress() {
        try {
            JSONObject object = new JSONObject(result);
            String isSuccess = object.getString("error");
            String message = object.getString("message");
            if (isSuccess.equals("0")) {
                JSONObject jsonObject = object.getJSONObject("data");
                JSONArray jsonList = jsonObject.getJSONArray("list");
                // The new list replaces the old one before the loop, so a JSONException partway
                // leaves it holding only the entries parsed so far.
                addressInfoslist = new ArrayList<AddressInfo>();
                LogUtils.e("---->>>>>>数组的长度:" + jsonList.length());
                // Every field is read with getString, so one missing key throws and stops the loop
                // at that entry.
                for (int i = 0; i < jsonList.length(); i++) {
                    addressInfo = new AddressInfo();
                    JSONObject JsonObject = jsonList.getJSONObject(i);
                    addressInfo.setAddress_id(JsonObject.getString("address_id"));
                    addressInfo.setMember_id(JsonObject.getString("member_id"));
                    addressInfo.setRevicer_name(JsonObject.getString("revicer_name"));
                    addressInfo.setName(JsonObject.getString("name"));
                    addressInfo.setAddress(JsonObject.getString("address"));
                    addressInfo.setProvince(JsonObject.getString("province"));
                    addressInfo.setPcode(JsonObject.getString("pcode"));
                    addressInfo.setCity(JsonObject.getString("city"));
                    addressInfo.setCitycode(JsonObject.getString("citycode"));
                    addressInfo.setDistrict(JsonObject.getString("district"));
                    addressInfo.setAdcode(JsonObject.getString("adcode"));
                    addressInfo.setGridcode(JsonObject.getString("gridcode"));
                    addressInfo.setLon(JsonObject.getString("lon"));
                    addressInfo.setLat(JsonObject.getString("lat"));
                    addressInfo.setPhone(JsonObject.getString("phone"));
                    addressInfo.setIs_default(JsonObject.getString("is_default"));
                    addressInfoslist.add(addressInfo);
                }
            } else {
                BaseApplication.toastMsg(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressInfoslist;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each AddressInfo to a row with set-default, edit and delete buttons that call back
     * into the activity.
     */
    class AddressAdapter extends BaseAdapter {
        private Context context;
        private List<AddressInfo> addressInfoslist;

        public AddressAdapter() {
            super();
        }

        public AddressAdapter(Context context, List<AddressInfo> addressInfoslist) {
            super();
            this.context = context;
            this.addressInfoslist = addressInfoslist;
        }

        @Override
        public int getCount() {
            // Counts its own reference, which is the list given at construction; a later load
            // builds a new adapter for the new list.
            return addressInfoslist.size();
        }

        @Override
        public Object getItem(int position) {
            return addressInfoslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e( TAG, "getView position:" + position);
            final ViewHolder holder;
            // Holder pattern: views are looked up once per inflated row and kept in its tag for
            // recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_address_listview, null);
                holder.imageView_dui = (ImageView) convertView.findViewById(R.id.imageView_dui);
                holder.textView_address = (TextView) convertView.findViewById(R.id.textView_address);
                holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
                holder.textView_phone = (TextView) convertView.findViewById(R.id.textView_phone);

                holder.imageView_changyong = (ImageView) convertView.findViewById(R.id.img_set_default);

                holder.rl_set_default = (RelativeLayout) convertView.findViewById(R.id.rl_set_default);
                holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
                holder.rl_del = (RelativeLayout) convertView.findViewById(R.id.rl_del);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text and icon are set on every call because a recycled row still shows another
            // address.
            holder.textView_address.setText(addressInfoslist.get(position).getAddress());
            holder.textView_name.setText(addressInfoslist.get(position).getRevicer_name());
            holder.textView_phone.setText(addressInfoslist.get(position).getPhone());

            // is_default "0" shows the normal radio icon; any other value shows the selected one.
            if (addressInfoslist.get(position).getIs_default().equals("0")) {
                holder.imageView_changyong.setBackgroundResource(R.drawable.radio_address_bth_normal);
            } else {
                holder.imageView_changyong.setBackgroundResource(R.drawable.radio_address_bth_selected);
            }
            //设置常用地址
            holder.rl_set_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //对没有设置为常用地址的进行操作
                    if (addressInfoslist.get(position).getIs_default().equals("0")) {
                        String setDefaultUrl = Contacts.HOST + "/interface/index.php?act=address_lbs&op=default";
                        setDefault(setDefaultUrl, position);
                    }
                }
            });
            //编辑地址
            holder.rl_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
                    intent.putExtra("isEdit", "1");
                    Bundle bundle = new Bundle();
                    // The AddressInfo is cast to Serializable to travel in the bundle to the edit
                    // screen.
                    bundle.putSerializable("info", (Serializable) addressInfoslist.get(position));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, EDIT);
                }
            });

            //删除地址
            holder.rl_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is created per tap and kept in the dialog field, which its
                    // buttons use to dismiss it.
                    dialog = new DialogDelAddress(AddressActivity.this);
                    dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String delUrl = Contacts.HOST + "/interface/index.php?act=address_lbs&op=delete";
                            Log.e( TAG, "dialog position:" + position);
                            // The delete starts only after confirm, using the position captured by
                            // this getView call.
                            deleteAddress(delUrl, position);
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView_dui;
            TextView textView_address;
            TextView textView_name;
            TextView textView_phone;
            ImageView imageView_changyong;

            RelativeLayout rl_set_default;
            RelativeLayout rl_edit;
            RelativeLayout rl_del;
        }
    }

    /**
     * Converts dp to pixels with the screen density, truncating: 10 dp at density 2.0 gives 20 px,
     * at 1.5 gives 15 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
