/*
 * Drives the passcode lock through the real screens under Robolectric. Each test starts from
 * AppDriver.newProcess, signs in and follows Splash to Home, then reaches the keypad through the
 * Settings drawer and the passcode configuration screen. Digits are typed by clicking the keypad's
 * number views. The outcome is read from the Preferences singleton, the latest toast and whether
 * the keypad activity is finishing. Tests that move Home through its lifecycle keep its
 * ActivityController, and they switch the importance that the shadow ActivityManager reports, so
 * the process appears to leave for the background and come back.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.fragment.InputLockPasscodeFragment;
import com.minetia.common.Constants;

/**
 * The passcode lock: turned on (a code entered twice), changed and turned off from Settings; while
 * it is on, the start and the return from the background ask for it.
 */
@RunWith(AppTestRunner.class)
public class PasscodeTest {

	/**
	 * Account name passed to AppDriver.signedIn by both start helpers.
	 */
	private static final String USER = "lockuser";

	@Before
	public void newProcess() {
		// Every test begins here, so no test relies on another's state: wherever the lock must
		// already be on, the test calls turnOn itself.
		AppDriver.newProcess();
	}

	/** Turn on: the code entered twice is stored and the lock is on; Settings says so. */
	@Test
	public void turnOnWithTheCodeEnteredTwice() throws Exception {
		// A controller is kept instead of a bare activity so that backTo can later stop and
		// restart Home before the Settings row is read.
		ActivityController<HomeActivity> controller = startHome();
		Activity home = controller.get();
		Activity keypad = openKeypad(home, R.id.turning);
		type(keypad, "1234");
		// One entry stores nothing: the first code only waits for its confirmation, which the
		// confirm toast asks for.
		assertFalse(Preferences.getInstacne().getIsProtect());
		assertEquals(text("tn_pc_confirm"), ShadowToast.getTextOfLatestToast());
		type(keypad, "1234");
		assertTrue(Preferences.getInstacne().getIsProtect());
		assertEquals("1234", Preferences.getInstacne().getLockPasscode());
		// Only after both entries match does the keypad finish itself.
		assertTrue(keypad.isFinishing());
		// Home is brought back to the front first, so the row is read as Home shows it after the
		// keypad closed.
		backTo(controller);
		assertEquals(text("st_ttv_nor_on"), settingsPasscodeText(home));
	}

	/** A second entry that differs says so and turns nothing on. */
	@Test
	public void mismatchSaysSo() throws Exception {
		Activity keypad = openKeypad(home(), R.id.turning);
		type(keypad, "1234");
		// The second entry differs from the first, so the code is not confirmed.
		type(keypad, "5678");
		assertEquals(text("st_pc_vw_tryagain"), ShadowToast.getTextOfLatestToast());
		assertFalse(Preferences.getInstacne().getIsProtect());
		// The keypad stays open after a mismatch, so the user can enter the code again.
		assertFalse(keypad.isFinishing());
	}

	/** Change: the old code (a wrong one is refused), then the new code twice. */
	@Test
	public void changeThePasscode() throws Exception {
		Activity home = home();
		turnOn(home, "1234");
		Activity keypad = openKeypad(home, R.id.reseting);
		// Changing begins with the old code: 9999 is refused with the incorrect-code toast and the
		// keypad waits for the old code again.
		type(keypad, "9999");
		assertEquals(text("st_pc_vw_tryincorrect"), ShadowToast.getTextOfLatestToast());
		// After 1234 is accepted the keypad asks for the new code, then for the same code again,
		// and 4321 twice replaces 1234.
		type(keypad, "1234");
		type(keypad, "4321");
		type(keypad, "4321");
		assertEquals("4321", Preferences.getInstacne().getLockPasscode());
		assertTrue(Preferences.getInstacne().getIsProtect());
		assertTrue(keypad.isFinishing());
	}

	/** Turn off: the code is asked for, then the lock is off. */
	@Test
	public void turnOffThePasscode() throws Exception {
		ActivityController<HomeActivity> controller = startHome();
		Activity home = controller.get();
		turnOn(home, "1234");
		// With the lock on, the same turning button leads to turning it off, and that takes the
		// code only once.
		Activity keypad = openKeypad(home, R.id.turning);
		type(keypad, "1234");
		assertFalse(Preferences.getInstacne().getIsProtect());
		// Turning off empties the stored code as well as clearing the flag.
		assertEquals("", Preferences.getInstacne().getLockPasscode());
		backTo(controller);
		assertEquals(text("st_ttv_nor_off"), settingsPasscodeText(home));
	}

