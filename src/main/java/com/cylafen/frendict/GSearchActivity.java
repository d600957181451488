/*
 * Builds the Google search screen on the shared main layout with its own footer button active,
 * then sets up the ad layout.
 */
package com.cylafen.frendict;

import android.os.Bundle;

/**
 * The Google search screen.
 */
public class GSearchActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setFootButtonClickListener(I_GOOGLE);
		activeButton(I_GOOGLE);
		initAdLayout();
	}
}
