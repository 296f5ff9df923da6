/*
 * Exercises the task screen's three popup pickers and the app's one, two and three button dialogs
 * under Robolectric. A new task's screen is opened by setting a current item on DataManager and
 * paging Home to TaskDetailFragment. Each picker is taken as the latest PopupWindow, its wheels
 * are set directly and its confirm or close view is clicked. The toolbar's save stores the task,
 * which is then read back from DataManager and checked field by field. For the dialogs, a
 * main-looper Handler collects the what value of every message a pressed button posts.
 */
package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.dialog.ThreeBtnDialog;
import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.fragment.TaskDetailFragment;
import com.meltavia.tasklabels.utils.DueTimePicker;
import com.meltavia.tasklabels.utils.ReminderPick;
import com.meltavia.tasklabels.utils.RepetitionPicker;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;

import kankan.wheel.widget.WheelView;

/**
 * The pickers of the task screen hand it a due date, a repetition and a reminder, which its save
 * stores; the one, two and three button dialogs report the button pressed to their Handler.
 */
@RunWith(AppTestRunner.class)
public class PickerDialogTest {

	@Before
	public void newProcess() {
		// save expects exactly one listed task, so no test may rely on tasks left by another.
		AppDriver.newProcess();
	}

	/** A new task gets its due date, repetition and reminder from the three pickers and is saved with them. */
	@Test
	public void pickersSetDueDateRepetitionAndReminderOnATask() throws Exception {
		Activity detail = openNewTask("pickuser", "Water plants");

		// due date: 13 January 2099, 08:30
		click(detail, R.id.tvYMD);
		// The due picker is the popup that the tvYMD click just opened.
		PopupWindow due = latestPopup(DueTimePicker.class);
		// Year index 2099 - 1973 = 126; the date check below shows that this index lands on 2099.
		move(due, R.id.dueYear, 2099 - 1973);
		// Day index 30 is the 31st, since index 0 is the 1st (index 12 below gives the 13th).
		move(due, R.id.dueDay, 30);
		move(due, R.id.dueMonth, 1); // the 31st in February becomes its last day
		// 2099 is not divisible by 4, so it is not a leap year and February ends on the 28th.
		assertEquals("2099-02-28", text(detail, R.id.tvYMD));
		// Back to January (month index 0) and the 13th; the hour and minute wheels take their own
		// values as indexes, 8 and 30.
		move(due, R.id.dueMonth, 0);
		move(due, R.id.dueDay, 12);
		move(due, R.id.dueHour, 8);
		move(due, R.id.dueMin, 30);
		click(due.getContentView(), R.id.tvClose);
		assertEquals("2099-01-13", text(detail, R.id.tvYMD));
		// The time text must start with 08:30 and a space, and the whole text is the failure
		// message.
		assertTrue(text(detail, R.id.tvHM), text(detail, R.id.tvHM).startsWith("08:30 "));

		// repetition: weekly (a second Tuesday offers N, D, WD, W, ETW, MSW, M, Y)
		click(detail, R.id.detailRepe);
		PopupWindow rep = latestPopup(RepetitionPicker.class);
		// Index 3 of the list in the comment above is W, the weekly repetition that the save
		// stores.
		move(rep, R.id.wvRepetionpick, 3);
		click(rep.getContentView(), R.id.tvColor);

		// reminder: 45 minutes
		click(detail, R.id.detailReminder);
		PopupWindow reminder = latestPopup(ReminderPick.class);
		// Tens wheel 4 and ones wheel 5 give 45; unit wheel index 1 is saved as reminder unit 1.
		move(reminder, R.id.wvTen, 4);
		move(reminder, R.id.wvOne, 5);
		move(reminder, R.id.wvReminder, 1);
		click(reminder.getContentView(), R.id.tvColor);
		assertTrue(text(detail, R.id.detailReminder), text(detail, R.id.detailReminder).startsWith("45 "));

		Item saved = save(detail);
		assertEquals("Water plants", saved.getItemSubject());
		// clear() zeroes every field, including seconds and milliseconds, so the expected value is
		// exactly 08:30:00.000 local time on 13 January 2099 (month 0 is January).
		Calendar expected = Calendar.getInstance();
		expected.clear();
		expected.set(2099, 0, 13, 8, 30);
		assertEquals(expected.getTimeInMillis(), saved.getDueTime());
		assertEquals("W", saved.getItemRepeatType());
		assertEquals(1, saved.getReminderUnit());
		assertEquals(45, saved.getReminderValue());
	}

	/** The due picker's Clear leaves the task without a due date, and so without its repetition. */
	@Test
	public void clearedDueDateSavesATaskWithoutOne() throws Exception {
		Activity detail = openNewTask("clearuser", "Read a book");
		// A repetition (index 1) is chosen first, so that clearing the due date can be seen to
		// drop it.
		click(detail, R.id.detailRepe);
		PopupWindow rep = latestPopup(RepetitionPicker.class);
		move(rep, R.id.wvRepetionpick, 1);
		click(rep.getContentView(), R.id.tvColor);
		click(detail, R.id.tvYMD);
		PopupWindow due = latestPopup(DueTimePicker.class);
		click(due.getContentView(), R.id.tvClear);
		// Clear closes the popup by itself, with no separate confirm.
		assertFalse(due.isShowing());

		Item saved = save(detail);
		// A task without a due date is saved with this fixed due time, not with 0.
		assertEquals(4102416000000L, saved.getDueTime());
		// The repetition chosen before is back to N.
		assertEquals("N", saved.getItemRepeatType());
	}

