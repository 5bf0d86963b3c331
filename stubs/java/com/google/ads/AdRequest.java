// Stand-in for the old AdMob SDK, which no registry here serves: an ad service is not rebuilt.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST
	}

	// The stand-in serves the same placeholder to every device, a test device or not.
	public void addTestDevice(String deviceId) {
	}

	/**
	 * The service's answer to a load: an ad for an ad unit id, an invalid request without one.
	 * The ads post it to the UI thread, so that it comes after the listener is set.
	 */
	static void answer(Ad ad, String adUnitId, AdListener listener) {
		if (listener == null) {
			return;
		}
		if (adUnitId == null || adUnitId.isEmpty()) {
			listener.onFailedToReceiveAd(ad, ErrorCode.INVALID_REQUEST);
		} else {
			listener.onReceiveAd(ad);
		}
	}
}
