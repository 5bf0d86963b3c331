package net.brineza.helper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Holds the one GL view that every activity of the game shares.
 */
public class App {

	private static Cocos2dxGLSurfaceView surfaceView;

	public static Cocos2dxGLSurfaceView getSurfaceView() {
		return surfaceView;
	}

	public static void setSurfaceView(Cocos2dxGLSurfaceView surfaceView) {
		App.surfaceView = surfaceView;
	}
}
