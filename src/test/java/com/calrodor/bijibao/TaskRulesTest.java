/*
 * Checks the task rules against the app's own singletons: date arithmetic and ring angles through
 * static Utils calls, and list order, drag order, delete and archive through DataManager and the
 * list adapter. Each test starts from a fresh process. Database tests first sign in and run
 * SplashActivity, then add tasks with newItem, which hands out rising item orders from a static
 * counter. They read results back through getMoreItems or raw SQL rows.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.at;
import static com.calrodor.bijibao.AppDriver.names;
import static com.calrodor.bijibao.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.utils.Utils;
import com.minetia.common.Constants.ITEM_ORDER_TYPE;
import com.minetia.common.Constants.ORDER;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;

/** The rules the task jobs rest on: next due dates, the ring angle, list order, drag order, delete and archive. */
@RunWith(AppTestRunner.class)
public class TaskRulesTest {

	private static final long HOUR = 3600 * 1000L;
	/**
	 * Never reset between tests, so orders keep rising within a run; the assertions depend only on
	 * relative order.
	 */
	private static int made;

	@Before
	public void newProcess() {
		// Without this, state held in Preferences and DataManager from one test would leak into
		// the next.
		AppDriver.newProcess();
	}

	@Test
	public void nextDueDateForEachRepetitionCode() {
		// The weekly codes get fri29 as both arguments; the monthly cases pass 0 as the second.
		long fri29 = at(2027, 1, 29, 8, 0); // the fifth and last Friday of January 2027
		assertEquals(at(2027, 1, 30, 8, 0), Utils.nextOccurrence(fri29, fri29, "D", 1));
		// Friday plus one working day skips Saturday and Sunday, landing on Monday 1 February.
		assertEquals(at(2027, 2, 1, 8, 0), Utils.nextOccurrence(fri29, fri29, "WD", 1)); // over the weekend
		assertEquals(at(2027, 2, 5, 8, 0), Utils.nextOccurrence(fri29, fri29, "W", 1));
		// Two weeks on: 29 January plus 14 days is 12 February.
		assertEquals(at(2027, 2, 12, 8, 0), Utils.nextOccurrence(fri29, fri29, "ETW", 1));
		assertEquals(at(2028, 1, 29, 8, 0), Utils.nextOccurrence(fri29, fri29, "Y", 1));
		// 2027 is not a leap year, so 31 January plus a month clamps to 28 February.
		assertEquals(at(2027, 2, 28, 8, 0), Utils.nextOccurrence(at(2027, 1, 31, 8, 0), 0, "M", 1)); // a shorter month
		// An interval of 2 counts from 31 January itself, so it gives 31 March rather than 28
		// March.
		assertEquals(at(2027, 3, 31, 8, 0), Utils.nextOccurrence(at(2027, 1, 31, 8, 0), 0, "M", 2)); // no drift
		assertEquals(at(2027, 2, 12, 8, 0), Utils.nextOccurrence(at(2027, 1, 8, 8, 0), 0, "MSW", 1)); // second Friday
		// February 2027 has Fridays on 5, 12, 19 and 26 only, so the fifth Friday falls back to
		// the last.
		assertEquals(at(2027, 2, 26, 8, 0), Utils.nextOccurrence(fri29, fri29, "MSW", 1)); // no fifth: the last
		// Although 22 January is not the last Friday of January, "MDW" still yields the last
		// Friday of February.
		assertEquals(at(2027, 2, 26, 8, 0), Utils.nextOccurrence(at(2027, 1, 22, 8, 0), 0, "MDW", 1)); // last Friday
		assertEquals(-1, Utils.nextOccurrence(fri29, fri29, "N", 1));

		// a repeating task ticked late moves to its first occurrence not yet past, counting the skipped ones
		long due = System.currentTimeMillis() - 3 * 24 * HOUR + HOUR;
		// With due = now − 71h, the daily occurrences fall at now − 47h, now − 23h and now + 1h.
		// The first not yet past is due + 72h, with two skipped, and both land in static fields of
		// Utils.
		Utils.showNewNextDueTime("D", due, RuntimeEnvironment.getApplication());
		assertEquals(2, Utils.temp);
		assertEquals(Utils.getSystemFomat().format(new java.util.Date(due + 3 * 24 * HOUR)), Utils.nextDate2);
		Utils.showNewNextDueTime("N", due, RuntimeEnvironment.getApplication());
		assertEquals("", Utils.nextDate2);
	}

