// Stand-in for the Amazon Insights SDK's entry point (the analytics service is not rebuilt):
// one instance per app id, holding an in-memory event client and a session client.
package com.amazon.insights;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AmazonInsights {
	private static final Map<String, AmazonInsights> instances = new HashMap<String, AmazonInsights>();

	private final EventClient eventClient = new EventClient();
	private final SessionClient sessionClient = new SessionClient();

	public static InsightsCredentials newCredentials(String appId, String privateKey) {
		return new InsightsCredentials(appId, privateKey);
	}

	public static InsightsOptions newOptions(boolean allowEventCollection, boolean allowWANDelivery) {
		return new InsightsOptions(allowEventCollection, allowWANDelivery);
	}

	public static synchronized AmazonInsights newInstance(InsightsCredentials credentials, Context context, InsightsOptions options) {
		return getInstance(credentials);
	}

	public static synchronized AmazonInsights getInstance(InsightsCredentials credentials) {
		AmazonInsights instance = instances.get(credentials.appId);
		if (instance == null) {
			instance = new AmazonInsights();
			instances.put(credentials.appId, instance);
		}
		return instance;
	}

	public EventClient getEventClient() {
		return eventClient;
	}

	public SessionClient getSessionClient() {
		return sessionClient;
	}
}
