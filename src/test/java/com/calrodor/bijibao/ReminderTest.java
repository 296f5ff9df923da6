package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.meltavia.alert.AlarmAlert;
import com.meltavia.alert.AlarmBroadCast;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.common.model.Item;
import com.minetia.datamanage.DataManager;

/**
 * Reminders: a task with a due time and a reminder arms an alarm; the alarm shows the task with
 * Dismiss, Go to and Snooze; a device start arms the alarms again.
 */
@RunWith(AppTestRunner.class)
public class ReminderTest {

	private static final String USER = "remuser";
	/**
	 * A long constant keeps products such as 30 days in milliseconds (2,592,000,000) from
	 * overflowing int, whose maximum is 2,147,483,647.
	 */
	private static final long MIN = 60 * 1000L;

	@Before
	public void newProcess() {
		AppDriver.newProcess();
		// the device's notification sound, which the alert plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** A task due in two hours with a 30-minute reminder arms an alarm 30 minutes before it. */
	@Test
	public void taskWithReminderArmsAnAlarm() throws Exception {
		start();
		long due = System.currentTimeMillis() + 120 * MIN;
		Item item = newItem("Call Ann", due, 1, 30);
		ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(item);
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(due - 30 * MIN, alarm.getTriggerAtMs());
	}

	/** The alarm shows the task; Dismiss closes it and arms nothing new. */
	@Test
	public void alarmShowsTheTaskAndDismissClosesIt() throws Exception {
		start();
		Item item = newItem("Call Ann", System.currentTimeMillis() + 120 * MIN, 1, 30);
		AlertDialog dialog = fire(item);
		assertEquals("Call Ann", text(dialog, R.id.tvContent));
		// Removing the existing alarm first means an empty schedule after Dismiss shows that
		// Dismiss armed nothing.
		cancelAll();
		click(dialog, R.id.leftTextView);
		assertTrue(!dialog.isShowing());
		assertTrue(shadowAlarms().getScheduledAlarms().isEmpty());
	}

	/** Go to opens the task in its detail screen. */
	@Test
	public void goToOpensTheTask() throws Exception {
		start();
		Item item = newItem("Call Ann", System.currentTimeMillis() + 120 * MIN, 1, 30);
		AlertDialog dialog = fire(item);
		click(dialog, R.id.minTextView);
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		Activity detail = AppDriver.launch(next);
		assertEquals("EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(detail));
		assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Call Ann"));
	}

	/** Snooze arms the alarm again after the snooze minutes, and it fires the same task. */
	@Test
	public void snoozeFiresAgainAfterTheSnoozeMinutes() throws Exception {
		start();
		Preferences.getInstacne().setSnoozeMinutes(15);
		Item item = newItem("Call Ann", System.currentTimeMillis() + 120 * MIN, 1, 30);
		AlertDialog dialog = fire(item);
		cancelAll();
		// Taken before the click. The 5-second margin allows for the time that passes between this
		// point and scheduling.
		long before = System.currentTimeMillis();
		click(dialog, R.id.rightTextView);
		ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(item);
		assertNotNull(alarm);
		long delay = alarm.getTriggerAtMs() - before;
		assertTrue("delay " + delay, delay >= 15 * MIN && delay < 15 * MIN + 5000);
		assertEquals("Call Ann", text(fire(item), R.id.tvContent));
	}

	/** After the device starts, the boot receiver arms the alarms again. */
	@Test
	public void deviceStartArmsTheAlarmsAgain() throws Exception {
		start();
		long due = System.currentTimeMillis() + 120 * MIN;
		// Unit 2 with value 1 is one hour, so the re-armed alarm is due less 60 minutes.
		Item item = newItem("Call Ann", due, 2, 1);
		cancelAll(); // a restart loses every alarm
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.settle(200);
		assertEquals(due - 60 * MIN, alarmOf(item).getTriggerAtMs());
	}

	/**
	 * The rules of the alarm time: a past reminder, a finished task or no reminder arms nothing;
	 * the time is the due time less the reminder in hours or days (also beyond 24 days); only the
	 * earliest reminder is armed.
	 */
	@Test
	public void alarmTimeRules() throws Exception {
		start();
		long now = System.currentTimeMillis();
		// Due in 10 minutes with a 30-minute reminder, so its alarm time is already 20 minutes
		// past.
		newItem("Past", now + 10 * MIN, 1, 30);
		Item done = newItem("Done", now + 20 * MIN, 1, 5);
		done.setIsChecked(1);
		DataManager.getInstance().updateItem(done, new ArrayList<com.minetia.common.model.Label>());
		newItem("None", now + 30 * MIN, 0, 0);
		assertTrue(shadowAlarms().getScheduledAlarms().isEmpty());

		long due = now + 40L * 24 * 60 * MIN;
		Item hours = newItem("Hours", due, 2, 3);
		assertEquals(due - 3 * 60 * MIN, alarmOf(hours).getTriggerAtMs());
		Item days = newItem("Days", due, 3, 30);
		assertEquals(due - 30L * 24 * 60 * MIN, alarmOf(days).getTriggerAtMs());
		// The days alarm (due less 30 days) is earlier than the hours alarm (due less 3 hours), so
		// it replaces the hours alarm.
		assertNull(alarmOf(hours));
	}

	// ------------------------------------------------------------------ helpers

	private static Activity start() throws Exception {
		AppDriver.signedIn(USER);
		Preferences.getInstacne().setAutoAlert("off");
		Preferences.getInstacne().setOtherAutoAlert("off");
		return AppDriver.start();
	}

	private static ShadowAlarmManager shadowAlarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static void cancelAll() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Copied first because cancel removes entries from the list being walked.
		for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(shadowAlarms().getScheduledAlarms())) {
			am.cancel(a.operation);
		}
	}

