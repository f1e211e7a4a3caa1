// Stand-in for the Tap for Tap SDK's full-screen ad (the ad service is not rebuilt): the type FullScreenAdPool names.
package com.tapfortap;

public class FullScreenAd {
}
