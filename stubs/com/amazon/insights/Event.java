// Stand-in for the Amazon Insights SDK's event (the analytics service is not rebuilt): a name with attributes.
package com.amazon.insights;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	Event(String name) {
		this.name = name;
	}

	public Event withAttribute(String attribute, String value) {
		attributes.put(attribute, value);
		return this;
	}
}
