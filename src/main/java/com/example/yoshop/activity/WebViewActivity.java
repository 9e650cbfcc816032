/*
 * Shows a product's detail pages in two WebViews that a two-button radio group toggles: one for
 * the picture-and-text body and one for the specifications. Both pages are fetched from
 * Contacts.HOST using the goods_id taken from the launching Intent. startActivity loads the body
 * page up front. Each later tab change hides the other view, moves the indicator under the chosen
 * tab, recolours both buttons, then reconfigures and reloads the shown view. Link taps inside
 * either view go through openLink, which keeps same-host pages in place and hands other links to
 * the system.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private String goods_id, result;
	private ImageView tuwen_back;
	private RadioGroup radioGroup;
	private RadioButton radioButton_tuwen, radioButton_guige;
	/**
	 * Indicator views under the two tabs, in tab order: index 0 belongs to the body tab and index
	 * 1 to the specifications tab.
	 */
	private int[] textviews_sort = { R.id.textview_tuwen, R.id.textview_guige };
	private WebView webView1;

	@Override
	protected int setContentView() {
		return R.layout.activity_tuwenxiangqing;
	}

	@Override
	protected void findView() {
		webView = (WebView) findViewById(R.id.webView);
		tuwen_back = (ImageView) findViewById(R.id.tuwen_back);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton_tuwen = (RadioButton) findViewById(R.id.radioButton_tuwen);
		radioButton_guige = (RadioButton) findViewById(R.id.radioButton_guige);
		webView1 = (WebView) findViewById(R.id.webView1);
	}

	@Override
	protected void registerListener() {
		tuwen_back.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.tuwen_back:
			finish();
			break;
		}

	}

	@Override
	protected void startActivity() {
		// Read once here; the initial load and every later tab switch build their URLs from this
		// value.
		goods_id = getIntent().getStringExtra("goods_id");
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Both indicators are hidden first so that only the one for the checked
						// tab ends up visible; the bound of 2 matches the length of
						// textviews_sort.
						for (int i = 0; i < 2; i++) {
							TextView tv = (TextView) findViewById(textviews_sort[i]);
							tv.setVisibility(View.INVISIBLE);
						}
						switch (checkedId) {
						case R.id.radioButton_tuwen: // 商品图文
							webView1.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							TextView textView = (TextView) findViewById(textviews_sort[0]);
							textView.setVisibility(View.VISIBLE);
							radioButton_tuwen.setTextColor(radioButton_tuwen
									.getResources().getColor(R.color.orange));
							// Unselected tab text is an opaque grey given as an ARGB literal.
							radioButton_guige.setTextColor(0xff838383);

							// Settings are reapplied and the page is reloaded on every switch to
							// this tab, so any page the user navigated to inside this view is
							// replaced by the body page again.
							webView.getSettings().setJavaScriptEnabled(true);
							// 设置加载进来的页面自适应手机屏幕
							webView.getSettings().setSupportZoom(true);
							webView.getSettings().setBuiltInZoomControls(true);
							webView.getSettings().setUseWideViewPort(true);
							webView.getSettings().setLayoutAlgorithm(
									WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							webView.getSettings().setLoadWithOverviewMode(true);
							String url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_body&goods_id="
									+ goods_id + "&client=android";
							webView.loadUrl(url);
							// Returning true stops the WebView from loading the link itself and
							// leaves openLink to decide where it opens.
							webView.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									openLink(view, url);
									return true;
								}
							});
							break;

						case R.id.radioButton_guige: // 商品规格
							webView.setVisibility(View.GONE);
							webView1.setVisibility(View.VISIBLE);
							TextView textView1 = (TextView) findViewById(textviews_sort[1]);
							textView1.setVisibility(View.VISIBLE);
							radioButton_guige.setTextColor(radioButton_guige
									.getResources().getColor(R.color.orange));
							radioButton_tuwen.setTextColor(0xff838383);
							webView1.getSettings().setJavaScriptEnabled(true);
							// 设置加载进来的页面自适应手机屏幕
							webView1.getSettings().setSupportZoom(true);
							webView1.getSettings().setBuiltInZoomControls(true);
							webView1.getSettings().setUseWideViewPort(true);
							webView1.getSettings().setLayoutAlgorithm(
									WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							webView1.getSettings().setLoadWithOverviewMode(
									true);
							String urlguige = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_specifications&goods_id="
									+ goods_id + "&client=android";
							System.out.println("****规格参数*******" + urlguige);
							webView1.loadUrl(urlguige);
							webView1.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									openLink(view, url);
									return true;
								}
							});
							break;
						}

					}
				});

		// 初始化时，加载图文商品的详情
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置加载进来的页面自适应手机屏幕
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		String url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_body&goods_id="
				+ goods_id + "&client=android";
		// The body tab is loaded here directly rather than through the radio group, because the
		// listener above only runs on tab changes that happen after it is set.
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(view, url);
				return true;
			}
		});

	}

	/** 服务器自己的页面在本页打开，其他网站的链接交给系统打开 */
	private void openLink(WebView view, String url) {
		// Only the host parts are compared, so scheme, port and path do not matter: a link to the
		// same host with any path loads in this view, while a link to a different host goes to
		// whatever app handles ACTION_VIEW for it.
		if (Uri.parse(Contacts.HOST).getHost().equals(Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
