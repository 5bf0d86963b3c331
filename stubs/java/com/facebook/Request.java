// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
package com.facebook;

import android.os.Bundle;

/** A request to the graph, which RequestAsyncTask runs. */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	Response run() {
		return Graph.run(session, graphPath, parameters, httpMethod);
	}
}
