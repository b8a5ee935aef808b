package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which can't be had here: a request with no options.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
