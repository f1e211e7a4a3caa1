// Stand-in for the Amazon Insights SDK's credentials (the analytics service is not rebuilt).
package com.amazon.insights;

public class InsightsCredentials {
	final String appId;
	final String privateKey;

	InsightsCredentials(String appId, String privateKey) {
		this.appId = appId;
		this.privateKey = privateKey;
	}
}
