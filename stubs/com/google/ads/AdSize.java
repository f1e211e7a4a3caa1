// Stand-in for the Google AdMob SDK's banner size (the service is not rebuilt).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
