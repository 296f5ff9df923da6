package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.text;
import static com.calrodor.bijibao.AppDriver.textsOf;
import static com.calrodor.bijibao.AppDriver.toBackgroundAndBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StorePurchase;
import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SubScriptionForAliPayActivity;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.minetia.datamanage.DataManager;

import server.ReplacementServer;

/**
 * Member limits and the subscription: the member type and limits come from the server's user info when the
 * app comes back from the background; past the task limit the add is refused with the buy dialog; the
 * purchase goes through the store stand-in, which answers unpaid unless the test says otherwise.
 */
@RunWith(AppTestRunner.class)
public class LimitsTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	/**
	 * Runs after each test, so a paid answer set in one test never reaches the next.
	 */
	@After
	public void storeAnswersUnpaid() {
		StorePurchase.answerUnpaidForTest();
	}

	/** A free user (server: type 1, 2 tasks) adds two tasks; the third add shows the buy dialog; buying is answered unpaid. */
	@Test
	public void freeUserPastTaskLimitGetsBuyDialogAndNoNewTask() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("freelimit");
		account.itemLimit = 2;
		// Waits until the stored task limit is 2, which shows the server's user info has arrived.
		Activity home = homeWithServerUserInfo(2);
		assertEquals(1, Preferences.getInstacne().getMemberType());

		// Null means the detail screen opened and the task was saved.
		assertEquals(null, addTask(home, "first"));
		assertEquals(null, addTask(home, "second"));
		assertEquals(2, DataManager.getInstance().getTasksCount());

		// The third add is refused: no detail screen starts, and the buy dialog is returned
		// instead.
		TwoBtnsDialog buy = addTask(home, "third");
		assertNotNull("buy dialog", buy);
		assertEquals(text("pub_LabelCount_MaxTitle"), textsOf(buy.getView()).get(0));
		assertEquals(2, DataManager.getInstance().getTasksCount());

		// the dialog's premium button, then the first plan of the premium dialog: the store's purchase screen
		Activity popup = buy.getActivity();
		buy.getView().findViewById(com.calrodor.bijibao.R.id.rightTextView).performClick();
		AppDriver.settle(200);
		Dialog premium = ShadowDialog.getLatestDialog();
		// The first plan is "monthly3" and the second is "yearly", as the purchase screens'
		// sub_type shows.
		premium.findViewById(com.calrodor.bijibao.R.id.tvPriceOne).performClick();
		Activity purchase = next(popup);
		assertEquals(SubScriptionForAliPayActivity.class, purchase.getClass());
		assertEquals("monthly3", purchase.getIntent().getStringExtra("sub_type"));

		buttonWithText(purchase, text("wb_chng_sub_btn_next")).performClick();
		AppDriver.settle(500);
		// An unpaid answer leaves everything as it was. The type stays 1 in the app and on the
		// server account, no post data is pending, and the lock boundary stays in the past.
		assertEquals(text("wb_pub_errmsg_chngsub"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Preferences.getInstacne().getMemberType());
		assertEquals(1, account.type);
		assertEquals("", Preferences.getInstacne().getSubPostData());
		assertTrue(System.currentTimeMillis() > Preferences.getInstacne().getTaskCreateTime());
	}

	/** When the server's user info turns a locked free user into a member, the lock goes and the add goes through. */
	@Test
	public void memberIsNotStopped() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("memberlimit");
		account.itemLimit = 1;
		Activity home = homeWithServerUserInfo(1);
		assertEquals(null, addTask(home, "first"));
		TwoBtnsDialog buy = addTask(home, "second");
		buy.getView().findViewById(com.calrodor.bijibao.R.id.leftTextView).performClick();
		AppDriver.settle(200);
		// Closing the dialog ends the popup, so the next add starts from Home again.
		assertTrue(buy.getActivity() == null || buy.getActivity().isFinishing());

		account.type = 2;
		// The server makes the user a member with a high limit. The app marks this by moving the
		// lock boundary to Long.MAX_VALUE, which no creation time reaches.
		account.itemLimit = 100000;
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getTaskCreateTime() == Long.MAX_VALUE;
			}
		}, 5000));
		assertEquals(2, Preferences.getInstacne().getMemberType());
		// The same name that was refused before is now saved.
		assertEquals(null, addTask(home, "second"));
		assertEquals(2, DataManager.getInstance().getTasksCount());
	}

	/** Settings' become-member entry; a purchase the store answers paid goes to the server, which makes the user a member. */
	@Test
	public void paidPurchaseFromSettingsMakesMember() throws Exception {
		ReplacementServer.Account account = AppDriver.signedIn("buyer1");
		account.itemLimit = 1;
		Activity home = homeWithServerUserInfo(1);
		assertEquals(null, addTask(home, "first"));
		// A free user's lock boundary lies in the past, below now.
		assertTrue(System.currentTimeMillis() > Preferences.getInstacne().getTaskCreateTime());

		home.findViewById(com.calrodor.bijibao.R.id.ivToSettings).performClick();
		AppDriver.settle(300);
		View become = home.findViewById(com.calrodor.bijibao.R.id.btnBecomeMember);
		assertEquals(text("st_btn_nor_betlmb"), ((TextView) become).getText().toString());
		become.performClick();
		AppDriver.settle(200);
		ShadowDialog.getLatestDialog().findViewById(com.calrodor.bijibao.R.id.tvPriceTwo).performClick();
		Activity purchase = next(home);
		assertEquals(SubScriptionForAliPayActivity.class, purchase.getClass());
		assertEquals("yearly", purchase.getIntent().getStringExtra("sub_type"));

		// Set before tapping next. The @After method puts the unpaid answer back.
		StorePurchase.answerPaidForTest("CNY", "88");
		buttonWithText(purchase, text("wb_chng_sub_btn_next")).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getMemberType() == 2;
			}
		}, 5000));
		// After the purchase is sent, the server account is a member. The app takes its limit and
		// boundary from the reply and empties the pending post data.
		assertEquals(2, account.type);
		assertEquals(100000, Preferences.getInstacne().getTaskLimit());
		assertEquals(Long.MAX_VALUE, Preferences.getInstacne().getTaskCreateTime());
		assertEquals("", Preferences.getInstacne().getSubPostData());
		// Leaves Settings so the toolbar "+" is reachable.
		home.onBackPressed();
		AppDriver.settle(200);
		assertEquals(null, addTask(home, "second"));
		// the server's user info then names the store the subscription was bought in
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StorePurchase.STORE_ALIPAY.equals(Preferences.getInstacne().getPayPlatformType());
			}
		}, 5000));
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app signed in, sends it to the background and back, and waits for the server's task limit. */
	private static Activity homeWithServerUserInfo(final int taskLimit) throws Exception {
		Activity home = AppDriver.start();
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		toBackgroundAndBack(home);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Preferences.getInstacne().getTaskLimit() == taskLimit;
			}
		}, 5000));
		return home;
	}

	/** "+" then "task": types and saves the task when the detail screen opens; else returns the buy dialog. */
	private static TwoBtnsDialog addTask(Activity home, String name) throws Exception {
		toolbar(home, com.calrodor.bijibao.R.drawable.add_icon2).performClick();
		Activity popup = next(home);
		assertEquals("TransparentActivity / AddFragment", AppDriver.screenName(popup));
		popup.findViewById(com.calrodor.bijibao.R.id.tvAddTask).performClick();
		Activity detail = next(popup);
		// No detail screen means the add was refused. The buy dialog is then found in the popup by
		// its class-name tag.
		if (detail == null) {
			return (TwoBtnsDialog) ((FragmentActivity) popup).getSupportFragmentManager()
					.findFragmentByTag(TwoBtnsDialog.class.getName());
		}
		assertEquals("EmptyActivityPhone / TaskDetailFragment", AppDriver.screenName(detail));
		int before = DataManager.getInstance().getTasksCount();
		((TextView) detail.findViewById(com.calrodor.bijibao.R.id.detailDes)).setText(name);
		detail.findViewById(com.calrodor.bijibao.R.id.tvSave).performClick();
		AppDriver.settle(200);
		// Exactly one task was added by this save.
		assertEquals(before + 1, DataManager.getInstance().getTasksCount());
		return null;
	}

	/** The activity this one started, built as Android would; null when it started none. */
	private static Activity next(Activity activity) throws Exception {
		// Settle first so starts posted during the click are already queued.
		AppDriver.settle(200);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : AppDriver.launch(intent);
	}

	/** A toolbar button of the visible page (the toolbar maps its drawable or text id to the view). */
	private static View toolbar(Activity activity, int resId) {
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (f instanceof CustomToolBarFragment && f.isVisible()) {
				View v = ((CustomToolBarFragment) f).findViewById(resId);
				if (v != null) {
					return v;
				}
			}
		}
		throw new AssertionError("no toolbar button " + resId);
	}

	private static View buttonWithText(Activity activity, String text) {
		List<View> found = new ArrayList<View>();
		// The cast holds because found is an ArrayList. The first matching view is used.
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("button " + text, !found.isEmpty());
		return found.get(0);
	}
}
