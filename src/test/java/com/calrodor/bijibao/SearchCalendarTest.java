/*
 * Drives the app's home page, keyword search, label filter and calendar through Robolectric as a
 * user would, and checks the data layer's search and month-grid rules directly. Each test starts
 * after AppDriver.newProcess, opens home for a named user, adds labels and tasks through the
 * quick-add box or DataManager, then checks screen names, shown texts and stored rows. Static
 * helpers open the search page, run a search, open the calendar and find a date's cell in the
 * month that is shown. The calendar tests read the current date and the default locale; the Monday
 * test restores the locale in a finally block.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.clickRow;
import static com.calrodor.bijibao.AppDriver.longPressRow;
import static com.calrodor.bijibao.AppDriver.newLabel;
import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.row;
import static com.calrodor.bijibao.LabelJobsTest.answer;
import static com.calrodor.bijibao.LabelJobsTest.createLabel;
import static com.calrodor.bijibao.LabelJobsTest.dialogView;
import static com.calrodor.bijibao.LabelJobsTest.fragment;
import static com.calrodor.bijibao.LabelJobsTest.home;
import static com.calrodor.bijibao.LabelJobsTest.only;
import static com.calrodor.bijibao.LabelJobsTest.tap;
import static com.calrodor.bijibao.LabelJobsTest.taskRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavia.dialog.FilterDialogFragment;
import com.meltavia.tasklabels.customUI.CalendarViewGroup;
import com.meltavia.tasklabels.fragment.AppointDateFragment;
import com.meltavia.tasklabels.fragment.CalendarFragment;
import com.meltavia.tasklabels.fragment.DrawerLeftFragment;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.KeyWordResultFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.fragment.SearchFragment;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;

/**
 * The home page switch, keyword search and its history, the label filter and the calendar, from the start.
 * Native graphics: the calendar cells size their lines from real font metrics (legacy Paint measures 0).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchCalendarTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	/** Types tasks into a label page's quick-add box, Enter after each, as a user would. */
	static void quickAdd(Activity a, String... tasks) throws Exception {
		EditText quick = (EditText) a.findViewById(R.id.etSearch);
		for (String task : tasks) {
			quick.setText(task);
			// A full Enter press, down then up, submits the box; settle lets the add finish before
			// the next task replaces the box text.
			quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			AppDriver.settle(200);
		}
	}

	/** Opens the drawer's search button and returns the search page. */
	static SearchFragment openSearch(Activity home) throws Exception {
		only(home, DrawerLeftFragment.class).getView().findViewById(R.id.ivSearch).performClick();
		AppDriver.settle(300);
		SearchFragment search = fragment(home, SearchFragment.class);
		// The message is the current screen name, so a failure shows where navigation ended up
		// instead.
		assertTrue(AppDriver.screenName(home), search != null && search.isVisible());
		return search;
	}

	/**
	 * Types the keyword and taps confirm; the history test relies on each confirmed keyword being
	 * stored as a history row.
	 */
	static void search(Activity home, SearchFragment page, String keyword) throws Exception {
		((EditText) page.getView().findViewById(R.id.keywordInput)).setText(keyword);
		page.getView().findViewById(R.id.confirmSearch).performClick();
		AppDriver.settle(500);
	}

	/**
	 * Reads a localized string by key from the app's language preferences, so assertions hold in
	 * whatever language the app shows.
	 */
	static String lp(Activity a, String key) {
		return LanguagePreferences.getInstanse_2(a).getPreferenceStringValue(key);
	}

	@Test
	public void homePageSwitchesBetweenListFavouritesAndCalendar() throws Exception {
		Activity home = home("switcher");
		// The switch buttons are found by the drawable they show, through the fragment's
		// findViewById, not by a view id; the order tested is list, favourites, calendar, list.
		fragment(home, LableListFragment.class).findViewById(R.drawable.button_view).performClick();
		AppDriver.settle(300);
		assertEquals("HomeActivity / FavoritesFragment", AppDriver.screenName(home));
		// Entering favourites shows the press-hold-drag hint as the latest toast.
		assertEquals(lp(home, "fvrt_pg_txt_pressholddrag"), ShadowToast.getTextOfLatestToast());

		fragment(home, FavoritesFragment.class).findViewById(R.drawable.button_calendar).performClick();
		AppDriver.settle(300);
		assertEquals("HomeActivity / CalendarFragment", AppDriver.screenName(home));

		fragment(home, CalendarFragment.class).findViewById(R.drawable.button_list).performClick();
		AppDriver.settle(300);
		assertEquals("HomeActivity / LableListFragment", AppDriver.screenName(home));
	}

	@Test
	public void keywordSearchShowsMineAndSharedTabs() throws Exception {
		Activity home = home("seeker");
		Activity page = createLabel(home, fragment(home, LableListFragment.class), "Shop");
		quickAdd(page, "buy Milk", "bread", "milk powder");
		page.finish();

		SearchFragment search = openSearch(home);
		search(home, search, "milk");

		KeyWordResultFragment results = fragment(home, KeyWordResultFragment.class);
		assertTrue(AppDriver.screenName(home), results.isVisible());
		List<String> texts = AppDriver.texts(home);
		// Only the first two result tabs are expected; the third, archived tab must be absent for
		// this user.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(lp(home, "pub_tsk_tab_0_title"), lp(home, "pub_tsk_tab_1_title"))));
		assertFalse("archived tab is for members", texts.contains(lp(home, "pub_tsk_tab_2_title")));
		// "milk" matches "buy Milk" and "milk powder" whatever the case, but not "bread", giving
		// two rows.
		List<String> mine = taskRows(home);
		assertEquals(2, mine.size());
		assertTrue(mine.containsAll(Arrays.asList("buy Milk", "milk powder")));
	}

	@Test
	public void searchHistoryTapSearchesAgainLongPressDeletes() throws Exception {
		Activity home = home("historian");
		Activity page = createLabel(home, fragment(home, LableListFragment.class), "Notes");
		quickAdd(page, "tea", "coffee");
		page.finish();
		SearchFragment search = openSearch(home);
		search(home, search, "tea");
		search(home, search, "coffee");
		// The first SearchFragment is kept and reused below, so reopening must show that same
		// instance with its history list.
		openSearch(home);
		assertNotNull(row(search.getView(), "tea"));
		assertNotNull(row(search.getView(), "coffee"));

		// Tapping a history entry runs that search again, so the results hold only the task "tea".
		clickRow(search.getView(), "tea");
		assertTrue(fragment(home, KeyWordResultFragment.class).isVisible());
		assertEquals(Arrays.asList("tea"), taskRows(home));

		openSearch(home);
		longPressRow(search.getView(), "coffee");
		// Confirms the delete dialog that the long press opens.
		answer(home, true);
		assertNull(row(search.getView(), "coffee"));
		assertNotNull(row(search.getView(), "tea"));
		List<String> keys = new ArrayList<String>();
		// Reads the stored history, proving the delete reached storage and not just the list.
		for (Label k : DataManager.getInstance().getSearchKeyWord(0, 50)) {
			keys.add(k.getLabelName());
		}
		assertEquals(Arrays.asList("tea"), keys);
	}

	@Test
	public void filterByLabelsShowsTheirTasks() throws Exception {
		Activity home = home("filterer");
		LableListFragment list = fragment(home, LableListFragment.class);
		Activity a = createLabel(home, list, "Garden");
		quickAdd(a, "water roses");
		a.finish();
		Activity b = createLabel(home, list, "Garage");
		quickAdd(b, "oil change");
		b.finish();
		Activity c = createLabel(home, list, "Kitchen");
		quickAdd(c, "clean oven");
		c.finish();

		SearchFragment search = openSearch(home);
		search.getView().findViewById(R.id.filterLabels).performClick();
		AppDriver.settle(300);
		View dlg = dialogView(home, FilterDialogFragment.class);
		// Only Garden is ticked, so the result lists its single task; results open in a new
		// activity, awaited with next for up to 3000 ms.
		clickRow(dlg, "Garden");
		dlg.findViewById(R.id.btnYes).performClick();
		Activity result = next(home, 3000);

		assertEquals("EmptyActivityPhone / FilterResultFragment", AppDriver.screenName(result));
		assertEquals(Arrays.asList("water roses"), taskRows(result));
		assertTrue(AppDriver.texts(result).contains("Garden"));
	}

	// ---------------------------------------------------------------- calendar

	static CalendarFragment openCalendar(Activity home) throws Exception {
		fragment(home, LableListFragment.class).findViewById(R.drawable.button_calendar).performClick();
		AppDriver.settle(500);
		return fragment(home, CalendarFragment.class);
	}

	static CalendarViewGroup shownMonth(CalendarFragment cal) {
		// The month grids sit in a ViewFlipper; the first grid's parent is the flipper, and its
		// current child is the month shown, which after paging need not be calendarViewGroup1.
		android.widget.ViewFlipper vf = (android.widget.ViewFlipper) cal.getView().findViewById(R.id.calendarViewGroup1).getParent();
		return (CalendarViewGroup) vf.getCurrentView();
	}

	static String title(CalendarFragment cal) {
		return ((TextView) cal.getView().findViewById(R.id.todayYear)).getText().toString();
	}

	static String monthTitle(Activity a, Calendar c) {
		// Calendar.MONTH is 0-based, so March 2026 gives month 2, key "pub_ttv_nor_mh3" and title
		// "<name> 2026".
		return lp(a, "pub_ttv_nor_mh" + (c.get(Calendar.MONTH) + 1)) + " " + c.get(Calendar.YEAR);
	}

	@Test
	public void calendarMonthPagingAndToday() throws Exception {
		Activity home = home("planner");
		CalendarFragment cal = openCalendar(home);
		Calendar now = Calendar.getInstance();
		assertEquals(monthTitle(home, now), title(cal));
		// The grid also holds days of the months around it, so today is checked by presence in
		// dataList, not by position.
		assertTrue(indexOfDay(shownMonth(cal), now) >= 0);

		cal.getView().findViewById(R.id.laterMonth).performClick();
		AppDriver.settle(300);
		Calendar later = (Calendar) now.clone();
		// Day 1 makes sure the checked date is in the next month's grid; without it add would
		// clamp, e.g. 31 January plus one month becomes 28 or 29 February.
		later.set(Calendar.DAY_OF_MONTH, 1);
		later.add(Calendar.MONTH, 1);
		assertEquals(monthTitle(home, later), title(cal));
		assertTrue(indexOfDay(shownMonth(cal), later) >= 0);

		cal.getView().findViewById(R.id.formerMonth).performClick();
		AppDriver.settle(300);
		// Two steps back from the later month land one month before today, matching former = later
		// minus two.
		cal.getView().findViewById(R.id.formerMonth).performClick();
		AppDriver.settle(300);
		Calendar former = (Calendar) later.clone();
		former.add(Calendar.MONTH, -2);
		assertEquals(monthTitle(home, former), title(cal));

		cal.findViewById(R.drawable.today_button).performClick();
		AppDriver.settle(300);
		assertEquals(monthTitle(home, now), title(cal));
	}

	/** Where weeks start on Monday the header and the grid both start on Monday. */
	@Test
	public void mondayFirstWeekHeaderMatchesTheGrid() throws Exception {
		Locale old = Locale.getDefault();
		// Germany's weeks start on Monday; the default is set before home so the calendar is built
		// with it.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity home = home("monday");
			CalendarFragment cal = openCalendar(home);
			assertEquals(lp(home, "pub_ttv_nor_0mon"), ((TextView) cal.getView().findViewById(R.id.week1)).getText().toString());
			assertEquals(lp(home, "pub_ttv_nor_6sun"), ((TextView) cal.getView().findViewById(R.id.week7)).getText().toString());
			CalendarUtils.Day first = shownMonth(cal).dataList.get(0);
			Calendar c = Calendar.getInstance();
			// Day months are 1-based, Calendar months 0-based, so one is subtracted.
			c.set(first.mYear, first.mMonth.GetValues() - 1, first.nDay);
			assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
		} finally {
			Locale.setDefault(old);
		}
	}

	static int indexOfDay(CalendarViewGroup month, Calendar c) {
		for (int i = 0; i < month.dataList.size(); i++) {
			CalendarUtils.Day d = month.dataList.get(i);
			// Matches year, 1-based month and day; returns -1 when the date is not among the
			// grid's days.
			if (d.mYear == c.get(Calendar.YEAR) && d.mMonth.GetValues() == c.get(Calendar.MONTH) + 1 && d.nDay == c.get(Calendar.DAY_OF_MONTH)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void tappedDayListsItsTasksAndQuickAddsOnIt() throws Exception {
		Activity home = home("daytapper");
		CalendarFragment cal = openCalendar(home);
		CalendarViewGroup month = shownMonth(cal);
		Calendar day = Calendar.getInstance();
		// Day 15 exists in every month and always lies among the month's own cells, so indexOfDay
		// finds it.
		day.set(Calendar.DAY_OF_MONTH, 15);
		int cell = indexOfDay(month, day);
		View v = month.getChildAt(cell);
		// Taps the cell centre in the grid's own coordinates, as the grid picks the day from the
		// touch position.
		tap(month, v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2);
		AppDriver.settle(300);
		AppointDateFragment dayPage = fragment(home, AppointDateFragment.class);
		assertTrue(AppDriver.screenName(home), dayPage != null && dayPage.isVisible());

		quickAdd(home, "dentist");
		AppDriver.settle(300);
		assertEquals(Arrays.asList("dentist"), taskRows(home));
		Calendar due = Calendar.getInstance();
		// The first item by date is the only task, "dentist"; its due time must fall on the tapped
		// day 15 of this month.
		due.setTimeInMillis(DataManager.getInstance().getItemByDate(0, 10, true).get(0).getDueTime());
		assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
		assertEquals(day.get(Calendar.MONTH), due.get(Calendar.MONTH));

		dayPage.findViewById(R.string.pub_btn_nor_back).performClick();
		AppDriver.settle(500);
		assertEquals("HomeActivity / CalendarFragment", AppDriver.screenName(home));
		// The shown month is read again after going back, since the flipper's current view is what
		// holds the refreshed day items.
		month = shownMonth(cal);
		List<Item> marked = month.dataList.get(indexOfDay(month, day)).getTodayItems();
		assertEquals(1, marked.size());
		assertEquals("dentist", marked.get(0).getItemSubject());
	}

	// ---------------------------------------------------------------- rules

	/** Keyword search ignores case and also matches the notes; the label filter wants every chosen label. */
	@Test
	public void searchMatching() throws Exception {
		// Home is opened only to start the app for a user; the tasks are made through DataManager.
		home("matcher");
		DataManager dm = DataManager.getInstance();
		Label a = newLabel("A"), b = newLabel("B");
		newTask("Call BOB", "", a);
		newTask("groceries", "ask bob first", a, b);
		newTask("walk", "", b);

		// "bob" matches "Call BOB" by subject regardless of case and "groceries" by its notes, not
		// "walk"; 109 with the same keyword returns no items.
		dm.setKeyWord("bob");
		List<String> found = subjects(dm.getItemListByKeyWord(108));
		assertEquals(2, found.size());
		assertTrue(found.containsAll(Arrays.asList("Call BOB", "groceries")));
		assertTrue(dm.getItemListByKeyWord(109).isEmpty());

		// The label filter wants every chosen label: A and B together match only "groceries", B
		// alone matches "groceries" and "walk", two items.
		assertEquals(Arrays.asList("groceries"), subjects(dm.searchItemByFilterLabels(new ArrayList<Label>(Arrays.asList(a, b)))));
		assertEquals(2, dm.searchItemByFilterLabels(new ArrayList<Label>(Arrays.asList(b))).size());
	}

	/** A month grid: 42 days from the week start on or before the 1st, across year ends. */
	@Test
	public void daysOfAMonthGrid() {
		// 42 days are six weeks of seven. 1 Feb 2026 is a Sunday, so the Sunday grid runs from 1
		// Feb through 28 Feb, then 14 March days to 14 March; with Monday first it starts 26 Jan
		// and 1 Feb sits at index 6. 1 Jan 2027 is a Friday, so the Sunday grid starts 27 Dec 2026
		// with 1 Jan at index 5.
		CalendarUtils.Month feb = new CalendarUtils.Month();
		feb.mYear = 2026;
		feb.mMonth = CalendarUtils.MONTH_TYPE.GetObject(2);
		List<CalendarUtils.Day> sunday = CalendarUtils.getCalendarDays(feb, CalendarUtils.DAY_TYPE.Sun);
		assertEquals(42, sunday.size());
		assertDay(sunday.get(0), 2026, 2, 1); // 1 Feb 2026 is a Sunday: no leading days
		assertDay(sunday.get(41), 2026, 3, 14);
		List<CalendarUtils.Day> monday = CalendarUtils.getCalendarDays(feb, CalendarUtils.DAY_TYPE.Mon);
		assertDay(monday.get(0), 2026, 1, 26);
		assertDay(monday.get(6), 2026, 2, 1);

		CalendarUtils.Month jan = new CalendarUtils.Month();
		jan.mYear = 2027;
		jan.mMonth = CalendarUtils.MONTH_TYPE.GetObject(1);
		List<CalendarUtils.Day> wrap = CalendarUtils.getCalendarDays(jan, CalendarUtils.DAY_TYPE.Sun);
		assertDay(wrap.get(0), 2026, 12, 27); // 1 Jan 2027 is a Friday
		assertDay(wrap.get(5), 2027, 1, 1);
	}

	static void assertDay(CalendarUtils.Day d, int year, int month, int day) {
		// Comparing joined strings shows the whole expected and actual date on failure.
		assertEquals(year + "-" + month + "-" + day, d.mYear + "-" + d.mMonth.GetValues() + "-" + d.nDay);
	}

	static void newTask(String subject, String notes, Label... labels) {
		Item item = new Item(true, subject, 0L);
		item.setItemSubject(subject);
		item.setItemName(notes);
		item.setItemRepeatType("N");
		// A fixed due time keeps the task's date independent of when the test runs.
		item.setDueTime(4102416000000L);
		item.setUserId(com.meltavia.tasklabels.Preferences.Preferences.getInstacne().getUsername());
		item.setItemType(1);
		item.setItemPriority(2);
		item.setIsChecked(0);
		item.setIsArchive(0);
		item.setIsDeleted(0);
		item.setLastAction(0);
		item.setIsFinishSync(0);
		item.setItemOrder(System.currentTimeMillis());
		ArrayList<Label> list = new ArrayList<Label>(Arrays.asList(labels));
		item.setAssociatedLabels(list);
		// The label list is set on the item and passed to newItem too; the insert must report
		// true.
		assertTrue(DataManager.getInstance().newItem(item, list));
	}

	static List<String> subjects(List<Item> items) {
		// Keeps the items' order, so callers can compare with an ordered list.
		List<String> out = new ArrayList<String>();
		for (Item i : items) {
			out.add(i.getItemSubject());
		}
		return out;
	}
}
