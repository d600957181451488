package com.cylafen.service;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.text.TextUtils;

import com.cylafen.dict.common.TranslateBase;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Wraps remote translation and speech endpoints. Results come back as raw response strings, and
 * request failures are mostly swallowed.
 */
public class MSTranslate extends TranslateBase {
	private static final String URL_DICTIONARY = "http://www.microsofttranslator.com/dictionary.ashx";

	private static final String URL_GET_TRANSLATIONS_AJAX = "http://api.microsofttranslator.com/V2/Ajax.svc/GetTranslations";
	private static final String URL_TRANSLATE_ARRAY_AJAX = "http://api.microsofttranslator.com/V2/Ajax.svc/Translate";
	private static final String URL_TRANSLATE_AJAX = "http://api.microsofttranslator.com/V2/Ajax.svc/Translate";

	private static String bingKey = "YOUR_BING_APP_ID";

	AudioTrack audioTrack;
	byte[] byteData;

	/**
	 * Null or empty text throws IllegalArgumentException before any request is made.
	 */
	public String translate(String text, String fromLang, String toLang)
			throws Exception {
		return translateSimple(text, fromLang, toLang);
	}

	/**
	 * The text is URL-encoded. Any request failure returns null.
	 */
	public String getDictionary(String text, String fromLang,
			String toLang) {
		String url = URL_DICTIONARY + "?from=" + fromLang + "&to="
				+ toLang + "&text=" + Uri.encode(text);
		String jsonString = null;
		try {
			jsonString = getJsonString(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	// Translate text from the source language to the target language
	private static String getTranslations(String text, String from, String to) {

		// Make sure text is not null or empty
		if (TextUtils.isEmpty(text))
			throw new IllegalArgumentException("No translation for empty string");

		// Build the URI for retrieving translations for the text
		String uri = "";
		try {
			uri = URL_GET_TRANSLATIONS_AJAX + "?appId="
					+ bingKey + "&from=" + from + "&to=" + to + "&text="
					+ URLEncoder.encode(text, "UTF-8")
					+ "&maxTranslations=5&options=";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// A failed request yields an empty string instead of an exception.
		String ret = "";
		try {
			ret = getJsonString(uri);
		} catch (Exception e) {

		}
		return ret;
	}

	// get translate result of array.
	private static String translateArray(String text, String from, String to) {
		// Make sure text is not null or empty
		if (TextUtils.isEmpty(text))
			throw new IllegalArgumentException("No translation for empty string");

		// Build the URI for retrieving translations for the sources to be
		// translated
		String uri = URL_TRANSLATE_ARRAY_AJAX + "?appId="
				+ bingKey + "&from=" + from + "&to=" + to + "&texts=" + text;
		// Here the texts value is not URL-encoded, unlike in translateSimple. A failure returns an
		// empty string.
		String ret = "";
		try {
			ret = getJsonString(uri);
		} catch (Exception e) {
		}
		return ret;
	}

	// Simpler form of Translate API.
	private static String translateSimple(String text, String from, String to)
			throws Exception {
		// Make sure text is not null or empty
		if (TextUtils.isEmpty(text))
			throw new IllegalArgumentException("No translation for empty string");

		// Build the URI for retrieving translations for the source to be
		// translated
		String uri = URL_TRANSLATE_AJAX + "?appId="
				+ bingKey + "&from=" + from + "&to=" + to + "&text="
				+ URLEncoder.encode(text, "UTF-8");
		String ret = "";
		try {
			// Strips every double quote, turning the JSON string "Bonjour" into Bonjour. Quotes
			// inside the translation are lost too. A failure returns an empty string.
			ret = getJsonString(uri).replace("\"", "");
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Only the text is encoded; lang is appended as given.
	 */
	public static String getTTSUrl(String text, String lang)
			throws UnsupportedEncodingException {
		String textForPost = URLEncoder.encode(text, "UTF-8");
		return "http://api.microsofttranslator.com/v2/Http.svc/Speak?appId="
				+ bingKey + "&text=" + textForPost + "&language=" + lang;
	}

	/**
	 * Runs the request synchronously on the calling thread and holds the whole body in memory. A
	 * non-200 status plays nothing and raises no exception.
	 */
	public static void doTextToSpeech(String url) throws Exception {
		URI uri = new URI(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(uri);

		// Execute and get the response.
		HttpResponse response = httpClient.execute(httpget);

		// Playback the returned data
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() == 200) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();

			byte[] byteData = out.toByteArray();

			// The buffer size must be computed with the same rate, channel and encoding as the
			// track below, or it will not fit that format.
			int bufSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_8BIT);

			AudioTrack audioTrack = new AudioTrack(
					AudioManager.STREAM_VOICE_CALL, // Stream type
					8000, // Frequency
					AudioFormat.CHANNEL_CONFIGURATION_MONO, // Channel
					// configuration
					AudioFormat.ENCODING_PCM_8BIT, // Audio format
					bufSize, // Buffer size
					AudioTrack.MODE_STREAM
			// Mode
					);
			audioTrack.play();
			// Write data into the audio track
			audioTrack.write(byteData, 126, byteData.length - 126);
			// Stop and release the track once all the data is written.
			audioTrack.stop();
			audioTrack.release();
		}
	}
}
