/*
 * Builds the favourites screen on the shared main layout with its own footer button active, then
 * sets up the ad layout.
 */
package com.cylafen.frendict;

import android.os.Bundle;

/**
 * The favourite words screen.
 */
public class FavActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setFootButtonClickListener(I_FAV);
		activeButton(I_FAV);
		initAdLayout();
	}
}