	/** While on, the start asks for the code: a wrong one is refused, the right one opens Home. */
	@Test
	public void startAsksForTheCode() throws Exception {
		turnOn(home(), "1234");
		// start() follows Splash to whatever it opens; with the lock on that is the keypad screen
		// instead of Home.
		Activity lock = start();
		assertEquals("EmptyActivityPhone / InputLockPasscodeFragment", AppDriver.screenName(lock));
		type(lock, "0000");
		assertEquals(text("st_pc_vw_tryincorrect"), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		type(lock, "1234");
		// The lock screen starts Home with an Intent that is looked up on the application's
		// shadow, not on the lock activity's.
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(lock.isFinishing());
		// Launching that Intent shows it really brings up Home.
		assertEquals("HomeActivity", AppDriver.launch(next).getClass().getSimpleName());
	}

	/** While on, coming back from the background asks for the code; the right one returns, and the lock can then be turned off. */
	@Test
	public void returnFromBackgroundAsksForTheCode() throws Exception {
		ActivityController<HomeActivity> home = startHome();
		turnOn(home.get(), "1234");
		// Order matters here: the process is reported as in the background before Home stops, and
		// as in front before Home restarts, which together make the leave and the return.
		toBackground(true);
		home.pause().stop();
		toBackground(false);
		home.restart().start().resume();
		// The lock screen is the activity Home started on its return.
		Activity lock = next(home.get());
		assertEquals("EmptyActivityPhone / InputLockPasscodeFragment", AppDriver.screenName(lock));
		// A wrong code leaves the lock screen open.
		type(lock, "1111");
		assertFalse(lock.isFinishing());
		type(lock, "1234");
		assertTrue(lock.isFinishing());
		// what was typed there is cleared: turning the lock off afterwards takes the code
		type(openKeypad(home.get(), R.id.turning), "1234");
		assertFalse(Preferences.getInstacne().getIsProtect());
	}

	/** Leaving while a service of the app still runs (as the upgrade check does) is leaving too. */
	@Test
	public void returnWhileAServiceRunsAsksForTheCode() throws Exception {
		ActivityController<HomeActivity> home = startHome();
		turnOn(home.get(), "1234");
		// IMPORTANCE_SERVICE instead of IMPORTANCE_BACKGROUND; the return must still count as
		// coming back.
		AppDriver.setImportance(home.get(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
		home.pause().stop();
		toBackground(false);
		home.restart().start().resume();
		// The screen Home starts after the restart must be the keypad.
		assertEquals("EmptyActivityPhone / InputLockPasscodeFragment", AppDriver.screenName(next(home.get())));
	}

	/**
	 * The states: at the start (check) there is no way back and the Back key is refused; in the
	 * other states back leaves and drops what was typed; the delete key takes the last digit.
	 */
	@Test
	public void passcodeStates() throws Exception {
		Activity home = home();
		Activity keypad = openKeypad(home, R.id.turning);
		InputLockPasscodeFragment f = keypadFragment(keypad);
		// Opened from Settings, the keypad accepts the physical Back key.
		assertTrue(f.isSupportPhysicBackKey());
		type(keypad, "12");
		// passcodeClean takes one digit: typed 12 leaves 1 in the temporary code.
		keypad.findViewById(R.id.passcodeClean).performClick();
		assertEquals("1", Preferences.getInstacne().getTempLockPasscode());
		// tvBack leaves the keypad, and after the settle the temporary code is empty.
		keypad.findViewById(R.id.tvBack).performClick();
		AppDriver.settle(200);
		assertEquals("", Preferences.getInstacne().getTempLockPasscode());

		turnOn(home, "1234");
		Activity lock = start();
		// At start-up the keypad is in the check state, so its back view is invisible and the Back
		// key is refused.
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.tvBack).getVisibility());
		assertFalse(keypadFragment(lock).isSupportPhysicBackKey());
		assertEquals(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK,
				Preferences.getInstacne().getConfigPasscodeUIStatus());
	}

	// ------------------------------------------------------------------ helpers

	private static Activity home() throws Exception {
		// Signs in and sets both alert preferences to off before the start, so Home opens without
		// the today alert that SettingsTest shows these preferences control.
		AppDriver.signedIn(USER);
		Preferences.getInstacne().setAutoAlert("off");
		Preferences.getInstacne().setOtherAutoAlert("off");
		return start();
	}

	/** The start as AppDriver.start() does it: Splash, then the screen it opens. */
	private static Activity start() throws Exception {
		// setup() runs Splash to resumed, and next gives the activity Splash started.
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** The start as AppDriver.start() does it, keeping Home's controller for the lifecycle. */
	private static ActivityController<HomeActivity> startHome() throws Exception {
		// Same sign-in and alert settings as home(), but Home is built by hand from Splash's
		// Intent so that its controller can be returned.
		AppDriver.signedIn(USER);
		Preferences.getInstacne().setAutoAlert("off");
		Preferences.getInstacne().setOtherAutoAlert("off");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array lets the lambda store the Intent it polls for, because a lambda may
		// only capture effectively final locals; 5000 is passed to waitFor as the limit.
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 5000);
		assertNotNull(next[0]);
		// Home is built from Splash's own Intent, so it receives the same extras a real start
		// would give it.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
		AppDriver.settle(300);
		return c;
	}

	/** Home comes back to the front after the screens opened over it have closed. */
	private static void backTo(ActivityController<HomeActivity> home) throws Exception {
		// A full stop and restart, not only pause and resume, so that onRestart and onStart run as
		// well.
		home.pause().stop();
		home.restart().start().resume();
		AppDriver.settle(200);
	}

	/** The process as Android reports it: in the background or in front. */
	private static void toBackground(boolean background) {
		// Replaces the shadow's process list with one entry for this package, so anything reading
		// the list sees only the importance chosen here.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = RuntimeEnvironment.getApplication().getPackageName();
		info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		list.add(info);
		shadowOf(am).setProcesses(list);
	}

	/** Settings from the drawer, the passcode row, then the given button of the passcode screen. */
	private static Activity openKeypad(Activity home, int button) throws Exception {
		// The drawer must settle before its passcode row can be clicked. The row opens the
		// configuration screen as a new activity, and the given button (R.id.turning or
		// R.id.reseting) opens the keypad as yet another.
		home.findViewById(R.id.ivToSettings).performClick();
		AppDriver.settle(300);
		home.findViewById(R.id.passcodeLock).performClick();
		Activity config = next(home);
		assertEquals("EmptyActivityPhone / ConfigLockPasscodeFragment", AppDriver.screenName(config));
		config.findViewById(button).performClick();
		Activity keypad = next(config);
		assertEquals("EmptyActivityPhone / InputLockPasscodeFragment", AppDriver.screenName(keypad));
		return keypad;
	}

	/**
	 * Enters the code twice from Settings and checks that the lock is on; tests use it to reach
	 * the locked state. The keypad is left finishing, and Home stays as it was.
	 */
	private static void turnOn(Activity home, String code) throws Exception {
		Activity keypad = openKeypad(home, R.id.turning);
		type(keypad, code);
		type(keypad, code);
		assertTrue(Preferences.getInstacne().getIsProtect());
	}

	/**
	 * Indexed by digit value: KEYS[0] is the zero key, so a character c maps to KEYS[c - '0'].
	 */
	private static final int[] KEYS = { R.id.passcodeZero, R.id.passcodeOne, R.id.passcodeTwo, R.id.passcodeThree,
			R.id.passcodeFour, R.id.passcodeFive, R.id.passcodeSix, R.id.passcodeSeven, R.id.passcodeEight,
			R.id.passcodeNine };

	/**
	 * Each character must be 0 to 9, since any other gives an index outside KEYS. There is no
	 * settle between digits, only one settle(300) after the whole string: "1234" makes four
	 * clicks, then one settle.
	 */
	private static void type(Activity keypad, String digits) throws Exception {
		for (char c : digits.toCharArray()) {
			keypad.findViewById(KEYS[c - '0']).performClick();
		}
		AppDriver.settle(300);
	}

	private static InputLockPasscodeFragment keypadFragment(Activity keypad) {
		// The keypad's fragment is the one in R.id.container of the support fragment manager; the
		// cast fails if the activity is not a FragmentActivity.
		return (InputLockPasscodeFragment) ((android.support.v4.app.FragmentActivity) keypad).getSupportFragmentManager()
				.findFragmentById(R.id.container);
	}

	/**
	 * Reopens the drawer and reads the choice text of the passcode row, which is compared with the
	 * on or off string.
	 */
	private static String settingsPasscodeText(Activity home) throws Exception {
		home.findViewById(R.id.ivToSettings).performClick();
		AppDriver.settle(300);
		return ((TextView) home.findViewById(R.id.passcodeLock).findViewById(R.id.tvChoice)).getText().toString();
	}
}