	/** The scheduled alarm whose intent carries the task, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarmOf(Item item) {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowAlarms().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// The task travels serialized in the intent, so it needs Item's class loader. It is
			// matched by sync id, not by identity.
			i.setExtrasClassLoader(Item.class.getClassLoader());
			Item carried = (Item) i.getSerializableExtra("alarmList");
			if (carried != null && item.getSyncId().equals(carried.getSyncId())) {
				assertEquals(AlarmBroadCast.class.getName(), i.getComponent().getClassName());
				return a;
			}
		}
		return null;
	}

	/** Lets the task's alarm go off as AlarmManager would, and returns the alert it shows. */
	private static AlertDialog fire(Item item) throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(item);
		assertNotNull("no alarm for " + item.getItemSubject(), alarm);
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService removes what it returns, so this loop empties the queue.
		// Afterwards the next started service can only come from the alarm.
		while (shadowOf(app).getNextStartedService() != null) {
			// services started before the alarm (the upgrade check)
		}
		alarm.operation.send();
		AppDriver.settle(100);
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		assertEquals(AlarmAlert.class.getName(), service.getComponent().getClassName());
		ServiceController<AlarmAlert> c = Robolectric.buildService(AlarmAlert.class, service).create().startCommand(0, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(AlertDialog dialog, int id) throws Exception {
		dialog.findViewById(id).performClick();
		AppDriver.settle(100);
	}

	/** A task as TaskDetailFragment saves one: due time, reminder unit (1 min, 2 h, 3 d) and value. */
	private static Item newItem(String name, long due, int unit, int value) {
		Item item = new Item(true, name, due);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setIsChecked(0);
		item.setItemOrder(System.currentTimeMillis());
		item.setIsArchive(0);
		item.setIsDeleted(0);
		item.setUserId(USER);
		item.setModifiedTime(System.currentTimeMillis());
		item.setUpdatedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setReminderUnit(unit);
		item.setReminderValue(value);
		assertTrue(DataManager.getInstance().newItem(item, new ArrayList<com.minetia.common.model.Label>()));
		return item;
	}
}
