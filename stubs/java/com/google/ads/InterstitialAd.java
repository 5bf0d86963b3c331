// Stand-in for the old AdMob SDK, which no registry here serves: an ad service is not rebuilt.
// The interstitial is the placeholder box, full screen in a dialog.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> AdRequest.answer(this, adUnitId, listener));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(new AdView(activity, null, adUnitId));
		dialog.setOnDismissListener(d -> listener.onDismissScreen(this));
		dialog.show();
		listener.onPresentScreen(this);
	}
}
