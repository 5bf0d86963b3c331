/*
 * Drives AdMobItem against the NativeAdMob shadow, which answers the item's native getters from
 * NativeAdMob.items and records its callbacks in Native.calls. The banner tests check the AdView
 * added to the activity's content and the size it reports. The interstitial tests check the dialog
 * that is shown and the load callbacks.
 */
package net.brineza.plugins.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdView;
import com.minoto.xbucks.Game;

import engine.Host;
import engine.Native;
import engine.NativeAdMob;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AdMobItemTest extends Game {

	/**
	 * The shadow reads the settings from the map by pointer, so they go in before the item gets
	 * its pointer.
	 */
	private static AdMobItem item(long pointer, int bannerSize, String publisherId) {
		NativeAdMob.items.put(pointer, new NativeAdMob.Item(bannerSize, publisherId, "test-device"));
		AdMobItem item = new AdMobItem();
		item.setNativePointer(pointer);
		return item;
	}

	/**
	 * Counts only AdViews that are direct children of the content view, which is where the banner
	 * is placed.
	 */
	private List<AdView> banners() {
		List<AdView> banners = new ArrayList<AdView>();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				banners.add((AdView) content.getChildAt(i));
			}
		}
		return banners;
	}

	@Test
	public void bannerShowsAtItsPositionAndReportsItsSize() {
		AdMobItem item = item(1, 1, "unit");
		item.updateBannerPosition(10, 20);
		item.setVisible(true);

		// Banner size 1 is reported as 320 by 50 for pointer 1, and call waits for that callback
		// to arrive.
		assertEquals("sizeUpdated(320, 50, 1)", call(1));
		AdView banner = banners().get(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
	}

	@Test
	public void bannerFollowsVisibilityAndSizeChanges() {
		AdMobItem item = item(1, 1, "unit");
		item.setVisible(true);
		call(1);
		AdView old = banners().get(0);
		item.setVisible(false);
		// Hiding leaves the view in place as INVISIBLE rather than removing it.
		assertEquals(View.INVISIBLE, old.getVisibility());

		NativeAdMob.items.put(1L, new NativeAdMob.Item(4, "unit", ""));
		// A size change replaces the AdView: size 4 reports 728 by 90, the old view is detached,
		// and the new one keeps the hidden state.
		item.bannerChanged();
		assertEquals("sizeUpdated(728, 90, 1)", call(2));
		assertEquals(1, banners().size());
		assertNotSame(old, banners().get(0));
		assertNull(old.getParent());
		assertEquals(View.INVISIBLE, banners().get(0).getVisibility());
	}

	@Test
	public void noBannerWithoutSizeOrPointerAndNoAdWithoutPublisher() {
		item(1, 0, "unit").setVisible(true);
		new AdMobItem().setVisible(true);
		// Runs all posted work first, so an empty list means no banner was made, not that one is
		// still on its way.
		ShadowLooper.idleMainLooper();
		assertTrue(banners().isEmpty());

		item(2, 1, "").setVisible(true);
		assertEquals("failedToLoadAd(2)", call(1));
		// Only the item with pointer 2 reported anything, so size 0 and a missing pointer give no
		// callback at all.
		assertEquals(1, Native.calls.size());
	}

	@Test
	public void interstitialShowsOnceLoaded() {
		AdMobItem item = item(1, 0, "unit");
		item.loadInterstitial();
		assertEquals("interstitialLoaded(1)", call(1));
		item.showInterstitialIfLoaded();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Host.find(dialog.getWindow().getDecorView(), AdView.class, view -> true) != null);
	}

	@Test
	public void interstitialNotShownBeforeLoadedNorLoadedWithoutPublisher() {
		AdMobItem item = item(1, 0, "unit");
		item.showInterstitialIfLoaded();
		item.loadInterstitial();
		// The UI thread has not been run yet, so the load callback has not arrived and nothing is
		// shown.
		item.showInterstitialIfLoaded();
		assertNull(ShadowDialog.getLatestDialog());

		item(2, 0, "").loadInterstitial();
		assertEquals("failedToLoadInterstitial(2)", call(2));
		// The first item's load finishes only when call(2) runs the UI thread, so its callback is
		// recorded first.
		assertEquals("interstitialLoaded(1)", Native.calls.get(0));
	}
}
