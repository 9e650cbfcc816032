/*
 * Runs a GET on a background thread, turns the JSON body into RecommendHomepagerAll with Gson, and
 * posts the result to the handler as message what 1. If the fetch or the parse throws, the
 * exception is printed and the handler receives nothing.
 */
package com.example.yoshop.net;

import android.os.Handler;

import com.example.yoshop.entity.RecommendHomepagerAll;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GetRecommendHomepager extends Thread {
    String url;
    Handler mHandler;
    public static final String TAG = GetRecommendHomepager.class.getSimpleName();

    public GetRecommendHomepager(Handler mHandler,String url) {
        this.mHandler = mHandler;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        try {
            String json = TheMethodOfGetData.executeGet(url);
            Gson gson = new Gson();
            RecommendHomepagerAll datas = gson.fromJson(json,new TypeToken<RecommendHomepagerAll>(){}.getType());
            // Sent rather than called, so handler code runs on the handler's looper.
            mHandler.sendMessage(mHandler.obtainMessage(1,datas));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
