// Stand-in for the engine's Java layer (Cocos2d-x): the GL view, with no renderer, so it draws
// nothing; the renderer is not rebuilt.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private Cocos2dxEditText textField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	// With no renderer there is no GL thread to pause or resume.
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
