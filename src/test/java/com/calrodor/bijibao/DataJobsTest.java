package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.count;
import static com.calrodor.bijibao.AppDriver.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.minetia.common.Constants;
import com.minetia.common.model.GroupMapping;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.SearchKeyS;
import com.minetia.datamanage.DataManager;

/**
 * The data jobs through DataManager on the todo.db that the app's own start copies and opens: tasks
 * under labels, edits, delete and archive, labels and groups, the favourite group and its order,
 * search keys, and the upgrade of an old (2.x) install.
 */
@RunWith(AppTestRunner.class)
public class DataJobsTest {

	/**
	 * Every test except the upgrade one signs in as this account, so raw counts and the favourite
	 * group's id are built from it.
	 */
	private static final String USER = "datauser";

	/**
	 * Runs before each test, because Robolectric would otherwise carry the previous test's
	 * singletons and caches over.
	 */
	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	/** A new task with two labels is stored and listed under each label and in All. */
	@Test
	public void newTaskWithTwoLabelsIsListedUnderEachLabelAndInAll() throws Exception {
		startSignedIn();
		DataManager dm = DataManager.getInstance();
		Label work = newLabel("Work");
		Label home = newLabel("Home");
		Item item = newItem("Buy paint", work, home);

		assertEquals("[Buy paint]", names(dm.getItemListByLabel(work, 0, 20)).toString());
		assertEquals("[Buy paint]", names(dm.getItemListByLabel(home, 0, 20)).toString());
		// the manual-order list joins tb_mapping: the task keeps its own id
		assertEquals(item.getSyncId(), dm.getItemListByLabelManual(work).get(0).getSyncId());
		// The task comes back with both labels attached; labelNames sorts them, so the order of
		// association is not tested.
		List<Item> all = dm.getMoreItems(103, null, 0, 20, true, true);
		assertEquals("[Buy paint]", names(all).toString());
		assertEquals("[Home, Work]", labelNames(all.get(0).getAssociatedLabels()).toString());
		// A single live row for this id and user shows that storing the task under two labels did
		// not duplicate it.
		assertEquals(1, count("select * from tb_items where sync_id = ? and user_id = ? and is_deleted = 0",
				item.getSyncId(), USER));
	}

	/** An edit (new text, priority, one label dropped) is kept, as TaskDetailFragment.saveEdieItem saves it. */
	@Test
	public void editIsKept() throws Exception {
		startSignedIn();
		DataManager dm = DataManager.getInstance();
		Label work = newLabel("Work");
		Label home = newLabel("Home");
		String id = newItem("Buy paint", work, home).getSyncId();

		Item item = dm.getMoreItems(103, null, 0, 20, true, true).get(0);
		assertEquals("[Home, Work]", labelNames(item.getAssociatedLabels()).toString());
		// selected holds every label of the task except home, here only work, and updateItem
		// receives it as the new full set.
		ArrayList<Label> selected = new ArrayList<Label>();
		for (Label l : item.getAssociatedLabels()) {
			if (!l.getSyncId().equals(home.getSyncId())) {
				selected.add(l);
			}
		}
		item.setItemSubject("Buy blue paint");
		item.setItemPriority(4);
		item.setModifiedTime(System.currentTimeMillis());
		assertTrue(dm.updateItem(item, selected));
		assertEquals("the task's own list is left as it was", "[Home, Work]", labelNames(item.getAssociatedLabels()).toString());

		AppDriver.newProcess();
		dm = DataManager.getInstance();
		Item kept = dm.getItemById(id);
		assertEquals("Buy blue paint", kept.getItemSubject());
		assertEquals(4, kept.getItemPriority());
		assertEquals("[Work]", labelNames(dm.getMoreItems(103, null, 0, 20, true, true).get(0).getAssociatedLabels()).toString());
		assertEquals("[Buy blue paint]", names(dm.getItemListByLabel(work, 0, 20)).toString());
		// The dropped label no longer lists the task.
		assertEquals("[]", names(dm.getItemListByLabel(home, 0, 20)).toString());
	}

