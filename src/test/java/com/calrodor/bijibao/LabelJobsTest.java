/*
 * Runs the app's label, label-group and favourite jobs end to end under Robolectric, the way a
 * user would do them. Each test resets the process, signs in its own user on an emptied database,
 * starts SplashActivity and follows activities until HomeActivity, then works through the toolbar
 * "+" popup, dialogs found by fragment tag or class, taps built from MotionEvents and list rows.
 * The checks look both at the DataManager and Preferences singletons, which the whole JVM shares,
 * and at the texts on screen. home() must run first, because every other helper expects a
 * HomeActivity and its fragments to exist already.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.clickRow;
import static com.calrodor.bijibao.AppDriver.dropListener;
import static com.calrodor.bijibao.AppDriver.lists;
import static com.calrodor.bijibao.AppDriver.longPressRow;
import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.adapters.FavoritesAdapter;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.mobeta.android.dslv.DragSortListView;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.fragment.DrawerLeftFragment;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.LabelGroupDetailFragment;
import com.minetia.common.model.LabelGroup;
import com.minetia.commonuilib.view.dragGrid.DragGridView;
import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.meltavia.tasklabels.fragment.LabelDetailFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;

/** Labels run from the start: create, duplicate name, edit, delete, the list and a label's tasks. */
@RunWith(AppTestRunner.class)
public class LabelJobsTest {

	/**
	 * Runs before every test, so each job starts from AppDriver's fresh-process state and not from
	 * whatever the last test left behind.
	 */
	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * A stored login on an emptied database (as after a first login, whose sync also stored the task and
	 * group limits) started
	 * the way Android starts the app, up to HomeActivity.
	 */
	static Activity home(String user) throws Exception {
		DataManager.getInstance().logoutDeleteAll(); // the JVM keeps one database: as the last user's logout
		DataManager.getInstance().clearData();
		AppDriver.signedIn(user);
		// Called after signedIn and before any activity is built, so the lock time is worked out
		// for the user just stored.
		DataManager.getInstance().calculateLockCreateTimeForNormalMember();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Follows at most five activity hops, each waiting up to 5000 ms through AppDriver.next,
		// and stops once a HomeActivity is reached; Splash to Home takes one hop. If five hops
		// don't get there, the assertion below fails with the name of the last screen.
		for (int i = 0; i < 5 && !(a instanceof HomeActivity); i++) {
			a = next(a, 5000);
		}
		assertEquals("HomeActivity", a.getClass().getSimpleName());
		return a;
	}

