/*
 * Background thread that fetches the home index data and delivers two category lists to two
 * handlers. It POSTs client=android to the index show endpoint and reads the whole body on HTTP
 * 200. It parses group 1 of datas.goods_class itself and sends it to handler_two, then passes the
 * same text to GetJsonGata for group 0 and sends that to handler. Both messages use what 0 and
 * carry a List<Assortment> in obj. On another status nothing is sent; an exception thrown before
 * the first send leaves both handlers without a message.
 */
package com.example.yoshop.net;

import com.example.yoshop.contacts.Contacts;
import android.os.Handler;
import android.os.Message;

import com.example.yoshop.entity.Assortment;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewGetAssortMentData extends Thread {
    /**
     * handler receives group 0 and handler_two receives group 1.
     */
    private Handler handler,handler_two;
    public NewGetAssortMentData(Handler handler,Handler handler_two) {
        this.handler = handler;
        this.handler_two = handler_two;
    }

    @Override
    public void run() {
        super.run();
        //创建参数集合

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client","android"));
        HttpPost httpPost = new HttpPost(Contacts.HOST + "/mobile/index.php?act=index&op=show");
        try {
            // UrlEncodedFormEntity encodes the pairs as UTF-8 form data; its constructor can
            // throw, so it sits inside the try.
            httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = null;
            response = client.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == 200){
                InputStream input = response.getEntity().getContent();
                // InputStreamReader is built without a charset, so the platform default decodes
                // the body.
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                StringBuffer sb = new StringBuffer();
                String line;
                // readLine strips line breaks, so lines are joined with no separator; JSON allows
                // this because whitespace between tokens is optional.
                while((line = br.readLine()) != null){
                    sb.append(line);

                }
                LogUtils.e("=======打印首页的标题分类："+sb.toString());

                List<Assortment> two = new ArrayList<Assortment>();
                JSONObject jsonObject = new JSONObject(sb.toString());
                JSONObject jsonObject_data = jsonObject.getJSONObject("datas");
                JSONArray jsonArray_goods_class = jsonObject_data.getJSONArray("goods_class");
                // Index 1 is the second group; a response with fewer than two groups throws here
                // and skips both sends.
                JSONArray twoArray = jsonArray_goods_class.getJSONArray(1);
                LogUtils.e("====打印数组长度："+twoArray.length());
                for (int i = 0; i<twoArray.length(); i++){
                    JSONObject jsonObject_concret = twoArray.getJSONObject(i);
                    String gc_id = jsonObject_concret.getString("gc_id");
                    String gc_name = jsonObject_concret.getString("gc_name");
                    String gc_pic = jsonObject_concret.getString("gc_pic");
                    String goods_class = jsonObject_concret.getString("goods_class");
                    Assortment assortment = new Assortment(gc_id,gc_name,gc_pic,goods_class);
                    two.add(assortment);
                }
                LogUtils.e("=========打印第二个list:"+two.toString());
                Message msg2 = handler_two.obtainMessage();
                msg2.obj = two;
                handler_two.sendMessage(msg2);


                // Reparses the full text for group 0; GetJsonGata catches its own JSON errors, so
                // handler still gets a list, possibly empty.
                GetJsonGata mGetJsonGata = new GetJsonGata();
                List<Assortment> list_assortment = mGetJsonGata.getAssortment(sb.toString());

                // obtainMessage leaves what at 0.
                Message msg = handler.obtainMessage();
                msg.obj = list_assortment;
                handler.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
