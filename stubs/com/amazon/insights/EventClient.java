// Stand-in for the Amazon Insights SDK's event client (the analytics service is not rebuilt):
// recorded events are kept in memory until submitted, and submitting sends them nowhere.
package com.amazon.insights;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
	private final List<Event> pending = new ArrayList<Event>();

	public Event createEvent(String name) {
		return new Event(name);
	}

	public synchronized void recordEvent(Event event) {
		pending.add(event);
	}

	public synchronized void submitEvents() {
		pending.clear();
	}
}
