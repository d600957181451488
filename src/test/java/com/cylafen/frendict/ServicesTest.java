/*
 * Exercises the remote-service clients and the JSON readers against the local HTTP server that
 * RemoteServices.start opens before each test and that is stopped after it. Some tests call the
 * service classes directly, while others build activities to check the URLs they load or speak.
 * save writes the last search and the language to the default preferences before an activity is
 * built, since activities read them when created. Expected words come from the server's dictionary
 * answers, and stopping the server mid-test checks how a client handles a failed request.
 */
package com.cylafen.frendict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.cylafen.dict.model.Example;
import com.cylafen.dict.model.ExampleService;
import com.cylafen.dict.model.TranslateResult;
import com.cylafen.service.MSTranslate;
import com.cylafen.service.WordRef;
import com.cylafen.stubs.RemoteServices;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	HttpServer services;

	@Before
	public void setUp() throws Exception {
		services = RemoteServices.start();
	}

	@After
	public void tearDown() {
		services.stop(0);
	}

	static void save(String lastSearch, String lang) {
		// commit writes synchronously, so an activity built right after sees both values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BaseActivity.LAST_SEARCH, lastSearch).putString(BaseActivity.CONFIG_LANG, lang).commit();
	}

	@Test
	public void textToSpeechPlaysTheBytesAfterTheHeader() throws Exception {
		// A one-element array lets the lambda below add to the count.
		int[] played = { 0 };
		List<AudioTrack> tracks = new ArrayList<AudioTrack>();
		// The listener sees every buffer written to any AudioTrack, adding up its bytes and noting
		// the track that played it.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			played[0] += data.length;
			tracks.add(track);
		});
		// The server answers speech with a 126-byte header, then 800 bytes for each character of
		// the text.
		MSTranslate.doTextToSpeech(MSTranslate.getTTSUrl("hello", "en"));
		// For hello, five characters, the body is 126 + 4000 bytes; only 4000 reaching the track
		// shows that the header is skipped.
		assertEquals(800 * 5, played[0]);
		// The track must be released after playing, which leaves it uninitialized.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
	}

	@Test
	public void examplesComeFromBothDirectionsAndAreEmptyWhenTheServiceFails() {
		List<String> found = new ArrayList<String>();
		// The server gives examples of hello from English to French and of its translation allô
		// from French to English, so both pairs should appear.
		for (Example example : new ExampleService().getExampleAPI("hello", "en", "fr", "allô")) {
			found.add(example.sentence + "=" + example.translate);
		}
		assertTrue(found.toString(), found.contains("hello=allô") && found.contains("allô=hello"));
		// With the server down, the call must return an empty list rather than throw.
		services.stop(0);
		assertTrue(new ExampleService().getExampleAPI("hello", "en", "fr", "allô").isEmpty());
	}

	@Test
	public void wordRefReturnsTheEntryOrNull() throws Exception {
		JSONObject cat = new JSONObject(new WordRef().getTranslateResult("cat", "enfr"));
		assertTrue(cat.getJSONArray("translations").toString().contains("chat"));
		assertTrue(new JSONObject(new WordRef().getTranslateResult("chat", "fren")).toString().contains("cat"));
		// qwxz has no dictionary entry, so the server answers 404 and the result is null.
		assertNull(new WordRef().getTranslateResult("qwxz", "enfr"));
	}

	@Test
	public void objectFormConvertsSentencesAndDictionary() throws Exception {
		// In the object form, each terms array is joined one term a line.
		TranslateResult result = SearchActivity.convertJsonStringToTranslateResult("{\"sentences\":[{\"trans\":\"Bonjour\","
				+ "\"orig\":\"hello\",\"translit\":\"\",\"src_translit\":\"\"}],\"dict\":[{\"pos\":\"interjection\","
				+ "\"terms\":[\"bonjour\",\"salut\"]}]}");
		assertEquals("Bonjour", result.sentences.get(0).trans);
		assertEquals("interjection", result.dicts.get(0).pos);
		assertEquals("bonjour\nsalut", result.dicts.get(0).terms);
		// A reply without sentences yields an empty sentence list.
		assertTrue(SearchActivity.convertJsonStringToTranslateResult("{\"dict\":[]}").sentences.isEmpty());
		try {
			// translit and src_translit are required, so a sentence without them raises
			// JSONException.
			SearchActivity.convertJsonStringToTranslateResult("{\"sentences\":[{\"trans\":\"Bonjour\",\"orig\":\"hello\"}]}");
			throw new AssertionError("a sentence without translit was read");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void arrayFormConvertsSentenceDictionaryAndRelatedWords() throws Exception {
		// In the array form, element 0 holds [trans, orig, translit, src_translit] rows, element 1
		// holds [pos, terms] rows and element 5 holds the related-word candidates.
		TranslateResult result = SearchActivity.convertJsonStringToTranslateResultV2("[[[\"Bonjour\",\"hello\",\"\",\"\"]],"
				+ "[[\"interjection\",[\"bonjour\",\"salut\"]]],0,0,0,[[0,0,[[\"Bonjour\",1],[\"Salut\",1]]]]]");
		assertEquals("hello", result.sentences.get(0).orig);
		assertEquals("bonjour\nsalut", result.dicts.get(0).terms);
		// Only Salut is expected, though the candidates also hold Bonjour.
		assertEquals("[Salut]", result.relationWords.toString());
		// Input of the wrong shape gives empty lists rather than an exception.
		TranslateResult malformed = SearchActivity.convertJsonStringToTranslateResultV2("{}");
		assertTrue(malformed.sentences.isEmpty() && malformed.dicts.isEmpty() && malformed.relationWords.isEmpty());
	}

	@Test
	public void wordRefScreenLoadsTheLastSearchInTheSavedDirectionAndFollowsLinks() {
		save("bon jour", "fr");
		WebView wv = Robolectric.buildActivity(WordRefActivity.class).setup().get().findViewById(R.id.wv);
		// A saved fr means French to English, direction fren, and the space in bon jour becomes +.
		assertEquals("http://www.wordreference.com/fren/bon+jour", shadowOf(wv).getLastLoadedUrl());
		// Links return true and load in the same WebView.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.wordreference.com/fren/chat"));
		assertEquals("http://www.wordreference.com/fren/chat", shadowOf(wv).getLastLoadedUrl());
		save("cat", "en");
		wv = Robolectric.buildActivity(WordRefActivity.class).setup().get().findViewById(R.id.wv);
		// With en saved, the direction is enfr.
		assertEquals("http://www.wordreference.com/enfr/cat", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void playUrlsSpeakInTheCurrentAndTheOtherLanguage() {
		save("", "fr");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getPlayUrl speaks in the current language, fr, and getPlayToUrl in the other one, en;
		// both encode the space as +.
		assertEquals("http://translate.google.com/translate_tts?ie=UTF-8&&tl=fr&&q=bon+jour", main.getPlayUrl("bon jour"));
		assertEquals("http://translate.google.com/translate_tts?ie=UTF-8&&tl=en&&q=bon+jour", main.getPlayToUrl("bon jour"));
	}
}
