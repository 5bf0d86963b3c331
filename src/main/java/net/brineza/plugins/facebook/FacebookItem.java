/*
 * Exposes a Facebook SDK session, Graph API requests, the feed dialog and a friend picker to
 * native code. Results come back through static native callbacks carrying RESULT_ codes. Every
 * operation reads the shared Session.getActiveSession(), so openSession must have opened it first;
 * otherwise the call reports RESULT_NOSESSION, or "[]" for the picker. Graph calls compare the
 * granted permissions with the native-supplied list for read or publish, reauthorize if any are
 * missing, and then run the request in the background. The lifecycle hooks forward activity
 * results to the session and save it with the instance state.
 */
package net.brineza.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionAuthorizationType;
import com.facebook.internal.Utility;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brineza.helper.VPlayHelper;
import net.brineza.plugins.IPluginActivity;

public class FacebookItem implements IPluginActivity {
	// Constants
	private static final String LOG_TAG = "FacebookItem [java]";
	public static final boolean DEBUG = false;

	// Request results
	private static final int RESULT_OK = 0;
	/**
	 * Result codes passed to the native callbacks; RESULT_PERMISSIONDENIED below belongs to the
	 * same set.
	 */
	private static final int RESULT_ERROR = 1;
	private static final int RESULT_NOSESSION = 2;

	// Session states
	private static final int SESSION_NULL = 0;
	/**
	 * State codes sent through onSessionStateChanged.
	 */
	private static final int SESSION_OPENED = 1;
	private static final int SESSION_CLOSED = 2;
	private static final int SESSION_FAILED = 3;
	private static final int SESSION_OPENING = 4;

	/**
	 * Request code for the friend picker, matched in onPluginActivityResult.
	 */
	private static final int PICK_FRIENDS_ACTIVITY = 1704763;
	private static final String SESSION_IS_ACTIVE_KEY = "com.facebook.sdk.FacebookActivity.sessionIsActiveKey";
	private static final int RESULT_PERMISSIONDENIED = 3;

	// Native functions
	public static native void onSessionStateChanged(int state);
	public static native void onGetGraphRequestFinished(String resource, int result, String data);
	public static native void onPostGraphRequestFinished(String resource, int result, String data);
	public static native void onOpenWallDialogFinished(int result, String postId);
	public static native void onFriendPickerDialogFinished(String friends);
	/**
	 * Permission lists and the app id are fetched from the native side each time they are needed.
	 */
	public static native String[] getReadPermissions();
	public static native String[] getPublishPermissions();
	public static native String getAppId();

	/**
	 * Status callback for session. When session state changed, corresponding
	 * native callback is called.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			if (session.isOpened()) {
				log("SESSION is open...");
			}
			// OPENED_TOKEN_UPDATED is also reported as SESSION_OPENED, so granting new permissions
			// notifies the native side as well. Other states are only logged; SESSION_OPENING is
			// sent by openSession instead.
			switch (state) {
			case OPENED:
			case OPENED_TOKEN_UPDATED:
				log("Session opened.");
				onSessionStateChanged(SESSION_OPENED);
				break;
			case CLOSED:
				log("Session closed.");
				onSessionStateChanged(SESSION_CLOSED);
				break;
			case CLOSED_LOGIN_FAILED:
				log("Session login failed: <" + exception.getMessage() + ">");
				onSessionStateChanged(SESSION_FAILED);
				break;
			default:
				log("Session state changed to: " + state);
				break;
			}
		}
	};

	/**
	 * Constructor.
	 */
	public FacebookItem() {
		log("Init new FacebookItem Java object...");
		VPlayHelper.getInstance().addPluginActivityListener(this);
	}

