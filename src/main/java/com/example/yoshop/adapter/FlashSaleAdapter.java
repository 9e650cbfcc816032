/*
 * Shows FlashSaleBean goods with name, price, a struck-through market price and an image loaded by
 * xUtils BitmapUtils, and gives each row a cart button. A tap posts an add-to-cart request on a
 * new background thread using the member id and key from BaseApplication. A "datas" value of "1"
 * means success: it then messages donghuaHandler, sends the "addshoppingcar" broadcast and shows a
 * success toast. Any other reply reads datas.error and shows that text instead. Toasts are posted
 * to the main looper because the reply is handled off the UI thread.
 */
package com.example.yoshop.adapter;

import com.example.yoshop.contacts.Contacts;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.ShoplistActivity;
import com.example.yoshop.entity.FlashSaleBean;
import com.example.yoshop.lan.AsyncBitmapLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**到价格即抢
 * 
 */
public class FlashSaleAdapter extends BaseAdapter {

    /**
     * The log tag is taken from RecommendHomepagerAdapter's simple name.
     */
    public static final String TAG = RecommendHomepagerAdapter.class
            .getSimpleName();
    /**
     * Used for inflation, BitmapUtils, toasts and the cart broadcast.
     */
    Context mContext;
    List<FlashSaleBean> mList;
    AsyncBitmapLoader asyncBitmapLoader;

    ShoplistActivity context;
    private Animation mAnimation;

    public FlashSaleAdapter(List<FlashSaleBean> mList, Context context) {

        this.mList = mList;
        this.mContext = context;

        asyncBitmapLoader = new AsyncBitmapLoader();
        // A null context is only logged here; nothing stops construction.
        if (mList.size() > 0) {
            Log.i(TAG, "有数据");
            if (context == null) {
                Log.i(TAG, "么有context");
            }
        }

    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_flash_sale, null);
            holder.goods_img = (ImageView) convertView
                    .findViewById(R.id.goods_img);
            holder.shoppingcar = (TextView) convertView.findViewById(R.id.shoppingcar);
            holder.goods_name = (TextView) convertView
                    .findViewById(R.id.goods_name);
            holder.goods_price = (TextView) convertView
                    .findViewById(R.id.goods_price);
            holder.goods_market_price = (TextView) convertView
                    .findViewById(R.id.goods_market_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.goods_name.setText(mList.get(position).getGoods_name());
        holder.goods_price.setText(mList.get(position).getGoods_price());
        holder.goods_market_price.setText(mList.get(position)
                .getGoods_marketprice());

        // A new BitmapUtils is built for every bind, from mContext.
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.display(holder.goods_img, mList.get(position)
                .getGoods_image_url());
        // This runs on every bind because rows are reused. setFlags replaces the paint's whole
        // flag set with the strike-through flag alone.
        holder.goods_market_price.getPaint()
                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        
        // 购物车的点击
     holder.shoppingcar
                .setOnClickListener(new View.OnClickListener() {

                  @Override
                            public void onClick(View v) {
                      // The HTTP post runs on its own thread so the network call does not block
                      // the UI thread.
                      new Thread(new Runnable() {

                          @Override
                          public void run() {
                              String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_add";
                              List<NameValuePair> params = new ArrayList<NameValuePair>();
                              // The member_id and key static fields on BaseApplication identify
                              // the logged-in member to the cart endpoint.
                              params.add(new BasicNameValuePair("member_id",
                                      BaseApplication.member_id));
                              params.add(new BasicNameValuePair("key",
                                      BaseApplication.key));
                              params.add(new BasicNameValuePair("client",
                                      "android"));
                              // goods_id Integer 商品id
                              params.add(new BasicNameValuePair("goods_id",
                                      mList.get(position).getGoods_id()));
                              // quantity Integer 购买数量
                              params.add(new BasicNameValuePair("quantity", "1"));

                              AppClient app = new AppClient();
                              String result = app.post(url, params);
                              Log.e("mine", "miane" + result);
                              // If result is not valid JSON, or a field is missing, the
                              // JSONException is only printed and no toast appears.
                              JSONObject json;
                              try {
                                  json = new JSONObject(result);
                                  // getString returns the JSON text even when "datas" is an
                                  // object. So "1" marks success, and any error object falls to
                                  // the else branch.
                                  if (json.getString("datas").equals("1")) {
                                      // Message what=1 is sent to donghuaHandler, which runs on
                                      // the looper of the thread that created this adapter.
                                      donghuaHandler.sendEmptyMessage(1);
                                      sendMessage();
                                      // Toast must be shown from the main looper, so it is posted
                                      // there from the worker thread.
                                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                                          @Override
                                          public void run() {
                                              Toast.makeText(mContext, "加入到购物车成功", Toast.LENGTH_SHORT)
                                                      .show();
                                          }
                                      });
                                  } else {
                                      JSONObject datas = json
                                              .getJSONObject("datas");
                                      // The text is declared final so the posted Runnable can
                                      // capture it.
                                      final String error = datas.getString("error");
                                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                                          @Override
                                          public void run() {
                                              Toast.makeText(
                                                      mContext,
                                                      error,
                                                      0).show();
                                          }
                                      });
                                  }
                              } catch (JSONException e) {
                                  e.printStackTrace();
                              }
                          }
                      }).start();
                  }
                });
        return convertView;
    }

    /**
     * Receivers registered for the "addshoppingcar" action get addGood=true and can refresh after
     * a successful add.
     */
    private void sendMessage() {
        Intent intent = new Intent();
        intent.setAction("addshoppingcar");
        intent.putExtra("addGood", true);
        this.mContext.sendBroadcast(intent);
    }

    private class ViewHolder {

        ImageView goods_img;
        TextView shoppingcar;

        TextView goods_name; // 商品名称

        TextView goods_price; // 商品价格

        TextView goods_market_price; // 商品市场价格

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the
     * constructing thread. Its case 1 only breaks.
     */
    public Handler donghuaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;

            }
        }
    };

}
