/*
 * Test-side helpers that run the app in Robolectric, reset it to a fresh process between tests,
 * and read or operate its screens, lists and database. A test calls newProcess first, then
 * pointAppAtServer or signedIn to write server URLs and a login into Preferences, then start, next
 * or launch to build activities. These all wait through waitFor, which advances the main looper
 * and gives worker threads real time. The ReplacementServer lives for the whole JVM while the
 * app's statics are cleared per process, so accounts held by the server outlive newProcess.
 */
package com.calrodor.bijibao;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.mobeta.android.dslv.DragSortListView;

import server.ReplacementServer;

/**
 * Drives the app under Robolectric the way Android and a user would: one replacement server for the JVM,
 * the app's server settings pointed at it, the activities the app starts followed one by one.
 */
public class AppDriver {

	/**
	 * Created on the first call to server() and then reused by every test in the JVM.
	 */
	private static ReplacementServer server;

	/**
	 * The app's statics that a new process starts without (class, then its fields): the singletons, the
	 * caches, and the dialogs, views, activities and contexts an earlier process left in them.
	 */
	private static final String[][] PROCESS_STATICS = {
			{ "com.minetia.datamanage.DatabaseOperate", "mInstance" },
			{ "com.minetia.datamanage.IDataCenter", "mDataCenter" },
			{ "com.minetia.datamanage.DataManager", "gDataManager" },
			{ "com.meltavia.tasklabels.Preferences.Preferences", "instance" },
			{ "com.minetia.core.util.PreferencesWrapper", "preferencesWrappers" },
			{ "com.minetia.core.util.LanguagePreferences", "languagePreferencesWrapper", "language" },
			{ "com.minetia.common.platforms.utils.PreferencesWrapper", "preferencesWrapper" },
			{ "com.meltavia.sync.Sync", "sSync", "mContext" },
			{ "com.meltavia.tasklabels.platforms.PlatformManager", "membershipInstance" },
			{ "com.minetia.networkimage.ImageVolley", "imageVolley" },
			{ "com.minetia.core.task.TaskManager", "appContext" },
			{ "com.meltavia.tasklabels.activitys2.BaseActivity", "mOneBtnsDialog", "mTwoBtnsDialog", "mThreeBtnsDialog",
					"g_RateDialog", "g_pHomeActivity", "mediaPlayer" },
			{ "com.meltavia.tasklabels.activitys2.ThirtyPartyLogin", "autoDialog", "progressWheel", "tvSyncing",
					"displayNameDialog", "context", "exceptionDialogCustom", "userNoExistDialog", "passwordDialog",
					"displayDialog", "dialog_login", "loginType" },
			{ "com.meltavia.tasklabels.utils.DialogManager", "mDialog" },
			{ "com.meltavia.tasklabels.utils.PopupWindowManager", "window", "tvManual", "tvAlphabet", "tvDueDate",
					"tvPriority", "tvCreatedDate", "tvCompletedDate", "tvUpdatedDate" },
			{ "com.meltavia.tasklabels.customUI.CalendarTasksViewGroup", "mPaint", "mPaint2", "mPaint3" },
			{ "com.meltavia.alert.AlarmAlertWakeLock", "sCpuWakeLock" },
			{ "com.minetia.tasklabels.ServerUtilities", "pList", "retValue", "token", "mRegisterTask" },
			{ "com.minetia.common.EmailPreviewConnection", "html" },
			{ "com.calrodor.bijibao.GCMIntentService", "localUserName" },
			{ "com.minetia.tasklabels.utils.LUtil", "TEXT_RECT" } };

	/** The app's static lists that a new process starts empty. */
	private static final String[][] PROCESS_LISTS = { { "com.minetia.common.Constants", "piList" },
			{ "com.meltavia.tasklabels.utils.Utils", "alarmIntents" } };

