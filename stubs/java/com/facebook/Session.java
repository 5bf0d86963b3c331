// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
// This is the session; its sign-in screen is LoginActivity.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the sign-in on the device, unlike the SDK, which gets its token from the service.
 * openForRead and the permission requests open LoginActivity, and onActivityResult turns its
 * answer into a state change for each callback. The access token is a random UUID, and the user id
 * comes from Graph.signIn with the typed name.
 */
public class Session {

	static final int LOGIN_REQUEST_CODE = 64206;
	private static final String SAVE_KEY = "com.facebook.Session.";

	private static Session activeSession;

	private final String applicationId;
	// A callback may remove itself while it is being called.
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private List<String> askedPermissions;
	private String accessToken;
	String userId;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {

		private String applicationId;

		/**
		 * The context is ignored, so the id comes only from setApplicationId, while the SDK's
		 * builder falls back to the id in the app's manifest.
		 */
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {

		final Activity activity;
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public void setCallback(StatusCallback callback) {
			this.callback = callback;
		}

		// The stand-in has one way to sign in, and keeps no audience for posts.
		public void setDefaultAudience(SessionDefaultAudience audience) {
		}

		public void setLoginBehavior(SessionLoginBehavior behavior) {
		}

		public void setPermissions(List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static class NewPermissionsRequest extends OpenRequest {

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			setPermissions(permissions);
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(SAVE_KEY + "applicationId", session.applicationId);
			bundle.putString(SAVE_KEY + "accessToken", session.accessToken);
			bundle.putStringArrayList(SAVE_KEY + "permissions", new ArrayList<String>(session.permissions));
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		if (applicationId == null || applicationId.isEmpty()) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No application id"));
		} else {
			setState(SessionState.OPENING, null);
			signIn(request);
		}
	}

	/**
	 * There is no check that the session is open, unlike the SDK, which throws when new
	 * permissions are asked of a session that is not open.
	 */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
		signIn(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		signIn(request);
	}

	private void signIn(OpenRequest request) {
		askedPermissions = request.permissions;
		Intent intent = new Intent(request.activity, LoginActivity.class)
				.putExtra(LoginActivity.APP_ID, applicationId)
				.putStringArrayListExtra(LoginActivity.PERMISSIONS, new ArrayList<String>(askedPermissions));
		request.activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/** Takes the sign-in screen's answer; a request that isn't the session's is left alone. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || askedPermissions == null) {
			return false;
		}
		List<String> asked = askedPermissions;
		askedPermissions = null;
		if (resultCode != Activity.RESULT_OK) {
			setState(state.isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED,
					new FacebookOperationCanceledException("Sign-in cancelled"));
			return true;
		}
		// New permissions are asked of the user who is signed in already.
		if (!state.isOpened()) {
			userId = Graph.signIn(data.getStringExtra(LoginActivity.NAME));
		}
		accessToken = UUID.randomUUID().toString();
		for (String permission : asked) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(state.isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		return true;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		userId = null;
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState state, Exception exception) {
		this.state = state;
		for (StatusCallback callback : callbacks) {
			callback.call(this, state, exception);
		}
	}
}
