/*
 * Shows the dictionary web page for the last searched word inside this activity's WebView. Each
 * onResume re-reads the configured language, picks the lookup direction from it and reloads the
 * page.
 */
package com.cylafen.frendict;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import roboguice.inject.InjectView;

public class WordRefActivity extends BaseActivity {
	@InjectView(R.id.wv)
	private WebView wv;

	/**
	 * Filled with the direction code from getDict and the URL-encoded word.
	 */
	String WORDREF_URL = "http://www.wordreference.com/%s/%s";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordref);

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(false);
		settings.setAllowFileAccess(true);
		settings.setPluginsEnabled(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setSupportMultipleWindows(false);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("T", url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Loads every clicked link in this same WebView and returns true, so browsing stays
			// inside the activity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		setFootButtonClickListener(I_WORDREF);
		activeButton(I_WORDREF);
		initAdLayout();
	}

	/**
	 * Returns "enfr" when CURRENT_LANG is LANG_FROM's short name, otherwise "fren".
	 */
	private String getDict() {
		if (CURRENT_LANG.equals(Languages.Language.LANG_FROM.getShortName())) {
			return "enfr";
		} else {
			return "fren";
		}
	}

	@Override
	protected void onResume() {
		// CURRENT_LANG is refreshed first so getDict follows language changes made on other
		// screens. If encoding fails, the error is only logged and the old page stays shown.
		CURRENT_LANG = getConfigLang();
		try {
			String url = String.format(WORDREF_URL, getDict(), URLEncoder.encode(
					getLastSearch(), "UTF-8"));
			wv.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		super.onResume();
	}
}