	/**
	 * A new app process on a device with free storage (the sync refuses without it): Robolectric keeps the
	 * app's statics from one test to the next, a new process has none of them (the database file and the
	 * preferences stay). Each test starts with it; a test that switches between two apps calls it again.
	 */
	public static void newProcess() {
		// A class or field missing from the tables below becomes a RuntimeException, so the test
		// fails before its body runs.
		try {
			// The request queue is stopped before the loop below nulls imageVolley, because after
			// that it could no longer be reached; stop is found through the queue's own class.
			Object volley = staticField("com.minetia.networkimage.ImageVolley", "imageVolley").get(null);
			if (volley != null) { // its request threads end with the process
				Field queue = volley.getClass().getDeclaredField("mRequestQueue");
				queue.setAccessible(true);
				Object q = queue.get(volley);
				if (q != null) {
					q.getClass().getMethod("stop").invoke(q);
				}
			}
			for (String[] fields : PROCESS_STATICS) {
				// Index 0 of each row is the class name, so the field names start at index 1, and
				// each field is set to null as in a freshly loaded class.
				for (int i = 1; i < fields.length; i++) {
					staticField(fields[0], fields[i]).set(null, null);
				}
			}
			// These lists are emptied in place rather than nulled, so any code already holding the
			// same list object sees it empty.
			for (String[] list : PROCESS_LISTS) {
				((Collection<?>) staticField(list[0], list[1]).get(null)).clear();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Registered after the reset; these stats live in Robolectric's shadow rather than in the
		// app's statics, and they give the external storage folder free and available blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/**
	 * Looks up a static field, private or not, by class name and opens it for reflection; get and
	 * set on it take null as the target.
	 */
	private static Field staticField(String className, String name) throws Exception {
		Field f = Class.forName(className).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * synchronized, so callers arriving at the same time share one server that is created and
	 * started only once.
	 */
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
		// Call this after newProcess: it reaches Preferences through the instance that newProcess
		// clears.
		Preferences pref = Preferences.getInstacne();
		pref.setSyncURL(s.apiURL());
		pref.setMembserShipURL(s.membershipURL());
		return s;
	}

	/** An account on the server whose login the app already holds, as after an earlier login. */
	public static ReplacementServer.Account signedIn(String name) throws Exception {
		ReplacementServer s = pointAppAtServer();
		// Accounts are looked up by the lower-cased name, so "DataUser" and "datauser" give the
		// same account; a missing one is registered with an address built from the name.
		ReplacementServer.Account a = s.accounts.get(name.toLowerCase());
		if (a == null) {
			a = s.register(name, "secret1", name + "@example.com");
		}
		Preferences pref = Preferences.getInstacne();
		pref.setUsername(a.userName);
		pref.setPassword(a.password);
		// A token is issued afresh on every call rather than reused.
		pref.setToken(s.newToken(a));
		return a;
	}

	/** Runs the main looper and lets worker threads run until the condition holds (or the time is up). */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is wall-clock time, while each pass also moves Robolectric's clock on by
		// 100 ms; with millis 5000 and nothing else taking time, that is about 42 passes of 100 ms
		// idling plus 20 ms of sleep.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			// The real sleep gives background threads time to post their results to the main
			// looper before the next idle.
			Thread.sleep(20);
		}
		// One last check after the deadline, so a condition that became true during the final
		// sleep still counts.
		return condition.call();
	}

	/** Lets the app run for a while: the main looper's tasks and timers, and worker threads. */
	public static void settle(long millis) throws Exception {
		// A condition that never holds makes waitFor use the whole time.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** Launches SplashActivity and follows each activity the app starts until none is started any more. */
	public static Activity start() throws Exception {
		// setup() creates, starts and resumes the activity and makes it visible before it is
		// followed.
		return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Follows the activities started from this one, each built as Android would, until one waits. */
	public static Activity follow(Activity activity) throws Exception {
		// At most ten hops, which ends a chain of activities that keep starting one another; in
		// that case the tenth activity is returned whether or not it waits.
		for (int i = 0; i < 10; i++) {
			final Activity current = activity;
			// A one-element array lets the anonymous Callable hand the intent back out, since
			// captured locals must be effectively final.
			final Intent[] next = new Intent[1];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// getNextStartedActivity removes the intent it returns, so each start is seen
					// only once.
					next[0] = shadowOf(current).getNextStartedActivity();
					return next[0] != null;
				}
			}, 5000);
			// No start within 5 seconds means this activity is the one that waits for the user.
			if (next[0] == null) {
				return activity;
			}
			activity = launch(next[0]);
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		// The class is taken from the intent's explicit component, so the intent must carry one.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		// Lets work posted from onCreate and onResume run for 300 ms before the activity is handed
		// back.
		settle(300);
		return controller.get();
	}

	/** The screen's name: the activity and the fragments it shows. */
	public static String screenName(Activity activity) {
		StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
		if (activity instanceof FragmentActivity) {
			// For example, an activity showing one fragment gives the activity's simple name, then
			// " / ", then the fragment's simple name; fragments that are not visible are left out.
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
		// A view that is not VISIBLE is skipped together with all its children, so text inside an
		// invisible or gone container is never collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// An empty field is reported by its hint in brackets, which tells hints apart from
			// typed text; for example, a blank field with hint Name adds "[Name]".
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

	// ---------------------------------------------------------------- helpers the test classes share

	/** The app's text for a key, in the language the app shows. */
	public static String text(String key) {
		// Read through LanguagePreferences, so the text follows the language the app has chosen.
		return LanguagePreferences.getInstanse_2(RuntimeEnvironment.getApplication()).getPreferenceStringValue(key);
	}

	/** The activity the app starts next (from any of its parts), built as Android would. */
	public static Activity next() throws Exception {
		// Polls the application's queue rather than one activity's, for starts whose origin is not
		// known.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		}, 10000);
		// Fails the test when nothing was started within 10 seconds.
		assertNotNull("an activity was started", started[0]);
		return launch(started[0]);
	}

	/** The activity this one starts next (waits for it), built as Android would. */
	public static Activity next(Activity from) throws Exception {
		return next(from, 10000);
	}

	/**
	 * millis bounds the wait, and the failure message names the screen the start was expected
	 * from.
	 */
	public static Activity next(final Activity from, long millis) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		}, millis);
		assertNotNull("an activity was started from " + screenName(from), started[0]);
		return launch(started[0]);
	}

