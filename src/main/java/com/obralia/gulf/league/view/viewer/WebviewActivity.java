/*
 * Loads the page named by the "menu_url" extra into the layout's WebView.
 */
package com.obralia.gulf.league.view.viewer;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;

/**
 * Shows the menu page whose address arrives in the "menu_url" extra.
 */
public class WebviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView webview = (WebView) findViewById(R.id.webview);
		// Links open inside this screen rather than in a browser.
		webview.setWebViewClient(new WebViewClient());
		// The address is read once, in onCreate.
		webview.loadUrl(getIntent().getStringExtra("menu_url"));
	}
}