	/**
	 * Works only for fragments added with their class name as the tag; with no such tag it returns
	 * null, because casting null gives null.
	 */
	static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		return cls.cast(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(cls.getName()));
	}

	/**
	 * Returns the first attached fragment of the type, or null if there is none; a null entry in
	 * the manager's list is skipped because isInstance is false for null.
	 */
	static <T extends Fragment> T only(Activity a, Class<T> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/**
	 * Null both when no fragment has the tag and when the fragment has no view yet, so callers
	 * assert before they use the result.
	 */
	static View dialogView(Activity a, String tag) {
		Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getView();
	}

	/** Clicks a toolbar button built from a drawable or string id, then follows any activity it starts. */
	static Activity toolbar(Activity a, CustomToolBarFragment f, int resId, boolean opensActivity) throws Exception {
		f.findViewById(resId).performClick();
		// With opensActivity the result is the next activity, found within 3000 ms; without it the
		// same activity comes back after a 300 ms settle.
		if (opensActivity) {
			return next(a, 3000);
		}
		AppDriver.settle(300);
		return a;
	}

	/** The "+" menu's popup from a home page. */
	static Activity plusMenu(Activity home, CustomToolBarFragment page) throws Exception {
		// The popup is its own activity, so later clicks in it must go to the returned activity
		// and not to home.
		Activity popup = toolbar(home, page, R.drawable.add_icon2, true);
		assertEquals("TransparentActivity / AddFragment", AppDriver.screenName(popup));
		return popup;
	}

	/** Fills and saves the open AddLabelDialog; colour and icon are tapped like a finger would. */
	static void fillLabel(Activity a, String name, int colour, int icon) throws Exception {
		// Finds the dialog by the tag equal to its class name; the String overload is chosen
		// because the argument is a String.
		View v = dialogView(a, AddLabelDialog.class.getName());
		assertNotNull("label dialog shown", v);
		((EditText) v.findViewById(R.id.etLabelName)).setText(name);
		// A negative index skips tapping, so the dialog keeps its own default colour or icon.
		if (colour >= 0) {
			tapCell(v.findViewById(R.id.color_chart), colour, 6);
		}
		if (icon >= 0) {
			tapCell(v.findViewById(R.id.icon_chart), icon, 6);
		}
		v.findViewById(R.id.btnCreateSave).performClick();
		AppDriver.settle(400);
	}

	static void tapCell(View grid, int index, int columns) {
		// The grid is taken as six square columns, so the row height is the cell width too; with a
		// width of 600, cell 7 is tapped at (150, 150), the centre of row 1, column 1.
		float cell = (float) grid.getWidth() / columns;
		float x = (index % columns + 0.5f) * cell;
		float y = (index / columns + 0.5f) * cell;
		tap(grid, x, y);
	}

	static void tap(View v, float x, float y) {
		// Down and up at the same point 50 ms apart, sent straight to the view, which the view
		// treats as a single tap.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
	}

	/** Creates a label through "+" → label; returns the activity the app shows after saving. */
	static Activity createLabel(Activity home, CustomToolBarFragment page, String name) throws Exception {
		// Leaves the dialog's default colour and icon; the returned activity is the one started
		// from the popup after saving.
		Activity popup = plusMenu(home, page);
		popup.findViewById(R.id.tvAddLabel).performClick();
		AppDriver.settle(300);
		fillLabel(popup, name, -1, -1);
		return next(popup, 3000);
	}

	/** Answers the two-button dialog: left (cancel) or right (ok). */
	static void answer(Activity a, boolean right) throws Exception {
		View v = dialogView(a, TwoBtnsDialog.class.getName());
		assertNotNull("two-button dialog", v);
		// Null-checked first, so a missing dialog fails with a clear message and not a
		// NullPointerException.
		v.findViewById(right ? R.id.rightTextView : R.id.leftTextView).performClick();
		AppDriver.settle(400);
	}

	static Label label(String name) {
		// Returns the first stored label with exactly this name, or null, so a test can assert
		// that a label was deleted.
		for (Label l : DataManager.getInstance().getLabels()) {
			if (name.equals(l.getLabelName())) {
				return l;
			}
		}
		return null;
	}

	/** The task subjects shown in the first list on screen, in order. */
	static List<String> taskRows(Activity a) {
		List<String> out = new ArrayList<String>();
		// Lists whose adapter holds no Item are passed over; the first list that yields any Item
		// ends the search.
		for (AdapterView<?> list : lists(a.getWindow().getDecorView())) {
			ListAdapter adapter = (ListAdapter) list.getAdapter();
			for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
				Object o = adapter.getItem(p);
				if (o instanceof Item) {
					out.add(((Item) o).getItemSubject());
				}
			}
			if (!out.isEmpty()) {
				break;
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void createLabelFromPlusMenu() throws Exception {
		// Palette cell 2 and icon cell 5 are tapped, and the stored values are then compared with
		// what those cells are expected to give.
		Activity home = home("lbcreate");
		LableListFragment list = fragment(home, LableListFragment.class);
		Activity popup = plusMenu(home, list);
		popup.findViewById(R.id.tvAddLabel).performClick();
		AppDriver.settle(300);
		fillLabel(popup, "Work", 2, 5);
		Activity detail = next(popup, 3000);

		Label work = label("Work");
		assertNotNull(work);
		// The colour is stored as the "R,G,B,A" string that getColorBySixteen makes from the
		// palette int.
		assertEquals(AddLabelDialog.getColorBySixteen(-15092037), work.getLabelColor());
		assertEquals("heart.png", work.getLabelIcon());
		assertEquals("EmptyActivityPhone / LabelDetailFragment", AppDriver.screenName(detail));
		assertTrue(AppDriver.texts(detail).contains("Work"));
		// The home list updates as well as the new detail screen.
		assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).contains("Work"));
	}

	/**
	 * Saving a name already in use must leave the store alone and keep the add dialog open beside
	 * a one-button warning.
	 */
	@Test
	public void duplicateLabelNameWarns() throws Exception {
		Activity home = home("lbdup");
		LableListFragment list = fragment(home, LableListFragment.class);
		createLabel(home, list, "Home");
		Activity popup = plusMenu(home, list);
		popup.findViewById(R.id.tvAddLabel).performClick();
		AppDriver.settle(300);
		fillLabel(popup, "Home", -1, -1);

		assertEquals(1, DataManager.getInstance().getLabelCount());
		String warning = LanguagePreferences.getInstanse_2(popup).getPreferenceStringValue("lb_pg_Label_Name_Error_Eixst_Message");
		// The expected warning text is read from the language preferences under its key, so the
		// test holds whatever the language is.
		assertEquals(warning, ((TextView) dialogView(popup, OneBtnsDialog.class.getName()).findViewById(R.id.tvContent)).getText().toString());
		assertNotNull("the dialog stays open", dialogView(popup, AddLabelDialog.class.getName()));
	}

	/**
	 * Editing to a name another label holds must be refused; editing to a free name renames the
	 * label and also changes its colour and icon.
	 */
	@Test
	public void editLabelFromItsPage() throws Exception {
		Activity home = home("lbedit");
		LableListFragment list = fragment(home, LableListFragment.class);
		createLabel(home, list, "Taken");
		Activity detail = createLabel(home, list, "Draft");
		LabelDetailFragment page = only(detail, LabelDetailFragment.class);
		page.findViewById(R.drawable.button_edit).performClick();
		AppDriver.settle(300);
		View v = dialogView(detail, AddLabelDialog.class.getName());
		assertEquals("Draft", ((EditText) v.findViewById(R.id.etLabelName)).getText().toString());
		fillLabel(detail, "Taken", 7, 3); // refused: the label on screen keeps its name
		assertEquals("Draft", DataManager.getInstance().getCurLabel().getLabelName());
		// The free name goes through; colour cell 7 and icon cell 3 are expected to store -731648
		// and adjunct.png.
		fillLabel(detail, "Final", 7, 3);

		assertNull(label("Draft"));
		Label edited = label("Final");
		assertEquals(AddLabelDialog.getColorBySixteen(-731648), edited.getLabelColor());
		assertEquals("adjunct.png", edited.getLabelIcon());
		assertTrue(AppDriver.texts(detail).contains("Final"));
		assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).contains("Final"));
	}

	@Test
	public void deleteLabelByLongPress() throws Exception {
		Activity home = home("lbdelete");
		LableListFragment list = fragment(home, LableListFragment.class);
		createLabel(home, list, "Keep");
		createLabel(home, list, "Gone");
		// The extra settle lets the list take in the second new label before its row is
		// long-pressed.
		AppDriver.settle(300);
		longPressRow(list.getView(), "Gone");
		// Cancel first, then OK, so the test checks that only the right-hand button deletes.
		answer(home, false);
		assertNotNull("cancel keeps it", label("Gone"));
		longPressRow(list.getView(), "Gone");
		answer(home, true);

		assertNull(label("Gone"));
		assertNotNull(label("Keep"));
		assertFalse(AppDriver.texts(home).contains("Gone"));
		assertTrue(AppDriver.texts(home).contains("Keep"));
	}

	@Test
	public void labelPageQuickAddSortAndManualOrder() throws Exception {
		Activity home = home("lbtasks");
		LableListFragment list = fragment(home, LableListFragment.class);
		Activity detail = createLabel(home, list, "Errands");
		LabelDetailFragment page = only(detail, LabelDetailFragment.class);
		EditText quick = (EditText) page.getView().findViewById(R.id.etSearch);
		for (String task : new String[] { "bread", "apples", "cheese" }) {
			quick.setText(task);
			// A down and up Enter pair submits the quick-add field the way a keyboard does; each
			// submit stores one task under the open label.
			quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			AppDriver.settle(300);
		}
		Label errands = label("Errands");
		assertEquals(3, DataManager.getInstance().getItemListByLabel(errands, 0, 50).size());
		assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("bread", "apples", "cheese")));

		// sort by name
		page.findViewById(R.drawable.button_sort).performClick();
		AppDriver.settle(200);
		// The sort choices live in the static popup window that PopupWindowManager holds while it
		// is open.
		PopupWindowManager.window.getContentView().findViewById(R.id.tvAlphabet).performClick();
		AppDriver.settle(500);
		// The chosen order is kept in Preferences, and the list is shown sorted by it.
		assertEquals(Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA, Preferences.getInstacne().getCurItemOrderType());
		List<String> shown = taskRows(detail);
		assertEquals(shown.toString(), Arrays.asList("apples", "bread", "cheese"), shown);

		// manual order: the drag page, then a drop of the last task on top
		page.findViewById(R.drawable.button_sort).performClick();
		AppDriver.settle(200);
		PopupWindowManager.window.getContentView().findViewById(R.id.tvManual).performClick();
		AppDriver.settle(500);
		// The manual-sort button is expected to be visible only after manual order has been
		// picked.
		View manual = page.findViewById(R.drawable.edit_sort);
		assertEquals(View.VISIBLE, manual.getVisibility());
		manual.performClick();
		Activity sorter = next(detail, 3000);
		assertEquals("EmptyActivityPhone / SortTaskUnderLabelFragment", AppDriver.screenName(sorter));
		List<String> before = taskRows(sorter);
		DragSortListView drag = (DragSortListView) lists(sorter.getWindow().getDecorView()).get(0);
		// Calls the list's drop listener directly, moving the last row to position 0 without a
		// touch drag.
		dropListener(drag).drop(before.size() - 1, 0);
		AppDriver.settle(300);
		// The manual order read back from the store must start with the task that was dropped on
		// top.
		List<Item> manualOrder = DataManager.getInstance().getItemListByLabelManual(label("Errands"));
		assertEquals(before.get(before.size() - 1), manualOrder.get(0).getItemSubject());
	}

	@Test
	public void createLabelFromTheTaskEditor() throws Exception {
		Activity home = home("lbtask");
		LableListFragment list = fragment(home, LableListFragment.class);
		Activity popup = plusMenu(home, list);
		popup.findViewById(R.id.tvAddTask).performClick();
		Activity editor = next(popup, 3000);
		assertEquals("EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(editor));
		// The label is created from inside the task editor, so the editor must stay open and list
		// the new label.
		editor.findViewById(R.id.btnMideAddLabel).performClick();
		AppDriver.settle(300);
		fillLabel(editor, "Urgent", -1, -1);

		assertNotNull(label("Urgent"));
		assertEquals("the editor stays", "EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(editor));
		assertNotNull("listed in the task's labels", row(editor.getWindow().getDecorView(), "Urgent"));
		assertTrue(AppDriver.texts(home).contains("Urgent"));
	}

	// ---------------------------------------------------------------- groups

	/** "+" → label group: name it, tick labels, save; returns the group page the app opens. */
	static Activity createGroup(Activity home, CustomToolBarFragment page, String name, String... labels) throws Exception {
		Activity popup = plusMenu(home, page);
		popup.findViewById(R.id.tvAddLabelGroup).performClick();
		AppDriver.settle(300);
		// The Class overload: it takes the first added GroupDialog, whatever tag it carries.
		View dlg = dialogView(popup, GroupDialog.class);
		((EditText) dlg.findViewById(R.id.etGroupName)).setText(name);
		for (String l : labels) {
			// Each clickRow ticks the row with that label name; clicking a ticked row again
			// unticks it, as the group edit test relies on.
			clickRow(dlg, l);
		}
		dlg.findViewById(R.id.btnYes).performClick();
		AppDriver.settle(300);
		// Here the group page is followed from home, unlike createLabel, which follows from the
		// popup.
		return next(home, 3000);
	}

	/**
	 * isAdded leaves out dialog fragments that are dismissed but still listed, so a closed dialog
	 * isn't taken for the open one.
	 */
	static View dialogView(Activity a, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.isAdded()) {
				return f.getView();
			}
		}
		return null;
	}

	static LabelGroup group(String name) {
		for (LabelGroup g : DataManager.getInstance().getGroupsByOrder()) {
			// Matching on the signed-in user as well keeps groups with the same name from other
			// users out of the result.
			if (name.equals(g.getGroupName()) && Preferences.getInstacne().getUsername().equals(g.getUserId())) {
				return g;
			}
		}
		return null;
	}

	static List<String> names(List<Label> labels) {
		List<String> out = new ArrayList<String>();
		for (Label l : labels) {
			out.add(l.getLabelName());
		}
		return out;
	}

	static List<String> groupLabels(LabelGroup g) {
		// getLabelsByGroup takes no group, so the current group is set first; this changes the
		// shared DataManager state that screens also read.
		DataManager.getInstance().setCurLabelGroup(g);
		return names(DataManager.getInstance().getLabelsByGroup(0, 999, true));
	}

	/**
	 * Only the ticked labels may join the group; picking the group in the drawer must switch home
	 * itself to the group page rather than start a new activity.
	 */
	@Test
	public void createGroupAndOpenItFromTheDrawer() throws Exception {
		Activity home = home("grpnew");
		LableListFragment list = fragment(home, LableListFragment.class);
		for (String l : new String[] { "Alpha", "Beta", "Gamma" }) {
			createLabel(home, list, l);
		}
		Activity groupPage = createGroup(home, list, "Trip", "Alpha", "Gamma");

		LabelGroup trip = group("Trip");
		assertNotNull(trip);
		assertEquals(Arrays.asList("Alpha", "Gamma"), groupLabels(trip));
		assertEquals("EmptyActivityPhone / LabelGroupDetailFragment", AppDriver.screenName(groupPage));
		List<String> shown = AppDriver.texts(groupPage);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Trip", "Alpha", "Gamma")) && !shown.contains("Beta"));

		DrawerLeftFragment drawer = only(home, DrawerLeftFragment.class);
		clickRow(drawer.getView(), "Trip");
		assertTrue(AppDriver.screenName(home), AppDriver.screenName(home).endsWith("LabelGroupDetailFragment"));
		assertTrue(AppDriver.texts(home).containsAll(Arrays.asList("Alpha", "Gamma")));
	}

	@Test
	public void editGroupRenameAddAndRemoveLabels() throws Exception {
		Activity home = home("grpedit");
		LableListFragment list = fragment(home, LableListFragment.class);
		createLabel(home, list, "Red");
		createLabel(home, list, "Blue");
		Activity groupPage = createGroup(home, list, "Colours", "Red");
		LabelGroupDetailFragment page = only(groupPage, LabelGroupDetailFragment.class);
		page.findViewById(R.drawable.button_edit2).performClick();
		AppDriver.settle(300);
		View dlg = dialogView(groupPage, GroupDialog.class);
		EditText name = (EditText) dlg.findViewById(R.id.etGroupName);
		assertEquals("Colours", name.getText().toString());
		name.setText("Paints");
		// Red was ticked when the group was made, so this click unticks it and the next one ticks
		// Blue, leaving Blue alone.
		clickRow(dlg, "Red");
		clickRow(dlg, "Blue");
		dlg.findViewById(R.id.btnYes).performClick();
		AppDriver.settle(500);

		assertNull(group("Colours"));
		assertEquals(Arrays.asList("Blue"), groupLabels(group("Paints")));
		assertEquals("the labels themselves stay", 2, DataManager.getInstance().getLabelCount());
		List<String> shown = AppDriver.texts(groupPage);
		assertTrue(shown.toString(), shown.contains("Blue") && !shown.contains("Red"));
	}

	/**
	 * Delete goes through a two-button confirmation: cancel keeps the group, OK removes it and
	 * closes its page but leaves its labels.
	 */
	@Test
	public void deleteGroupAfterConfirming() throws Exception {
		Activity home = home("grpdelete");
		LableListFragment list = fragment(home, LableListFragment.class);
		createLabel(home, list, "Misc");
		Activity groupPage = createGroup(home, list, "Old", "Misc");
		LabelGroupDetailFragment page = only(groupPage, LabelGroupDetailFragment.class);

		page.findViewById(R.drawable.button_edit2).performClick();
		AppDriver.settle(300);
		// The delete button sits in the group edit dialog, so the dialog is opened again before
		// each try.
		dialogView(groupPage, GroupDialog.class).findViewById(R.id.btnDelete).performClick();
		AppDriver.settle(300);
		answer(groupPage, false);
		assertNotNull("cancel keeps the group", group("Old"));

		page.findViewById(R.drawable.button_edit2).performClick();
		AppDriver.settle(300);
		dialogView(groupPage, GroupDialog.class).findViewById(R.id.btnDelete).performClick();
		AppDriver.settle(300);
		answer(groupPage, true);

		assertNull(group("Old"));
		assertNotNull("its labels stay", label("Misc"));
		// Once the group is gone its page finishes, and the drawer has no row for it.
		assertTrue(groupPage.isFinishing());
		assertFalse(AppDriver.texts(home).contains("Old"));
		assertNull(row(only(home, DrawerLeftFragment.class).getView(), "Old"));
	}

	// ---------------------------------------------------------------- favourites

	/** "+" → favourites: tick labels and save; returns the activity the app shows then. */
	static Activity addFavourites(Activity home, CustomToolBarFragment page, String... labels) throws Exception {
		Activity popup = plusMenu(home, page);
		popup.findViewById(R.id.tvAddFavorite).performClick();
		AppDriver.settle(300);
		// Favourites are picked in the same GroupDialog, found by class, as groups are.
		View dlg = dialogView(popup, GroupDialog.class);
		for (String l : labels) {
			clickRow(dlg, l);
		}
		dlg.findViewById(R.id.btnYes).performClick();
		AppDriver.settle(300);
		return next(home, 3000);
	}

	static List<String> grid(Activity a) {
		FavoritesFragment fav = fragment(a, FavoritesFragment.class);
		DragGridView grid = (DragGridView) fav.getView().findViewById(R.id.dgv_favorites);
		List<String> out = new ArrayList<String>();
		// The grid's adapter items are Labels, read in display order.
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			out.add(((Label) grid.getAdapter().getItem(p)).getLabelName());
		}
		return out;
	}

	@Test
	public void addLabelsToFavouritesAndOpenOne() throws Exception {
		Activity home = home("favadd");
		LableListFragment list = fragment(home, LableListFragment.class);
		createLabel(home, list, "Daily");
		createLabel(home, list, "Rare");
		Activity favHome = addFavourites(home, list, "Daily");

		assertEquals(Arrays.asList("Daily"), names(DataManager.getInstance().getLabelsByFavorite()));
		assertEquals("HomeActivity / FavoritesFragment", AppDriver.screenName(favHome));
		assertEquals(Arrays.asList("Daily"), grid(favHome));

		DragGridView grid = (DragGridView) fragment(favHome, FavoritesFragment.class).getView().findViewById(R.id.dgv_favorites);
		View cell = grid.getChildAt(0);
		// The point is given in the grid's own coordinates: the centre of its first child cell.
		tap(grid, cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2);
		Activity detail = next(favHome, 3000);
		assertEquals("EmptyActivityPhone / LabelDetailFragment", AppDriver.screenName(detail));
		assertEquals("Daily", DataManager.getInstance().getCurLabel().getLabelName());
	}

	/**
	 * A real touch drag of the third cell onto the first must reorder both the grid and the stored
	 * favourites.
	 */
	@Test
	public void dragAFavouriteToTheFront() throws Exception {
		Activity home = home("favdrag");
		LableListFragment list = fragment(home, LableListFragment.class);
		for (String l : new String[] { "One", "Two", "Three" }) {
			createLabel(home, list, l);
		}
		Activity favHome = addFavourites(home, list, "One", "Two", "Three");
		List<String> before = grid(favHome);
		assertEquals(3, before.size());

		DragGridView grid = (DragGridView) fragment(favHome, FavoritesFragment.class).getView().findViewById(R.id.dgv_favorites);
		View from = grid.getChildAt(2);
		View to = grid.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		float fx = from.getLeft() + from.getWidth() / 2, fy = from.getTop() + from.getHeight() / 2;
		float tx = to.getLeft() + to.getWidth() / 2, ty = to.getTop() + to.getHeight() / 2;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx, fy, 0));
		// Each settle lets the grid handle one event before the next is sent, so down, move and up
		// reach it as separate steps.
		AppDriver.settle(400);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, tx, ty, 0));
		AppDriver.settle(500);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, tx, ty, 0));
		AppDriver.settle(300);

		// Moving the third item to the front shifts the others right: [a, b, c] becomes [c, a, b].
		List<String> expected = Arrays.asList(before.get(2), before.get(0), before.get(1));
		assertEquals(expected, grid(favHome));
		assertEquals(expected, names(DataManager.getInstance().getLabelsByFavorite()));
	}

	// ---------------------------------------------------------------- rules

	/** A name is taken per user: another label's name is refused, a label keeps its own on edit, another user may use it. */
	@Test
	public void duplicateNameRule() throws Exception {
		// Only signs in and sets up the store; the rule is tested on DataManager directly, without
		// the screens.
		home("dupowner");
		DataManager dm = DataManager.getInstance();
		Label mine = AppDriver.newLabel("Shared Name");
		assertTrue(dm.isDuplicatedLabelName("other-id", "Shared Name"));
		// The id given is the label being edited, so its own name doesn't count as taken.
		assertFalse("its own name on edit", dm.isDuplicatedLabelName(mine.getSyncId(), "Shared Name"));
		// Only an exact name counts: "Shared" doesn't clash with "Shared Name".
		assertFalse(dm.isDuplicatedLabelName("other-id", "Shared"));
		AppDriver.signedIn("dupother");
		// The same DataManager, now under another signed-in user, doesn't see the first user's
		// label.
		assertFalse("another user's label", dm.isDuplicatedLabelName("other-id", "Shared Name"));
	}

	/** After a drag the moved label's order sits between its new neighbours, or beyond the end it went to. */
	@Test
	public void favouriteOrderRule() throws Exception {
		Activity home = home("favorder");
		LableListFragment list = fragment(home, LableListFragment.class);
		for (String l : new String[] { "P", "Q", "R" }) {
			createLabel(home, list, l);
		}
		Activity favHome = addFavourites(home, list, "P", "Q", "R");
		FavoritesAdapter adapter = (FavoritesAdapter) ((DragGridView) fragment(favHome, FavoritesFragment.class).getView()
				.findViewById(R.id.dgv_favorites)).getAdapter();
		List<String> before = grid(favHome);
		double first = order(before.get(0)), second = order(before.get(1)), third = order(before.get(2));
		// Favourites are shown from the highest mapping order down, so the orders fall along the
		// grid.
		assertTrue(first > second && second > third);

		// Drives the adapter's drag steps directly: setCurPosition marks the dragged cell,
		// exchange moves it and afterDragoperator gives it its new order.
		adapter.setCurPosition(0); // the first label dropped last
		adapter.exchange(0, 2);
		adapter.afterDragoperator(2);
		// Dropped at the end, it takes 0.999 of the last order: with a last order of 1.0 it gets
		// 0.999, below every other label.
		assertEquals(third * 0.999, order(before.get(0)), 1e-6);
		adapter.setCurPosition(2); // and back between the other two
		adapter.exchange(2, 1);
		adapter.afterDragoperator(1);
		// Dropped between two labels, it takes the mean of their orders: with 2.0 and 1.0 it gets
		// 1.5, which puts it between them.
		assertEquals((second + third) / 2, order(before.get(0)), 1e-6);
		assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), names(DataManager.getInstance().getLabelsByFavorite()));
	}

	/**
	 * Reads the order from the mapping of the label to the favourites group; a label that isn't a
	 * favourite makes the chained call fail.
	 */
	static double order(String labelName) {
		return DataManager.getInstance().getGroupMapping(DataManager.getInstance().getFavoriteGroups().getSyncId(), label(labelName).getSyncId())
				.getMappingOrder();
	}
}
