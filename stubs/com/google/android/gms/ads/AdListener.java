package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener, which can't be had here: the events that
 * InterstitialAd reports, empty by default.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
