// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RequestAsyncTask {

	// One request at a time, in order, as Android's AsyncTask runs them.
	private static final Executor REQUESTS = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "graph requests");
		thread.setDaemon(true);
		return thread;
	});

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	/** Runs the request off the UI thread and answers its callback on the UI thread. */
	public RequestAsyncTask execute() {
		final Handler ui = new Handler(Looper.getMainLooper());
		REQUESTS.execute(() -> {
			Response response = request.run();
			ui.post(() -> request.callback.onCompleted(response));
		});
		return this;
	}
}
