/*
 * Shows a list of suggestion types fetched from the server, and hands the tapped one back to
 * IdeaActivty through its static fields before closing. startActivity starts a background thread
 * that GETs the sug_type endpoint and parses datas and then sugg_type into SugType entries
 * appended to list. It then sends message 0, so the handler builds the adapter and binds it to
 * listView. Item clicks index into that same list, so a tap only maps to the right entry once the
 * handler has bound it.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;
import com.example.yoshop.adapter.YiJianLeiXingAdapter;
import com.example.yoshop.entity.SugType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见类型
 */
public class ActivityYiJianLeiXing extends BaseActivity {
    private ListView listView;
    private YiJianLeiXingAdapter adapter;
    private List<SugType> list = new ArrayList<SugType>();

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread and the
     * worker thread never touches listView itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new adapter is built over the shared list each time message 0 arrives.
                    adapter = new YiJianLeiXingAdapter(ActivityYiJianLeiXing.this, listView, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.yijianleixing;
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void registerListener() {
        //点击条目
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The choice is written straight into IdeaActivty's static view and fields; finish
                // then returns to that screen. i is the tapped row's index in list.
                IdeaActivty.textView.setText(list.get(i).getSug_type_name());
                IdeaActivty.sug_type_id = list.get(i).getSug_type_id();
                IdeaActivty.sug_type_name = list.get(i).getSug_type_name();
                finish();
            }
        });
    }

    @Override
    protected void BaseOnClick(View view) {

    }

    @Override
    protected void startActivity() {
        String url = Contacts.HOST + "/mobile/index.php?act=suggestion&op=sug_type";
        getLeiXing(url);
    }

    private void getLeiXing(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String url = Contacts.HOST + "/mobile/index.php?act=suggestion&op=sug_type";
                    AppClient appClient = new AppClient();
                    String get = appClient.get(url);
                    // datas is read with getString and parsed again, so this works whether the
                    // server sends datas as an object or as a string holding JSON.
                    JSONObject jsonObject = new JSONObject(get);
                    String datas = jsonObject.getString("datas");
                    JSONObject jsonObject1 = new JSONObject(datas);
                    JSONArray jsonArray = jsonObject1.getJSONArray("sugg_type");

                    // Entries are appended without clearing list first, so the list holds
                    // everything added by every run of this thread.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        String sug_type_name = job.getString("sug_type_name");
                        String sug_type_id = job.getString("sug_type_id");
                        SugType sugType = new SugType(sug_type_name, sug_type_id);
                        list.add(sugType);
                    }
                    //发一个空的消息，通知主线程更新UI
                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                    // Any network or JSON failure is only printed; no message is sent, so the list
                    // view stays without an adapter.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
