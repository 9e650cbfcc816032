/*
 * Parses a carousel response of the form datas.goods_adv, which is an array of objects, into a
 * list. The list holds one TwoAssortmentAdv per entry, with only goods_image set.
 */
package com.example.yoshop.custom;

import com.example.yoshop.entity.TwoAssortmentAdv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuPianLunBo {

    /**
     * 解析轮播图片返回的数据
     */
    public static List<TwoAssortmentAdv> parseJson(String response) {
        JSONObject jsonObject = null;
        List<TwoAssortmentAdv> mData = new ArrayList<TwoAssortmentAdv>();
        try {
            jsonObject = new JSONObject(response);
            JSONObject jsonObjectDatas = jsonObject.getJSONObject("datas");
            JSONArray jsonArrayGoodsadv = jsonObjectDatas.getJSONArray("goods_adv");
            for (int i = 0; i < jsonArrayGoodsadv.length(); i++){
                TwoAssortmentAdv detail = new TwoAssortmentAdv();
                JSONObject jsonObjectGoodsadv = jsonArrayGoodsadv.getJSONObject(i);
                detail.setGoods_image(jsonObjectGoodsadv.getString("goods_image"));
                mData.add(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On any parse error, the items read so far are returned, so the result is never null.
            // For example, a bad third entry leaves two items.
            return mData;
        }
        return mData;
    }
}
