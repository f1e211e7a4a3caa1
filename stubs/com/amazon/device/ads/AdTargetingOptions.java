// Stand-in for the Amazon Mobile Ads SDK's targeting options (the service is not rebuilt).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