	/**
	 * Opens a new Facebook session.
	 * 
	 * @param requestAllReadPermissions
	 *            True to request all read permissions, false otherwise.
	 */
	public void openSession(final boolean requestAllReadPermissions) {
		VPlayHelper.getInstance().getCurrentActivity()
				.runOnUiThread(new Runnable() {
					public void run() {
						final Activity activity = VPlayHelper
								.getInstance().getCurrentActivity();
						Session session = Session.getActiveSession();
						// A missing or closed session is replaced by a new one built with the
						// native app id, after the old active session is cleared.
						if ((session == null) || session.getState().isClosed()) {
							log("No session available, create new one...");
							String appId = getAppId();
							Session.setActiveSession(null);
							session = new Session.Builder(activity)
									.setApplicationId(appId).build();
							Session.setActiveSession(session);
						}
						// An already open session sends no state change and needs no request.
						if (!session.isOpened()) {
							log("Session closed, new open request...");
							onSessionStateChanged(SESSION_OPENING);
							Session.OpenRequest openRequest = new Session.OpenRequest(activity);
							if (openRequest != null) {
								openRequest.setCallback(statusCallback);
								openRequest
										.setDefaultAudience(SessionDefaultAudience.FRIENDS);
								openRequest
										.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
								// The native read permission list is added only when requested.
								if (requestAllReadPermissions) {
									List<String> permissions = new ArrayList<String>(
											Arrays.asList(getReadPermissions()));
									openRequest.setPermissions(permissions);
								}
								session.openForRead(openRequest);
							} else {
								onSessionStateChanged(SESSION_FAILED);
							}
						}
					}
				});
	}

	/**
	 * Close open session.
	 */
	public void closeSession() {
		// Runs on the caller's thread; it clears the token and the active session, so the next
		// openSession builds a new session.
		if ((Session.getActiveSession() != null)
				&& Session.getActiveSession().isOpened()) {
			log("Closing session...");
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		} else {
			log("No open session.");
		}
	}

	/**
	 * Performs new graph 'get' request with specified parameters.
	 * 
	 * @param graphPath
	 *            Graph resource.
	 * @param params
	 *            Map containing needed parameters.
	 */
	public void getGraphRequest(String graphPath, HashMap<String, String> params) {
		graphRequest(SessionAuthorizationType.READ, graphPath, params);
	}

	/**
	 * Performs new graph 'post' request with specified parameters.
	 * 
	 * @param graphPath
	 *            Graph resource.
	 * @param params
	 *            Map containing needed parameters.
	 */
	public void postGraphRequest(String graphPath, HashMap<String, String> params) {
		graphRequest(SessionAuthorizationType.PUBLISH, graphPath, params);
	}

	/**
	 * Return access token for open session.
	 * 
	 * @return Access token or null if no open session.
	 */
	public String getAccessToken() {
		String ret = null;

		if ((Session.getActiveSession() != null)
				&& Session.getActiveSession().isOpened()) {
			log("Returing access token...");
			// Returns null when no session is open.
			ret = Session.getActiveSession().getAccessToken();
		} else {
			log("Warning, no open session.");
		}
		return ret;
	}

	/**
	 * Return granted permission for open session.
	 * 
	 * @return Granted permissions or null if no open session.
	 */
	public String[] getGrantedPermissions() {
		String[] ret = null;
		final Session session = Session.getActiveSession();

		if ((session != null) && session.isOpened()) {
			log("Returning granted permissions...");
			// Copies the granted permissions into an array for the native side.
			List<String> grantedPermissions = session.getPermissions();
			ret = grantedPermissions
					.toArray(new String[grantedPermissions.size()]);
		} else {
			log("Warning, no open session.");
		}
		return ret;
	}

