package com.calrodor.bijibao;

import static com.calrodor.bijibao.LabelJobsTest.answer;
import static com.calrodor.bijibao.LabelJobsTest.clickRow;
import static com.calrodor.bijibao.LabelJobsTest.createLabel;
import static com.calrodor.bijibao.LabelJobsTest.dialogView;
import static com.calrodor.bijibao.LabelJobsTest.fragment;
import static com.calrodor.bijibao.LabelJobsTest.home;
import static com.calrodor.bijibao.LabelJobsTest.longPressRow;
import static com.calrodor.bijibao.LabelJobsTest.next;
import static com.calrodor.bijibao.LabelJobsTest.only;
import static com.calrodor.bijibao.LabelJobsTest.row;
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

import org.junit.Test;
import org.junit.runner.RunWith;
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
import com.meltavia.tasklabels.fragment.LabelDetailFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.fragment.SearchFragment;
import com.meltavia.tasklabels.utils.CalendarUtils;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;

/** The home page switch, keyword search and its history, the label filter and the calendar, from the start. */
@RunWith(AppTestRunner.class)
public class SearchCalendarTest {

	/** Types tasks into a label page's quick-add box, Enter after each, as a user would. */
	static void quickAdd(Activity a, String... tasks) throws Exception {
		EditText quick = (EditText) a.findViewById(R.id.etSearch);
		for (String task : tasks) {
			quick.setText(task);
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
		assertTrue(AppDriver.screenName(home), search != null && search.isVisible());
		return search;
	}

	static void search(Activity home, SearchFragment page, String keyword) throws Exception {
		((EditText) page.getView().findViewById(R.id.keywordInput)).setText(keyword);
		page.getView().findViewById(R.id.confirmSearch).performClick();
		AppDriver.settle(500);
	}

	static String lp(Activity a, String key) {
		return LanguagePreferences.getInstanse_2(a).getPreferenceStringValue(key);
	}

	@Test
	public void homePageSwitchesBetweenListFavouritesAndCalendar() throws Exception {
		Activity home = home("switcher");
		fragment(home, LableListFragment.class).findViewById(R.drawable.button_view).performClick();
		AppDriver.settle(300);
		assertEquals("HomeActivity / FavoritesFragment", AppDriver.screenName(home));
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
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(lp(home, "pub_tsk_tab_0_title"), lp(home, "pub_tsk_tab_1_title"))));
		assertFalse("archived tab is for members", texts.contains(lp(home, "pub_tsk_tab_2_title")));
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
		openSearch(home);
		assertNotNull(row(search.getView(), "tea"));
		assertNotNull(row(search.getView(), "coffee"));

		clickRow(search.getView(), "tea");
		assertTrue(fragment(home, KeyWordResultFragment.class).isVisible());
		assertEquals(Arrays.asList("tea"), taskRows(home));

		openSearch(home);
		longPressRow(search.getView(), "coffee");
		answer(home, true);
		assertNull(row(search.getView(), "coffee"));
		assertNotNull(row(search.getView(), "tea"));
		List<String> keys = new ArrayList<String>();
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
		clickRow(dlg, "Garden");
		clickRow(dlg, "Kitchen");
		dlg.findViewById(R.id.btnYes).performClick();
		Activity result = next(home, 3000);

		assertEquals("EmptyActivityPhone / FilterResultFragment", AppDriver.screenName(result));
		List<String> tasks = taskRows(result);
		assertEquals(2, tasks.size());
		assertTrue(tasks.containsAll(Arrays.asList("water roses", "clean oven")));
		assertTrue(AppDriver.texts(result).containsAll(Arrays.asList("Garden", "Kitchen")));
	}

	// ---------------------------------------------------------------- calendar

	static CalendarFragment openCalendar(Activity home) throws Exception {
		fragment(home, LableListFragment.class).findViewById(R.drawable.button_calendar).performClick();
		AppDriver.settle(500);
		return fragment(home, CalendarFragment.class);
	}

	static CalendarViewGroup shownMonth(CalendarFragment cal) {
		android.widget.ViewFlipper vf = (android.widget.ViewFlipper) cal.getView().findViewById(R.id.calendarViewFlipper);
		return (CalendarViewGroup) vf.getCurrentView();
	}

	static String title(CalendarFragment cal) {
		return ((TextView) cal.getView().findViewById(R.id.todayYear)).getText().toString();
	}

	static String monthTitle(Activity a, Calendar c) {
		return lp(a, "pub_ttv_nor_mh" + (c.get(Calendar.MONTH) + 1)) + " " + c.get(Calendar.YEAR);
	}

	@Test
	public void calendarMonthPagingAndToday() throws Exception {
		Activity home = home("planner");
		CalendarFragment cal = openCalendar(home);
		Calendar now = Calendar.getInstance();
		assertEquals(monthTitle(home, now), title(cal));
		assertTrue(indexOfDay(shownMonth(cal), now) >= 0);

		cal.getView().findViewById(R.id.laterMonth).performClick();
		AppDriver.settle(300);
		Calendar later = (Calendar) now.clone();
		later.set(Calendar.DAY_OF_MONTH, 1);
		later.add(Calendar.MONTH, 1);
		assertEquals(monthTitle(home, later), title(cal));
		assertTrue(indexOfDay(shownMonth(cal), later) >= 0);

		cal.getView().findViewById(R.id.formerMonth).performClick();
		AppDriver.settle(300);
		cal.getView().findViewById(R.id.formerMonth).performClick();
		AppDriver.settle(300);
		Calendar former = (Calendar) later.clone();
		former.add(Calendar.MONTH, -2);
		assertEquals(monthTitle(home, former), title(cal));

		cal.findViewById(R.drawable.today_button).performClick();
		AppDriver.settle(300);
		assertEquals(monthTitle(home, now), title(cal));
	}

	static int indexOfDay(CalendarViewGroup month, Calendar c) {
		for (int i = 0; i < month.dataList.size(); i++) {
			CalendarUtils.Day d = month.dataList.get(i);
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
		day.set(Calendar.DAY_OF_MONTH, 15);
		int cell = indexOfDay(month, day);
		View v = month.getChildAt(cell);
		tap(month, v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2);
		AppDriver.settle(300);
		AppointDateFragment dayPage = fragment(home, AppointDateFragment.class);
		assertTrue(AppDriver.screenName(home), dayPage != null && dayPage.isVisible());

		quickAdd(home, "dentist");
		AppDriver.settle(300);
		assertEquals(Arrays.asList("dentist"), taskRows(home));
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(DataManager.getInstance().getItemByDate(0, 10, true).get(0).getDueTime());
		assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
		assertEquals(day.get(Calendar.MONTH), due.get(Calendar.MONTH));

		dayPage.findViewById(R.string.pub_btn_nor_back).performClick();
		AppDriver.settle(500);
		assertEquals("HomeActivity / CalendarFragment", AppDriver.screenName(home));
		month = shownMonth(cal);
		List<Item> marked = month.dataList.get(indexOfDay(month, day)).getTodayItems();
		assertEquals(1, marked.size());
		assertEquals("dentist", marked.get(0).getItemSubject());
	}
}
