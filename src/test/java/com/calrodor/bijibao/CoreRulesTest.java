package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.at;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Context;

import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.DateUtils;
import com.meltavia.tasklabels.utils.Utils;

/**
 * The rules the jobs rest on: the due-date and repetition arithmetic of Utils (and the Utils_DEL
 * helpers it inherits), the "R,G,B,A" colour strings labels are stored with, and Preferences values
 * written under one name and read under another.
 */
@RunWith(AppTestRunner.class)
public class CoreRulesTest {

	/**
	 * A long from the first factor, so DAY and the sums stay free of int overflow.
	 */
	private static final long HOUR = 60L * 60 * 1000;
	private static final long DAY = 24 * HOUR;

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	/** A repeating task's next due time skips the occurrences already past and keeps the time of day. */
	@Test
	public void nextDueTimeSkipsPastOccurrences() {
		Context context = TaskLabelsApp.getAppContext();
		Calendar due = Calendar.getInstance();
		// Ten days back plus an hour: for a weekly repeat the occurrence 3 days ago is past, and
		// the next is 4 days ahead at the same time of day, 14 days after due.
		due.add(Calendar.DAY_OF_MONTH, -10);
		due.add(Calendar.HOUR_OF_DAY, 1);
		Calendar next = (Calendar) due.clone();
		next.add(Calendar.DAY_OF_MONTH, 14);

		Utils.showNewNextDueTime("W", due.getTimeInMillis(), context);
		// 1 here, where the due time is past. The next() helper expects 0 for due days still
		// ahead.
		assertEquals(1, Utils.temp);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd#HH:mm").format(next.getTime()), Utils.nextDate2);

		Utils.showNewNextDueTime("N", due.getTimeInMillis(), context);
		assertEquals("", Utils.nextDate2);
	}

	/** Each repeat code's next occurrence, months counted from the first due day so the 31st doesn't drift. */
	@Test
	public void repetitionCodes() {
		Context context = TaskLabelsApp.getAppContext();
		// Year 2099 keeps every date here in the future, as the next() helper requires.
		long jan31 = at(2099, 1, 31, 9, 30); // a Saturday
		assertEquals("2099-02-01#09:30", next("D", jan31, context));
		assertEquals("2099-02-02#09:30", next("WD", jan31, context));
		assertEquals("2099-02-07#09:30", next("W", jan31, context));
		assertEquals("2099-02-14#09:30", next("ETW", jan31, context));
		assertEquals("2099-02-28#09:30", next("M", jan31, context));
		assertEquals("2100-01-31#09:30", next("Y", jan31, context));
		// The count 2 from the first due day gives 31 March. Stepping on from 28 February would
		// give the 28th.
		assertEquals("2099-03-31", day(Utils.nextOccurrence(jan31, jan31, "M", 2)));
		long secondTuesday = at(2099, 1, 13, 8, 0);
		// 13 January 2099 is the second Tuesday; 24 February is the last Tuesday of that month.
		assertEquals("2099-02-10#08:00", next("MSW", secondTuesday, context));
		assertEquals("2099-02-24#08:00", next("MDW", secondTuesday, context));
		long fifthFriday = at(2099, 1, 30, 8, 0);
		// 30 January 2099 is the fifth Friday. February 2099 has none, so its last Friday, the
		// 27th, is taken.
		assertEquals("2099-02-27#08:00", next("MSW", fifthFriday, context));
	}

