// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
package com.facebook;

/** The user cancelled the sign-in screen or a dialog. */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