	@Test
	public void ringAngleFillsOnTheLastDayAndGoesNegativeWhenOverdue() {
		// The clock is read once; the tolerance of 1 degree absorbs time passing during the calls.
		long now = System.currentTimeMillis();
		assertEquals(0, Utils.pcvPercent(0));
		assertEquals(0, Utils.pcvPercent(Utils.NO_DUE_TIME));
		assertEquals(0, Utils.pcvPercent(now + 48 * HOUR));
		// 6 hours left of the final 24 gives 360 × 18/24 = 270.
		assertEquals(270, Utils.pcvPercent(now + 6 * HOUR), 1);
		// 6 hours overdue gives −360 × 6/24 = −90.
		assertEquals(-90, Utils.pcvPercent(now - 6 * HOUR), 1);
		assertTrue(Utils.pcvPercent(now - 36 * HOUR) < -360); // the row shows the full red ring with "!"
		// Five days overdue would be −1800 by the same rate, so the value stops at −720.
		assertEquals(-720, Utils.pcvPercent(now - 5 * 24 * HOUR));
	}

	@Test
	public void orderTypesAndDirectionOfTheLists() throws Exception {
		startSignedIn();
		Item b = newItem("banana", 2, at(2030, 3, 1, 9, 0));
		newItem("apple", 0, at(2030, 1, 1, 9, 0));
		newItem("cherry", 4, at(2030, 2, 1, 9, 0));
		// banana is finished; updateItem persists the flag so the list query sees it.
		b.setChecked(true);
		b.setCompletedTime(System.currentTimeMillis());
		DataManager.getInstance().updateItem(b, null);
		Preferences pref = Preferences.getInstacne();
		pref.setCurrentItemOrderInfo(ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA, ORDER.ORDER_ASC);
		// banana is done, so it sorts after the open tasks whatever order type is set.
		assertEquals("[apple, cherry, banana]", all().toString()); // done tasks last
		pref.setCurrentItemOrderInfo(ITEM_ORDER_TYPE.EN_ITEM_ORDER_ALPA, ORDER.ORDER_DESC);
		// Descending flips only the open tasks; banana stays last.
		assertEquals("[cherry, apple, banana]", all().toString());
		pref.setCurrentItemOrderInfo(ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE, ORDER.ORDER_ASC);
		assertEquals("[apple, cherry, banana]", all().toString());
		pref.setCurrentItemOrderInfo(ITEM_ORDER_TYPE.EN_ITEM_ORDER_PRIORITY, ORDER.ORDER_DESC);
		assertEquals("[cherry, apple, banana]", all().toString());
		pref.setCurrentItemOrderInfo(ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL, ORDER.ORDER_ASC);
		// cherry was created last and so has the highest item order, which puts it first.
		assertEquals("[cherry, apple, banana]", all().toString()); // the newest on top
	}

