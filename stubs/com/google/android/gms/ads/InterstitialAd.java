package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, which can't be had here: no ad is fetched or
 * drawn. A load succeeds while the device is online and fails with a network error otherwise, and
 * a shown ad closes at once; like the real SDK, the listener hears of it later on the main thread,
 * never inside the call that caused it.
 */
public class InterstitialAd {
	private static final int ERROR_CODE_NETWORK_ERROR = 2;
	private final Context context;
	private final Handler handler;
	private AdListener listener;
	private String adUnitId;
	private boolean loading;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
		this.handler = new Handler(context.getMainLooper());
	}

	/**
	 * The id is never read, so a load without one succeeds here, unlike the SDK, which throws.
	 */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return this.loading;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public void loadAd(AdRequest request) {
		this.loading = true;
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
					return;
				}
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	/**
	 * A shown ad is used up; an ad that is not loaded is not shown.
	 */
	public void show() {
		if (!this.loaded) {
			return;
		}
		this.loaded = false;
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
