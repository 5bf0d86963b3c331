// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
// This is the feed dialog: it shows the post, and shares it to the user's feed in the graph.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Unlike the SDK's feed dialog, which loads its page from the service, this one lists the
 * parameters as text lines. Share posts them to me/feed through RequestAsyncTask.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener listener;
	private boolean completed;

	private WebDialog(Context context, Session session, Bundle params, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String key : params.keySet()) {
			TextView line = new TextView(context);
			line.setText(key + ": " + params.getString(key));
			layout.addView(line);
		}
		Button share = new Button(context);
		share.setText("Share");
		share.setOnClickListener(v -> new RequestAsyncTask(new Request(session, "me/feed", params,
				HttpMethod.POST, this::shared)).execute());
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> complete(new Bundle(), null));
		layout.addView(share);
		layout.addView(cancel);
		setContentView(layout);
		setOnDismissListener(d -> {
			if (!completed) {
				complete(null, new FacebookOperationCanceledException("Dialog closed"));
			}
		});
	}

	private void shared(Response response) {
		if (response.getError() != null) {
			complete(null, new FacebookException(response.getError().getErrorMessage()));
		} else {
			Bundle values = new Bundle();
			values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
			complete(values, null);
		}
	}

	private void complete(Bundle values, FacebookException error) {
		completed = true;
		dismiss();
		listener.onComplete(values, error);
	}

	public static class FeedDialogBuilder {

		private final Context context;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.session = session;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, params, listener);
		}
	}
}
