/*
 * Runs a GET on a background thread, deserializes the JSON body into RecommendGroupDatasAll with
 * Gson, and posts it to the given handler as message what 1. TheMethodOfGetData.executeGet does
 * the fetch; any exception is printed and no message is sent.
 */
package com.example.yoshop.net;

import android.os.Handler;

import com.example.yoshop.entity.RecommendGroupDatasAll;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GetRecommendGroup extends Thread {
    String url;
    Handler mHandler;
    public static final String TAG = GetRecommendGroup.class.getSimpleName();

    public GetRecommendGroup(Handler mHandler,String url) {
        this.mHandler = mHandler;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        try {
            String json = TheMethodOfGetData.executeGet(url);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the full target type to Gson.
            RecommendGroupDatasAll datas = gson.fromJson(json,new TypeToken<RecommendGroupDatasAll>(){}.getType());
            // Sent, so handleMessage runs on the handler's looper; what is 1.
            mHandler.sendMessage(mHandler.obtainMessage(1,datas));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