	/** The older day-string arithmetic (Utils_DEL.getNextDueDay, reached through Utils). */
	@Test
	public void nextDueDayOfADayString() {
		assertEquals("2099-02-01", Utils.getNextDueDay("2099-01-31", "D"));
		assertEquals("2099-02-02", Utils.getNextDueDay("2099-01-30", "WD"));
		// Friday the 30th and Saturday the 31st both lead to Monday 2 February, with the weekend
		// skipped.
		assertEquals("2099-02-02", Utils.getNextDueDay("2099-01-31", "WD"));
		assertEquals("2099-02-13", Utils.getNextDueDay("2099-01-30", "ETW"));
		assertEquals("2099-02-10", Utils.getNextDueDay("2099-01-13", "MSW"));
		assertEquals("2099-02-27", Utils.getNextDueDay("2099-01-30", "MDW"));
		assertEquals("2099-03-27", Utils.getNextDueDay("2099-02-27", "MDW"));
		// a day the next month lacks goes to the month after; 29 February to the next leap year
		assertEquals("2099-03-31", Utils.getNextDueDay("2099-01-31", "M"));
		assertEquals("2100-01-15", Utils.getNextDueDay("2099-12-15", "M"));
		assertEquals("2028-02-29", Utils.getNextDueDay("2024-02-29", "Y"));
		assertEquals("", Utils.getNextDueDay("2099-01-31", "N"));
	}

	/** The task ring: fills over the last day, negative once overdue (below -360 after a day), 0 with no date. */
	@Test
	public void progressRingAngle() {
		long now = System.currentTimeMillis();
		assertEquals(0, Utils.pcvPercent(Utils.NO_DUE_TIME));
		assertEquals(0, Utils.pcvPercent(now + 2 * DAY));
		// Degrees of a full turn over the last day: 12 hours left is half a turn, 180. 6 hours
		// overdue is -90. The delta of 1 covers the time between now and the call.
		assertEquals(180, Utils.pcvPercent(now + 12 * HOUR), 1);
		assertEquals(-90, Utils.pcvPercent(now - 6 * HOUR), 1);
		assertTrue(Utils.pcvPercent(now - 2 * DAY) < -360);
	}

	/** A label colour is kept as "R,G,B,A": every palette colour survives the round trip. */
	@Test
	public void colourStrings() {
		for (int colour : Utils.color) {
			String stored = AddLabelDialog.getColorBySixteen(colour);
			assertEquals(stored, colour, Utils.getColorByString(stored));
		}
		assertEquals("255,0,0,255", AddLabelDialog.getColorBySixteen(0xFFFF0000));
		assertArrayEquals(new int[] { 255, 0, 0, 255 }, Utils.stringToColorInt("255,0,0,255"));
		// Alpha goes to the top byte: 16,32,48,128 gives 0x80102030.
		assertEquals(0x80102030, Utils.getColorByString("16,32,48,128"));
		// unreadable text falls back to the first palette colour
		assertEquals(Utils.color[0], Utils.getColorByString("red"));
	}

	/** The timestamps screen's time: 24-hour without a marker, else 12-hour with one. */
	@Test
	public void timeStampFormatFollowsThe24HourSetting() {
		// The extra 43000 ms is 43 s, so the seconds field is checked too; at() gives a whole
		// minute.
		String time = String.valueOf(at(2026, 12, 14, 17, 26) + 43000);
		Context context = TaskLabelsApp.getAppContext();
		assertEquals("2026-12-14 17:26:43", DateUtils.getStringFromTimeMillis(time, true, context));
		String twelve = DateUtils.getStringFromTimeMillis(time, false, context);
		// "2026-12-14 05:26:43 " is 20 characters, so some marker must follow. Its text depends on
		// the locale, so only its presence is checked.
		assertTrue(twelve, twelve.startsWith("2026-12-14 05:26:43 ") && twelve.length() > 20);
	}

	/** Values written by one method and read by its differently spelt twin. */
	@Test
	public void preferencesReadBackUnderTheirOtherName() {
		Preferences pref = Preferences.getInstacne();
		pref.setTodayEndTimng(1234567890123L);
		assertEquals(1234567890123L, pref.getTodayEndTiming());
		pref.setSnoozeMinutes(15);
		assertEquals(15, pref.getSnozeMinutes());
		pref.setArchiveMode("on");
		assertTrue(pref.getArchiveMode());
		pref.setArchiveMode("off");
		assertFalse(pref.getArchiveMode());
	}

	private static String next(String repeat, long due, Context context) {
		Utils.showNewNextDueTime(repeat, due, context);
		assertEquals(0, Utils.temp);
		return Utils.nextDate2;
	}

	/**
	 * Uses the default time zone, as at() does.
	 */
	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