	@Test
	public void dragOrderKeepsDoneTasksBelowAndTakesTheMidpoint() throws Exception {
		startSignedIn();
		// Created in reverse so that a holds the highest order and lists first.
		newItem("c", 0, 0);
		newItem("b", 0, 0);
		newItem("a", 0, 0);
		Item done = newItem("done", 0, 0);
		done.setChecked(true);
		DataManager.getInstance().updateItem(done, null);
		// The cast picks the adapter constructor that takes an Object.
		TaskListViewAdapter<Item> adapter = new TaskListViewAdapter<Item>(RuntimeEnvironment.getApplication(), (Object) null);
		adapter.setGetDataStatus(103, true);
		adapter.setDatas(DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true));
		List<Item> list = adapter.getDatas();
		assertEquals("[a, b, c, done]", names(list).toString());
		// Taken before any drag, so the expected orders can be computed from the original values.
		double b0 = list.get(1).getItemOrder(), c0 = list.get(2).getItemOrder();
		adapter.exChange(0, 1); // a between b and c
		assertEquals("[b, a, c, done]", names(list).toString());
		// a gets the average of its new neighbours' orders, and only a's row changes.
		assertEquals((b0 + c0) / 2, order("a"), 1e-6);
		// The move is refused and the list stays unchanged.
		adapter.exChange(0, 3); // an open task can't go below a done one
		assertEquals("[b, a, c, done]", names(list).toString());
		adapter.exChange(2, 0); // to the top: a little above the first
		// A task moved to the top gets the first task's order × 1.001; for example, 2000 becomes
		// 2002.
		assertEquals(b0 * 1.001, order("c"), 1);
		// Read again from the database to show the new orders were stored.
		assertEquals("[c, b, a, done]", names(DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true)).toString());
		Item done2 = newItem("done2", 0, 0);
		done2.setChecked(true);
		DataManager.getInstance().updateItem(done2, null);
		adapter.setDatas(DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true));
		// done2 was created later with a higher order, so it lists above done.
		assertEquals("[c, b, a, done2, done]", names(adapter.getDatas()).toString());
		adapter.exChange(4, 3); // a done task to the top of the done ones stays there
		// A done task can move within the done group, and the move is stored.
		assertEquals("[c, b, a, done, done2]", names(DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true)).toString());
	}

	@Test
	public void deleteHidesTheTaskWhileArchiveKeepsACopy() throws Exception {
		startSignedIn();
		Label label = new Label();
		label.setLabelName("Home");
		// The label is created with false passed as the second argument.
		DataManager.getInstance().newLabel(label, false);
		ArrayList<Label> labels = new ArrayList<Label>();
		labels.add(label);
		Item gone = newItem("gone", 0, 0, labels);
		Item kept = newItem("kept", 0, 0, labels);
		assertTrue(DataManager.getInstance().deleteItem(gone, false));
		assertTrue(DataManager.getInstance().archiveItem(kept));
		// Read raw from tb_items, because the delete keeps the row and only flags it.
		ContentValues g = rows("select * from tb_items where sync_id = '" + gone.getSyncId() + "'").get(0);
		assertEquals(1, (int) g.getAsInteger("is_deleted"));
		// The row records a delete as its last action, 2, for the next sync.
		assertEquals(2, (int) g.getAsInteger("last_action")); // a delete to sync
		// The archived copy is stored under the kept task's sync id plus "-x".
		ContentValues copy = rows("select * from tb_items where sync_id = '" + kept.getSyncId() + "-x'").get(0);
		assertEquals(1, (int) copy.getAsInteger("is_archive"));
		assertEquals(0, (int) copy.getAsInteger("is_deleted"));
		// Neither task keeps a live label mapping.
		assertEquals(0, rows("select * from tb_mapping where is_deleted = 0").size());
		assertEquals(0, DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true).size());
		// kept is read back from the 105 list query, while both tasks are gone from the 103 list.
		assertEquals("[kept]", names(DataManager.getInstance().getMoreItems(105, null, 0, 50, true, true)).toString());
		assertEquals(0, DataManager.getInstance().getTasksCount());
	}

	// ---------------------------------------------------------------- helpers

	private static void startSignedIn() throws Exception {
		AppDriver.signedIn("ruleuser");
		// The database has to be copied and opened before any DataManager call.
		Robolectric.buildActivity(SplashActivity.class).setup(); // copies and opens the database
		AppDriver.settle(300);
	}

	private static Item newItem(String subject, int priority, long due) {
		return newItem(subject, priority, due, null);
	}

	private static Item newItem(String subject, int priority, long due, ArrayList<Label> labels) {
		// 0 is taken as "no due date" and turned into NO_DUE_TIME.
		Item item = new Item(true, subject, due == 0 ? Utils.NO_DUE_TIME : due);
		item.setItemPriority(priority);
		item.setItemRepeatType("N");
		item.setUserId(Preferences.getInstacne().getUsername());
		item.setItemType(1);
		// 1000 per task leaves room for the midpoints that drag order produces.
		item.setItemOrder(1000 * ++made); // each new task above the last, as the app's new tasks are
		assertTrue(DataManager.getInstance().newItem(item, labels));
		return item;
	}

	private static List<String> all() {
		return names(DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true));
	}

	private static double order(String subject) {
		// Reads only the first match; subjects are unique within each test.
		return rows("select item_order from tb_items where item_subject = '" + subject + "'").get(0).getAsDouble("item_order");
	}
}
