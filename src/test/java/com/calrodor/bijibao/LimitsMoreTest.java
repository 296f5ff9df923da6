package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.clickRow;
import static com.calrodor.bijibao.AppDriver.dialogTexts;
import static com.calrodor.bijibao.AppDriver.list;
import static com.calrodor.bijibao.AppDriver.longPressRow;
import static com.calrodor.bijibao.AppDriver.memberType;
import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.row;
import static com.calrodor.bijibao.AppDriver.text;
import static com.calrodor.bijibao.AppDriver.toBackgroundAndBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.meltavia.tasklabels.fragment.DrawerLeftFragment;
import com.minetia.datamanage.DataManager;

import server.ReplacementServer;

/**
 * The member limits not covered by LimitsTest, on the phone: the label and group limits, a task and a group
 * locked past the limits the server gives, and archive for members only. Limits and member type come from the
 * server's user info, read when the app comes back from the background.
 */
@RunWith(AppTestRunner.class)
public class LimitsMoreTest {

	/**
	 * Runs before each test. The tests below count on starting with no labels, groups or tasks,
	 * for example one label after one add.
	 */
	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	// ---------------------------------------------------------------- limits

	/** Label limit 1 from the server: the second label, from "+" or from a task, gets the buy dialog; nothing is stored. */
	@Test
	public void labelLimitShowsBuyDialogAndStoresNothing() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("labellimit");
		// The limit is set on the server account before the app starts. The app learns it only
		// from the user info read on the return from the background, so the wait below checks the
		// stored label limit.
		account.labelLimit = 1;
		Activity home = homeFromServer(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getLabelLimit() == 1;
			}
		});
		Activity popup = plus(home, R.id.tvAddLabel);
		View dlg = fragmentView(popup, AddLabelDialog.class);
		((TextView) dlg.findViewById(R.id.etLabelName)).setText("Work");
		dlg.findViewById(R.id.btnCreateSave).performClick();
		// Settle first so any screens the save opens are queued, then drop them so a later next()
		// doesn't pick up a leftover.
		AppDriver.settle(300);
		drainStarted();
		// This one label uses up the limit of 1, so every further add must be refused.
		assertEquals(1, DataManager.getInstance().getLabelCount());

		popup = plus(home, R.id.tvAddLabel);
		// Null shows the add-label dialog was never attached: the limit is checked before the
		// dialog, so nothing can be typed or saved.
		assertNull(fragmentView(popup, AddLabelDialog.class));
		// The exact order is title, message, then the left and right buttons.
		assertEquals(list(text("pub_LabelCount_MaxTitle"), text("pub_LabelCount_MaxMessage"), text("pub_close"),
				text("pub_premium")), dialogTexts());
		// Closes this popup so the next "+" starts a new one from Home.
		popup.finish();

		// This is a second way to the same limit: the add-label button on a new task's detail
		// screen.
		Activity detail = plus(home, R.id.tvAddTask);
		detail.findViewById(R.id.btnMideAddLabel).performClick();
		AppDriver.settle(300);
		assertNull(fragmentView(detail, AddLabelDialog.class));
		assertEquals(text("pub_LabelCount_MaxTitle"), dialogTexts().get(0));
		// Still 1, so neither refused path stored a label.
		assertEquals(1, DataManager.getInstance().getLabelCount());
	}

	/** Three groups are free: the fourth "+" → group gets the buy dialog and no group is stored. */
	@Test
	public void groupLimitShowsBuyDialogAndStoresNothing() throws Exception {
		AppDriver.signedIn("grouplimit");
		// No group limit is set on the account. The test relies on the free type alone allowing
		// three groups.
		Activity home = homeFromServer(memberType(1));
		for (String name : new String[] { "G1", "G2", "G3" }) {
			addGroup(home, name);
		}
		assertEquals(3, DataManager.getInstance().getGroupsByOrder().size());

		Activity popup = plus(home, R.id.tvAddLabelGroup);
		assertNull(fragmentView(popup, GroupDialog.class));
		assertEquals(list(text("pub_LabelCount_MaxTitle"), text("pub_alt_LabelGroupCount_MaxMessage"), text("pub_close"),
				text("pub_premium")), dialogTexts());
		// Still 3 after the refused fourth.
		assertEquals(3, DataManager.getInstance().getGroupsByOrder().size());
	}

	// ---------------------------------------------------------------- locks

	/** The server lowers the task limit below the tasks made: the newest is locked and shows the tip instead of opening. */
	@Test
	public void lockedTaskShowsTipInsteadOfOpening() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("tasklock");
		// With a limit of 3, all three adds below go through without a refusal.
		account.itemLimit = 3;
		Activity home = homeFromServer(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getTaskLimit() == 3;
			}
		});
		for (String name : new String[] { "one", "two", "three" }) {
			addTask(home, name);
		}

		// the lock boundary is now the newest task's; the server's limit of 2 (after the sync the return starts) moves it below
		final long newest = AppDriver.rows("select created_time from tb_items where item_subject = 'three'").get(0)
				.getAsLong("created_time");
		account.itemLimit = 2;
		toBackgroundAndBack(home);
		// The wait is on the lock boundary, not the limit, because locking goes by creation time.
		// Once the boundary is below "three"'s created_time, that task is locked.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getTaskCreateTime() < newest;
			}
		}, 5000));
		// Opens the all-tasks list so its rows are in reach of visibleRoot.
		home.findViewById(R.id.allTaskFrame).performClick();
		AppDriver.settle(300);
		clickRow(visibleRoot(home), "three");
		// Null: no detail screen was started for the locked task.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(list(text("tsk_vw_sharedtask_lock_alert_title"), text("lmn_vw_ttv_mem_msg"), text("pub_close"),
				text("pub_premium")), dialogTexts());
		// The left button dismisses the tip, so the next click reaches the list and not the
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick();
		AppDriver.settle(200);

		// "one" was created before the boundary, so it still opens.
		clickRow(visibleRoot(home), "one");
		Activity detail = next();
		assertEquals("EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(detail));
	}

	/** A member's fourth group is locked once the server says free again: the drawer shows the buy dialog instead of it. */
	@Test
	public void lockedGroupShowsTipInsteadOfOpening() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("grouplock");
		// Member at first, so all four groups can be created.
		account.type = 2;
		Activity home = homeFromServer(memberType(2));
		for (String name : new String[] { "G1", "G2", "G3", "G4" }) {
			addGroup(home, name);
		}
		// Back to free: the fourth group is now past the free three and becomes locked.
		account.type = 1;
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(memberType(1), 5000));
		AppDriver.settle(300);
		View drawer = fragmentView(home, DrawerLeftFragment.class);

		clickRow(drawer, "G4");
		assertEquals(list(text("lmn_vw_lockgroup_title"), text("lmn_vw_lockgroup_msg"), text("pub_close"),
				text("pub_premium")), dialogTexts());
		assertFalse(AppDriver.screenName(home).contains("LabelGroupDetailFragment"));
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick();
		AppDriver.settle(200);

		// G3 is within the free three, so it opens as usual.
		clickRow(drawer, "G3");
		assertTrue(AppDriver.screenName(home), AppDriver.screenName(home).endsWith("LabelGroupDetailFragment"));
		assertEquals("G3", DataManager.getInstance().getCurLabelGroup().getGroupName());
	}

	// ---------------------------------------------------------------- archive

	/** A free user's long press offers delete only and the archive entry shows the buy dialog; a member gets archive. */
	@Test
	public void archiveIsForMembers() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("archfree");
		Activity home = homeFromServer(memberType(1));
		addTask(home, "Taxes");
		home.findViewById(R.id.allTaskFrame).performClick();
		AppDriver.settle(300);

		longPressRow(visibleRoot(home), "Taxes");
		List<String> offered = dialogTexts();
		// Only the delete confirmation with the task's name is offered; there is no archive entry.
		assertEquals(list(String.format(text("pub_delete_msg"), "Taxes"), text("pub_btn_nor_cancel"), text("pub_btn_nor_ok")),
				offered);
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick();
		AppDriver.settle(200);
		// The archive page is also refused to a free user.
		home.findViewById(R.id.archiveTaskFrame).performClick();
		AppDriver.settle(300);
		assertEquals(text("st_ttv_title_nonmember_archive"), dialogTexts().get(0));
		assertFalse(AppDriver.screenName(home).contains("ArchiveTaskFragment"));
		assertEquals(1, DataManager.getInstance().getTasksCount()); // not archived
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick();
		AppDriver.settle(200);

		// This user becomes a member on the next return from the background.
		account.type = 2;
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(memberType(2), 5000));
		home.findViewById(R.id.allTaskFrame).performClick();
		AppDriver.settle(300);
		longPressRow(visibleRoot(home), "Taxes");
		// Only the presence of the archive entry is checked, not the whole list.
		assertTrue(dialogTexts().toString(), dialogTexts().contains(text("lmn_vw_btn_nor_arc")));
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app signed in, sends it to the background and back, and waits for the server's user info. */
	private static Activity homeFromServer(Callable<Boolean> loaded) throws Exception {
		Activity home = AppDriver.start();
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		// User info is read only on this return. A plain start would leave the limits at their
		// local values.
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(loaded, 5000));
		AppDriver.settle(200);
		return home;
	}

	/** "+" on the page shown, then an entry of the popup; returns the screen the entry opens (or the popup). */
	private static Activity plus(Activity home, int entry) throws Exception {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			// Only a visible toolbar that has the add button counts; toolbars of hidden pages are
			// skipped, and the first match wins.
			if (f instanceof CustomToolBarFragment && f.isVisible()
					&& ((CustomToolBarFragment) f).findViewById(R.drawable.add_icon2) != null) {
				((CustomToolBarFragment) f).findViewById(R.drawable.add_icon2).performClick();
				break;
			}
		}
		Activity popup = next();
		assertEquals("TransparentActivity / AddFragment", AppDriver.screenName(popup));
		popup.findViewById(entry).performClick();
		AppDriver.settle(300);
		Intent started = shadowOf(popup).getNextStartedActivity();
		// An entry that opens a dialog inside the popup starts no activity, so the popup itself is
		// returned for fragmentView to search.
		return started == null ? popup : AppDriver.launch(started);
	}

	/** "+" → task: types the subject and saves. */
	private static void addTask(Activity home, String name) throws Exception {
		Activity detail = plus(home, R.id.tvAddTask);
		assertEquals("EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(detail));
		((TextView) detail.findViewById(R.id.detailDes)).setText(name);
		detail.findViewById(R.id.tvSave).performClick();
		AppDriver.settle(300);
	}

	/** "+" → label group: names it and saves; the group page it opens is left aside. */
	private static void addGroup(Activity home, String name) throws Exception {
		Activity popup = plus(home, R.id.tvAddLabelGroup);
		View dlg = fragmentView(popup, GroupDialog.class);
		assertNotNull("group dialog for " + name, dlg);
		((TextView) dlg.findViewById(R.id.etGroupName)).setText(name);
		dlg.findViewById(R.id.btnYes).performClick();
		AppDriver.settle(300);
		drainStarted();
		AppDriver.settle(200); // group created_time differ
	}

	/**
	 * Pops every queued start without launching it.
	 */
	private static void drainStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens opened after a save, which the test doesn't follow
		}
	}

	/**
	 * Returns the first added fragment of the class, or null when there is none. The tests read
	 * null as a refused dialog.
	 */
	private static View fragmentView(Activity a, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.isAdded()) {
				return f.getView();
			}
		}
		return null;
	}

	/** The views of the visible pages of the activity, in one list's reach. */
	private static View visibleRoot(Activity a) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			// Takes the first visible page that holds a list row. When no page has one, it falls
			// back to the whole window.
			if (f != null && f.isVisible() && f.getView() != null && row(f.getView(), null) != null) {
				return f.getView();
			}
		}
		return a.getWindow().getDecorView();
	}
}
