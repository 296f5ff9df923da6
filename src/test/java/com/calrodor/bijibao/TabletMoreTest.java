package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.dialogTexts;
import static com.calrodor.bijibao.AppDriver.list;
import static com.calrodor.bijibao.AppDriver.memberType;
import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.popup;
import static com.calrodor.bijibao.AppDriver.text;
import static com.calrodor.bijibao.AppDriver.toBackgroundAndBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meltavia.alert.AlarmAlert;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.activity.pad.GroupListFragment;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.minetia.common.model.LabelGroup;
import com.minetia.datamanage.DataManager;

import kankan.wheel.widget.WheelView;
import server.ReplacementServer;

/**
 * The tablet's member checks and reminder: the storage bar and the logo follow the member type the server
 * gives, a locked group opens the pad's own buy dialog, a reminder's Go to opens the task on HomeActivityPad,
 * the all-shared tab opens the remembered label.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletMoreTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	/** A free user sees the storage bar and the logo asks to buy; once the server says member, the bar goes and the logo asks nothing. */
	@Test
	public void storageBarAndLogoFollowMemberType() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("padbar");
		Activity home = homeFromServer(1);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvMemory).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.progressbarid).getVisibility());
		ImageView logo = (ImageView) home.findViewById(R.id.imgLogoID);
		assertEquals(R.drawable.logo_mini_zh, shadowOf(logo.getDrawable()).getCreatedFromResId());
		logo.performClick();
		AppDriver.settle(300);
		assertEquals(list(text("lmn_vw_ttv_mem"), text("lmn_vw_ttv_mem_msg"), text("pub_close"), text("pub_premium")),
				dialogTexts());
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick();
		AppDriver.settle(300);

		account.type = 2;
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(memberType(2), 5000));
		Activity again = AppDriver.start(); // the app opened again
		assertEquals("HomeActivityPad", again.getClass().getSimpleName());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.tvMemory).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.progressbarid).getVisibility());
		int shown = ShadowDialog.getShownDialogs().size();
		again.findViewById(R.id.imgLogoID).performClick();
		AppDriver.settle(300);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** A member's fourth group, locked once the server says free: the pad's buy dialog instead of opening; premium offers the plans. */
	@Test
	public void lockedGroupShowsThePadBuyDialog() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("padgroups");
		account.type = 2;
		Activity home = homeFromServer(2);
		for (String name : new String[] { "G1", "G2", "G3", "G4" }) {
			addGroup(home, name);
		}
		account.type = 1;
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(memberType(1), 5000));
		AppDriver.settle(300);
		home.findViewById(R.id.leftGroupId).performClick();
		AppDriver.settle(300);
		ExpandableListView groups = (ExpandableListView) fragment(home, GroupListFragment.class).getView()
				.findViewById(R.id.shareExList);

		int g4 = tapGroup(groups, "G4");
		assertFalse(groups.isGroupExpanded(g4));
		assertEquals(list(text("lmn_vw_ttv_mem"), text("lmn_vw_ttv_mem_msg"), text("pub_close"), text("pub_premium")),
				dialogTexts());
		ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
		AppDriver.settle(300);
		assertNotNull("premium plans", ShadowDialog.getLatestDialog().findViewById(R.id.tvPriceOne));
		ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
		AppDriver.settle(200);

		assertTrue(groups.isGroupExpanded(tapGroup(groups, "G3")));
	}

	/** A reminder's Go to on the tablet opens HomeActivityPad, which opens the task's detail. */
	@Test
	public void reminderGoToOpensTheTask() throws Exception {
		AppDriver.signedIn("padreminder");
		Activity home = homeFromServer(1);
		Activity detail = pad(home, R.id.leftaddId, R.id.tvAddTask);
		assertEquals("TransparentActivity / TaskDetailFragment", AppDriver.screenName(detail));
		((TextView) detail.findViewById(R.id.detailDes)).setText("Call Ann");
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 1);
		detail.findViewById(R.id.tvYMD).performClick(); // due tomorrow
		View picker = popup();
		WheelView day = (WheelView) picker.findViewById(R.id.dueDay);
		day.setCurrentItem(due.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) picker.findViewById(R.id.dueMonth)).setCurrentItem(due.get(Calendar.MONTH));
		WheelView year = (WheelView) picker.findViewById(R.id.dueYear);
		year.setCurrentItem(year.getCurrentItem() + due.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
		picker.findViewById(R.id.tvClose).performClick();
		detail.findViewById(R.id.detailReminder).performClick(); // 15 minutes before
		View rem = popup();
		((WheelView) rem.findViewById(R.id.wvReminder)).setCurrentItem(1);
		((WheelView) rem.findViewById(R.id.wvTen)).setCurrentItem(1);
		((WheelView) rem.findViewById(R.id.wvOne)).setCurrentItem(5);
		detail.findViewById(R.id.tvSave).performClick();
		AppDriver.settle(300);
		assertEquals(1, DataManager.getInstance().getTasksCount());
		assertTrue(detail.isFinishing());
		destroy(detail); // as Android ends a finished screen

		AlertDialog alert = fireTheAlarm();
		assertEquals("Call Ann", ((TextView) alert.findViewById(R.id.tvContent)).getText().toString());
		alert.findViewById(R.id.minTextView).performClick(); // Go to
		AppDriver.settle(200);
		Intent goTo = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivityPad.class.getName(), goTo.getComponent().getClassName());
		assertTrue(goTo.getBooleanExtra("fromReminderDialog", false));
		Activity shown = AppDriver.follow(AppDriver.launch(goTo));
		assertEquals("TransparentActivity / TaskDetailFragment", AppDriver.screenName(shown));
		assertEquals("Call Ann", ((TextView) shown.findViewById(R.id.detailDes)).getText().toString());
	}

	/** On the tablet the all-shared tab shows the remembered label (the first one at first) beside the list. */
	@Test
	public void allSharedTabShowsTheRememberedLabel() throws Exception {
		AppDriver.server().register("padfriend", "secret1", "padfriend@example.com");
		AppDriver.signedIn("padowner");
		Activity home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		ShareTest.shareTo(AppDriver.newLabel("Garden"), "padfriend");
		SyncTest.clickSyncIcon(home);
		ShareTest.leaveApp();
		AppDriver.signedIn("padfriend");
		home = AppDriver.start();
		SyncTest.clickSyncIcon(home);
		ShadowDialog.getLatestDialog().findViewById(R.id.leftTextView).performClick(); // Allow
		home.findViewById(R.id.leftShareId).performClick();
		AppDriver.settle(300);
		home.findViewById(R.id.tvShared).performClick();
		AppDriver.settle(300);
		// the tap on the remembered label leaves its owner's group open, and the label beside the list
		assertTrue(((ExpandableListView) home.findViewById(R.id.shareExList)).isGroupExpanded(0));
		assertTrue(AppDriver.screenName(home), AppDriver.screenName(home).endsWith(" / LabelDetailFragment"));
		assertEquals("Garden", DataManager.getInstance().getCurLabel().getLabelName());
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app signed in, sends it to the background and back, and waits for the server's member type. */
	private static Activity homeFromServer(int type) throws Exception {
		Activity home = AppDriver.start();
		assertEquals("HomeActivityPad", home.getClass().getSimpleName());
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(memberType(type), 5000));
		AppDriver.settle(200);
		return home;
	}

	/** A sidebar popup entry, then an entry of the popup; returns the screen that opens (or the popup). */
	private static Activity pad(Activity home, int sidebar, int entry) throws Exception {
		home.findViewById(sidebar).performClick();
		Activity popup = next();
		popup.findViewById(entry).performClick();
		AppDriver.settle(300);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return started == null ? popup : AppDriver.launch(started);
	}

	/** Sidebar "+" → label group: names it and saves. */
	private static void addGroup(Activity home, String name) throws Exception {
		Activity popup = pad(home, R.id.leftaddId, R.id.tvAddLabelGroup);
		View dlg = fragment(popup, GroupDialog.class).getView();
		((TextView) dlg.findViewById(R.id.etGroupName)).setText(name);
		dlg.findViewById(R.id.btnYes).performClick();
		AppDriver.settle(300);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens a save opens, not followed here
		}
		popup.finish();
		AppDriver.settle(200); // the groups' created times differ
	}

	/** Taps the header of the group with this name, as a finger would; returns its position. */
	private static int tapGroup(ExpandableListView list, String name) throws Exception {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (name.equals(((LabelGroup) list.getExpandableListAdapter().getGroup(g)).getGroupName())) {
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
				View header = list.getExpandableListAdapter().getGroupView(g, false, null, list);
				list.performItemClick(header, flat, list.getItemIdAtPosition(flat));
				AppDriver.settle(300);
				return g;
			}
		}
		throw new AssertionError("no group " + name);
	}

	/** Lets the task's alarm go off as AlarmManager would and runs the alert service; returns its dialog. */
	private static AlertDialog fireTheAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		assertEquals(1, alarms.size());
		while (shadowOf(app).getNextStartedService() != null) {
			// services started before the alarm (the upgrade check)
		}
		// the device's notification sound, which the alert plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		alarms.get(0).operation.send();
		AppDriver.settle(100);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AlarmAlert.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(AlarmAlert.class, service).create().startCommand(0, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void destroy(Activity finished) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(finished);
		in.callActivityOnStop(finished);
		in.callActivityOnDestroy(finished);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.isAdded()) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on " + AppDriver.screenName(a));
	}
}
