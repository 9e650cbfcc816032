/*
 * Base for background HTTP calls built on Apache's DefaultHttpClient. Subclasses supply the URL,
 * form parameters and the GET or POST choice, and receive the body in requestResult. execute()
 * builds the request object, run() sends it through the inherited execute(HttpUriRequest), and
 * readData() collects the body. Every outcome reaches the Handler as a message with what = 1.
 */
package com.example.yoshop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * One request per instance. execute() reads URL, params and method and returns an unstarted
 * Thread, which the caller starts. The result ("" when the request fails) arrives on the thread that
 * built this object, whose Looper backs the Handler.
 */
public abstract class BaseHttpClient extends DefaultHttpClient implements
		Runnable {
	/* [变量] */
	private String mUrl;
	/**
	 * Sent only for POST, as the form body.
	 */
	private List<NameValuePair> mParams;
	protected  Context mContext;
	private HttpRequest mRequest;
	private HttpResponse mResponse;

	private HttpGet mGet;
	private HttpPost mPost;
	private InputStream is;
	// 网络请求的方法
	public enum HttpRequest {
		GET, POST;
	}

	/* [构造方法] */
	protected BaseHttpClient(Context context) {
		this.mContext = context;
	}

	/* [抽象方法] */
	// 获取要请求的链接
	protected abstract String getHttpUrl();

	// 设置POST要传递的参数
	protected abstract List<NameValuePair> setRequestParams();

	// POST-GET方法
	protected abstract HttpRequest getHttpRequest();

	// 请求到的结果
	protected abstract void requestResult(String result);

	// 执行网络连接请求
	public Thread execute() {
		mUrl = getHttpUrl();
		mParams = setRequestParams();
		mRequest = getHttpRequest();
		// Only one of mGet and mPost is set; run() uses mGet when present and otherwise mPost. A
		// null HttpRequest makes this switch throw NullPointerException.
		switch (mRequest) {
		case GET:
			mGet = new HttpGet(mUrl);
			break;
		case POST:
			mPost = new HttpPost(mUrl);
			break;
		default:
			break;
		}
		return new Thread(this);
	}

	/** 执行handler发送消息 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 判断消息是否有效
			if (msg.what == 1) {
				try {
					requestResult((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 执行请求并读取数据
	@Override
	public void run() {
		if (mGet != null) {
			try {
				mResponse = this.execute(mGet);
				is = mResponse.getEntity().getContent();
				readData();
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure an empty string is sent, so requestResult cannot tell a failed
				// call from an empty body.
				handler.sendMessage(handler.obtainMessage(1, ""));
			}

		} else {			
			try {
				// Parameters go as a URL-encoded form body in UTF-8.
				mPost.setEntity(new UrlEncodedFormEntity(mParams, HTTP.UTF_8));
				mResponse = this.execute(mPost);
				is = mResponse.getEntity().getContent();
				readData();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(1, ""));
			}
		}
	}

	// 读取数据
	public void readData() {
		// readLine drops line breaks, so a body with the lines "a" and "b" arrives as "ab"; bytes
		// are decoded with the platform default charset.
		try {
			BufferedReader bufr = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			while (true) {
				String str = bufr.readLine();
				if (str == null) {
					break;
				}
				sb.append(str);
			}
			Message msg = handler.obtainMessage(1, sb.toString());
			// 交给handler所在线程处理结果
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, ""));
		}
	}
	/**
	 * 用于显示和获取Log信息
	 * */
	protected void showLog(String TAG, String msg) {
		Log.i(TAG, msg);
	}
}
