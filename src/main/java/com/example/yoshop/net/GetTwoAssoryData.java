/*
 * Parses a goods_class response into one TwoAssortmentData holding two lists. The first holds
 * categories from datas.goods_class (id, name, grey and red logo, nested goods_class). The second
 * holds advertised goods from datas.goods_adv (id, name, jingle, image, store id, price). Both
 * arrays must parse for the wrapper to be built; on any JSONException the error is printed and
 * null is returned, so callers must check the result.
 */
package com.example.yoshop.net;

import com.example.yoshop.entity.TwoAssortment;
import com.example.yoshop.entity.TwoAssortmentAdv;
import com.example.yoshop.entity.TwoAssortmentData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTwoAssoryData {
    public TwoAssortmentData getTwoAssory(String strData){
        // Stays null unless both loops finish; that null is the only failure signal.
        TwoAssortmentData assortData = null;
        List<TwoAssortment> list = new ArrayList<TwoAssortment>();
        List<TwoAssortmentAdv> list_adv = new ArrayList<TwoAssortmentAdv>();

        try {
            JSONObject jsonObject = new JSONObject(strData);
            JSONObject jsonObject_data = jsonObject.getJSONObject("datas");
            //解析分类信息
            JSONArray jsonArray = jsonObject_data.getJSONArray("goods_class");
            for (int i = 0; i<jsonArray.length(); i++){
                JSONObject jObject = jsonArray.getJSONObject(i);
                String gc_id = jObject.getString("gc_id");
                String gc_name = jObject.getString("gc_name");
                String gc_logo_grey = jObject.getString("gc_logo_grey");
                String gc_logo_red = jObject.getString("gc_logo_red");
                String goods_class = jObject.getString("goods_class");
                // Constructor order is id, name, goods_class, then grey and red logo, which
                // differs from the order the fields are read above.
                TwoAssortment twoAssortment = new TwoAssortment(gc_id,gc_name,goods_class,gc_logo_grey,gc_logo_red);
                list.add(twoAssortment);
            }

            //解析广告信息
            JSONArray jsonArray_adv = jsonObject_data.getJSONArray("goods_adv");
            for (int j = 0; j<jsonArray_adv.length(); j++){
                JSONObject jsonObject_adv = jsonArray_adv.getJSONObject(j);
                String goods_id = jsonObject_adv.getString("goods_id");
                String goods_name = jsonObject_adv.getString("goods_name");
                String goods_jingle = jsonObject_adv.getString("goods_jingle");
                String goods_image = jsonObject_adv.getString("goods_image");
                String store_id = jsonObject_adv.getString("store_id");
                String goods_price = jsonObject_adv.getString("goods_price");
                TwoAssortmentAdv mTwoAssortmentAdv = new TwoAssortmentAdv(goods_id,goods_name,goods_jingle,goods_image,store_id,goods_price);
                list_adv.add(mTwoAssortmentAdv);
            }

            //封装自定义对象
            assortData = new TwoAssortmentData(list,list_adv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assortData;
    }
}