	/** A deleted task leaves the lists (a soft delete to sync); an archived one moves to Archive. */
	@Test
	public void deleteAndArchive() throws Exception {
		startSignedIn();
		DataManager dm = DataManager.getInstance();
		Label work = newLabel("Work");
		Item gone = newItem("Old task", work);
		Item done = newItem("Done task", work);
		newItem("Open task", work);

		assertTrue(dm.deleteItem(gone, false));
		assertTrue(dm.archiveItem(done));

		// Both the deleted and the archived task leave the main list and the label list; the
		// archived one shows only under 105.
		assertEquals("[Open task]", names(dm.getMoreItems(103, null, 0, 20, true, true)).toString());
		assertEquals("[Open task]", names(dm.getItemListByLabel(work, 0, 20)).toString());
		assertEquals("[Done task]", names(dm.getMoreItems(105, null, 0, 20, true, true)).toString());
		// The deleted row is still in tb_items, flagged with is_deleted 1 and last_action 2.
		assertEquals(1, count("select * from tb_items where sync_id = ? and is_deleted = 1 and last_action = 2",
				gone.getSyncId()));
		// The archived task is looked up under its own id with "-x" appended, with is_archive 1
		// and still not deleted.
		assertEquals(1, count("select * from tb_items where sync_id = ? and is_archive = 1 and is_deleted = 0",
				done.getSyncId() + "-x"));
	}

	/** A label and a group holding it are created (as AddLabelDialog and GroupDialog do) and listed. */
	@Test
	public void labelAndGroupCreatedAndListed() throws Exception {
		startSignedIn();
		DataManager dm = DataManager.getInstance();
		Label trip = newLabel("Trip");
		newLabel("Bills");
		// Checked with a new Label's id, as a dialog for a new label does, so the stored Trip
		// counts as a duplicate.
		assertTrue(dm.isDuplicatedLabelName(new Label().getSyncId(), "Trip"));

		LabelGroup group = new LabelGroup();
		group.setGroupType(1);
		group.setUserId(Preferences.getInstacne().getUsername());
		group.setGroupName("Holidays");
		ArrayList<Label> selected = new ArrayList<Label>();
		selected.add(trip);
		assertTrue(dm.newLabelGroup(group, selected));

		// Only the two labels exist, and getLabelCount agrees with the list.
		assertEquals("[Bills, Trip]", labelNames(dm.getLabels(0, 999)).toString());
		assertEquals(2, dm.getLabelCount());
		List<LabelGroup> groups = dm.getGroupsByOrder();
		assertEquals(1, groups.size());
		assertEquals("Holidays", groups.get(0).getGroupName());
		// Only Trip was mapped into the group, so Bills stays out of it.
		assertEquals("[Trip]", labelNames(dm.getLabelsByGroup(0, groups.get(0), false)).toString());
	}

