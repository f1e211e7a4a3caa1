package com.valvifen.text;

// One row of the theme list: the theme's name and its image.
public class RowItem {
	private String sTitle;
	private int nImageId;

	public RowItem(String title, int imageId) {
		sTitle = title;
		nImageId = imageId;
	}

	public int getImageId() {
		return nImageId;
	}

	// The very string given, so callers may compare it with ==.
	@Override
	public String toString() {
		return sTitle;
	}
}
