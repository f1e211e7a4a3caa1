// Stand-in for the Tapjoy SDK's connection (the ad service is not rebuilt): it connects nowhere.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance = new TapjoyConnect();

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void appPause() {
	}
}
