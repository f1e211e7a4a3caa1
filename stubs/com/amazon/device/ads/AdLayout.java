// Stand-in for the Amazon Mobile Ads SDK's banner view (the service is not rebuilt): an empty view; a load always fails with "no fill".
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View {
	private AdListener listener;

	public AdLayout(Activity activity) {
		super(activity);
	}

	public void setListener(AdListener adListener) {
		listener = adListener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		if (listener != null)
			listener.onAdFailedToLoad(this, new AdError("no fill"));
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
