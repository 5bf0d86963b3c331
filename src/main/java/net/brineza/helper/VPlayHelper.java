package net.brineza.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.brineza.plugins.IPluginActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Keeps the current activity, its GL view and the plugins, and hands the activity's life on to
 * every registered plugin. The native engine creates plugins on its own thread.
 */
public class VPlayHelper {

	private static VPlayHelper instance;

	private Activity currentActivity;
	private Cocos2dxGLSurfaceView currentGlView;
	private final List<IPluginActivity> plugins = new CopyOnWriteArrayList<IPluginActivity>();

	public static synchronized VPlayHelper getInstance() {
		if (instance == null) {
			instance = new VPlayHelper();
		}
		return instance;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void setCurrentGlView(Cocos2dxGLSurfaceView glView) {
		currentGlView = glView;
	}

	public void addPluginActivityListener(IPluginActivity plugin) {
		plugins.add(plugin);
	}

	public void notifyPluginsCreate(Bundle savedInstanceState) {
		for (IPluginActivity plugin : plugins) {
			plugin.onPluginCreate(savedInstanceState);
		}
	}

	public void notifyPluginsResume() {
		for (IPluginActivity plugin : plugins) {
			plugin.onPluginResume();
		}
	}

	public void notifyPluginsPause() {
		for (IPluginActivity plugin : plugins) {
			plugin.onPluginPause();
		}
	}

	public void notifyPluginsDestroy() {
		for (IPluginActivity plugin : plugins) {
			plugin.onPluginDestroy();
		}
	}

	public void notifyPluginsActivityResult(int requestCode, int resultCode, Intent data) {
		for (IPluginActivity plugin : plugins) {
			plugin.onPluginActivityResult(requestCode, resultCode, data);
		}
	}

	public void notifyPluginsSaveInstanceState(Bundle outState) {
		for (IPluginActivity plugin : plugins) {
			plugin.onSaveInstanceState(outState);
		}
	}

	// IPluginActivity has no start, stop or back method, so these reach no plugin.
	public void notifyPluginsStart() {
	}

	public void notifyPluginsStop() {
	}

	public void notifyPluginsBackPressed() {
	}
}
