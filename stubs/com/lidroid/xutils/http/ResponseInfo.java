// Stand-in for xUtils' ResponseInfo (not served by any registry): carries the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
