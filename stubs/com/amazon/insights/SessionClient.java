// Stand-in for the Amazon Insights SDK's session client (the analytics service is not rebuilt): it only tracks whether the session is paused.
package com.amazon.insights;

public class SessionClient {
	private boolean paused;

	public void pauseSession() {
		paused = true;
	}

	public void resumeSession() {
		paused = false;
	}
}
