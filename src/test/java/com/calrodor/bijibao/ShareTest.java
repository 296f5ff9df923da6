package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.fragment.ShareYourLabelFragment;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;

import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import server.ReplacementServer;

/** Sharing: a label with a member by name, the shared label on the other side, block and allow, e-mail, friends, push. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	@Test
	public void shareLabelByNameEditableAndTheOtherUserEditsIt() throws Exception {
		ReplacementServer server = AppDriver.server();
		server.register("friend01", "secret1", "friend01@example.com");
		AppDriver.signedIn("owner01");
		Activity home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		Label label = AppDriver.newLabel("Trip");
		SyncTest.newTask("Pack bags", label);

		// the owner opens the share screen of the label, adds the friend by name, makes it editable, saves with a memo
		DataManager.getInstance().setCurLabel(label);
		((BaseActivity) home).gotoPager(ShareYourLabelFragment.class, null);
		Activity share = next(home);
		View root = share.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.etUserName)).setText("friend01");
		root.findViewById(R.id.ivAddUser).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SyncTest.count("select * from share_user where sync_id = 'owner01#friend01'") == 1;
			}
		}, 5000));
		AppDriver.settle(300);
		View row = rowWithText(root, "friend01");
		viewWithText(row, "只读").performClick(); // read-only -> editable
		viewWithText(root, "保存").performClick();
		AppDriver.settle(300);
		InputMemoDialog memo = (InputMemoDialog) ((FragmentActivity) share).getSupportFragmentManager()
				.findFragmentByTag(InputMemoDialog.class.getName());
		((EditText) memo.getView().findViewById(R.id.memoInput)).setText("Bring the map");
		memo.getView().findViewById(R.id.shareLabelBtn).performClick();
		assertTrue(SyncTest.waitForSync(Preferences.getInstacne().getLastSyncTime()));
		Map<String, String> shared = SyncTest.only(server.rows("share_label", "friend01"));
		assertEquals("2", shared.get("mode"));
		assertEquals("Bring the map", shared.get("share_memo"));
		App owner = leaveApp();

		// the friend syncs, allows the owner in the dialog after the sync, and finds the label under Shared labels
		AppDriver.signedIn("friend01");
		home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		Dialog ask = ShadowDialog.getLatestDialog();
		TextView question = (TextView) ask.findViewById(R.id.tvContent);
		assertTrue(String.valueOf(question.getText()), String.valueOf(question.getText()).contains("owner01"));
		ask.findViewById(R.id.leftTextView).performClick(); // Allow
		assertEquals(0, SyncTest.row("select status from share_user where share_user_id = 'owner01'").getAsInteger("status").intValue());
		home.findViewById(R.id.sharedLabelsFrame).performClick();
		AppDriver.settle(500);
		clickRow(home.getWindow().getDecorView(), "Trip");
		Activity detail = next(home);
		// the owner's memo, once
		Dialog memoShown = ShadowDialog.getLatestDialog();
		assertEquals("Bring the map", String.valueOf(((TextView) memoShown.findViewById(R.id.tvContent)).getText()));
		assertEquals(1, SyncTest.row("select share_memo_status from share_label").getAsInteger("share_memo_status").intValue());

		// the friend opens the task (editable), changes it and syncs
		clickRow(detail.getWindow().getDecorView(), "Pack bags");
		Activity task = next(detail);
		assertEquals("EmptyActivityPhone / ReadAndEditFragment", AppDriver.screenName(task));
		// a blank description is refused and the screen stays, with the edits, for the fix
		((EditText) task.findViewById(R.id.detailDes)).setText("");
		viewWithText(task.getWindow().getDecorView(), "保存").performClick();
		assertFalse(task.isFinishing());
		((EditText) task.findViewById(R.id.detailDes)).setText("Pack bags and tent");
		viewWithText(task.getWindow().getDecorView(), "保存").performClick();
		AppDriver.settle(300);
		SyncTest.clickSyncIcon(home);
		assertEquals("Pack bags and tent", SyncTest.only(server.rows("tb_items", "owner01")).get("item_subject"));
		assertEquals("1", SyncTest.only(server.rows("share_label", "owner01")).get("share_memo_status"));

		// the owner sees the edit after a sync
		enterApp(owner);
		home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		assertEquals("Pack bags and tent", SyncTest.row("select item_subject from tb_items").getAsString("item_subject"));
	}

	@Test
	public void ownersDeleteReachesTheFriendAndBlockingHidesTheOwnersShares() throws Exception {
		ReplacementServer server = AppDriver.server();
		server.register("friend02", "secret1", "friend02@example.com");
		AppDriver.signedIn("owner02");
		Activity home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		Label label = AppDriver.newLabel("Work");
		com.minetia.common.model.Item task = SyncTest.newTask("Report", label);
		shareTo(label, "friend02"); // as the share screen does
		SyncTest.clickSyncIcon(home);
		App owner = leaveApp();

		AppDriver.signedIn("friend02");
		home = AppDriver.start();
		// home is hidden by another screen and shown again: the sync after it asks about the owner once
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(home);
		in.callActivityOnStop(home);
		in.callActivityOnRestart(home);
		in.callActivityOnStart(home);
		in.callActivityOnResume(home);
		SyncTest.clickSyncIcon(home);
		int asked = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView question = (TextView) d.findViewById(R.id.tvContent);
			asked += d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == home && question != null
					&& String.valueOf(question.getText()).contains("owner02") ? 1 : 0;
		}
		assertEquals(1, asked);
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick(); // Allow
		assertEquals(1, SyncTest.count("select * from tb_items where item_subject = 'Report'"));
		App friend = leaveApp();

		// the owner deletes the task; the friend's next sync removes it
		enterApp(owner);
		home = AppDriver.start();
		assertTrue(DataManager.getInstance().deleteItem(task, false));
		SyncTest.clickSyncIcon(home);
		enterApp(friend);
		home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		assertEquals(0, SyncTest.count("select * from tb_items where item_subject = 'Report'"));

		// the friend blocks the owner in the block list: the owner's labels leave Shared labels and the server
		home.findViewById(R.id.sharedLabelsFrame).performClick();
		AppDriver.settle(300);
		assertTrue(AppDriver.texts(home).contains("Work"));
		List<TextView> lists = textViews(home.getWindow().getDecorView(), "列表");
		lists.get(lists.size() - 1).performClick(); // the bottom bar's list button
		AppDriver.settle(300);
		assertTrue(AppDriver.screenName(home), AppDriver.screenName(home).endsWith("BlockFragment"));
		clickRow(home.getWindow().getDecorView(), "owner02");
		assertEquals(3, SyncTest.row("select status from share_user where share_user_id = 'owner02'").getAsInteger("status").intValue());
		SyncTest.clickSyncIcon(home);
		assertEquals("3", SyncTest.only(server.rows("share_user", "owner02")).get("status"));
		assertEquals(0, server.rows("tb_label", "friend02").size());
		assertEquals(0, DataManager.getInstance().getRecentShareLabels().size());
	}

	// ---------------------------------------------------------------- helpers

	/** Shares a label read-only with a member, the way ShareYourLabelFragment stores it. */
	static void shareTo(Label label, String member) {
		com.minetia.common.model.ShareUser user = new com.minetia.common.model.ShareUser();
		user.setShareUserId(member);
		user.setSyncId(Preferences.getInstacne().getUsername() + "#" + member);
		user.setMapLabel(false);
		user.setMapLabelDynamic(true);
		user.setnEditableMode(0);
		user.setnEditableModeDynamic(1);
		user.setStatus(2);
		user.setShareType(1);
		user.setThirdPartyType(0);
		assertTrue(DataManager.getInstance().operateObject(user, com.minetia.common.Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT));
		java.util.ArrayList<com.minetia.common.model.ShareUser> users = new java.util.ArrayList<com.minetia.common.model.ShareUser>();
		users.add(user);
		assertTrue(DataManager.getInstance().shareLabelToUsers(label, users, ""));
	}

	/** An app's own state on a device: its database file and its preferences. */
	static class App {
		byte[] db;
		Map<String, ?> prefs;
	}

	static File dbFile() {
		return TaskLabelsApp.getAppContext().getDatabasePath("todo.db");
	}

	/** Closes this app (its state is kept aside) and leaves the device as a fresh install for the next one. */
	static App leaveApp() throws Exception {
		java.lang.reflect.Method close = com.minetia.datamanage.DatabaseOperate.class.getDeclaredMethod("close");
		close.setAccessible(true);
		close.invoke(SyncTest.db());
		App app = new App();
		app.db = Files.readAllBytes(dbFile().toPath());
		SharedPreferences settings = Preferences.getInstacne().getSettings();
		app.prefs = new HashMap<String, Object>(settings.getAll());
		TaskLabelsApp.getAppContext().deleteDatabase("todo.db");
		settings.edit().clear().commit();
		AppDriver.newProcess();
		return app;
	}

	/** Brings back an app left with leaveApp, as it was. */
	static void enterApp(App app) throws Exception {
		leaveApp();
		Files.write(dbFile().toPath(), app.db);
		SharedPreferences.Editor e = Preferences.getInstacne().getSettings().edit();
		for (Map.Entry<String, ?> p : app.prefs.entrySet()) {
			Object v = p.getValue();
			if (v instanceof String) e.putString(p.getKey(), (String) v);
			else if (v instanceof Long) e.putLong(p.getKey(), (Long) v);
			else if (v instanceof Integer) e.putInt(p.getKey(), (Integer) v);
			else if (v instanceof Boolean) e.putBoolean(p.getKey(), (Boolean) v);
			else if (v instanceof Float) e.putFloat(p.getKey(), (Float) v);
		}
		e.commit();
	}

	static List<TextView> textViews(View root, String text) {
		List<TextView> out = new java.util.ArrayList<TextView>();
		for (TextView t : SyncTest.find(root, TextView.class)) {
			if (text.equals(String.valueOf(t.getText())) && t.isShown()) {
				out.add(t);
			}
		}
		return out;
	}

	/** The view showing this text. */
	static View viewWithText(View view, String text) {
		for (TextView t : SyncTest.find(view, TextView.class)) {
			if (text.equals(String.valueOf(t.getText())) && t.getVisibility() == View.VISIBLE) {
				return t;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** Taps the list row that shows this text, as a finger on the list would. */
	static void clickRow(View root, String text) {
		View row = rowWithText(root, text);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The list row (a child of a list) that shows this text. */
	static View rowWithText(View root, String text) {
		View v = viewWithText(root, text);
		while (!(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
