package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (no ad network here): it carries nothing.
 */
public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