	/** Each button of the one, two and three button dialogs reports itself: 0 left, 1 middle, 2 right. */
	@Test
	public void dialogsReportTheButtonPressed() throws Exception {
		AppDriver.signedIn("dialoguser");
		BaseActivity home = (BaseActivity) AppDriver.start();
		final List<Integer> pressed = new ArrayList<Integer>();
		// Records the what of each message; press clears the list before every click and expects
		// exactly one entry afterwards.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pressed.add(msg.what);
			}
		};

		// The checked types show that showPublicDialog gives a OneBtnsDialog for one label and
		// null, a TwoBtnsDialog for two labels and a ThreeBtnDialog for three; the single button
		// reports 1, the middle value.
		assertEquals(1, press(home.showPublicDialog("T", "one", "OK", null, handler), OneBtnsDialog.class, R.id.minTextView, pressed));
		assertEquals(0, press(home.showPublicDialog("T", "two", "No", "Yes", handler), TwoBtnsDialog.class, R.id.leftTextView, pressed));
		assertEquals(2, press(home.showPublicDialog("T", "two", "No", "Yes", handler), TwoBtnsDialog.class, R.id.rightTextView, pressed));
		assertEquals(0, press(home.showPublicDialog("T", "three", "A", "B", "C", handler), ThreeBtnDialog.class, R.id.leftTextView, pressed));
		assertEquals(1, press(home.showPublicDialog("T", "three", "A", "B", "C", handler), ThreeBtnDialog.class, R.id.minTextView, pressed));
		assertEquals(2, press(home.showPublicDialog("T", "three", "A", "B", "C", handler), ThreeBtnDialog.class, R.id.rightTextView, pressed));
	}

	// ------------------------------------------------------------------ helpers

	/** The signed-in user's start, then a new task's screen opened as TodayTaskFragment opens it. */
	private static Activity openNewTask(String user, String name) throws Exception {
		// The new item's due time is today with hour, minute and second set to zero; milliseconds
		// keep the current clock's value.
		AppDriver.signedIn(user);
		Activity home = AppDriver.start();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		DataManager.getInstance().setCurItem(new Item(true, name, today.getTimeInMillis()));
		// No current label is set before the task screen opens.
		DataManager.getInstance().setCurLabel(null);
		((BaseActivity) home).gotoPager(TaskDetailFragment.class, null);
		// gotoPager starts the detail screen as a new activity, which is taken from Home's shadow
		// and launched.
		Activity detail = AppDriver.launch(Shadows.shadowOf(home).getNextStartedActivity());
		assertEquals("EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(detail));
		return detail;
	}

	/** The toolbar's save; gives the one task then listed under All. */
	private static Item save(Activity detail) throws Exception {
		// The save button is found by its localized text from LanguagePreferences, searched over
		// the visible view tree.
		assertTrue(clickText(detail.getWindow().getDecorView(),
				LanguagePreferences.getInstanse_2(detail).getPreferenceStringValue("pub_btn_nor_save")));
		AppDriver.settle(500);
		// Reads up to 20 items from offset 0 with the arguments the All list uses, and exactly one
		// must come back.
		List<Item> all = DataManager.getInstance().getMoreItems(103, null, 0, 20, true, true);
		assertEquals(1, all.size());
		return all.get(0);
	}

	/** Shows the dialog, presses the button, and gives the one what the Handler got. */
	private static int press(DialogFragment dialog, Class<?> type, int buttonId, List<Integer> pressed) throws Exception {
		// The dialog must be added before the click and removed after it, so every press also
		// checks that the dialog closes itself.
		AppDriver.settle(200);
		assertTrue(type.isInstance(dialog));
		assertTrue(dialog.isAdded());
		View root = dialog.getDialog().getWindow().getDecorView();
		pressed.clear();
		assertTrue(root.findViewById(buttonId).performClick());
		AppDriver.settle(200);
		assertFalse(dialog.isAdded());
		assertEquals(1, pressed.size());
		return pressed.get(0);
	}

	/**
	 * Robolectric keeps the latest popup window; the type check shows the click opened the
	 * expected picker, and the popup's string is the failure message.
	 */
	private static PopupWindow latestPopup(Class<?> type) throws Exception {
		AppDriver.settle(200);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(String.valueOf(popup), type.isInstance(popup));
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Moves a picker wheel to an item, as a scroll that settles there does. */
	private static void move(PopupWindow popup, int wheelId, int index) throws Exception {
		// The settle lets the task screen take the new value before the next step, as the date
		// check after the month move relies on.
		WheelView wheel = (WheelView) popup.getContentView().findViewById(wheelId);
		wheel.setCurrentItem(index);
		assertEquals(index, wheel.getCurrentItem());
		AppDriver.settle(100);
	}

	private static void click(Activity activity, int id) throws Exception {
		click(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Fails with the id in hex when the view is missing, and also when performClick returns false
	 * because no click listener ran.
	 */
	private static void click(View root, int id) throws Exception {
		View view = root.findViewById(id);
		assertTrue("no view " + Integer.toHexString(id), view != null);
		assertTrue(view.performClick());
		AppDriver.settle(200);
	}

	/** Clicks the shown view with this text (the toolbar's buttons have no fixed id). */
	private static boolean clickText(View view, String text) throws Exception {
		// Depth first: an invisible or gone view is skipped with its whole subtree, and the search
		// stops at the first match, so with repeated texts the earliest in child order is clicked.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			assertTrue(view.performClick());
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The cast fails if the view is not a TextView, and a missing id ends in a
	 * NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
