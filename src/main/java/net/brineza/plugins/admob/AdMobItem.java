/*
 * Runs a banner ad and an interstitial ad for one native object, keyed by nativePointer. Banner
 * size, publisher id and test device id are read through static native methods, and load results,
 * failures and the measured banner size are sent back the same way. The pointer, the current
 * views, the requested visibility and the position are held in fields, and all view work is posted
 * to the current activity's UI thread. setNativePointer must run first, because setVisible and
 * requestAd do nothing while the pointer is zero. One listener serves both ad kinds and tells them
 * apart by object identity.
 */
package net.brineza.plugins.admob;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import net.brineza.helper.VPlayHelper;
import net.brineza.plugins.IPluginActivity;

public class AdMobItem implements IPluginActivity {

	public static final boolean DEBUG = false;

	/**
	 * Codes returned by getBannerSize; NONE or any unlisted code leaves getAdSize returning null,
	 * so requestAd creates no banner.
	 */
	private static final int NONE = 0;
	private static final int Standard320x50 = 1;
	private static final int MediumRect300x250 = 2;
	private static final int Large468x60 = 3;
	private static final int LeaderBoard728x90 = 4;
	private static final int SMART = 5;

	private static final String LOG_TAG = "AdMobItem [java]";
	/**
	 * Zero means unset, and it is the key passed to every native call.
	 */
	private long nativePointer;
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Set by the listener when the interstitial arrives; cleared when a new load starts or when it
	 * is shown.
	 */
	private boolean isInterstitialLoaded = false;
	/**
	 * The last requested position, kept so onReceiveAd can apply it to a banner created after the
	 * request.
	 */
	private int x;
	private int y;
	/**
	 * The last requested visibility, applied again when a banner arrives and checked by
	 * onPluginResume before it requests a new banner.
	 */
	private boolean visible = false;

	public AdMobItem() {
		// Registering here is what routes the activity's resume and destroy events to this object.
		VPlayHelper.getInstance().addPluginActivityListener(this);
	}

	/**
	 * Maps the native size code to a library size; for example, code 2 gives IAB_MRECT and code 5
	 * gives SMART_BANNER.
	 */
	public AdSize getAdSize() {
		AdSize as = null;
		
		int size = getBannerSize(nativePointer);

		log("[AdMob Plugin] getAdSize() -- Size: " + size);
		
		switch (size) {
		case NONE:
			break;
		case Standard320x50:
			as = AdSize.BANNER;
			break;
		case MediumRect300x250:
			as = AdSize.IAB_MRECT;
			break;
		case Large468x60:
			as = AdSize.IAB_BANNER;
			break;
		case LeaderBoard728x90:
			as = AdSize.IAB_LEADERBOARD;
			break;
		case SMART:
			as = AdSize.SMART_BANNER;
			break;
		}
		
		return as;
	}

	public void setNativePointer(long nativePointer) {
		this.nativePointer = nativePointer;
		log("Native pointer set to " + this.nativePointer);
	}

	public void setVisible(final boolean visible) {
		// Calls made before the pointer is set are dropped entirely, and the visible field is not
		// updated either.
		if (nativePointer != 0) {
			log("Visible changed to " + visible + " for pointer: "
					+ nativePointer);

			// Stored even when no banner exists, so the listener can apply it once one loads.
			this.visible = visible;

			if (adView != null) {

				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (visible) {
							adView.setVisibility(android.view.View.VISIBLE);
						} else {
							// INVISIBLE, unlike GONE, keeps the view in layout, so its margins and
							// measured size still hold.
							adView.setVisibility(android.view.View.INVISIBLE);
						}
					}
				};

				VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(r);

			}

