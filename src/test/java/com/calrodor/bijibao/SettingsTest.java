/*
 * Checks each setting of the settings drawer against the place that reads it. Every test signs in,
 * goes through Splash to Home, opens the settings fragment from Home's drawer and clicks its
 * toggles, buttons or wheels. The effect is read from the Preferences singleton or from what the
 * setting governs: the today alert dialog, task rows under All, DataManager's calendar day, the
 * page the next start opens, or database rows counted through AppDriver. Tasks are inserted
 * directly through DataManager with the fields the task screen sets. The rating prompt is driven
 * by writing open counts and install times into PreferencesWrapper before RateUtil is asked.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.count;
import static com.calrodor.bijibao.AppDriver.newLabel;
import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.dialog.RateDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.minetia.core.util.RateUtil;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.fragment.SettingFragment;
import com.minetia.common.Constants;
import com.minetia.tasklabels.model.CalendarDay;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.datamanage.DataManager;

import kankan.wheel.widget.WheelView;

/**
 * The settings screen, opened from the drawer of Home as a user would, and the places that read
 * each setting: the today alert, task rows, the calendar, the home page, delete and archive.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * Owner of the user's own tasks; tasks given another owner, such as friend, are the shared
	 * ones in these checks.
	 */
	private static final String USER = "setuser";

	@Before
	public void newProcess() {
		// Tests share no state, so each one creates its tasks and settings anew.
		AppDriver.newProcess();
	}

	/** Each alert switch stops its own half of the today alert shown when Home opens. */
	@Test
	public void alertSwitchesDecideWhatTheTodayAlertLists() throws Exception {
		Activity home = signedInStart();
		newItem("Mine today", USER, today(), 0);
		newItem("Theirs today", "friend", today(), 0);
		// The stored today end time is zeroed before each start that must show the alert again.
		Preferences.getInstacne().setTodayEndTimng(0);
		home = start();
		// The alert text comes from the fragment tagged dialog; todayAlert gives an empty string
		// when there is none.
		assertTrue(todayAlert(home).contains("Mine today"));
		assertTrue(todayAlert(home).contains("Theirs today"));

		SettingFragment settings = openSettings(home);
		toggle(settings, R.id.todayTask);
		// The todayTask row writes off to AutoAlert, and that hides only the user's own task from
		// the alert.
		assertEquals("off", Preferences.getInstacne().getAutoAlert());
		Preferences.getInstacne().setTodayEndTimng(0); // the next day
		home = start();
		assertFalse(todayAlert(home).contains("Mine today"));
		assertTrue(todayAlert(home).contains("Theirs today"));

		toggle(openSettings(home), R.id.sharedTodayTask);
		// The sharedTodayTask row controls OtherAutoAlert, the other half.
		assertEquals("off", Preferences.getInstacne().getOtherAutoAlert());
		Preferences.getInstacne().setTodayEndTimng(0);
		home = start();
		// With both halves off, no dialog fragment is added at all, not even an empty one.
		assertNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/** Label capsules show on a task row until the switch turns them off. */
	@Test
	public void capsuleSwitchHidesLabelsOnTaskRows() throws Exception {
		Activity home = signedInStart();
		Label work = newLabel("Work");
		// Due 30 days ahead, so the task is not part of today's alert; the auto alert is also off
		// before the start.
		newItem("Paint fence", USER, future(), 0, work);
		Preferences.getInstacne().setAutoAlert("off");
		home = start();
		SettingFragment settings = openSettings(home);
		// Capsules start on.
		assertEquals("on", Preferences.getInstacne().getShowCapsules());
		toggle(settings, R.id.showCapsules);
		assertEquals("off", Preferences.getInstacne().getShowCapsules());
		View row = openAllTasksRow(home, "Paint fence");
		// detailFrame is the part of the row the switch hides; it is GONE when off, not merely
		// INVISIBLE.
		assertEquals(View.GONE, row.findViewById(R.id.detailFrame).getVisibility());

		toggle(openSettings(home), R.id.showCapsules);
		row = openAllTasksRow(home, "Paint fence");
		assertEquals(View.VISIBLE, row.findViewById(R.id.detailFrame).getVisibility());
	}

	/** Shared tasks appear on the calendar days until the switch hides them. */
	@Test
	public void sharedOnCalendarSwitchHidesOthersTasksFromTheCalendar() throws Exception {
		Activity home = signedInStart();
		newItem("Mine today", USER, today(), 0);
		newItem("Theirs today", "friend", today(), 0);
		// calendarToday sorts the names, so this order does not depend on how the day is queried.
		assertEquals("[Mine today, Theirs today]", calendarToday().toString());
		toggle(openSettings(home), R.id.showSharedOnCalendar);
		// Turning the switch on sets NotShowSharedPage to true.
		assertTrue(Preferences.getInstacne().getNotShowSharedPage());
		assertEquals("[Mine today]", calendarToday().toString());
	}

	/** The three text sizes draw task rows ever larger. */
	@Test
	public void textSizeResizesRowsAndEditors() throws Exception {
		Activity home = signedInStart();
		newItem("Paint fence", USER, future(), 0);
		SettingFragment settings = openSettings(home);
		// The size clicks are not settled here; the settle inside openAllTasksRow follows them.
		settings.getView().findViewById(R.id.minSize).performClick();
		float small = drawnSize(openAllTasksRow(home, "Paint fence").findViewById(R.id.taskSubject));
		settings = openSettings(home);
		settings.getView().findViewById(R.id.medSize).performClick();
		float normal = drawnSize(openAllTasksRow(home, "Paint fence").findViewById(R.id.taskSubject));
		settings = openSettings(home);
		settings.getView().findViewById(R.id.maxSize).performClick();
		// maxSize stores EN_LARGE_SIZE.
		assertEquals(Constants.TEXT_SIZE.EN_LARGE_SIZE, Preferences.getInstacne().getTextSize());
		float large = drawnSize(openAllTasksRow(home, "Paint fence").findViewById(R.id.taskSubject));
		assertTrue(small + " < " + normal + " < " + large, small < normal && normal < large);
		// The large size equals the max_text_size dimension to within 0.01 pixels.
		assertEquals(home.getResources().getDimension(R.dimen.max_text_size), large, 0.01);
	}

	/** The home page chosen on the wheel is the page the next start opens. */
	@Test
	public void homePageChoiceIsOpenedAtTheNextStart() throws Exception {
		Activity home = signedInStart();
		SettingFragment settings = openSettings(home);
		// Clicking the choice text shows the home page wheel.
		settings.getView().findViewById(R.id.DefaultHomeScreen).findViewById(R.id.tvChoice).performClick();
		((WheelView) settings.getView().findViewById(R.id.wvHomePagepick)).setCurrentItem(1);
		// Setting the wheel stores the choice at once, with no confirm; type 1 is the page that
		// the next start must open as FavoritesFragment.
		assertEquals(1, Preferences.getInstacne().getHomePageType());
		home = start();
		assertEquals("HomeActivity / FavoritesFragment", AppDriver.screenName(home));
	}

	/** The snooze wheel stores the minutes and shows them. */
	@Test
	public void snoozeWheelStoresTheMinutes() throws Exception {
		Activity home = signedInStart();
		SettingFragment settings = openSettings(home);
		TextView choice = (TextView) settings.getView().findViewById(R.id.reminder).findViewById(R.id.tvChoice);
		// The click makes the snooze wheel's container visible.
		choice.performClick();
		assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.llkwsnooze).getVisibility());
		((WheelView) settings.getView().findViewById(R.id.kwsnooze)).setCurrentItem(14);
		// Wheel index 14 is stored as 15 minutes, one more than the index.
		assertEquals(15, Preferences.getInstacne().getSnozeMinutes());
		assertTrue(choice.getText().toString(), choice.getText().toString().startsWith("15 "));
	}

	/** Delete completed removes the checked tasks after the confirm, and leaves open ones. */
	@Test
	public void deleteCompletedAfterTheConfirm() throws Exception {
		Activity home = signedInStart();
		Item done = newItem("Done one", USER, future(), 1);
		Item open = newItem("Open one", USER, future(), 0);
		SettingFragment settings = openSettings(home);
		settings.getView().findViewById(R.id.btnDelete).performClick();
		AppDriver.settle(300);
		// The confirm dialog is now open, but nothing has been deleted yet.
		assertEquals(1, live(done));
		// Only the right button of the confirm deletes; the open task is untouched.
		confirm(home);
		assertEquals(0, live(done));
		assertEquals(1, live(open));
	}

	/** Archive completed (members only) moves the checked tasks to the archive after the confirm. */
	@Test
	public void archiveCompletedAfterTheConfirm() throws Exception {
		Activity home = signedInStart();
		Item done = newItem("Done one", USER, future(), 1);
		// Member type 2 makes the archive button visible; the member type is written straight into
		// the preferences.
		Preferences.getInstacne().setMemberType(2);
		SettingFragment settings = openSettings(home);
		View archive = settings.getView().findViewById(R.id.btnArchive);
		assertEquals(View.VISIBLE, archive.getVisibility());
		archive.performClick();
		AppDriver.settle(300);
		confirm(home);
		assertEquals(0, live(done));
		// The archived copy carries the original sync id with -x appended, has is_archive 1 and is
		// not deleted, while the original no longer counts as live.
		assertEquals(1, count("select * from tb_items where sync_id = ? and is_archive = 1 and is_deleted = 0",
				done.getSyncId() + "-x"));
	}

	/** The version line shows the version the package declares; non-members see no archive button. */
	@Test
	public void versionTextAndNoArchiveForNonMembers() throws Exception {
		Activity home = signedInStart();
		SettingFragment settings = openSettings(home);
		// The version line must end with a space and the versionName that the PackageManager
		// reports, whatever comes before it.
		String version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
		String shown = ((TextView) settings.getView().findViewById(R.id.tvVersionName)).getText().toString();
		assertTrue(shown, shown.endsWith(" " + version));
		assertEquals(View.GONE, settings.getView().findViewById(R.id.btnArchive).getVisibility());
	}

	/** Each page button of Help opens its page from the assets; the two mail buttons open mail. */
	@Test
	public void helpButtonsOpenTheirPages() throws Exception {
		Activity home = signedInStart();
		home.findViewById(R.id.ivHelp).performClick();
		Activity help = next(home);
		assertEquals("EmptyActivityPhone / HelpFragment", AppDriver.screenName(help));
		// Parallel arrays: the i-th button opens the i-th asset page and shows the i-th title key.
		int[] buttons = { R.id.btnStarted, R.id.btnSyncing, R.id.btnMoreTools, R.id.btnAbout, R.id.btnCopyRight };
		String[] pages = { "getting_started", "syncing", "more_tools", "about", "copyright" };
		String[] titles = { "hp_btn_1", "hp_btn_2", "hp_btn_3", "hp_btn_6", "hp_btn_7" };
		for (int i = 0; i < buttons.length; i++) {
			help.findViewById(buttons[i]).performClick();
			Activity page = next(help);
			assertEquals("EmptyActivityPhone / HelpResultFragment", AppDriver.screenName(page));
			String url = shadowOf((WebView) page.findViewById(R.id.webViewManaingTask)).getLastLoadedUrl();
			// The page loads from the help_zh asset folder, and opening the asset throws if that
			// file is missing.
			assertEquals("file:///android_asset/help_zh/" + pages[i] + ".html", url);
			page.getAssets().open("help_zh/" + pages[i] + ".html").close();
			assertTrue(AppDriver.texts(page).contains(text(titles[i])));
		}
		help.findViewById(R.id.btnSupport).performClick();
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// Support opens a VIEW Intent to mailto: followed by the support address string.
		assertEquals("mailto:" + text("pub_support_email"), mail.getDataString());
		help.findViewById(R.id.btnTellFriends).performClick();
		// Tell friends opens a mailto with no address, only a subject.
		assertTrue(shadowOf(help).getNextStartedActivity().getDataString().startsWith("mailto:?subject="));
		shadowOf(help.getApplication()).checkActivities(true); // a device without a mail app
		// With checkActivities on, starting an Intent that no activity resolves throws; both
		// clicks returning and Help still showing prove the app handles that.
		help.findViewById(R.id.btnSupport).performClick();
		help.findViewById(R.id.btnTellFriends).performClick();
		assertEquals("EmptyActivityPhone / HelpFragment", AppDriver.screenName(help));
	}

	/** On the 30th open, 15 days after the install, Home asks for a rating; Remind asks again later. */
	@Test
	public void ratePromptAfterTheOpensAndDays() throws Exception {
		AppDriver.signedIn(USER);
		// 29 stored opens and an install 16 days ago: this start is the 30th open after more than
		// 15 days, so Home shows the RateDialog.
		rateData(29, 16, false);
		Activity home = start();
		AppDriver.settle(300);
		Fragment rate = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(RateDialog.class.getName());
		assertNotNull(rate);
		rate.getView().findViewById(R.id.btnRemind).performClick();
		AppDriver.settle(200);
		PreferencesWrapper w = PreferencesWrapper.getInstanse(home.getApplicationContext());
		// Remind resets the open count to 0, so the very next check already says no.
		assertEquals(0, w.getPreferenceIntValue(RateUtil.PREFKEY_RATE_OPENTIME));
		assertFalse(RateUtil.isNeedRate(home));
	}

	/** The rate rule: 30 opens and 15 whole days are both needed, and a rating ends the asking. */
	@Test
	public void rateRule() throws Exception {
		AppDriver.signedIn(USER);
		Activity home = start();
		// isNeedRate counts an open itself: with 28 stored, the first call is the 29th open and
		// the second the 30th.
		rateData(28, 16, false);
		assertFalse(RateUtil.isNeedRate(home)); // 29th open
		assertTrue(RateUtil.isNeedRate(home)); // 30th
		// 14 days is short of 15, even with 40 opens.
		rateData(40, 14, false);
		assertFalse(RateUtil.isNeedRate(home));
		// A stored rating stops the asking whatever the counts.
		rateData(40, 16, true);
		assertFalse(RateUtil.isNeedRate(home));
		// With an install time of 0, isNeedRate stores the current time and counts zero days, so
		// it says no.
		rateData(40, 0, false); // no install time stored: days count from now
		PreferencesWrapper.getInstanse(home).setPreferenceLongValue(RateUtil.PREFKEY_RATE_INSTALL_TIME, 0);
		assertFalse(RateUtil.isNeedRate(home));
		assertTrue(PreferencesWrapper.getInstanse(home).getPreferenceLongValue(RateUtil.PREFKEY_RATE_INSTALL_TIME) > 0);
	}

	// ------------------------------------------------------------------ helpers

	private static void rateData(int opens, int daysAgo, boolean rated) {
		// Days become milliseconds in long arithmetic (24L), so large day counts cannot overflow
		// int; 16 days is 1,382,400,000 ms.
		PreferencesWrapper w = PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext());
		w.setPreferenceIntValue(RateUtil.PREFKEY_RATE_OPENTIME, opens);
		w.setPreferenceLongValue(RateUtil.PREFKEY_RATE_INSTALL_TIME, System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000);
		w.setPreferenceBooleanValue(RateUtil.PREFKEY_RATE_HASRATE, rated);
	}

	/**
	 * Signs in, then starts through Splash.
	 */
	private static Activity signedInStart() throws Exception {
		AppDriver.signedIn(USER);
		return start();
	}

	/** The start as AppDriver.start() does it: Splash, then the activity it starts (Home). */
	private static Activity start() throws Exception {
		// setup() runs Splash to resumed, and next returns the activity Splash started.
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/**
	 * After the drawer settles, the fragment is found by its class name as tag; the result is null
	 * if it was not added.
	 */
	private static SettingFragment openSettings(Activity home) throws Exception {
		home.findViewById(R.id.ivToSettings).performClick();
		AppDriver.settle(300);
		return (SettingFragment) ((FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag(SettingFragment.class.getName());
	}

	/**
	 * Each row has its own ivCheckToggle, and the row id picks which one is clicked.
	 */
	private static void toggle(SettingFragment settings, int rowId) throws Exception {
		settings.getView().findViewById(rowId).findViewById(R.id.ivCheckToggle).performClick();
		AppDriver.settle(200);
	}

	/** Opens All tasks from the drawer and returns the row of the task. */
	private static View openAllTasksRow(Activity home, String subject) throws Exception {
		// When no row matches, the failure message lists every text on Home.
		home.findViewById(R.id.allTaskFrame).performClick();
		AppDriver.settle(500);
		View row = findRow(home.getWindow().getDecorView(), subject);
		assertNotNull("no row " + subject + " in " + AppDriver.texts(home), row);
		return row;
	}

	/**
	 * Depth first over visible views: a row is the parent of a taskFrame whose taskSubject text
	 * equals the subject, and the first match in child order is returned.
	 */
	private static View findRow(View v, String subject) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == R.id.taskFrame && v.getParent() instanceof View) {
			TextView t = (TextView) ((View) v.getParent()).findViewById(R.id.taskSubject);
			if (t != null && subject.equals(t.getText().toString())) {
				return (View) v.getParent();
			}
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findRow(g.getChildAt(i), subject);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * The view is drawn once onto a 200 by 100 bitmap, but the result is TextView's text size in
	 * pixels, not anything measured from the drawing.
	 */
	private static float drawnSize(View view) {
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return ((TextView) view).getTextSize();
	}

	/**
	 * Empty when no fragment is tagged dialog or it has no view yet, so the contains checks then
	 * fail.
	 */
	private static String todayAlert(Activity home) {
		Fragment f = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog");
		if (f == null || f.getView() == null) {
			return "";
		}
		return ((TextView) f.getView().findViewById(R.id.tvContent)).getText().toString();
	}

	/**
	 * Presses the right button of the TwoBtnsDialog tagged with its class name, which confirms the
	 * delete or archive in these tests.
	 */
	private static void confirm(Activity home) throws Exception {
		DialogFragment d = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag(TwoBtnsDialog.class.getName());
		assertNotNull(d);
		d.getView().findViewById(R.id.rightTextView).performClick();
		AppDriver.settle(300);
	}

	/** 1 while the task is stored, not deleted and not archived. */
	private static int live(Item item) {
		// count gives the number of matching rows, so a task stored once gives 1.
		return count("select * from tb_items where sync_id = ? and is_deleted = 0 and is_archive = 0", item.getSyncId());
	}

	/**
	 * Builds a single CalendarDay for today; Calendar's zero-based month gets 1 added before
	 * GetObject, so January, 0, becomes 1.
	 */
	private static List<String> calendarToday() {
		DataManager dm = DataManager.getInstance();
		ArrayList<CalendarDay> days = new ArrayList<CalendarDay>();
		Calendar c = Calendar.getInstance();
		CalendarDay day = new CalendarDay();
		day.mYear = c.get(Calendar.YEAR);
		day.mMonth = CalendarUtils.MONTH_TYPE.GetObject(c.get(Calendar.MONTH) + 1);
		day.nDay = c.get(Calendar.DAY_OF_MONTH);
		days.add(day);
		List<String> out = new ArrayList<String>();
		// Null today items give an empty list.
		ArrayList<Item> items = dm.getCalendarDayInfo(days).get(0).getTodayItems();
		if (items != null) {
			for (Item i : items) {
				out.add(i.getItemSubject());
			}
		}
		java.util.Collections.sort(out);
		return out;
	}

	/**
	 * Noon of the current day; seconds and milliseconds keep the clock's current values.
	 */
	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Thirty days ahead: 30 * 86,400,000 = 2,592,000,000 ms, more than int can hold, so the
	 * arithmetic starts from 30L.
	 */
	private static long future() {
		return System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
	}

	/** A task built as TaskDetailFragment builds one. */
	private static Item newItem(String name, String owner, long due, int checked, Label... labels) {
		// Stores the task through DataManager.newItem with the given labels and checks that it
		// succeeded; the Item returned is the one passed in, whose sync id the live and archive
		// counts query.
		Item item = new Item(true, name, due);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setIsChecked(checked);
		// Order and both times take the current clock.
		item.setItemOrder(System.currentTimeMillis());
		item.setIsArchive(0);
		item.setIsDeleted(0);
		item.setUserId(owner);
		item.setModifiedTime(System.currentTimeMillis());
		item.setUpdatedTime(System.currentTimeMillis());
		item.setItemType(1);
		ArrayList<Label> list = new ArrayList<Label>();
		for (Label l : labels) {
			list.add(l);
		}
		assertTrue(DataManager.getInstance().newItem(item, list));
		return item;
	}
}
