package com.cylafen.dict.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the remote services: a plain HTTP GET of a URL, read whole as UTF-8 text.
 */
public class TranslateBase {

	/**
	 * Throws when the request fails or answers with a status other than 200.
	 */
	public static String getJsonString(String url) throws IOException {
		HttpURLConnection uc = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode sends the request; any status but 200 throws before the body is
			// read.
			if (uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(uc.getResponseCode() + " " + url);
			}
			return toString(uc.getInputStream());
		} finally {
			uc.disconnect();
		}
	}

	public static String toString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = inputStream.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Bytes are decoded only once all are read, so a UTF-8 character split across two reads
		// stays whole.
		return out.toString("UTF-8");
	}
}
