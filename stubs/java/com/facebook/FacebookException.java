// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
