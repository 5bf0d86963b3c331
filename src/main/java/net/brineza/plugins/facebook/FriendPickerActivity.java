/*
 * Shows a checkable list of a user's friends and returns the chosen ones to the activity that
 * started it for a result. The caller fills the intent with populateParameters. onCreate builds
 * the views and starts an asynchronous graph request. The answer fills both the list and the
 * friends array through showFriends, and Done maps the checked list positions back onto that array
 * in finishWithSelection.
 */
package net.brineza.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.minoto.xbucks.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the friends of a user ("me" when no user is given), read from the graph of the active
 * session. Done returns RESULT_OK with the extra "friends", a JSON array of the chosen friends'
 * graph objects; back returns RESULT_CANCELED.
 */
public class FriendPickerActivity extends Activity {

	private static final String USER_ID = "net.brineza.plugins.facebook.FriendPickerActivity.userId";
	private static final String MULTI_SELECT = "net.brineza.plugins.facebook.FriendPickerActivity.multiSelect";
	private static final String SHOW_TITLE_BAR = "net.brineza.plugins.facebook.FriendPickerActivity.showTitleBar";

	private ListView list;
	/**
	 * Starts empty, so Done pressed before the request answers returns "[]": the loop in
	 * finishWithSelection then runs no times.
	 */
	private JSONArray friends = new JSONArray();

	public static void populateParameters(Intent intent, String userId, boolean multiSelect,
			boolean showTitleBar) {
		intent.putExtra(USER_ID, userId);
		intent.putExtra(MULTI_SELECT, multiSelect);
		intent.putExtra(SHOW_TITLE_BAR, showTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Without the title bar there is no Done button, so the screen can only end by back, which
		// leaves the activity's default RESULT_CANCELED.
		if (getIntent().getBooleanExtra(SHOW_TITLE_BAR, true)) {
			LinearLayout titleBar = new LinearLayout(this);
			TextView title = new TextView(this);
			title.setText(R.string.com_facebook_choose_friends);
			titleBar.addView(title, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			Button done = new Button(this);
			done.setText(R.string.com_facebook_picker_done_button_text);
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithSelection();
				}
			});
			titleBar.addView(done);
			layout.addView(titleBar);
		}
		list = new ListView(this);
		// Both modes keep checked positions, which is what finishWithSelection reads in either
		// mode.
		list.setChoiceMode(getIntent().getBooleanExtra(MULTI_SELECT, false) ? ListView.CHOICE_MODE_MULTIPLE
				: ListView.CHOICE_MODE_SINGLE);
		layout.addView(list);
		setContentView(layout);

		String userId = getIntent().getStringExtra(USER_ID);
		// A null user id reads "me/friends", the signed-in user's edge. The request uses whatever
		// session is active when the screen opens.
		Request request = new Request(Session.getActiveSession(), (userId == null ? "me" : userId)
				+ "/friends", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// A user with no friends yet has none in the graph: the list stays empty.
				if (response.getError() == null) {
					showFriends(response.getGraphObject().getInnerJSONObject().optJSONArray("data"));
				}
			}
		});
		new RequestAsyncTask(request).execute();
	}

	private void showFriends(JSONArray data) {
		friends = data;
		List<String> names = new ArrayList<String>();
		// Names are added in the graph's order, so list position i is friends entry i;
		// finishWithSelection depends on this.
		for (int i = 0; i < data.length(); i++) {
			names.add(data.optJSONObject(i).optString("name"));
		}
		// The row layout follows the choice mode, so rows show check boxes for multiple choice and
		// radio buttons for single choice.
		int item = list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE
				? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice;
		list.setAdapter(new ArrayAdapter<String>(this, item, names));
	}

	private void finishWithSelection() {
		JSONArray chosen = new JSONArray();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		// Walks the friends array rather than the checked positions, so the result keeps list
		// order: with Bob, Cat and Dan shown and rows 0 and 2 checked, chosen is [Bob, Dan].
		for (int i = 0; i < friends.length(); i++) {
			if (checked.get(i)) {
				chosen.put(friends.opt(i));
			}
		}
		// The result is set before finish so that it is the one handed back to the caller.
		setResult(RESULT_OK, new Intent().putExtra("friends", chosen.toString()));
		finish();
	}
}
