// Stand-in for the engine's Java layer (Cocos2d-x): the engine itself is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	private String packageName;

	/** The engine finds the game's package, and so its assets, by this name. */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
