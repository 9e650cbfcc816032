package com.example.yoshop.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Synchronous POSTs for worker threads: a form, or a multipart form with files. Each call returns
 * the response body, or "" when the request fails. File parts: sendPostImg names each file "img",
 * sendPostImgs names them "img0", "img1" ..., sendPostWav names each file "wav".
 */
public class HttpClientUtil {

	/**
	 * Text parts are declared UTF-8 so non-ASCII values arrive intact.
	 */
	private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName(HTTP.UTF_8));

	/** Posts the params as a UTF-8 form body (a null value is sent empty). */
	public String sendPost(String url, Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null params map throws NullPointerException to the caller; only the request itself is
		// caught.
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue()));
		}
		try {
			return execute(url, new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Posts the params and the image files (part "img" each) as a multipart form. */
	public String sendPostImg(String url, Map<String, String> params, List<String> paths) {
		return sendMultipart(url, params, paths, "img", false, "image/jpeg");
	}

	/** Posts the params and the image files (parts "img0", "img1" ...) as a multipart form. */
	public String sendPostImgs(String url, Map<String, String> params, List<String> paths) {
		// Uses the same part name as sendPostImg. numbered=true appends the index, giving "img0",
		// "img1" and so on.
		return sendMultipart(url, params, paths, "img", true, "image/jpeg");
	}

	/** Posts the params and the WAV recordings (part "wav" each) as a multipart form. */
	public String sendPostWav(String url, Map<String, String> params, List<String> paths) {
		return sendMultipart(url, params, paths, "wav", false, "audio/wav");
	}

	private String sendMultipart(String url, Map<String, String> params, List<String> paths,
			String name, boolean numbered, String mime) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), TEXT);
		}
		// A null paths list sends only the text parts.
		for (int i = 0; paths != null && i < paths.size(); i++) {
			File file = new File(paths.get(i));
			// A missing file is not checked here. It fails when the body is written inside
			// execute, which then returns "".
			builder.addBinaryBody(numbered ? name + i : name, file, ContentType.create(mime), file.getName());
		}
		return execute(url, builder.build());
	}

	private String execute(String url, HttpEntity entity) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			// A new client is created per call, so no connection or cookie carries over between
			// requests.
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The body is returned whatever the status code, errors included. The response's own
			// charset wins; UTF-8 applies only when it declares none.
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
