/*
 * Shows a sensor's web page in a WebView. initView reads "sensorId" from the launching intent,
 * builds a URL holding that id, the session's JSESSIONID and SYSID values and a random number,
 * then loads it with JavaScript on. HelloWebViewClient keeps followed links inside the same
 * WebView, and initActionbar shows the left and title views and hides the right one.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;

public class HtmlDetailShow extends BaseActivity {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_html_detail);

		Bundle bundle = this.getIntent().getExtras();

		// The intent must carry extras; if getExtras() returns null this line throws a
		// NullPointerException.
		String id = bundle.getString("sensorId");
		String url = "http://sensor-portal.example:80/jsp/socket/socket-main.jsp?sensorid=" + id
				+ "&JSESSIONID=" + mSession.getJSessionId() + "&SYSID="
				+ mSession.getSysId() + "&roundnum=" + Math.random();

		WebView webView = (WebView) findViewById(R.id.shome_web_url);

		WebSettings webSettings = webView.getSettings();
		// Wide viewport together with overview mode scales the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptEnabled(true);

		 webView.loadUrl(url);
		webView.setWebViewClient(new HelloWebViewClient());
	}
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		
		TopBarUtil.createTopBar(this,new View[]{
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content)
				}, new int[]{View.VISIBLE,View.INVISIBLE,View.VISIBLE}, getString(R.string.shome_app_name));
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true means the app handles the navigation, so
			// links stay in this view rather than going to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