	/** The app goes to the background and comes back, as Android reports it through the process importance. */
	public static void toBackgroundAndBack(Activity activity) throws Exception {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Importance is set to background before onPause and onStop, so code in those callbacks
		// that asks ActivityManager sees the app as gone; it is set back to foreground before
		// onRestart, so the way back sees it in front again.
		setImportance(activity, ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		setImportance(activity, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		in.callActivityOnRestart(activity);
		in.callActivityOnStart(activity);
		in.callActivityOnResume(activity);
	}

	static void setImportance(Activity activity, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), 1, null);
		info.importance = importance;
		// setProcesses replaces the whole list, so afterwards ActivityManager reports only this
		// one process, with the given importance.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	/** Holds once the app stores this member type (1 free, 2 member). */
	public static Callable<Boolean> memberType(final int type) {
		// The condition reads Preferences on every call, so waitFor can poll it until something
		// stores the type.
		return new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getMemberType() == type;
			}
		};
	}

	/** The texts of the dialog on screen, in layout order. */
	public static List<String> dialogTexts() {
		// The latest dialog may already have been dismissed, which is why isShowing is checked as
		// well.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		assertTrue("dialog shown", d.isShowing());
		return textsOf(d.getWindow().getDecorView());
	}

	/** The shown texts under the view, in layout order. */
	public static List<String> textsOf(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Unlike texts, this skips hints and empty fields, and each level builds its own list that
		// the parent then adds in.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> list(String... texts) {
		List<String> out = new ArrayList<String>();
		Collections.addAll(out, texts);
		return out;
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		// Takes the popup window that Robolectric recorded last for the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The drop listener the app gave the drag list (what a finished drag gesture calls). */
	public static DragSortListView.DropListener dropListener(ListView list) throws Exception {
		// The field is private in DragSortListView, so it is read by reflection; calling the
		// listener gives the effect of a finished drag without performing the gesture.
		Field f = DragSortListView.class.getDeclaredField("mDropListener");
		f.setAccessible(true);
		return (DragSortListView.DropListener) f.get(list);
	}

	/** All list views under the view. */
	public static List<AdapterView<?>> lists(View root) {
		List<AdapterView<?>> out = new ArrayList<AdapterView<?>>();
		collectLists(root, out);
		return out;
	}

	private static void collectLists(View v, List<AdapterView<?>> out) {
		// A list is also searched for children, so nested lists are found too, parents before
		// their children.
		if (v instanceof AdapterView) {
			out.add((AdapterView<?>) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectLists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static boolean hasText(View v, String text) {
		// The whole text must match exactly, and visibility is not checked here.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first row that shows the text (any row when text is null) in any list under root: {list, position, row view}. */
	public static Object[] row(View root, String text) {
		for (AdapterView<?> list : lists(root)) {
			ListAdapter adapter = (ListAdapter) list.getAdapter();
			for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
				// On-screen row views are indexed from the first visible position: with first
				// visible 3, position 5 is child 2, while off-screen positions get null from
				// getChildAt and a view built by the adapter instead.
				View child = list.getChildAt(p - list.getFirstVisiblePosition());
				View rowView = child != null ? child : adapter.getView(p, null, list);
				// Lists are tried in tree order, so the first matching row of the first list wins.
				if (text == null || hasText(rowView, text)) {
					return new Object[] { list, p, rowView };
				}
			}
		}
		// null when no row matches or no list has an adapter.
		return null;
	}

	public static void clickRow(View root, String text) throws Exception {
		Object[] r = row(root, text);
		assertNotNull("row " + text, r);
		AdapterView<?> list = (AdapterView<?>) r[0];
		int p = (Integer) r[1];
		// Passes the row's item id as the list reports it, as a real tap does, then lets the app
		// react for 300 ms.
		list.performItemClick((View) r[2], p, list.getItemIdAtPosition(p));
		settle(300);
	}

	public static void longPressRow(View root, String text) throws Exception {
		Object[] r = row(root, text);
		assertNotNull("row " + text, r);
		AdapterView<?> list = (AdapterView<?>) r[0];
		int p = (Integer) r[1];
		// The long-click listener is called directly, because performItemClick has no long-press
		// form.
		list.getOnItemLongClickListener().onItemLongClick(list, (View) r[2], p, list.getItemIdAtPosition(p));
		settle(300);
	}

	/** The number of rows the query gives on the app's todo.db, read through a connection of its own. */
	public static int count(String sql, String... args) {
		// A separate read-only connection sees only what the app has written to the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				TaskLabelsApp.getAppContext().getDatabasePath("todo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery(sql, args);
			try {
				// getCount walks the whole result; the nested finally blocks close the cursor
				// before the database, also when the query throws.
				return c.getCount();
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}

	/** The rows the query gives, through the app's own DatabaseOperate. */
	public static List<ContentValues> rows(String sql) {
		// Goes through the DatabaseOperate singleton that newProcess resets, so after a reset it
		// reads through whatever instance getInstance gives then.
		return DatabaseOperate.getInstance(RuntimeEnvironment.getApplication(), "todo.db").getValuesList(sql);
	}

	/** The subjects of the tasks, in order. */
	public static List<String> names(List<Item> items) {
		List<String> out = new ArrayList<String>();
		// A null list gives an empty result instead of failing.
		if (items != null) {
			for (Item i : items) {
				out.add(i.getItemSubject());
			}
		}
		return out;
	}

	/** The time of a day and minute in this time zone (month from 1). */
	public static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so repeated calls give equal values; month 1 is
		// passed to Calendar as 0.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	/** A label of the signed-in user, built and stored as AddLabelDialog stores a new one. */
	public static Label newLabel(String name) {
		Label label = new Label();
		label.setLabelName(name);
		label.setLabelType(1);
		label.setIsDeleted(0);
		// The order is the creation time, so labels made one after another get rising orders.
		label.setLabelOrder(System.currentTimeMillis());
		label.setUserId(Preferences.getInstacne().getUsername());
		label.setLabelColor("255,0,0,255");
		label.setLabelIcon("star.png");
		// Fails the test when DataManager reports the store as failed; no duplicate-name check is
		// made here.
		assertTrue(DataManager.getInstance().newLabel(label, false));
		return label;
	}
}
