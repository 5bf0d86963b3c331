// The start (README.md): runs the game's Android side under Robolectric, the host, on the
// manifest's launcher activity, with the native engine's stand-in (Native) doing its part.
package engine;

import android.app.Activity;

import net.brineza.plugins.admob.AdMobItem;
import net.brineza.plugins.facebook.FacebookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Activity activity = Host.launch().windowFocusChanged(true).get();
		System.out.print(Host.screen(activity));

		// Once the game asks, the engine shows one banner and opens one Facebook session.
		NativeAdMob.items.put(1L, new NativeAdMob.Item(1, "banner-unit", ""));
		AdMobItem adMob = new AdMobItem();
		adMob.setNativePointer(1);
		adMob.updateBannerPosition(0, 0);
		adMob.setVisible(true);
		NativeFacebook.appId = "game-app";
		NativeFacebook.readPermissions = new String[] {"email"};
		new FacebookItem().openSession(true);
		Host.answer(activity, login -> {
			Host.type(login.getWindow(), "Player");
			Host.click(login.getWindow(), "Log in");
		});
		for (String call : Native.calls) {
			System.out.println("native <- " + call);
		}
	}
}
