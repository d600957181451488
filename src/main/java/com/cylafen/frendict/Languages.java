package com.cylafen.frendict;

import android.content.Context;
import android.widget.Button;

/**
 * The dictionary's language pair: English is the "from" language and French the "to" language.
 */
public class Languages {

	public enum Language {
		LANG_FROM("en", R.drawable.flag_from), LANG_TO("fr", R.drawable.flag_to);

		private final String shortName;
		private final int flag;

		Language(String shortName, int flag) {
			this.shortName = shortName;
			this.flag = flag;
		}

		public String getShortName() {
			return shortName;
		}

		/**
		 * Shows the language's flag as the button's background.
		 */
		public void configureButton(Context context, Button button) {
			// context is unused; only the flag drawable is set.
			button.setBackgroundResource(flag);
		}
	}

	/**
	 * The short name of the other language of the pair.
	 */
	public static String getOtherShortName(String shortName) {
		// Any name but "en", null included, gives "en": "fr" gives "en", "de" gives "en".
		return Language.LANG_FROM.getShortName().equals(shortName) ? Language.LANG_TO.getShortName()
				: Language.LANG_FROM.getShortName();
	}
}
