// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
package com.facebook.internal;

import java.util.Collection;

public final class Utility {

	public static <T> boolean isSubset(Collection<T> subset, Collection<T> superset) {
		return superset.containsAll(subset);
	}
}