	/** The favourite group is made once per user; labels added to it keep the order a drag gives them. */
	@Test
	public void favouriteGroupAndItsOrder() throws Exception {
		startSignedIn();
		DataManager dm = DataManager.getInstance();
		// The first call gives a group whose id is built from the user name, and the second call
		// returns the same id.
		LabelGroup fav = dm.getFavoriteGroups();
		assertEquals(USER + "-favorite-group", fav.getSyncId());
		assertEquals(USER + "-favorite-group", dm.getFavoriteGroups().getSyncId());
		// A single group_type 0 row after two calls shows that the second call did not add another
		// group.
		assertEquals(1, count("select * from tb_label_group where group_type = 0"));

		// Each label is added in its own call, one after another.
		for (String name : new String[] { "A", "B", "C" }) {
			ArrayList<Label> one = new ArrayList<Label>();
			one.add(newLabel(name));
			assertTrue(dm.operateMappingForLabelAndGroup(fav, one, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT));
		}
		List<Label> shown = dm.getLabelsByFavorite();
		// orderedNames keeps the order DataManager gives, which puts the label added last first.
		assertEquals("[C, B, A]", orderedNames(shown).toString());

		// FavoritesAdapter.afterDragoperator: "A" dropped first gets an order above the next one
		GroupMapping dragged = dm.getGroupMapping(fav.getSyncId(), shown.get(2).getSyncId());
		GroupMapping next = dm.getGroupMapping(fav.getSyncId(), shown.get(0).getSyncId());
		// For example, if C's order is 2000, A gets 2002, and since this list shows higher orders
		// first, A moves to the top.
		dragged.setMappingOrder(next.getMappingOrder() * 1.001);
		assertTrue(dm.updateGroupMapping(dragged, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE));

		assertEquals("[A, C, B]", orderedNames(dm.getLabelsByFavorite()).toString());
	}

	/** Search keys are saved (once per text, newest first) and listed, and one can be removed. */
	@Test
	public void searchKeysSavedAndListed() throws Exception {
		startSignedIn();
		DataManager dm = DataManager.getInstance();
		// The test gives the times 1000, 2000 and 3000 itself, so the newest-first order does not
		// depend on the clock.
		assertTrue(dm.updateSearchKeys(searchKey("paint", 1000L)));
		assertTrue(dm.updateSearchKeys(searchKey("it's", 2000L)));
		// Saving paint again keeps a single key for it, now with the later time, which puts it
		// ahead of it's.
		assertTrue(dm.updateSearchKeys(searchKey("paint", 3000L)));

		// getMoreLabels with 1006 returns the keys as Label objects whose names are the search
		// texts.
		assertEquals("[paint, it's]", orderedNames(dm.getMoreLabels(1006, null, 0, 20, true)).toString());
		// Deleting by text removes only that key, and this text contains a single quote.
		assertTrue(dm.deleteSearchKey("it's"));
		assertEquals("[paint]", orderedNames(dm.getMoreLabels(1006, null, 0, 20, true)).toString());
	}

