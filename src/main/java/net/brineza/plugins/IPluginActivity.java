package net.brineza.plugins;

import android.content.Intent;
import android.os.Bundle;

/**
 * A plugin that hears the main activity's life through VPlayHelper.
 */
public interface IPluginActivity {

	void onPluginCreate(Bundle savedInstanceState);

	void onPluginResume();

	void onPluginPause();

	void onPluginDestroy();

	void onPluginActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);
}
