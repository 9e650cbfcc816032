/*
 * Parses a category response string into a list of Assortment objects. It reads datas.goods_class,
 * takes that array's first element, which is itself an array, and builds one Assortment per entry
 * from its gc_id, gc_name, gc_pic and goods_class strings. Any JSON error is printed, and whatever
 * was parsed up to that point is returned. Callers therefore get a list that may be empty or
 * partial, but never null.
 */
package com.example.yoshop.net;

import com.example.yoshop.entity.Assortment;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonGata {
    public List<Assortment> getAssortment(String strData){
        List<Assortment> list = new ArrayList<Assortment>();
        try {
            JSONObject jsonObject = new JSONObject(strData);
            JSONObject jsonObject_data = jsonObject.getJSONObject("datas");
            JSONArray jsonArray_goods_class = jsonObject_data.getJSONArray("goods_class");
            // goods_class is an array of arrays; index 0 is the first group, while
            // NewGetAssortMentData reads index 1 from the same response.
            JSONArray oneArray = jsonArray_goods_class.getJSONArray(0);
            LogUtils.e("====打印数组长度："+oneArray.length());
            for (int i = 0; i<oneArray.length(); i++){
                JSONObject jsonObject_concret = oneArray.getJSONObject(i);
                String gc_id = jsonObject_concret.getString("gc_id");
                String gc_name = jsonObject_concret.getString("gc_name");
                String gc_pic = jsonObject_concret.getString("gc_pic");
                String goods_class = jsonObject_concret.getString("goods_class");
                Assortment assortment = new Assortment(gc_id,gc_name,gc_pic,goods_class);
                list.add(assortment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


}
