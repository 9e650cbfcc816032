/*
 * Background thread that fetches the sub-categories of one gc_id and hands them to a handler. It
 * POSTs gc_id and client=android to the goods_class endpoint, reads the body on HTTP 200, and
 * parses it with GetThreeAssoryData. The list is sent as message what 101. Other statuses send
 * nothing, and exceptions are printed and likewise send nothing.
 */
package com.example.yoshop.net;

import com.example.yoshop.contacts.Contacts;
import android.os.Handler;
import android.os.Message;

import com.example.yoshop.entity.ThreeAssoryment;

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

public class ThreeAssoryMentData extends Thread {
    private Handler handler;
    private String gc_id;
    public ThreeAssoryMentData(String gc_id,Handler handler) {
        this.gc_id = gc_id;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        //创建参数集合

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("gc_id",gc_id));
        params.add(new BasicNameValuePair("client","android"));
        // Same endpoint and parameters as TwoAssortMentData; only the parser and the message what
        // differ.
        HttpPost httpPost = new HttpPost(Contacts.HOST + "/mobile/index.php?act=goods_class");
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = null;
            response = client.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == 200){
                InputStream input = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                StringBuffer sb = new StringBuffer();
                String line;
                while((line = br.readLine()) != null){
                    sb.append(line);

                }
                GetThreeAssoryData mGetThreeAssoryData = new GetThreeAssoryData();
                // The parser returns a list even on bad JSON, so the message carries an empty or
                // partial list rather than null.
                List<ThreeAssoryment> list_assortment = mGetThreeAssoryData.getThreeAssory(sb.toString());
                Message msg = handler.obtainMessage();
                msg.obj = list_assortment;
                // what is 101 here, versus 0 from TwoAssortMentData.
                msg.what = 101;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
