package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.newLabel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.SyncIconView;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;

import server.ReplacementServer;

/** Sync with the replacement server: from the sync icon, after login, when the screen goes off; merge rules. */
@RunWith(AppTestRunner.class)
public class SyncTest {

	@Before
	public void newProcess() {
		// Each test starts in a new process, so no sync state or singleton carries over.
		AppDriver.newProcess();
	}

	@Test
	public void syncFromIconAndScreenOffThenASecondAppGetsTheRowsAtLogin() throws Exception {
		ReplacementServer server = AppDriver.server();
		ReplacementServer.Account alice = AppDriver.signedIn("alice01");
		Activity home = AppDriver.start();
		clickSyncIcon(home);
		// The status step sets syncStatus on the server account; this shows the icon's sync
		// reached it.
		assertEquals("syncSuccess", alice.syncStatus); // the status step ran
		Label label = newLabel("Groceries");
		newTask("Buy milk", label);
		// Read before the broadcast, so waitForSync can tell a new sync from the one the icon
		// already finished.
		long last = Preferences.getInstacne().getLastSyncTime();
		TaskLabelsApp.getAppContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(waitForSync(last));

		assertEquals("Buy milk", only(server.rows("tb_items", "alice01")).get("item_name"));
		assertEquals("Groceries", only(server.rows("tb_label", "alice01")).get("label_name"));
		assertEquals(label.getSyncId(), only(server.rows("tb_mapping", "alice01")).get("label_id"));
		// is_finish_sync 0 marks local rows still to upload; none may remain after the sync.
		assertEquals(0, count("select * from tb_items where is_finish_sync = 0"));

		// a second app of the same user: a fresh install that logs in
		AppDriver.newProcess();
		// A second install is simulated by deleting the database and clearing every preference,
		// which also drops the server settings, hence pointAppAtServer again.
		TaskLabelsApp.getAppContext().deleteDatabase("todo.db");
		Preferences.getInstacne().getSettings().edit().clear().commit();
		AppDriver.pointAppAtServer();
		Activity login = AppDriver.start();
		login(login, "alice01", "secret1");
		// With preferences cleared the stored time starts out as 0 here, so any time stored by the
		// sync after login ends the wait.
		assertTrue(waitForSync(0));
		assertEquals(1, db().getCursorCount("select * from tb_items where item_name = 'Buy milk'"));
		assertEquals(1, db().getCursorCount("select * from tb_label where label_name = 'Groceries' and user_id = 'alice01'"));
		// The label keeps the same sync id on the second install, so the mapping row still links
		// to it.
		assertEquals(1, db().getCursorCount("select * from tb_mapping where label_id = '" + label.getSyncId() + "'"));
	}

