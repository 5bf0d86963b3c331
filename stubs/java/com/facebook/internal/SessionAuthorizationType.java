// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
package com.facebook.internal;

public enum SessionAuthorizationType {
	READ, PUBLISH
}
