// Stand-in for the InMobi SDK's banner view (the ad service is not rebuilt): an empty view that never shows an ad.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.view.View;

public class IMAdView extends View {
	public static final int INMOBI_AD_UNIT_320X50 = 15;

	public IMAdView(Activity activity, int adUnit, String appId) {
		super(activity);
	}

	public void loadNewAd() {
	}
}
