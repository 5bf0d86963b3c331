/*
 * Drives FacebookItem through sign-in, graph reads and posts, the wall dialog and the friend
 * picker, with the graph and the sign-in screens served in memory. Each test starts a flow on
 * FacebookItem and plays the person on the screen that opens, through Host.answer or the latest
 * dialog. It then waits with call for the callback recorded in Native.calls.
 */
package net.brineza.plugins.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.minoto.xbucks.Game;

import engine.Host;
import engine.Native;
import engine.NativeFacebook;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FacebookItemTest extends Game {

	private FacebookItem facebook;

	@Before
	public void setUpGame() {
		NativeFacebook.appId = "app";
		NativeFacebook.readPermissions = new String[] {"email"};
		NativeFacebook.publishPermissions = new String[] {"publish_actions"};
		facebook = new FacebookItem();
	}

	/**
	 * Types "Ann" before clicking, so "me" in the graph is a user named Ann, the same user on each
	 * sign-in.
	 */
	private void answer(String button) {
		Host.answer(activity, screen -> {
			Host.type(screen.getWindow(), "Ann");
			Host.click(screen.getWindow(), button);
		});
	}

	/**
	 * Clears the sign-in's calls so that a test's own callbacks count from call(1).
	 */
	private void signIn() {
		facebook.openSession(true);
		answer("Log in");
		Native.calls.clear();
	}

	private static HashMap<String, String> params(String key, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return params;
	}

	@Test
	public void sessionOpensAndCloses() {
		facebook.openSession(true);
		answer("Log in");
		assertNotNull(facebook.getAccessToken());
		assertArrayEquals(new String[] {"email"}, facebook.getGrantedPermissions());
		facebook.closeSession();
		assertNull(facebook.getAccessToken());
		facebook.openSession(true);
		answer("Log in");
		// Each open records 4 then 1, and the close records 2.
		assertEquals(Arrays.asList("onSessionStateChanged(4)", "onSessionStateChanged(1)",
				"onSessionStateChanged(2)", "onSessionStateChanged(4)", "onSessionStateChanged(1)"),
				Native.calls);
	}

	@Test
	public void sessionFailsOnCancelOrWithoutAppIdAndOpensOnce() {
		facebook.openSession(true);
		answer("Cancel");
		facebook.openSession(true);
		answer("Log in");
		facebook.openSession(true);
		facebook.closeSession();
		NativeFacebook.appId = "";
		facebook.openSession(true);
		// Cancel records 4 then 3, opening a session that is already open records nothing, and an
		// empty app id records 4 then 3 without any screen.
		assertEquals(Arrays.asList("onSessionStateChanged(4)", "onSessionStateChanged(3)",
				"onSessionStateChanged(4)", "onSessionStateChanged(1)", "onSessionStateChanged(2)",
				"onSessionStateChanged(4)", "onSessionStateChanged(3)"), Native.calls);
	}

	@Test
	public void graphRequestsReadAndPostOncePublishingIsAllowed() {
		signIn();
		facebook.getGraphRequest("me", new HashMap<String, String>());
		String me = call(1);
		// The read answers with result 0 and the user's JSON, which holds the name typed at
		// sign-in.
		assertTrue(me, me.startsWith("onGetGraphRequestFinished(me, 0, {") && me.contains("\"name\":\"Ann\""));

		facebook.postGraphRequest("me/feed", params("message", "Hi all"));
		// Posting needs publish permission, so a second sign-in screen opens and must be answered.
		answer("Log in");
		// The post's result comes third, after the read and one call in between, and its data is
		// the new object's id.
		String posted = call(3);
		assertTrue(posted, posted.matches("onPostGraphRequestFinished\\(me/feed, 0, \\{\"id\":\"\\d+\"\\}\\)"));
		facebook.getGraphRequest("me/feed", new HashMap<String, String>());
		// Reading the feed back returns the posted message, because the graph keeps posts under
		// the path they were sent to.
		assertTrue(call(4).contains("\"message\":\"Hi all\""));
	}

	@Test
	public void graphRequestsFailWithoutPermissionPathOrSession() {
		facebook.getGraphRequest("me", new HashMap<String, String>());
		// Without a session the failure is recorded at once, with result 2 and no data.
		assertEquals("onGetGraphRequestFinished(me, 2, null)", call(1));
		signIn();
		facebook.postGraphRequest("me/feed", params("message", "Hi all"));
		answer("Cancel");
		// Refusing the publish screen gives result 3; contains is used because other calls are
		// recorded around it.
		assertTrue(Native.calls.contains("onPostGraphRequestFinished(me/feed, 3, null)"));
		facebook.getGraphRequest("me/photos", new HashMap<String, String>());
		// A path with nothing in the graph gives result 1, and the argument waits for the call
		// after all those recorded so far.
		assertEquals("onGetGraphRequestFinished(me/photos, 1, null)", call(Native.calls.size() + 1));
	}

	@Test
	public void wallDialogSharesToTheFeed() {
		signIn();
		facebook.openWallDialog(params("message", "My score"));
		Host.click(ShadowDialog.getLatestDialog().getWindow(), "Share");
		String shared = call(1);
		// Share records result 0 and the new post's id, which is then looked up in the feed.
		assertTrue(shared, shared.matches("onOpenWallDialogFinished\\(0, \\d+\\)"));
		String postId = shared.substring("onOpenWallDialogFinished(0, ".length(), shared.length() - 1);
		facebook.getGraphRequest("me/feed", new HashMap<String, String>());
		String feed = call(2);
		assertTrue(feed, feed.contains("\"id\":\"" + postId + "\"") && feed.contains("My score"));
	}

	@Test
	public void wallDialogCancelledOrWithoutSession() {
		facebook.openWallDialog(params("message", "My score"));
		// Without a session the dialog never opens, and result 2 is recorded at once.
		assertEquals("onOpenWallDialogFinished(2, null)", Native.calls.get(0));
		signIn();
		facebook.openWallDialog(params("message", "My score"));
		Host.click(ShadowDialog.getLatestDialog().getWindow(), "Cancel");
		assertEquals("onOpenWallDialogFinished(1, null)", call(1));
		facebook.openWallDialog(params("message", "My score"));
		// Dismissing the dialog counts as cancelling, just as the Cancel button does, giving
		// result 1.
		ShadowDialog.getLatestDialog().cancel();
		assertEquals("onOpenWallDialogFinished(1, null)", call(2));
	}

	@Test
	public void friendPickerReturnsTheChosenFriends() throws Exception {
		// With no publish permissions, the posts below need no extra sign-in screen.
		NativeFacebook.publishPermissions = new String[0];
		signIn();
		for (String friend : new String[] {"Bob", "Cat", "Dan"}) {
			facebook.postGraphRequest("me/friends", params("name", friend));
		}
		// Waits for all three posts before opening the picker, so the friends edge holds Bob, Cat
		// and Dan.
		call(3);
		Native.calls.clear();

		facebook.openFriendPickerDialog(true);
		Host.answer(activity, picker -> {
			ListView list = Host.find(picker.getWindow().getDecorView(), ListView.class, view -> true);
			// The list fills only when the graph request answers, so the person waits for three
			// rows.
			Host.await(() -> list.getCount() == 3);
			list.setItemChecked(0, true);
			list.setItemChecked(2, true);
			Host.click(picker.getWindow(), "Done");
		});
		String picked = call(1);
		// The friends JSON is the text between the first "(" and the final ")"; rows 0 and 2 give
		// Bob and Dan, in list order.
		JSONArray friends = new JSONArray(picked.substring(picked.indexOf('(') + 1, picked.length() - 1));
		assertEquals(2, friends.length());
		assertEquals("Bob", friends.optJSONObject(0).optString("name"));
		assertEquals("Dan", friends.optJSONObject(1).optString("name"));
	}

	@Test
	public void friendPickerGivesNoneOnBackOrWithoutSession() {
		facebook.openFriendPickerDialog(true);
		// Without a session no screen opens, and an empty array is recorded at once.
		assertEquals("onFriendPickerDialogFinished([])", Native.calls.get(0));
		signIn();
		facebook.openFriendPickerDialog(true);
		Host.answer(activity, picker -> picker.onBackPressed());
		// Back cancels the picker, and the cancelled result is also reported as an empty array.
		assertEquals("onFriendPickerDialogFinished([])", call(1));
	}
}
