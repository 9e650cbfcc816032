package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.yoshop.AppClient;
import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.contacts.Contacts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsDescriptionTest extends AppTestBase {

	@Test
	public void descriptionAndSpecificationsAreShownOnTheirTabs() throws Exception {
		Intent intent = new Intent().setClassName("com.example.yoshop", WebViewActivity.class.getName()).putExtra("goods_id", "1");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView body = page.findViewById(R.id.webView);
		WebView specs = page.findViewById(R.id.webView1);
		// Robolectric's WebView records the loaded URL without rendering it, so the page is
		// fetched again to check its HTML.
		String bodyUrl = shadowOf(body).getLastLoadedUrl();
		assertTrue(bodyUrl.contains("op=goods_body&goods_id=1"));
		assertTrue(new AppClient().get(bodyUrl).contains("<p>红富士苹果：脆甜多汁</p>"));

		// The specifications tab swaps which WebView is visible, and that view loads its own page.
		page.findViewById(R.id.radioButton_guige).performClick();
		assertEquals(View.VISIBLE, specs.getVisibility());
		assertEquals(View.GONE, body.getVisibility());
		String specsUrl = shadowOf(specs).getLastLoadedUrl();
		assertTrue(specsUrl.contains("op=goods_specifications&goods_id=1"));
		String html = new AppClient().get(specsUrl);
		assertTrue(html.contains("<th>规格</th><td>标准装</td>"));
		assertTrue(html.contains("<th>产地</th><td>中国</td>"));
	}

	@Test
	public void linksToOtherSitesOpenOutsideTheApp() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("goods_id", "1")).setup().get();
		WebView body = page.findViewById(R.id.webView);
		String own = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_body&goods_id=2&client=android";
		// A link on the app's own host is loaded in place.
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, own);
		assertEquals(own, shadowOf(body).getLastLoadedUrl());
		// A foreign link leaves the last loaded URL unchanged and starts a VIEW intent for it
		// instead.
		shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://www.example.com/");
		assertEquals(own, shadowOf(body).getLastLoadedUrl());
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}
}
