/*
 * Robolectric tests that drive the task app through its own screens and then check the result both
 * on screen and in the database, read with AppDriver.rows. Every test signs in "taskuser" through
 * home(), opens a drawer entry, adds tasks by typing into the page's search box, and saves through
 * the detail's toolbar. The helpers look only at fragments that are currently visible, because
 * hidden pages keep their views and would otherwise answer first. Each click is followed by
 * AppDriver.settle so that queued work finishes before the asserts run. row() expects exactly one
 * non-archived row per subject, so the subjects within one test must all differ.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.dropListener;
import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.popup;
import static com.calrodor.bijibao.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.customUI.CalendarViewGroup;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.minetia.datamanage.DataManager;

import kankan.wheel.widget.WheelView;

/** The task jobs on the phone, each run from the start through the app's own screens. */
@RunWith(AppTestRunner.class)
public class TaskJobsTest {

	/**
	 * Runs before every test, so each job starts from AppDriver.newProcess rather than from
	 * whatever the previous test left behind.
	 */
	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void drawerListsShowTasksAndCounts() throws Exception {
		// Three tasks are made: one with no date from All, one dated yesterday, and one added
		// while Today is open.
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		save(quickAdd(home, "No date"));
		Activity d = quickAdd(home, "Late");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDue(d, yesterday);
		save(d);
		open(home, R.id.todayTaskFrame);
		save(quickAdd(home, "For today"));
		// Only the task added from Today counts as today's and only yesterday's task is overdue.
		// No task has a label, so all three are unlabeled.
		assertEquals("1", text(home, R.id.todayTaskNum));
		assertEquals("3", text(home, R.id.allTaskNum));
		assertEquals("3", text(home, R.id.unlabeledTaskNum));
		assertEquals("1", text(home, R.id.overdueTaskNum));
		assertEquals("[For today]", subjects(home).toString()); // the Mine tab
		open(home, R.id.overdueTaskFrame);
		assertEquals("[Late]", subjects(home).toString());
		open(home, R.id.unlabeledTaskFrame);
		assertEquals(3, subjects(home).size());
		open(home, R.id.archiveTaskFrame); // not a member: the premium dialog instead of the list
		// The drawer entry must bring up the dialog and not the archive list;
		// memberArchivesFromALongPress shows the member case.
		assertTrue(AppDriver.screenName(home).contains("TwoBtnsDialog"));
		assertFalse(AppDriver.screenName(home).contains("ArchiveTaskFragment"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void quickAddFromUnlabeledAndACalendarDay() throws Exception {
		Activity home = home(false);
		open(home, R.id.unlabeledTaskFrame);
		Activity d = quickAdd(home, "Loose end");
		assertEquals("Loose end", text(d, R.id.detailDes));
		save(d);
		// The fragment is looked up before leaving the page, because its findViewById finds
		// toolbar buttons by drawable resource.
		LableListFragment labels = frag(home, LableListFragment.class);
		home.findViewById(R.id.ivToHome).performClick();
		AppDriver.settle(300);
		labels.findViewById(R.drawable.button_calendar).performClick();
		AppDriver.settle(500);
		// Only the month page the flipper currently shows takes the tap.
		CalendarViewGroup month = visibleCalendar(home);
		tap(month, 3, 4); // fourth week, Thursday
		AppDriver.settle(500);
		// The day chosen by the tap is read before the quick add, so the saved due date can be
		// compared with it.
		Calendar day = DataManager.getInstance().getCurrentCalendar();
		assertTrue(AppDriver.screenName(home).contains("AppointDateFragment"));
		save(quickAdd(home, "On that day"));
		ContentValues loose = row("Loose end"), dated = row("On that day");
		// A task added without a date is stored with this fixed due_time, while the task added on
		// the calendar day falls on that day.
		assertEquals(4102416000000L, (long) loose.getAsLong("due_time"));
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(dated.getAsLong("due_time"));
		// Only the day of the year is compared, so the year of the tapped cell is not checked.
		assertEquals(day.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
		assertTrue(screenTexts(home).contains("On that day"));
	}

	@Test
	public void plusMenuNewTaskWithEveryField() throws Exception {
		Activity home = home(false);
		frag(home, LableListFragment.class).findViewById(R.drawable.add_icon2).performClick();
		Activity pop = next(home);
		pop.findViewById(R.id.tvAddTask).performClick();
		Activity d = next(pop);
		save(d); // no subject: a warning, nothing saved, the screen stays
		// Saving with an empty subject shows this warning in the latest dialog's content text.
		assertEquals(AppDriver.text("tsk_vw_alt_Subject_Error_Empty"), dialogText());
		assertFalse(d.isFinishing());
		assertEquals(0, rows("select * from tb_items").size());
		// The warning is dismissed before typing, so the next dialog the test reads is a new one.
		clickDialog(R.id.minTextView);

		// detailDes holds the subject that row() searches by, and etTaskName holds item_name.
		setText(d, R.id.detailDes, "Pay rent");
		setText(d, R.id.etTaskName, "By transfer");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 9);
		tomorrow.set(Calendar.MINUTE, 30);
		pickDue(d, tomorrow);
		d.findViewById(R.id.detailRepe).performClick(); // RepetitionPicker: weekly
		((WheelView) popup().findViewById(R.id.wvRepetionpick)).setCurrentItem(3);
		d.findViewById(R.id.detailReminder).performClick(); // ReminderPick: 15 minutes
		View rem = popup();
		((WheelView) rem.findViewById(R.id.wvReminder)).setCurrentItem(1);
		((WheelView) rem.findViewById(R.id.wvTen)).setCurrentItem(1);
		((WheelView) rem.findViewById(R.id.wvOne)).setCurrentItem(5);
		d.findViewById(R.id.pri2).performClick(); // priority 3
		save(d);
		// With a subject present, saving finishes the detail screen, unlike the empty save above.
		assertTrue(d.isFinishing());

		ContentValues item = row("Pay rent");
		assertEquals("By transfer", item.getAsString("item_name"));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(item.getAsLong("due_time"));
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals("W", item.getAsString("item_repeat_type"));
		// The unit wheel at item 1 is stored as unit 1, and the value comes from two digit wheels:
		// tens at 1 and ones at 5 give 15.
		assertEquals(1, (int) item.getAsInteger("reminder_unit"));
		assertEquals(15, (int) item.getAsInteger("reminder_value"));
		assertEquals(3, (int) item.getAsInteger("item_priority"));
		// user_id is the name that home() signed in with.
		assertEquals("taskuser", item.getAsString("user_id"));
	}

	@Test
	public void labelsTickedAndAddedInTheTask() throws Exception {
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		Activity d = quickAdd(home, "Call mum");
		d.findViewById(R.id.btnMideAddLabel).performClick(); // AddLabelDialog
		AppDriver.settle(300);
		// Add-label is a Dialog rather than an Activity, so it is taken from ShadowDialog and not
		// from next().
		Dialog add = ShadowDialog.getLatestDialog();
		TextView name = (TextView) add.findViewById(R.id.etLabelName);
		assertNotNull(name);
		name.setText("Family");
		add.findViewById(R.id.btnCreateSave).performClick();
		AppDriver.settle(500);
		d.findViewById(R.id.btnMideAddLabel).performClick();
		AppDriver.settle(300);
		add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.etLabelName)).setText("Phone");
		add.findViewById(R.id.btnCreateSave).performClick();
		AppDriver.settle(500);
		// the new one is ticked; untick "Family" again, as a user would
		ListView list = (ListView) d.findViewById(R.id.lvContent);
		// The loop starts at 1 because position 0 is the task form and not a Label. It runs over
		// adapter items, so rows past the screen's edge are reached too.
		for (int i = 1; i < list.getAdapter().getCount(); i++) { // the rows below the screen's edge
			if ("Family".equals(((com.minetia.common.model.Label) list.getAdapter().getItem(i)).getLabelName())) {
				// Clicking the Family row toggles its tick off, leaving only the newly added Phone
				// ticked.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			}
		}
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the form above the labels
		save(d);
		// The join counts only mappings with is_deleted 0, so a label that was ticked and then
		// unticked does not show up here.
		List<ContentValues> maps = rows("select l.label_name from tb_mapping m join tb_label l on l.sync_id = m.label_id"
				+ " join tb_items i on i.sync_id = m.item_id where i.item_subject = 'Call mum' and m.is_deleted = 0");
		assertEquals(1, maps.size());
		assertEquals("Phone", maps.get(0).getAsString("label_name"));
		assertEquals("1", text(home, R.id.allTaskNum));
		// The single task now carries a label, so the unlabeled count falls from 1 to 0.
		assertEquals("0", text(home, R.id.unlabeledTaskNum));
	}

	@Test
	public void editCancelAndTimestamps() throws Exception {
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		save(quickAdd(home, "Water plants"));
		Activity d = openRow(home, "Water plants");
		setText(d, R.id.detailDes, "Water the plants");
		// Back cancels the edit, so the renamed subject is never written and row() still finds the
		// old subject exactly once.
		tool(d, R.string.pub_btn_nor_back).performClick(); // cancel
		AppDriver.settle(300);
		assertTrue(d.isFinishing());
		assertNotNull(row("Water plants"));
		d = openRow(home, "Water plants");
		// The timestamp button opens its own screen, which is finished again so that the test
		// carries on in the detail.
		tool(d, R.string.tsk_dtl_btn_nor_tmsp).performClick();
		Activity stamps = next(d);
		assertTrue(AppDriver.screenName(stamps).contains("TimeStampFragment"));
		String created = text(stamps, R.id.tvCretedTime);
		assertTrue(created, created.length() > 0);
		stamps.finish();
		setText(d, R.id.detailDes, "Water the plants");
		// Ringing in the detail and then saving writes is_checked 1 and a completed_time.
		d.findViewById(R.id.pcvProgress).performClick(); // the done ring
		save(d);
		ContentValues item = row("Water the plants");
		assertEquals(1, (int) item.getAsInteger("is_checked"));
		assertTrue(item.getAsLong("completed_time") > 0);
		assertTrue(item.getAsLong("modified_time") >= item.getAsLong("created_time"));
	}

	@Test
	public void ringCompletesAndARepeatingTaskMovesOn() throws Exception {
		Activity home = home(false);
		// Tasks added from Today are due today, which is why Daily later drops out of this list.
		open(home, R.id.todayTaskFrame);
		save(quickAdd(home, "Once"));
		Activity d = quickAdd(home, "Daily");
		d.findViewById(R.id.detailRepe).performClick();
		((WheelView) popup().findViewById(R.id.wvRepetionpick)).setCurrentItem(1);
		save(d);
		// The due time is read before ringing, so the expected next due date can be worked out
		// from it.
		long due = row("Daily").getAsLong("due_time");
		ring(home, "Once");
		// A task that does not repeat is simply marked done by its ring.
		assertEquals(1, (int) row("Once").getAsInteger("is_checked"));
		ring(home, "Daily");
		// Ringing a repeating task asks first; the right button moves it on instead of checking
		// it, so is_checked stays 0.
		clickDialog(R.id.rightTextView);
		ContentValues daily = row("Daily");
		assertEquals(0, (int) daily.getAsInteger("is_checked"));
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(due);
		next.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.add moves by one calendar day, so across a daylight-saving change the expected
		// millis differ by more or less than 86400000.
		assertEquals(next.getTimeInMillis(), (long) daily.getAsLong("due_time"));
		assertFalse(screenTexts(home).contains("Daily")); // no longer due today
	}

	/** The repeat stored and moved on is the picker's code: on a second Tuesday its wheel has 8 rows, row 6 monthly. */
	@Test
	public void detailRingMovesARepeatingTaskFromItsDueDate() throws Exception {
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		Activity d = quickAdd(home, "Gym");
		Calendar later = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, which the wheels cannot set, so the exact
		// millis comparison at the end can hold.
		later.clear();
		// Calendar months start at 0, so this is 13 January 2099 at 08:00.
		later.set(2099, 0, 13, 8, 0); // the second Tuesday
		pickDue(d, later);
		d.findViewById(R.id.detailRepe).performClick();
		((WheelView) popup().findViewById(R.id.wvRepetionpick)).setCurrentItem(6); // monthly, same date
		save(d);
		assertEquals("M", row("Gym").getAsString("item_repeat_type"));
		// Opening and saving again without changes must keep the stored repeat code "M".
		save(openRow(home, "Gym")); // saved unchanged
		assertEquals("M", row("Gym").getAsString("item_repeat_type"));
		d = openRow(home, "Gym");
		// The ring in the detail asks the same question as the ring in the list, and the right
		// button moves the task on.
		d.findViewById(R.id.pcvProgress).performClick();
		clickDialog(R.id.rightTextView);
		save(d);
		// The expected due time is one month later, 13 February 2099 at 08:00.
		later.add(Calendar.MONTH, 1);
		assertEquals(later.getTimeInMillis(), (long) row("Gym").getAsLong("due_time"));
	}

	@Test
	public void longPressDeletesAfterTheConfirm() throws Exception {
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		save(quickAdd(home, "Old note"));
		longPress(home, "Old note");
		// The confirm dialog names the task that would be deleted.
		assertTrue(dialogText().contains("Old note"));
		clickDialog(R.id.leftTextView); // cancel
		// After cancelling, the row is unchanged.
		assertEquals(0, (int) row("Old note").getAsInteger("is_deleted"));
		longPress(home, "Old note");
		clickDialog(R.id.rightTextView);
		// Delete only sets is_deleted, so the row is still there for row() to find.
		assertEquals(1, (int) row("Old note").getAsInteger("is_deleted"));
		assertFalse(screenTexts(home).contains("Old note"));
		assertEquals("0", text(home, R.id.allTaskNum));
	}

	@Test
	public void memberArchivesFromALongPress() throws Exception {
		// Member type 2, which unlocks the archive.
		Activity home = home(true);
		open(home, R.id.allTaskFrame);
		save(quickAdd(home, "Tax 2023"));
		longPress(home, "Tax 2023");
		clickDialog(R.id.leftTextView); // archive
		clickDialog(R.id.rightTextView); // the first archive explains itself first
		// The rows are queried directly because row() leaves archived rows out.
		List<ContentValues> archived = rows("select * from tb_items where item_subject = 'Tax 2023' and is_archive = 1 and is_deleted = 0");
		assertEquals(1, archived.size());
		assertFalse(screenTexts(home).contains("Tax 2023"));
		open(home, R.id.archiveTaskFrame);
		// Unlike the non-member in drawerListsShowTasksAndCounts, a member gets the archive list.
		assertTrue(AppDriver.screenName(home).contains("ArchiveTaskFragment"));
		assertTrue(screenTexts(home).contains("Tax 2023"));
	}

	@Test
	public void sortPopupChangesOrderAndDirection() throws Exception {
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		save(quickAdd(home, "banana"));
		save(quickAdd(home, "apple"));
		save(quickAdd(home, "cherry"));
		// Toolbar buttons are found by the drawable they were built from.
		tool(home, R.drawable.button_sort).performClick();
		popup().findViewById(R.id.tvAlphabet).performClick();
		AppDriver.settle(500);
		// Tasks were added as banana, apple, cherry, so this order comes from the sort and not
		// from insertion.
		assertEquals("[apple, banana, cherry]", subjects(home).toString());
		tool(home, R.drawable.button_sort).performClick();
		popup().findViewById(R.id.tvAlphabet).performClick(); // again: the other direction
		AppDriver.settle(500);
		assertEquals("[cherry, banana, apple]", subjects(home).toString());
		// The manual-order edit button stays hidden while alphabetical order is chosen;
		// manualOrderByDrag turns it on.
		assertEquals(View.INVISIBLE, tool(home, R.drawable.edit_sort).getVisibility());
	}

	@Test
	public void manualOrderByDrag() throws Exception {
		Activity home = home(false);
		open(home, R.id.allTaskFrame);
		save(quickAdd(home, "one"));
		save(quickAdd(home, "two"));
		save(quickAdd(home, "three"));
		// The starting order is recorded rather than assumed, so the expected order after the drop
		// can be built from it.
		List<String> before = subjects(home);
		tool(home, R.drawable.button_sort).performClick();
		popup().findViewById(R.id.tvManual).performClick();
		AppDriver.settle(300);
		// The edit button, shown once manual order is chosen, opens the sort screen.
		tool(home, R.drawable.edit_sort).performClick();
		Activity sort = next(home);
		assertTrue(AppDriver.screenName(sort).contains("SortTaskUnderLabelFragment"));
		ListView list = visibleList(sort);
		// drop the first row at the bottom
		((com.mobeta.android.dslv.DragSortListView) list).getInputAdapter();
		// Dropping index 0 at index 2 moves the first row to the end: from [a, b, c] the list
		// becomes [b, c, a].
		dropListener(list).drop(0, 2);
		AppDriver.settle(300);
		List<String> expected = new ArrayList<String>(before.subList(1, 3));
		expected.add(before.get(0));
		assertEquals(expected, subjects(sort));
		// Done closes the sort screen, and Home must show the new order.
		sort.findViewById(R.id.rlBottom).performClick(); // done
		AppDriver.settle(500);
		assertEquals(expected, subjects(home));
	}

	@Test
	public void todayAlertListsTodaysTasksWhenHomeOpens() throws Exception {
		Activity home = home(false);
		// With no tasks due today, opening Home shows no dialog.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		open(home, R.id.todayTaskFrame);
		save(quickAdd(home, "Dentist"));
		home.finish();
		// A new start goes through the splash again and stops at Home.
		Activity again = start();
		assertEquals("HomeActivity", again.getClass().getSimpleName());
		String message = dialogText();
		assertTrue(message, message.contains("1.Dentist"));
		// After the alert, the stored end of today lies after the current time.
		assertTrue(Preferences.getInstacne().getTodayEndTiming() > System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- helpers

	/** Home for a signed-in user, after the earlier login's sync set the task boundary. */
	private static Activity home(boolean member) throws Exception {
		// The member type is set both on the signed-in user and in Preferences, 2 for a member and
		// 1 otherwise, and always before start() builds any screen.
		AppDriver.signedIn("taskuser").type = member ? 2 : 1;
		Preferences.getInstacne().setMemberType(member ? 2 : 1);
		Activity home = start();
		// This runs only once Home is up, after start() has returned.
		DataManager.getInstance().calculateLockCreateTimeForNormalMember();
		return home;
	}

	/** AppDriver.start, stopping at Home instead of waiting for a further screen. */
	private static Activity start() throws Exception {
		// setup() takes the splash through create, start and resume; next() is then followed
		// screen by screen until Home is reached.
		Activity a = org.robolectric.Robolectric.buildActivity(com.meltavia.tasklabels.activitys2.SplashActivity.class).setup().get();
		while (!(a instanceof com.meltavia.tasklabels.activitys2.HomeActivity)) {
			a = next(a);
		}
		return a;
	}

	/** Opens a drawer entry. */
	private static void open(Activity home, int frameId) throws Exception {
		// The settle lets the drawer switch pages before anyone looks for the page's views.
		home.findViewById(frameId).performClick();
		AppDriver.settle(300);
	}

	/** Types into the task box of the page shown and taps its button: the task detail opens. */
	private static Activity quickAdd(Activity home, String text) throws Exception {
		((TextView) find(home, R.id.etSearch)).setText(text);
		// The detail opened by the search button is the next activity after Home.
		find(home, R.id.ivSearch).performClick();
		return next(home);
	}

	/** Picks a due date and time on the DueTimePicker wheels, as a finger would turn them. */
	private static void pickDue(Activity d, Calendar c) {
		d.findViewById(R.id.tvYMD).performClick();
		View due = popup();
		WheelView year = (WheelView) due.findViewById(R.id.dueYear);
		// The year wheel is relative: its current item is taken as this year, so picking 2099
		// turns it forward by 2099 minus the current year.
		year.setCurrentItem(year.getCurrentItem() + c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
		((WheelView) due.findViewById(R.id.dueMonth)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) due.findViewById(R.id.dueDay)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) due.findViewById(R.id.dueHour)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		((WheelView) due.findViewById(R.id.dueMin)).setCurrentItem(c.get(Calendar.MINUTE));
		// The other wheels map straight onto Calendar fields: months from 0, days from 1 (so minus
		// 1), hours 0 to 23, and minutes. Closing the popup applies the pick.
		due.findViewById(R.id.tvClose).performClick();
	}

	private static void save(Activity detail) throws Exception {
		// The save button is found by the string resource it was built from, then the app gets
		// time to write.
		tool(detail, R.string.pub_btn_nor_save).performClick();
		AppDriver.settle(300);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T frag(Activity a, Class<T> c) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f != null && c.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/**
	 * Each visible fragment is inserted at the front, so the manager's later fragments are
	 * searched before earlier ones.
	 */
	private static List<Fragment> visible(Activity a) {
		List<Fragment> out = new ArrayList<Fragment>();
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible() && f.getView() != null) {
				out.add(0, f);
			}
		}
		return out;
	}

	/** A view of the page shown (hidden pages keep their views). */
	private static View find(Activity a, int id) {
		for (Fragment f : visible(a)) {
			View v = f.getView().findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return a.findViewById(id);
	}

	/** A toolbar button of the page shown, by the resource it was built from. */
	private static View tool(Activity a, int resId) {
		for (Fragment f : visible(a)) {
			if (f instanceof CustomToolBarFragment) {
				View v = ((CustomToolBarFragment) f).findViewById(resId);
				if (v != null) {
					return v;
				}
			}
		}
		throw new AssertionError("no toolbar button " + resId + " on " + AppDriver.screenName(a));
	}

	private static String text(Activity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	private static void setText(Activity a, int id, String text) {
		((TextView) find(a, id)).setText(text);
	}

	/**
	 * Texts are gathered depth first from visible fragments only, skipping hidden subtrees.
	 */
	private static List<String> screenTexts(Activity a) {
		List<String> out = new ArrayList<String>();
		for (Fragment f : visible(a)) {
			collect(f.getView(), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// INVISIBLE and GONE both stop the walk, so text inside a hidden parent is never
		// collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The task list of the page shown (the visible page of its pager). */
	private static ListView visibleList(final Activity a) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listOrNull(a) != null;
			}
		}, 2000);
		ListView l = listOrNull(a);
		if (l == null) {
			throw new AssertionError("no list on " + AppDriver.screenName(a));
		}
		return l;
	}

	private static ListView listOrNull(Activity a) {
		for (Fragment f : visible(a)) {
			ListView l = findList(f.getView());
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	private static ListView findList(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only a ListView with the listViewId id counts, so other lists on the page are passed
		// over.
		if (v instanceof ListView && v.getId() == R.id.listViewId) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Only the row views currently laid out are searched, so a row scrolled off the list is not
	 * found and the lookup fails.
	 */
	private static View rowIn(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> t = new ArrayList<String>();
			collect(list.getChildAt(i), t);
			if (t.contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The subjects of the task rows shown, top to bottom. */
	private static List<String> subjects(Activity a) throws Exception {
		ListView list = visibleList(a);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.minetia.common.model.Item) {
				out.add(((com.minetia.common.model.Item) o).getItemSubject());
			}
		}
		return out;
	}

	private static Activity openRow(Activity home, String text) throws Exception {
		ListView list = visibleList(home);
		View row = rowIn(list, text);
		// getPositionForView gives the adapter position, which the list's click listener needs.
		list.performItemClick(row, list.getPositionForView(row), 0);
		return next(home);
	}

	private static void longPress(Activity home, String text) throws Exception {
		ListView list = visibleList(home);
		View row = rowIn(list, text);
		int pos = list.getPositionForView(row);
		// The long-click listener is called directly with the row's position and adapter id,
		// instead of a simulated press.
		list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
		AppDriver.settle(300);
	}

	private static void ring(Activity home, String text) throws Exception {
		// Taps the progress ring inside this task's row, not the row itself.
		rowIn(visibleList(home), text).findViewById(R.id.pcvProgress).performClick();
		AppDriver.settle(500);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// If no dialog was shown the assert fails, and the message lists the dialogs that were
		// shown.
		assertNotNull("no dialog " + ShadowDialog.getShownDialogs(), d);
		return ((TextView) d.findViewById(R.id.tvContent)).getText().toString();
	}

	private static void clickDialog(int id) throws Exception {
		// Waits before the click so the dialog has appeared, and after it so the dialog's action
		// has finished.
		AppDriver.settle(200);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppDriver.settle(300);
	}

	private static CalendarViewGroup visibleCalendar(Activity home) {
		View page = frag(home, com.meltavia.tasklabels.fragment.CalendarFragment.class).getView();
		// The calendar's month pages sit in a ViewFlipper, and its current view is the month
		// shown.
		return (CalendarViewGroup) ((android.widget.ViewFlipper) page.findViewById(R.id.calendarViewGroup1).getParent()).getCurrentView();
	}

	/** A finger tap on a day cell of the month grid (row and column from 0). */
	private static void tap(View month, int row, int column) {
		// The month is a grid of 7 columns and 6 rows, and the tap lands in the centre of a cell:
		// at 700 by 600, row 3 and column 4 give x 450 and y 350.
		float x = month.getWidth() * (column + 0.5f) / 7, y = month.getHeight() * (row + 0.5f) / 6;
		// A down and an up at the same point make a tap without movement.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The task row with this subject (the archive copy left out). */
	private static ContentValues row(String subject) {
		List<ContentValues> r = rows("select * from tb_items where is_archive = 0 and item_subject = '" + subject + "'");
		// Exactly one non-archived row must match, so a repeated subject or a missing row fails
		// here.
		assertEquals("rows for " + subject, 1, r.size());
		return r.get(0);
	}
}
