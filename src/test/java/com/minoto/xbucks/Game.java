package com.minoto.xbucks;

import android.app.Activity;

import com.facebook.Session;

import engine.Host;
import engine.Native;

import java.lang.reflect.Field;

import net.brineza.helper.App;
import net.brineza.helper.VPlayHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game afresh for each test, as the start does: the launcher activity with window focus.
 * Robolectric keeps static state between tests, so no plugin, GL view, session or native setting
 * is left from another test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Game {

	protected ActivityController<? extends Activity> controller;
	protected Activity activity;

	@Before
	public void launch() throws Exception {
		Field helper = VPlayHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		App.setSurfaceView(null);
		Session.setActiveSession(null);
		Native.reset();
		controller = Host.launch().windowFocusChanged(true);
		activity = controller.get();
	}

	/** The nth call back into native, once it has come. */
	protected static String call(int n) {
		Host.await(() -> Native.calls.size() >= n);
		return Native.calls.get(n - 1);
	}
}
