package com.example.yoshop.net;

import com.example.yoshop.entity.ThreeAssoryment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private parser that turns a goods_class response into ThreeAssoryment items, keeping
 * gc_id and gc_name from each object. A JSON error is printed and the list built up to that point
 * is returned.
 */
class GetThreeAssoryData {
    /**
     * 解析三级菜单json数据
     */
    public List<ThreeAssoryment> getThreeAssory(String strData){
        List<ThreeAssoryment> list = new ArrayList<ThreeAssoryment>();
        try {
            JSONObject jsonObject = new JSONObject(strData);
            JSONObject jsonObject_data = jsonObject.getJSONObject("datas");
            JSONArray jsonArray = jsonObject_data.getJSONArray("goods_class");
            // Unlike GetJsonGata, goods_class here is walked as a flat array of objects, not as an
            // array of arrays.
            for (int i = 0; i<jsonArray.length(); i++){
                JSONObject jObject = jsonArray.getJSONObject(i);
                String gc_id = jObject.getString("gc_id");
                String gc_name = jObject.getString("gc_name");
                ThreeAssoryment threeAssortment = new ThreeAssoryment(gc_id,gc_name);
                list.add(threeAssortment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
