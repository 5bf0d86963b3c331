// Stand-in for the native engine's side of AdMobItem: see Native.
package engine;

import java.util.HashMap;
import java.util.Map;

import net.brineza.plugins.admob.AdMobItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdMobItem.class)
public class NativeAdMob {

	/** A native ad item, as the game sets it up. */
	public static class Item {

		final int bannerSize;
		final String publisherId;
		final String testDeviceId;

		public Item(int bannerSize, String publisherId, String testDeviceId) {
			this.bannerSize = bannerSize;
			this.publisherId = publisherId;
			this.testDeviceId = testDeviceId;
		}
	}

	/** The native ad items by their pointers. */
	public static final Map<Long, Item> items = new HashMap<Long, Item>();

	@Implementation
	protected static int getBannerSize(long nativePointer) {
		return items.get(nativePointer).bannerSize;
	}

	@Implementation
	protected static String getPublisherId(long nativePointer) {
		return items.get(nativePointer).publisherId;
	}

	@Implementation
	protected static String getTestDeviceId(long nativePointer) {
		return items.get(nativePointer).testDeviceId;
	}

	/**
	 * Unlike the native engine, these callbacks act on nothing: each only appends its name and
	 * arguments to Native.calls.
	 */
	@Implementation
	protected static void sizeUpdated(int width, int height, long nativePointer) {
		Native.record("sizeUpdated", width, height, nativePointer);
	}

	@Implementation
	protected static void interstitialLoaded(long nativePointer) {
		Native.record("interstitialLoaded", nativePointer);
	}

	@Implementation
	protected static void failedToLoadInterstitial(long nativePointer) {
		Native.record("failedToLoadInterstitial", nativePointer);
	}

	@Implementation
	protected static void failedToLoadAd(long nativePointer) {
		Native.record("failedToLoadAd", nativePointer);
	}
}
