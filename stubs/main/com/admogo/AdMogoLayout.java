package com.admogo;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the AdMogo ad SDK's banner view, which no registry serves: an empty view that
 * shows no ad.
 */
public class AdMogoLayout extends RelativeLayout {

	/**
	 * Ignores appId, which the real banner needs to request ads.
	 */
	public AdMogoLayout(Activity activity, String appId, boolean debug) {
		super(activity);
	}
}
