// Stand-in for the Amazon Mobile Ads SDK's registration (the service is not rebuilt): it only keeps the app key.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
	private static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void registerApp(Context context) {
	}
}
