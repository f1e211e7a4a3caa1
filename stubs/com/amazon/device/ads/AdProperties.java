// Stand-in for the Amazon Mobile Ads SDK's loaded-ad properties (the service is not rebuilt).
package com.amazon.device.ads;

public class AdProperties {
}
