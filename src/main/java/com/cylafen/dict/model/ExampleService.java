/*
 * Fetches example sentences for a query from a translation web endpoint and turns the JSON reply
 * into a list of Example objects. getExampleAPI builds the request URL and reads the body through
 * the inherited toString(InputStream) helper. It then walks three levels of nested arrays and
 * catches every exception, so callers get an empty or partial list rather than an error.
 */
package com.cylafen.dict.model;

import android.util.Log;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.TranslateBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExampleService extends TranslateBase {

	private static String UTF8 = "UTF-8";
	private static String EXAMPLE_API_URL = "http://translate.google.com/translate_a/ex?sl=%s&tl=%s&q=%s&utrans=%s";

	public List<Example> getExampleAPI(String q, String sl, String tl, String utrans) {
		List<Example> exampleList = new ArrayList<Example>();
		try {

			// Only q and utrans are URL-encoded; sl and tl are inserted as given, so they must
			// already be URL-safe codes.
			String requestURL = String.format(EXAMPLE_API_URL, sl, tl, URLEncoder.encode(q, UTF8),
					URLEncoder.encode(utrans, UTF8));

			Log.v(Constants.TAG, requestURL);
			URL url = new URL(requestURL);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setReadTimeout(5000);
			uc.setDoInput(true);
			uc.setDoOutput(false);

			String result;
			try {
				InputStream inputStream = uc.getInputStream();

				result = toString(inputStream);
				JSONArray exampleArray = new JSONArray(result);

				// Only a top-level array of exactly two entries is parsed, and any other length
				// yields an empty list. Each innermost array needs at least four strings:
				// sentence, host, url and translate. A shorter one throws, and the examples
				// gathered so far are returned.
				if (exampleArray != null && exampleArray.length() == 2) {
					for (int i = 0; i < exampleArray.length(); i++) {

						JSONArray earr1 = exampleArray.getJSONArray(i);

						for (int j = 0; j < earr1.length(); j++) {

							JSONArray earr2 = earr1.getJSONArray(j);

							for (int k = 0; k < earr2.length(); k++) {

								JSONArray earr3 = earr2.getJSONArray(k);

								Example example = new Example();

								example.sentence = earr3.getString(0);
								example.host = earr3.getString(1);
								example.url = earr3.getString(2);
								example.translate = earr3.getString(3);
								exampleList.add(example);
							}
						}
					}
				}

				Log.v(Constants.TAG, exampleArray.length() + "");

			} finally {
				uc.getInputStream().close();
				if (uc.getErrorStream() != null) {
					uc.getErrorStream().close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The list is created before the try, so the result is never null.
		return exampleList;
	}
}
