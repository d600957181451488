/*
 * Drives BingActivity in Robolectric against the local HTTP server that RemoteServices.start opens
 * before each test and that is stopped after it. Each test types text or clicks a button, then
 * calls settle so that background work and its main-thread results finish before the views are
 * checked. The expected texts come from that server's dictionary answers, such as hello to allô
 * and chat to cat. Fields such as edtSearch, tvTextTo and mediaPlayer are read straight off the
 * activity, so they must be visible from this package.
 */
package com.cylafen.frendict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cylafen.stubs.RemoteServices;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BingActivityTest {
	/**
	 * Replaced by a restarted server in failedServicesKeepTheResultsHidden; tearDown stops
	 * whichever instance the field holds at the end.
	 */
	HttpServer services;
	BingActivity bing;

	@Before
	public void setUp() throws Exception {
		services = RemoteServices.start();
		// setup() runs the activity through creation and resume, so saved preferences are read
		// before each test body starts.
		bing = Robolectric.buildActivity(BingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		services.stop(0);
	}

	/** Waits for the tasks run before it, one after another, then runs what they posted to the main thread. */
	static void settle() throws Exception {
		// The serial executor runs one task at a time in queue order, so when this no-op barrier
		// completes, every task queued before it has finished; get() blocks until then.
		FutureTask<Void> barrier = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(barrier);
		barrier.get();
		// Results that finished tasks post to the main thread run only when the main looper is
		// idled, so the views change here and not before.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void search(String text) throws Exception {
		bing.edtSearch.setText(text);
		// The click sends the request; settle then waits for it and its results.
		bing.btnSearch.performClick();
		settle();
	}

	static int flag(View button) {
		// The resource id that the background drawable was created from, which identifies the flag
		// that Language.configureButton set.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void translateShowsTranslationAndDictionaryEntry() throws Exception {
		search("hello");
		assertEquals("hello", bing.getLastSearch());
		assertEquals(View.VISIBLE, bing.findViewById(R.id.scroll_view).getVisibility());
		// The server answers hello with the first translation of its dictionary entry, allô.
		assertEquals("allô", bing.tvTextTo.getText().toString());
		assertEquals(View.VISIBLE, bing.findViewById(R.id.panel_dict).getVisibility());
		assertEquals("hello", ((TextView) bing.findViewById(R.id.dict_word)).getText().toString());
		assertTrue(((TextView) bing.findViewById(R.id.text_dict)).getText().toString().contains("allô"));
	}

	@Test
	public void emptyInputFromTheKeyboardSendsNothing() throws Exception {
		// With the search box left empty, the editor's search action must neither show results nor
		// leave the progress bar showing.
		bing.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, bing.findViewById(R.id.scroll_view).getVisibility());
		assertEquals(View.GONE, bing.mProgressBar.getVisibility());
	}

	@Test
	public void failedServicesKeepTheResultsHidden() throws Exception {
		// Stopping the server first makes every request of this search fail.
		services.stop(0);
		search("hello");
		assertEquals(View.GONE, bing.findViewById(R.id.scroll_view).getVisibility());
		assertEquals(View.GONE, bing.findViewById(R.id.panel_dict).getVisibility());
		assertEquals(View.GONE, bing.mProgressBar.getVisibility());
		// A new server on the same port shows that the screen recovers after a failure without
		// being recreated.
		services = RemoteServices.start();
		search("hello");
		assertEquals("allô", bing.tvTextTo.getText().toString());
	}

	@Test
	public void swapTranslatesBackAndForth() throws Exception {
		search("hello");
		// Swapping moves the translation into the search box and makes fr the from language, so
		// the two flags change places.
		bing.btnSwap.performClick();
		assertEquals("allô", bing.edtSearch.getText().toString());
		assertEquals("fr", bing.getConfigLang());
		assertEquals(R.drawable.flag_to, flag(bing.btnFrom));
		assertEquals(R.drawable.flag_from, flag(bing.btnTo));
		// Now translating French to English, chat comes back as cat.
		search("chat");
		assertEquals("cat", bing.tvTextTo.getText().toString());
		// A second swap brings English back as the from language.
		bing.btnSwap.performClick();
		assertEquals("cat", bing.edtSearch.getText().toString());
		assertEquals("en", bing.getConfigLang());
		assertEquals(R.drawable.flag_from, flag(bing.btnFrom));
		assertEquals(R.drawable.flag_to, flag(bing.btnTo));
	}

	@Test
	public void speakPlaysEachTextInItsLanguageAndRestoresTheButtons() throws Exception {
		search("hello");
		// The media keys are the speech URLs; allô appears percent-encoded as its UTF-8 bytes,
		// all%C3%B4.
		DataSource word = DataSource.toDataSource(String.format(BaseActivity.GOOGLE_API_URL, "en", "hello"));
		DataSource translation = DataSource.toDataSource(String.format(BaseActivity.GOOGLE_API_URL, "fr", "all%C3%B4"));
		// A 1000 ms duration and zero preparation delay let the shadow player prepare and start at
		// once.
		ShadowMediaPlayer.addMediaInfo(word, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(translation, new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Before the background task finishes, the speak button hides and its loading indicator
		// shows.
		bing.btn_dict_tts_speak.performClick();
		assertEquals(View.GONE, bing.btn_dict_tts_speak.getVisibility());
		assertEquals(View.VISIBLE, bing.dict_tts_loading.getVisibility());
		settle();
		// The dictionary speak button plays the searched word in English.
		assertEquals(word, shadowOf(bing.mediaPlayer).getDataSource());
		assertTrue(bing.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, bing.btn_dict_tts_speak.getVisibility());
		assertEquals(View.GONE, bing.dict_tts_loading.getVisibility());

		// The translation speak button plays the translated text in French.
		bing.btn_translate_tts_speak.performClick();
		settle();
		assertEquals(translation, shadowOf(bing.mediaPlayer).getDataSource());

		// The translation source now throws on loading, checking that a failed playback still
		// brings back the button and hides the loader.
		ShadowMediaPlayer.addException(translation, new IOException());
		bing.btn_translate_tts_speak.performClick();
		assertEquals(View.GONE, bing.btn_translate_tts_speak.getVisibility());
		assertEquals(View.VISIBLE, bing.translate_tts_loading.getVisibility());
		settle();
		assertEquals(View.VISIBLE, bing.btn_translate_tts_speak.getVisibility());
		assertEquals(View.GONE, bing.translate_tts_loading.getVisibility());
	}

	@Test
	public void resumeBringsBackLastSearchAndSavedLanguage() {
		// Saved with commit before the activity is built, so its creation reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BaseActivity.LAST_SEARCH, "chat").putString(BaseActivity.CONFIG_LANG, "fr").commit();
		BingActivity resumed = Robolectric.buildActivity(BingActivity.class).setup().get();
		assertEquals("chat", resumed.edtSearch.getText().toString());
		assertEquals("fr", resumed.CURRENT_LANG);
		// With fr saved, the from button shows the to language's flag, as after a swap.
		assertEquals(R.drawable.flag_to, flag(resumed.btnFrom));
	}
}
