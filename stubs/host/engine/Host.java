// The Android host's part under Robolectric, where Android itself can't run: it starts the
// launcher activity, lets a person read a screen, type and click, and hands a screen's result back
// to the activity that started it for one.
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public final class Host {

	/** Starts the manifest's launcher activity: created, started and resumed. */
	public static ActivityController<? extends Activity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	private static ActivityController<? extends Activity> start(Intent intent) {
		Class<? extends Activity> type = ReflectionHelpers
				.loadClass(Host.class.getClassLoader(), intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The content views of the activity with their classes, in order, one a line. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			describe(content.getChildAt(i), "", out);
		}
		return out.toString();
	}

	private static void describe(View view, String indent, StringBuilder out) {
		out.append(indent).append(view.getClass().getName()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}

	/**
	 * Starts the screen that the caller last started for a result, lets the person act on it,
	 * and hands its result back to the caller.
	 */
	public static void answer(Activity caller, Consumer<Activity> person) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		Activity screen = start(started.intent).get();
		person.accept(screen);
		await(screen::isFinishing);
		ShadowActivity answered = shadowOf(screen);
		shadowOf(caller).receiveResult(started.intent, answered.getResultCode(), answered.getResultIntent());
	}

	public static void type(Window window, String text) {
		find(window.getDecorView(), EditText.class, view -> true).setText(text);
	}

	public static void click(Window window, String text) {
		find(window.getDecorView(), TextView.class, view -> text.contentEquals(view.getText())).performClick();
	}

	/** The first view of that type, in order, that passes the test; null if none does. */
	public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
		if (type.isInstance(view) && test.test(type.cast(view))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the UI thread, where other threads post their answers, until done or 5 s have passed. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			LockSupport.parkNanos(10000000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
