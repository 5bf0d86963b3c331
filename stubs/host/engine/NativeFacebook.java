// Stand-in for the native engine's side of FacebookItem: see Native.
package engine;

import net.brineza.plugins.facebook.FacebookItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookItem.class)
public class NativeFacebook {

	/** The game's Facebook settings. */
	public static String appId;
	public static String[] readPermissions = new String[0];
	public static String[] publishPermissions = new String[0];

	@Implementation
	protected static String getAppId() {
		return appId;
	}

	@Implementation
	protected static String[] getReadPermissions() {
		return readPermissions;
	}

	@Implementation
	protected static String[] getPublishPermissions() {
		return publishPermissions;
	}

	/**
	 * Unlike the native engine, these callbacks act on nothing: each only appends its name and
	 * arguments to Native.calls, in order.
	 */
	@Implementation
	protected static void onSessionStateChanged(int state) {
		Native.record("onSessionStateChanged", state);
	}

	@Implementation
	protected static void onGetGraphRequestFinished(String resource, int result, String data) {
		Native.record("onGetGraphRequestFinished", resource, result, data);
	}

	@Implementation
	protected static void onPostGraphRequestFinished(String resource, int result, String data) {
		Native.record("onPostGraphRequestFinished", resource, result, data);
	}

	@Implementation
	protected static void onOpenWallDialogFinished(int result, String postId) {
		Native.record("onOpenWallDialogFinished", result, postId);
	}

	@Implementation
	protected static void onFriendPickerDialogFinished(String friends) {
		Native.record("onFriendPickerDialogFinished", friends);
	}
}
