package com.example.yoshop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.yoshop.contacts.Contacts;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Synchronous client for the app's server, called from worker threads: each call returns the
 * response body, or "" when the request fails.
 */
public class AppClient {

	public String get(String url) {
		return execute(new HttpGet(url));
	}

	/** Posts the params as a UTF-8 form body. */
	public String post(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return execute(post);
	}

	/** The number of goods in the logged-in member's cart, "0" when it can't be read. */
	public String getbuynum() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
		params.add(new BasicNameValuePair("key", BaseApplication.key));
		params.add(new BasicNameValuePair("client", "android"));
		int num = 0;
		try {
			JSONObject cart = new JSONObject(post(Contacts.HOST + Contacts.SHOPCAR, params))
					.getJSONObject("datas").getJSONObject("cart_list");
			JSONArray keys = cart.names();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				num += cart.getJSONObject(keys.getString(i)).getInt("goods_num");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(num);
	}

	public Bitmap returnBitMap(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			InputStream is = response.getEntity().getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String execute(HttpUriRequest request) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(request);
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
