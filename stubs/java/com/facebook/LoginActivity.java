// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
// This is the service's sign-in screen: the user's name, and the app's permissions allowed or not.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity {

	static final String APP_ID = "com.facebook.LoginActivity.appId";
	static final String PERMISSIONS = "com.facebook.LoginActivity.permissions";
	static final String NAME = "com.facebook.LoginActivity.name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView asks = new TextView(this);
		asks.setText("App " + getIntent().getStringExtra(APP_ID) + " asks for "
				+ getIntent().getStringArrayListExtra(PERMISSIONS));
		EditText name = new EditText(this);
		name.setHint("Your name");
		Button logIn = new Button(this);
		logIn.setText("Log in");
		logIn.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra(NAME, name.getText().toString()));
			finish();
		});
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> finish());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(asks);
		layout.addView(name);
		layout.addView(logIn);
		layout.addView(cancel);
		setContentView(layout);
	}
}
