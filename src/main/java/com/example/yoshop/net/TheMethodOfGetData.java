/*
 * Static wrapper that creates a new AppClient on every call and returns the result of its get.
 */
package com.example.yoshop.net;

import com.example.yoshop.AppClient;

/** GET 请求, 返回响应内容 */
public class TheMethodOfGetData {

	public static String executeGet(String url) {
		return new AppClient().get(url);
	}
}