	@Test
	public void aTaskEditedDuringASyncKeepsTheEditAndSendsItNextTime() throws Exception {
		ReplacementServer server = AppDriver.server();
		AppDriver.signedIn("carol01");
		Activity home = AppDriver.start();
		clickSyncIcon(home);
		Item task = newTask("Call mum", null);
		server.syncDelay = 1500; // a slow network: the upload takes a while
		final ReplacementServer uploads = server;
		// Counted before the click, so the wait below sees this sync's upload, not an earlier one.
		final int sent = server.syncUploads.get();
		try {
			find(home.getWindow().getDecorView(), SyncIconView.class).get(0).performClick();
			assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
				public Boolean call() { // the upload is on its way: the edit comes after it
					return uploads.syncUploads.get() > sent;
				}
			}, 3000));
			// The edit lands while the server holds the upload for syncDelay: after the task was
			// sent, before the sync ends.
			task.setItemSubject("Call mum tonight");
			DataManager.getInstance().updateItem(task, task.getAssociatedLabels());
			assertTrue(waitForSync(Preferences.getInstacne().getLastSyncTime()));
		} finally {
			// Reset in finally, so a failed assertion does not leave a slow server for later
			// syncs.
			server.syncDelay = 0;
		}
		// the download carried the task as uploaded; the edit made meanwhile is kept and still to send
		assertEquals("Call mum", only(server.rows("tb_items", "carol01")).get("item_subject"));
		ContentValues local = row("select item_subject, is_finish_sync from tb_items");
		assertEquals("Call mum tonight", local.getAsString("item_subject"));
		// 0 shows the edit is still marked unsent, even though the sync that ran during it
		// finished.
		assertEquals(0, local.getAsInteger("is_finish_sync").intValue());
		// The next sync from the icon sends the kept edit.
		clickSyncIcon(home);
		assertEquals("Call mum tonight", only(server.rows("tb_items", "carol01")).get("item_subject"));
	}

	// ---------------------------------------------------------------- helpers

	static DatabaseOperate db() {
		return DatabaseOperate.getInstance(TaskLabelsApp.getAppContext(), "todo.db");
	}

	static Item newTask(String name, Label label) {
		// A task with no repeat and a fixed due time; with a null label it is saved with an empty
		// label list.
		Item item = new Item(true, name, 0);
		item.setItemSubject(name);
		item.setItemName(name);
		item.setUserId(Preferences.getInstacne().getUsername());
		item.setItemType(1);
		item.setItemRepeatType("N");
		item.setDueTime(4102416000000L);
		item.setModifiedTime(System.currentTimeMillis());
		ArrayList<Label> labels = new ArrayList<Label>();
		if (label != null) {
			labels.add(label);
		}
		// newItem must report success, or the test fails here rather than at a later row count.
		assertTrue(DataManager.getInstance().newItem(item, labels));
		return item;
	}

	static Map<String, String> only(List<Map<String, String>> rows) {
		// On failure the rows themselves are printed as the message.
		assertEquals(String.valueOf(rows), 1, rows.size());
		return rows.get(0);
	}

	/** Taps the sync icon of the screen and waits until that sync has ended. */
	static void clickSyncIcon(Activity screen) throws Exception {
		List<SyncIconView> icons = find(screen.getWindow().getDecorView(), SyncIconView.class);
		assertTrue("no sync icon", icons.size() > 0);
		// The time is read before the click. The wait needs both a changed time and isSyncing
		// false, with a limit of 10000 ms.
		long before = Preferences.getInstacne().getLastSyncTime();
		icons.get(0).performClick();
		final long last = before;
		assertTrue("sync did not end", AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Sync.getInstance(TaskLabelsApp.getAppContext()).isSyncing()
						&& Preferences.getInstacne().getLastSyncTime() != last;
			}
		}, 10000));
		// settle gives main-thread callbacks posted as the sync ends time to run before the test
		// goes on.
		AppDriver.settle(300);
	}

	/** Waits until a sync started by the app has stored its time and ended. */
	static boolean waitForSync(final long before) throws Exception {
		// Returns the result instead of asserting, so each caller makes its own assertion.
		boolean ok = AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getLastSyncTime() != before
						&& !Sync.getInstance(TaskLabelsApp.getAppContext()).isSyncing();
			}
		}, 10000);
		AppDriver.settle(300);
		return ok;
	}

	static void login(Activity screen, String user, String password) throws Exception {
		View root = screen.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.useName_et)).setText(user);
		((EditText) root.findViewById(R.id.password_et)).setText(password);
		// Submits the login form; the sync that follows is what waitForSync(0) waits for.
		root.findViewById(R.id.ok_btn).performClick();
	}

	/**
	 * Depth-first with each parent before its children, so index 0 is the first match in tree
	 * order.
	 */
	static <T> List<T> find(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return out;
	}

	static int count(String sql) {
		return db().getCursorCount(sql);
	}

	static ContentValues row(String sql) {
		List<ContentValues> rows = db().getValuesList(sql);
		// The query must return exactly one row, or the test fails.
		assertEquals(1, rows.size());
		return rows.get(0);
	}
}