			else {
				// With no banner yet, showing starts the first request; hiding has nothing to act
				// on.
				if (visible) {
					requestAd();
				}
			}
		}
	}

	public void bannerChanged() {
		log("Banner Changed JAVA");
		// requestAd reads the size again, so a changed size rebuilds the banner.
		requestAd();
	}

	public void requestAd() {
		if (nativePointer != 0) {

			log("Request new ad for reference:" + nativePointer);

			Runnable r = new Runnable() {
				@Override
				public void run() {

					// The size is read when the runnable runs, not when it is posted, so the
					// latest native value is used.
					AdSize adsize = getAdSize();
					if (adsize != null) {

						log("Load new ad with size: "
								+ getBannerSize(nativePointer));

						// FIXME: Check if you don't create multiple adviews
						if (adView != null) {
							// The old banner is detached from its parent and destroyed before a
							// replacement is added to the window.
							FrameLayout fl = (FrameLayout) adView.getParent();
							fl.removeView(adView);
							adView.destroy();
							adView = null;
						}

						// The new banner is added with wrap-content size only; its gravity and
						// margins are set later, when onReceiveAd calls updateBannerPosition.
						adView = new AdView(VPlayHelper.getInstance()
								.getCurrentActivity(), adsize,
								getPublisherId(nativePointer));
						VPlayHelper
								.getInstance()
								.getCurrentActivity()
								.getWindow()
								.addContentView(
										adView,
										new FrameLayout.LayoutParams(
												FrameLayout.LayoutParams.WRAP_CONTENT,
												FrameLayout.LayoutParams.WRAP_CONTENT));

						AdRequest ar = new AdRequest();
						
						String testDeviceID = getTestDeviceId(nativePointer);
						// A null or empty id adds no test device to the request.
						if (testDeviceID != null && testDeviceID.length() > 0)
							ar.addTestDevice(testDeviceID);

						adView.loadAd(ar);
						adView.setAdListener(adListener);
					}
				}
			};

			VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(r);
		}
	}

	public void updateBannerPosition(final int x, final int y) {
		// Stored even without a banner, so onReceiveAd can apply it later.
		this.x = x;
		this.y = y;

		if (adView != null) {
			log("AdMobItem - Updating Banner Position");

			Runnable r = new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView
							.getLayoutParams();
					if (lp != null) {
						// With TOP|LEFT gravity the margins count from the top-left corner; x=10,
						// y=40 puts the banner 10 px right and 40 px down.
						lp.gravity = Gravity.TOP | Gravity.LEFT;
						lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
						lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
						lp.leftMargin = x;
						lp.topMargin = y;
						
						adView.setLayoutParams(lp);
						
						adView.invalidate();
						
						log("AdView w:" + adView.getWidth() + " AdView h:"
								+ adView.getHeight());
						
						// Bounding the measurement by the display size with AT_MOST gives the
						// banner's wanted size now, without waiting for the next layout pass; that
						// size is reported through sizeUpdated.
						adView.forceLayout();
						
						Display dis = VPlayHelper.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay();
						adView.measure(MeasureSpec.makeMeasureSpec(dis.getWidth(), MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(dis.getHeight(), MeasureSpec.AT_MOST));
						
						sizeUpdated(adView.getMeasuredWidth(), adView.getMeasuredHeight(), nativePointer);
					}
				}
			};

			VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(r);
		}
	}

	public void loadInterstitial() {
	    Log.d(LOG_TAG, "Trying to load interstitial");
        Log.d(LOG_TAG, "PublisherID: "+getPublisherId(nativePointer));
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Cleared first, so showInterstitialIfLoaded cannot show an instance that is being
				// replaced.
				isInterstitialLoaded = false;
				// Each call replaces the instance; the listener compares by identity, so callbacks
				// from an earlier instance no longer match.
				interstitial = new InterstitialAd(VPlayHelper
						.getInstance().getCurrentActivity(), getPublisherId(nativePointer));
					AdRequest ar = new AdRequest();
					
					String testDeviceID = getTestDeviceId(nativePointer);
					log("TestdevieID" + testDeviceID);
					if (testDeviceID != null && testDeviceID.length() > 0)
						ar.addTestDevice(testDeviceID);

					interstitial.loadAd(ar);
					interstitial.setAdListener(adListener);
			}
		};

		VPlayHelper.getInstance().getCurrentActivity().runOnUiThread(r);
	}

	/**
	 * Shows only after onReceiveAd has flagged the interstitial as loaded, and only once.
	 */
	public void showInterstitialIfLoaded() {
		if (isInterstitialLoaded) {
			isInterstitialLoaded = false;
			interstitial.show();
		}
	}

	/**
	 * Decides by reference equality against the current fields; an ad object that has since been
	 * replaced matches neither branch.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public void onReceiveAd(Ad ad) {			
			if (ad == interstitial) {
				isInterstitialLoaded = true;
				interstitialLoaded(nativePointer);
			}

			log("in onReceiveAd");
			// Once banner content arrives, the stored visibility and position are reapplied; both
			// calls post their work to the UI thread.
			if (ad == adView) {
				setVisible(visible);
				updateBannerPosition(x, y);
			}
		}

		@Override
		public void onPresentScreen(Ad ad) {
			log("in onPresentScreen");
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			log("in onLeaveApplication");
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			log("Failed to Receive ad: " + ad + "\nErrorcode: " + errorCode);
			
			if (ad == interstitial) {
				failedToLoadInterstitial(nativePointer);
			} else if (ad == adView) {
				failedToLoadAd(nativePointer);
			}
		}

		@Override
		public void onDismissScreen(Ad ad) {
		}
	};

	// Delegates
	// ////////////////////////////////////

	@Override
	public void onPluginCreate(Bundle savedInstanceState) {
		log("PluginCreated");
	}

	@Override
	public void onPluginResume() {
		log("plugin resumed");
		// A new banner is requested only when it should be showing, since onPluginDestroy drops
		// the old one.
		if (visible) {
			requestAd();

		}
	}

	@Override
	public void onPluginPause() {
		log("plugin paused");

	}

	@Override
	public void onPluginDestroy() {
		log("plugin destroyed");
		// The banner belongs to the finished activity's window; the next activity's resume requests a new one.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private static void log(String message) {
		// Logging happens only if DEBUG is true; the direct Log.d calls in loadInterstitial do not
		// go through this check.
		if (DEBUG)
			Log.i(LOG_TAG, message);
	}

	/**
	 * Implemented in native code; each call passes the pointer so the result reaches the right
	 * native object.
	 */
	public static native void interstitialLoaded(long nativePointer);

	public static native void failedToLoadInterstitial(long nativePointer);

	public static native void failedToLoadAd(long nativePointer);

	public static native String getTestDeviceId(long nativePointer);

	public static native String getPublisherId(long nativePointer);

	public static native int getBannerSize(long nativePointer);

	public static native void sizeUpdated(int width, int height, long nativePointer);
}
