package com.admob.android.ads;

/**
 * Stand-in for the ad service's listener with no-op callbacks. The stand-in AdView serves no
 * ads, so none is called.
 */
public class SimpleAdListener {

	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}

	public void onReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}

}