	/**
	 * An old (2.x) install: its tables and list.properties are in place before the start, whose
	 * upgrade step moves the old rows into the 3.0 tables and the old settings into Preferences.
	 */
	@Test
	public void oldInstallMigrated() throws Exception {
		server.ReplacementServer s = AppDriver.pointAppAtServer();
		// The account is registered once per server; a later test using the same server finds it
		// by name.
		server.ReplacementServer.Account a = s.accounts.get("olduser1");
		if (a == null) {
			a = s.register("olduser1", "secret1", "olduser1@example.com");
		}
		// The old tables are written to the path the app's start opens, before any start in this
		// test.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				TaskLabelsApp.getAppContext().getDatabasePath("todo.db"), null);
		for (String sql : OLD_SCHEMA) {
			old.execSQL(sql);
		}
		// One task, one label and a mapping that joins them through 'a-lab' and 'it1', all owned
		// by the old user.
		old.execSQL("insert into item (sync_id,last_action,is_finish_sync,is_deleted,is_checked,is_archive,item_name,"
				+ "item_order,item_priority,item_note,due_time,updated,modified_time,completed_time,created,"
				+ "reminder_unit,reminder_value,lock,user_id,is_default,is_share_by_others) values "
				+ "('it1',0,1,0,0,0,'Water plants',5,2,'W',0,1000,1000,0,1000,1,10,0,'olduser1',0,0)");
		old.execSQL("insert into label (sync_id,last_action,is_finish_sync,is_deleted,label_name,updated,created,"
				+ "user_id,is_default,is_share_by_others) values ('a-lab',0,1,0,'Garden',1000,1000,'olduser1',0,0)");
		old.execSQL("insert into mapping (ss_label_id,ss_item_id,item_order,sync_id,last_action,is_finish_sync,"
				+ "is_deleted,updated,created,user_id,is_default,is_share_by_others) values "
				+ "('a-lab','it1',5,'m1',0,1,0,1000,1000,'olduser1',0,0)");
		old.close();
		// The app reads it where it sits on a device (data/data/<package>/list.properties, from the
		// working folder). Other builds share that folder, so it is put there as the app is created.
		final File list = new File("data/data/" + TaskLabelsApp.getAppContext().getPackageName() + "/list.properties");
		// The password and a fresh token come from the server account, so the migrated login
		// matches it.
		final String settings = "Username=olduser1\nPassword=" + a.password + "\nToken=" + s.newToken(a)
				+ "\nArchiveMode=on\nsnoozeMinutes=15\nMemberType=1\nTaskLimit=100\n";
		((Application) TaskLabelsApp.getAppContext()).registerActivityLifecycleCallbacks(new LifecycleAdapter() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				// The file is written while SplashActivity is being created, so it exists only
				// from that point on.
				if (activity instanceof SplashActivity) {
					write(list, settings);
				}
			}
		});
		try {
			AppDriver.start();
			// The start removes list.properties once it has read it.
			assertFalse(list.exists());
		} finally {
			// File.delete on a folder succeeds only when the folder is empty, so folders still
			// holding other files are kept.
			list.delete();
			list.getParentFile().delete();
			list.getParentFile().getParentFile().delete();
			new File("data").delete();
		}

		Preferences pref = Preferences.getInstacne();
		assertEquals("olduser1", pref.getUsername());
		// The settings from the file are now in Preferences: ArchiveMode=on reads as true, and
		// snoozeMinutes and TaskLimit read as numbers.
		assertTrue(pref.getArchiveMode());
		assertEquals(15, pref.getSnozeMinutes());
		assertEquals(100, pref.getTaskLimit());

		DataManager dm = DataManager.getInstance();
		List<Item> all = dm.getMoreItems(103, null, 0, 20, true, true);
		assertEquals("[Water plants]", names(all).toString());
		Item item = all.get(0);
		// The old priority 2 comes back as 4, the note "W" as the repeat type, due_time 0 as the
		// same fixed time newItem uses, and reminder unit 1 as 3.
		assertEquals(4, item.getItemPriority());
		assertEquals("W", item.getItemRepeatType());
		assertEquals(4102416000000L, item.getDueTime());
		assertEquals(3, item.getReminderUnit());
		List<Label> labels = dm.getLabels(0, 999);
		assertEquals("[Garden]", labelNames(labels).toString());
		// Migrated labels get the icon plane.png, since the old label table has no icon column.
		assertEquals("plane.png", labels.get(0).getLabelIcon());
		assertEquals("[Water plants]", names(dm.getItemListByLabel(labels.get(0), 0, 20)).toString());
		// The old item, label, mapping and share_labels tables are gone after the upgrade.
		assertEquals(0, count("select name from sqlite_master where name in ('item','label','mapping','share_labels')"));
	}

	/**
	 * The 2.x layout: only item, label and mapping get rows, and the share and contact tables are
	 * created empty.
	 */
	private static final String[] OLD_SCHEMA = {
			"create table item (item_id INTEGER PRIMARY KEY autoincrement, sync_id text, last_action int, is_finish_sync int,"
					+ " is_deleted int, is_checked int, is_archive int, item_name text, item_order double, item_priority int,"
					+ " item_note text, due_time long, updated long, modified_time long, completed_time long, created long,"
					+ " reminder_unit int, reminder_value int, lock int, user_id text, is_default int, is_share_by_others int)",
			"create table label (sync_id text, last_action int, is_finish_sync int, is_deleted int, label_name text,"
					+ " updated long, created long, user_id text, is_default int, is_share_by_others int)",
			"create table mapping (ss_label_id text, ss_item_id text, item_order double, sync_id text, last_action int,"
					+ " is_finish_sync int, is_deleted int, updated long, created long, user_id text, is_default int,"
					+ " is_share_by_others int)",
			"create table share_labels (sync_id text, last_action int, is_finish_sync int, is_delete int, ss_label_id text,"
					+ " updated long, created long, status int, share_time long, memo text, get_memo int, to_user_id text,"
					+ " user_id text)",
			"CREATE TABLE share_party_label (id INTEGER PRIMARY KEY autoincrement, is_delete int, last_action int, sync_id text,"
					+ " is_finish_sync int DEFAULT (0), user_id text, to_user_id text, to_user_type int, ss_label_id text,"
					+ " status int, share_time long, updated long, created long, share_memo TEXT)",
			"create table contact (sync_id text, last_action int, is_finish_sync int, is_delete int, updated long,"
					+ " created long, user_id text, to_user_id text, status int)",
			"CREATE TABLE party_contact (id INTEGER PRIMARY KEY autoincrement, user_id text, third_party_id text,"
					+ " third_party_type int, third_party_name text)" };

	// ------------------------------------------------------------------ helpers

	private static Activity startSignedIn() throws Exception {
		// The login and server URLs go into Preferences before the start, so the app starts
		// already signed in.
		AppDriver.signedIn(USER);
		return AppDriver.start();
	}

	/** A label built as AddLabelDialog builds a new one, once the dialog's check finds the name free. */
	private static Label newLabel(String name) {
		// Fails the test when the name is already in use, since the dialog would refuse it.
		assertFalse(DataManager.getInstance().isDuplicatedLabelName(new Label().getSyncId(), name));
		return AppDriver.newLabel(name);
	}

	/** A task built as TaskDetailFragment.saveNewItem builds one. */
	private static Item newItem(String name, Label... labels) {
		// The due time is the same fixed value the upgrade test asserts for its migrated task.
		Item item = new Item(true, name, 4102416000000L);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setIsChecked(0);
		// Order and times come from the clock, so tasks made one after another get different
		// orders.
		item.setItemOrder(System.currentTimeMillis());
		item.setLastAction(0);
		item.setIsArchive(0);
		item.setIsDeleted(0);
		item.setUserId(Preferences.getInstacne().getUsername());
		item.setModifiedTime(System.currentTimeMillis());
		item.setIsFinishSync(0);
		item.setUpdatedTime(System.currentTimeMillis());
		item.setItemType(1);
		ArrayList<Label> list = new ArrayList<Label>();
		for (Label l : labels) {
			list.add(l);
		}
		// The labels go in as a new list, and the test fails if DataManager reports the store as
		// failed.
		assertTrue(DataManager.getInstance().newItem(item, list));
		return item;
	}

	private static List<String> labelNames(List<Label> labels) {
		List<String> out = new ArrayList<String>();
		if (labels != null) {
			for (Label l : labels) {
				out.add(l.getLabelName());
			}
		}
		// Sorted so checks do not depend on the order the labels come back in; orderedNames is
		// used where that order matters.
		java.util.Collections.sort(out);
		return out;
	}

	private static void write(File file, String text) {
		try {
			// data/data/<package> is created under the working folder first, and an IOException
			// fails the test.
			file.getParentFile().mkdirs();
			FileWriter w = new FileWriter(file);
			w.write(text);
			w.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty callbacks, so a test overrides only the one it needs.
	 */
	private static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	/**
	 * Only the text and the time are set.
	 */
	private static SearchKeyS searchKey(String text, long time) {
		SearchKeyS key = new SearchKeyS();
		key.setSearch_text(text);
		key.setSearch_time(time);
		return key;
	}

	private static List<String> orderedNames(List<Label> labels) {
		List<String> out = new ArrayList<String>();
		for (Label l : labels) {
			out.add(l.getLabelName());
		}
		return out;
	}
}
