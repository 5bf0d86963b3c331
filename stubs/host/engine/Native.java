// Stand-in for the native engine (the game and its plugins in C++), which nothing here can load.
// Under Robolectric the shadows NativeAdMob and NativeFacebook play its side of the JNI calls; the
// calls back into native are recorded here in order, for a run to print and a test to read.
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class Native {

	public static final List<String> calls = new ArrayList<String>();

	static void record(String name, Object... args) {
		calls.add(Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ", name + "(", ")")));
	}

	/** Forgets the game's settings and the calls, as a new start of the game would. */
	public static void reset() {
		calls.clear();
		NativeAdMob.items.clear();
		NativeFacebook.appId = null;
		NativeFacebook.readPermissions = new String[0];
		NativeFacebook.publishPermissions = new String[0];
	}
}
