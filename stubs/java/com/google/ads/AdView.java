// Stand-in for the old AdMob SDK, which no registry here serves: an ad service is not rebuilt.
// The ad is a placeholder: one solid box with the word "Ad".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

	private final AdSize adSize;
	private final String adUnitId;
	private AdListener listener;

	/** With no size, as an interstitial shows it, the box fills what it is given. */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(adSize.getWidthInPixels(getContext()),
					adSize.getHeightInPixels(getContext()));
		}
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> AdRequest.answer(this, adUnitId, listener));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
