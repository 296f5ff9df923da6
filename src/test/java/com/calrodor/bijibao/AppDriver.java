package com.calrodor.bijibao;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;

import server.ReplacementServer;

/**
 * Drives the app under Robolectric the way Android and a user would: one replacement server for the JVM,
 * the app's server settings pointed at it, the activities the app starts followed one by one.
 */
public class AppDriver {

	private static ReplacementServer server;

	public static synchronized ReplacementServer server() throws Exception {
		if (server == null) {
			server = new ReplacementServer();
			server.start();
		}
		return server;
	}

	/** Points the app's base URLs at the replacement server, as a device's settings would. */
	public static ReplacementServer pointAppAtServer() throws Exception {
		ReplacementServer s = server();
		Preferences pref = Preferences.getInstacne();
		pref.setSyncURL(s.apiURL());
		pref.setMembserShipURL(s.membershipURL());
		return s;
	}

	/** An account on the server whose login the app already holds, as after an earlier login. */
	public static ReplacementServer.Account signedIn(String name) throws Exception {
		ReplacementServer s = pointAppAtServer();
		ReplacementServer.Account a = s.accounts.get(name.toLowerCase());
		if (a == null) {
			a = s.register(name, "secret1", name + "@example.com");
		}
		Preferences pref = Preferences.getInstacne();
		pref.setUsername(a.userName);
		pref.setPassword(a.password);
		pref.setToken(s.newToken(a));
		return a;
	}

	/** Runs the main looper and lets worker threads run until the condition holds (or the time is up). */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return condition.call();
	}

	/** Lets the app run for a while: the main looper's tasks and timers, and worker threads. */
	public static void settle(long millis) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** Launches SplashActivity and follows each activity the app starts until none is started any more. */
	public static Activity start() throws Exception {
		return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Follows the activities started from this one, each built as Android would, until one waits. */
	public static Activity follow(Activity activity) throws Exception {
		for (int i = 0; i < 10; i++) {
			final Activity current = activity;
			final Intent[] next = new Intent[1];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					next[0] = shadowOf(current).getNextStartedActivity();
					return next[0] != null;
				}
			}, 5000);
			if (next[0] == null) {
				return activity;
			}
			activity = launch(next[0]);
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		settle(300);
		return controller.get();
	}

	/** The screen's name: the activity and the fragments it shows. */
	public static String screenName(Activity activity) {
		StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
		if (activity instanceof FragmentActivity) {
			List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for (Fragment f : fragments) {
					if (f != null && f.isVisible()) {
						name.append(" / ").append(f.getClass().getSimpleName());
					}
				}
			}
		}
		return name.toString();
	}

	/** The texts on the screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
