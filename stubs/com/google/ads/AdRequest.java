// Stand-in for the Google AdMob SDK's ad request (the service is not rebuilt): it only keeps the keywords it is given.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	private final Set<String> keywords = new HashSet<String>();

	public AdRequest addKeyword(String keyword) {
		keywords.add(keyword);
		return this;
	}

	public AdRequest addKeywords(Set<String> newKeywords) {
		keywords.addAll(newKeywords);
		return this;
	}
}
