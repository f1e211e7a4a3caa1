// Stand-in for the Amazon Insights SDK's options (the analytics service is not rebuilt).
package com.amazon.insights;

public class InsightsOptions {
	final boolean allowEventCollection;
	final boolean allowWANDelivery;

	InsightsOptions(boolean allowEventCollection, boolean allowWANDelivery) {
		this.allowEventCollection = allowEventCollection;
		this.allowWANDelivery = allowWANDelivery;
	}
}
