package com.cylafen.service;

import android.net.Uri;

import com.cylafen.dict.common.TranslateBase;

public class WordRef extends TranslateBase {

	public static final String VERSION = "0.8";
	public static final String API_KEY = "YOUR_WORDREF_API_KEY";
	public static final String JSON_API = "http://api.wordreference.com/%s/%s/json/%s/%s";

	/**
	 * Fills JSON_API in the order version, key, dict, word; the word is URL-encoded.
	 */
	public String getTranslateResult(String word, String dict) {
		String url = String.format(JSON_API, VERSION, API_KEY, dict, Uri.encode(word));
		try {
			return getJsonString(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
