package com.cylafen.frendict;

import android.os.Bundle;

/**
 * The local search screen, the launcher: opens the word table of the saved language.
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Table follows the saved language: "words" for en or nothing saved, "words2" for fr.
		initWordService();
		setFootButtonClickListener(I_LOCAL);
		activeButton(I_LOCAL);
		initAdLayout();
	}
}
