/*
 * Checks the footer shared by the five screens: each screen highlights only its own button, and
 * the launcher opens MainActivity with the word table picked by the saved language. FOOTER and
 * SCREENS are parallel arrays, the button at index i belonging to the screen at the same index.
 * Clicking another screen's button starts that screen and finishes the current one, while clicking
 * a screen's own button does nothing.
 */
package com.cylafen.frendict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FooterTest {
	static final int[] FOOTER = { R.id.footSearch, R.id.footBing, R.id.footGSearch, R.id.footFav, R.id.footWordRef };
	static final Class<?>[] SCREENS = { MainActivity.class, BingActivity.class, GSearchActivity.class,
			FavActivity.class, WordRefActivity.class };

	static int color(Activity activity, int id) {
		ColorDrawable background = (ColorDrawable) activity.findViewById(id).getBackground();
		// A button with no background counts as colour 0; any background that is not a
		// ColorDrawable fails the cast.
		return background == null ? 0 : background.getColor();
	}

	static void assertHighlighted(Activity activity, int id) {
		for (int button : FOOTER) {
			// Only the given button may carry the c_jblue colour; every other one must read 0.
			assertEquals(button == id ? activity.getResources().getColor(R.color.c_jblue) : 0, color(activity, button));
		}
	}

	@Test
	public void launcherOpensMainScreenWithWordTableOfSavedLanguage() throws Exception {
		// Each row holds the saved language, the expected current language and the expected word
		// table; with nothing saved the screen falls back to en and words, while fr picks words2.
		String[][] tables = { { null, "en", "words" }, { "fr", "fr", "words2" } };
		for (String[] table : tables) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString(BaseActivity.CONFIG_LANG, table[0]).commit();
			// The launcher class is read from the package's launch intent rather than named here,
			// so the cast below also checks that it is MainActivity.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.cylafen.frendict");
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
			assertHighlighted(main, R.id.footSearch);
			assertEquals(table[1], main.CURRENT_LANG);
			assertEquals(table[2], main.wordService.tableName);
		}
	}

	@Test
	public void footerStartsOtherScreensAndIgnoresItsOwnButton() {
		for (int i = 0; i < SCREENS.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) SCREENS[i]).setup().get();
			assertHighlighted(screen, FOOTER[i]);
			screen.findViewById(FOOTER[i]).performClick();
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertFalse(screen.isFinishing());
			// The next screen wraps round, so WordRefActivity at index 4 clicks the button at (4 +
			// 1) % 5 = 0, which is MainActivity's.
			int other = (i + 1) % SCREENS.length;
			((ImageButton) screen.findViewById(FOOTER[other])).performClick();
			assertEquals(SCREENS[other].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}
}
