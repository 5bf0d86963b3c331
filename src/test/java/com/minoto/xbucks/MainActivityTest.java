/*
 * Checks the launcher activity's screen and how the plugins follow its life, using the fresh start
 * that Game gives each test. The first test reads the view tree. The second registers an AdMob
 * banner and a Facebook session, then drives the activity controller through focus, pause, resume,
 * save and destroy, watching the banner, the saved state and the shared GL view.
 */
package com.minoto.xbucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.google.ads.AdView;

import engine.Host;
import engine.Native;
import engine.NativeAdMob;
import engine.NativeFacebook;

import net.brineza.helper.App;
import net.brineza.plugins.admob.AdMobItem;
import net.brineza.plugins.facebook.FacebookItem;

import org.junit.Test;

public class MainActivityTest extends Game {

	@Test
	public void startShowsTheSharedGlViewOverTheTextField() {
		assertEquals("android.widget.FrameLayout\n"
				+ "  org.cocos2dx.lib.Cocos2dxEditText\n"
				+ "  org.cocos2dx.lib.Cocos2dxGLSurfaceView\n", Host.screen(activity));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view on screen is the very object kept in App, as the second child of the frame.
		assertSame(App.getSurfaceView(), ((ViewGroup) content.getChildAt(0)).getChildAt(1));
	}

	@Test
	public void pluginsFollowTheActivitysLife() {
		NativeAdMob.items.put(1L, new NativeAdMob.Item(1, "unit", ""));
		AdMobItem adMob = new AdMobItem();
		adMob.setNativePointer(1);
		adMob.setVisible(true);
		NativeFacebook.appId = "app";
		new FacebookItem().openSession(false);
		// The sign-in screen's answer reaches the session through the activity's result.
		Host.answer(activity, login -> Host.click(login.getWindow(), "Log in"));
		assertTrue(Native.calls.contains("onSessionStateChanged(1)"));

		// Resuming without window focus reaches no plugin; the focus that follows does, and the
		// visible banner asks for a fresh ad.
		AdView banner = banner(activity);
		// Pause and resume without focus leave the same banner object, so no plugin was resumed;
		// the focus that follows brings a new banner.
		controller.windowFocusChanged(false).pause().resume();
		assertSame(banner, banner(activity));
		controller.windowFocusChanged(true);
		assertNotSame(banner, banner(activity));
		// Focus that comes back without a pause, as when a dialog closes, resumes nothing again.
		banner = banner(activity);
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertSame(banner, banner(activity));

		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		String token = Session.getActiveSession().getAccessToken();
		// The token is looked for under any key, so the test does not fix which key holds it.
		assertTrue(state.keySet().stream().anyMatch(key -> token.equals(state.get(key))));

		View glView = App.getSurfaceView();
		controller.pause().stop().destroy();
		// The GL view must leave its parent on destroy, because Android refuses to add a view that
		// still has a parent, and the next activity reuses this same view.
		assertNull(glView.getParent());
		Activity next = Host.launch().get();
		assertSame(glView, Host.find(next.getWindow().getDecorView(), View.class, view -> view == glView));
	}

	private static AdView banner(Activity activity) {
		return Host.find(activity.getWindow().getDecorView(), AdView.class, view -> true);
	}
}