	/**
	 * Performs new graph request.
	 * 
	 * @param type
	 *            Session authorization type for performed request ( 'get' or
	 *            'post').
	 * @param path
	 *            Graph resource path.
	 * @param params
	 *            Map containing all needed parameters.
	 */
	private void graphRequest(final SessionAuthorizationType type,
			final String path, final HashMap<String, String> params) {
		final Session session = Session.getActiveSession();
		final Activity activity = VPlayHelper.getInstance().getCurrentActivity();

		// Check if we have open session
		if (session != null && session.isOpened()) {
			// The full native list for the request type must be a subset of the granted
			// permissions; for example, needing {a, b} with only {a} granted starts a
			// reauthorization.
			List<String> tempPermissions = new ArrayList<String>(Arrays
					.asList((type == SessionAuthorizationType.READ) ? getReadPermissions()
							: getPublishPermissions()));

			if (!Utility.isSubset(tempPermissions, session.getPermissions())) {
				log("Reauthorize session with new permissions: "
						+ tempPermissions.toString());
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						activity, tempPermissions);
				// One-shot listener: it removes itself first so later state changes do not run the
				// request again.
				session.addCallback(new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						session.removeCallback(this);
						// Only a token update without an exception runs the request; other states
						// without an exception send nothing.
						if ((exception == null)
								&& (state == SessionState.OPENED_TOKEN_UPDATED)) {
							log("Got new permissions, perform requested action...");
							performGraphRequest(type, path, params);
						} else if (exception != null) {
							log("Error while requesting permissions: <"
									+ exception + ">");
							// A cancelled permission prompt reports RESULT_PERMISSIONDENIED, and
							// any other exception reports RESULT_ERROR, each through the callback
							// matching the type.
							if (exception instanceof FacebookOperationCanceledException) {
								if (type == SessionAuthorizationType.READ) {
									onGetGraphRequestFinished(path,
											RESULT_PERMISSIONDENIED, null);
								} else {
									onPostGraphRequestFinished(path,
											RESULT_PERMISSIONDENIED, null);
								}
							} else {
								if (type == SessionAuthorizationType.READ) {
									onGetGraphRequestFinished(path,
											RESULT_ERROR, null);
								} else {
									onPostGraphRequestFinished(path,
											RESULT_ERROR, null);
								}
							}
						}
					}
				});
				// The listener is added before the request so the token update is not missed.
				if (type == SessionAuthorizationType.READ) {
					session.requestNewReadPermissions(newPermissionsRequest);
				} else {
					session.requestNewPublishPermissions(newPermissionsRequest);
				}
			} else {
				log("Valid session with all permissions...");
				performGraphRequest(type, path, params);
			}
		} else {
			log("No active session, open one first.");
			// Without an open session, RESULT_NOSESSION with null data goes to the get or post
			// callback, depending on the type.
			if (type == SessionAuthorizationType.READ) {
				onGetGraphRequestFinished(path, RESULT_NOSESSION, null);
			} else {
				onPostGraphRequestFinished(path, RESULT_NOSESSION, null);
			}
		}
	}

	/**
	 * Actually starts new request, called from graphRequest method.
	 * 
	 * @param type
	 *            Session authorization type for performed request ( 'get' or
	 *            'post').
	 * @param graphPath
	 *            Graph resource path.
	 * @param params
	 *            Map containing all needed parameters.
	 */
	private void performGraphRequest(
			final SessionAuthorizationType type, 
			final String graphPath, final HashMap<String, String> params) {

		// Copies the string map into a Bundle on the UI thread, then sends GET for READ or POST
		// for PUBLISH using the session active at that moment.
		VPlayHelper.getInstance().getCurrentActivity()
				.runOnUiThread(new Runnable() {
					public void run() {
						// Create new bundle and fill it with all needed params
						Bundle bundleParams = new Bundle();
						for (Map.Entry<String, String> entry : params.entrySet()) {
							bundleParams.putString(entry.getKey(),
									entry.getValue());
						}

						// Create callback of graph request
						Request.Callback callback = new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								FacebookRequestError error = response.getError();
								if (error == null) {
									// On success the response's JSON object is sent as text; on
									// error the data is null and the result is RESULT_ERROR.
									String result = response.getGraphObject().getInnerJSONObject().toString();
									
									if (type == SessionAuthorizationType.READ) {
										onGetGraphRequestFinished(graphPath,
												RESULT_OK, result);
									} else {
										onPostGraphRequestFinished(graphPath,
												RESULT_OK, result);
									}
								} else {
									log("Error while requesting data: "
											+ error.getErrorMessage());

									if (type == SessionAuthorizationType.READ) {
										onGetGraphRequestFinished(graphPath,
												RESULT_ERROR, null);
									} else {
										onPostGraphRequestFinished(graphPath,
												RESULT_ERROR, null);
									}
								}
							}
						};

						// Create request and start him
						log("Start request...");
						Request request = new Request(Session.getActiveSession(), graphPath,
								bundleParams, (type == SessionAuthorizationType.READ) ? 
										HttpMethod.GET : HttpMethod.POST, callback);

						// Runs the request in the background and calls the callback when it
						// completes.
						RequestAsyncTask task = new RequestAsyncTask(request);
						task.execute();
					}
				});
	}

	/**
	 * Open wall dialog with specified parameters.
	 * 
	 * @param params
	 *            Map containing all needed parameters.
	 */
	public void openWallDialog(final HashMap<String, String> params) {
		final Session session = Session.getActiveSession();
		final Activity activity = VPlayHelper.getInstance().getCurrentActivity();

		// Map entries become the feed dialog's parameters. A post id yields RESULT_OK with that
		// id; a missing id, an X-button cancel or another error yields RESULT_ERROR with null.
		if (session != null && session.isOpened()) {
			VPlayHelper.getInstance().getCurrentActivity()
					.runOnUiThread(new Runnable() {
						public void run() {
							Bundle bundleParams = new Bundle();
							for (Map.Entry<String, String> entry : params
									.entrySet()) {
								bundleParams.putString(entry.getKey(),
										entry.getValue());
							}

							// Create dialog builder with all specified
							// parameters
							WebDialog dialog = (new WebDialog.FeedDialogBuilder(
									activity, session, bundleParams))
									.setOnCompleteListener(

									new WebDialog.OnCompleteListener() {
										@Override
										public void onComplete(Bundle values,
												FacebookException error) {
											if (error == null) {
												// When the story is posted,
												// echo the success
												// and the post Id.
												String postId = values
														.getString("post_id");
												if (postId != null) {
													log("Wall post ok with post id: "
															+ postId);
													onOpenWallDialogFinished(
															RESULT_OK, postId);
												} else {
													// User clicked the Cancel
													// button
													log("Wall post cancelled by user with Cancel button");
													onOpenWallDialogFinished(
															RESULT_ERROR, null);
												}
											} else if (error instanceof FacebookOperationCanceledException) {
												// User clicked the "x" button
												log("Wall post cancelled by user with X button");
												onOpenWallDialogFinished(
														RESULT_ERROR, null);
											} else {
												// Generic error
												log("Wall post failed with generic error");
												onOpenWallDialogFinished(
														RESULT_ERROR, null);
											}
										}
									}).build();

							dialog.show();
						}
					});
		} else {
			log("No active session, open one first.");
			onOpenWallDialogFinished(RESULT_NOSESSION, null);
		}
	}

	/**
	 * Open friends picker dialog.
	 * 
	 * @param allowsMultipleSelection
	 *            True if multiple selection using is allowed, false otherwise.
	 */
	public void openFriendPickerDialog(final boolean allowsMultipleSelection) {
		final Session session = Session.getActiveSession();
		final Activity activity = VPlayHelper.getInstance().getCurrentActivity();
		// The picker's result arrives later in onPluginActivityResult under PICK_FRIENDS_ACTIVITY.
		// Without a session, "[]" is sent at once, the same value a cancelled picker sends.
		if (session != null && session.isOpened()) {

			VPlayHelper.getInstance().getCurrentActivity()
					.runOnUiThread(new Runnable() {
						public void run() {
							Intent intent = new Intent(activity,
									FriendPickerActivity.class);

							FriendPickerActivity.populateParameters(intent,
									null, allowsMultipleSelection, true);

							activity.startActivityForResult(intent,
									PICK_FRIENDS_ACTIVITY);
						}
					});
		} else {
			log("No active session, open one first.");
			onFriendPickerDialogFinished("[]");
		}

	}

	// Life cycle
	// //////////////////////////////////////////////////////////

	@Override
	public void onPluginCreate(Bundle savedInstanceState) {
		log("Plugin onCreate");
	}

	@Override
	public void onPluginResume() {
		Session session = Session.getActiveSession();
		// A session whose cached token was loaded but not opened is opened for read with no open
		// request.
		if (session != null &&
				SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
			session.openForRead(null);
		}
	}

	@Override
	public void onPluginPause() {
	}

	@Override
	public void onPluginDestroy() {
	}

	@Override
	public void onPluginActivityResult(int requestCode, int resultCode,
			Intent data) {
		final Session session = Session.getActiveSession();

		// Without an active session every result is dropped, including the picker's.
		if (session != null) {
			switch (requestCode) {
			case PICK_FRIENDS_ACTIVITY:
				// Any result other than RESULT_OK sends "[]"; on success the "friends" extra is
				// passed on unchanged.
				if(resultCode==Activity.RESULT_OK) {
					String friends = data.getStringExtra("friends");
					log("Friends: " + friends);
					onFriendPickerDialogFinished(friends);
				} else {
					onFriendPickerDialogFinished("[]");
				}
				break;
			default:
				// Any other request code is forwarded to the session, which lets login and
				// permission flows finish and reach their callbacks.
				session.onActivityResult(
						VPlayHelper.getInstance().getCurrentActivity(),
						requestCode, resultCode, data);

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the active session in the bundle so it can be restored with the activity.
		Session.saveSession(Session.getActiveSession(), outState);
	}

	// Utilities
	// //////////////////////////////////////////////////
	private void log(String message) {
		// Messages are written only when DEBUG is true.
		if (DEBUG) {
			Log.d(LOG_TAG, message);
		}
	}

}
