package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.meltavia.broadcast.DialogActivity;
import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.utils.PreferencesWrapper;
import com.minetia.datamanage.DataManager;

import androidx.test.platform.app.InstrumentationRegistry;

import server.ReplacementServer;

/** Sharing by e-mail, with social friends, and the push of a new share. */
@RunWith(AppTestRunner.class)
public class ShareMoreTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	// ---------------------------------------------------------------- share by e-mail

	@Test
	public void emailPreviewFromTheLabelThenSendReachesTheOutbox() throws Exception {
		final ReplacementServer server = AppDriver.server();
		AppDriver.signedIn("mailer01");
		Activity home = AppDriver.start();
		Label label = AppDriver.newLabel("Party");
		SyncTest.newTask("Buy cake", label);
		SyncTest.clickSyncIcon(home); // the list shows the label after the sync
		Activity email = emailScreenOfLabel(home, "Party");

		// the preview the server built from the label's tasks is on the screen
		WebView web = (WebView) email.findViewById(R.id.emWebView);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h3>Party</h3>") && page.contains("<li>Buy cake</li>"));

		int before = server.outbox.size();
		((EditText) email.findViewById(R.id.etTo)).setText("guest@example.com");
		bar(email, R.string.eml_lb_btn_nor_send).performClick();
		// the request runs off the main thread: the tap returns with the loading dialog still up
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		final int sent = before + 1;
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.outbox.size() == sent;
			}
		}, 5000));
		AppDriver.settle(300);
		String[] mail = server.outbox.get(server.outbox.size() - 1);
		assertEquals("guest@example.com", mail[0]);
		assertTrue(mail[1], mail[1].startsWith("笔记宝任务分享\nmailer01 通过笔记宝与你共享了以下任务："));
		assertEquals("邮件已发送", dialogText());
	}

	/** The screen is left while the mail is sent: the reply that comes after it is dropped. */
	@Test
	public void leavingWhileSendingDropsTheReply() throws Exception {
		final ReplacementServer server = AppDriver.server();
		AppDriver.signedIn("mailer03");
		Activity home = AppDriver.start();
		AppDriver.newLabel("Trip");
		SyncTest.clickSyncIcon(home);
		Activity email = emailScreenOfLabel(home, "Trip");
		final int sent = server.outbox.size() + 1;
		((EditText) email.findViewById(R.id.etTo)).setText("guest@example.com");
		bar(email, R.string.eml_lb_btn_nor_send).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(email);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.outbox.size() == sent;
			}
		}, 5000));
		AppDriver.settle(300);
	}

	/** A bad or an empty address shows the code's message and sends nothing. */
	@Test
	public void badOrEmptyAddressIsRefused() throws Exception {
		ReplacementServer server = AppDriver.server();
		AppDriver.signedIn("mailer02");
		Activity home = AppDriver.start();
		AppDriver.newLabel("Chores");
		SyncTest.clickSyncIcon(home);
		Activity email = emailScreenOfLabel(home, "Chores");
		int before = server.outbox.size();
		for (String to : new String[] { "guest@", "" }) {
			ShadowToast.reset();
			((EditText) email.findViewById(R.id.etTo)).setText(to);
			bar(email, R.string.eml_lb_btn_nor_send).performClick();
			AppDriver.settle(200);
			assertEquals(to, "邮箱地址不正确", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, server.outbox.size());
	}

	// ---------------------------------------------------------------- share with social friends

	/**
	 * A LinkedIn member shares a label with a connection who is a member too: the friend list comes from
	 * LinkedIn, isPartIdExistBatch tells the member's name, and the share with the memo reaches that member.
	 */
	@Test
	@Config(shadows = SocialPushUpgradeTest.WebEngine.class)
	public void shareWithALinkedInConnectionWhoIsAMember() throws Exception {
		ReplacementServer server = AppDriver.server();
		ReplacementServer.LinkedInMember bee = linkedInMember("li-bee04", "Bee", "Friend");
		ReplacementServer.LinkedInMember ann = linkedInMember("li-ann04", "Ann", "Owner");
		ann.connections.add(bee);
		linkedInSignIn(bee, "beefriend04"); // the friend became a member through LinkedIn earlier
		ShareTest.leaveApp();
		// a fresh install: nor the platforms' saved sign-in
		app().getSharedPreferences("GBPlatform", Context.MODE_PRIVATE).edit().clear().commit();

		Activity home = linkedInSignIn(ann, "annowner04");
		SyncTest.clickSyncIcon(home);
		Label label = AppDriver.newLabel("Hike");
		SyncTest.newTask("Buy boots", label);
		SyncTest.clickSyncIcon(home);
		ShareTest.clickRow(home.getWindow().getDecorView(), "Hike");
		Activity detail = AppDriver.next(home);
		bar(detail, R.drawable.shared_icon02).performClick();
		Activity popup = AppDriver.next(detail);
		popup.findViewById(R.id.tvShare).performClick();
		Activity byName = AppDriver.next(popup);
		byName.findViewById(R.id.tvChooseFriend).performClick();
		final Activity friends = AppDriver.next(byName);
		assertEquals("EmptyActivityPhone / ShareToThirtyUserFragment", AppDriver.screenName(friends));
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(friends).contains("Bee Friend");
			}
		}, 5000));
		ShareTest.clickRow(friends.getWindow().getDecorView(), "Bee Friend");
		bar(friends, R.string.pub_btn_nor_save).performClick();
		AppDriver.settle(300);
		InputMemoDialog memo = (InputMemoDialog) ((FragmentActivity) friends).getSupportFragmentManager()
				.findFragmentByTag(InputMemoDialog.class.getName());
		((EditText) memo.getView().findViewById(R.id.memoInput)).setText("See you there");
		memo.getView().findViewById(R.id.shareLabelBtn).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SyncTest.count("select * from share_user where share_user_id = 'beefriend04' and third_party_type = 4"
						+ " and third_party_id = 'li-bee04'") == 1;
			}
		}, 5000));
		SyncTest.clickSyncIcon(home);
		Map<String, String> share = SyncTest.only(server.rows("share_label", "beefriend04"));
		assertEquals(label.getSyncId(), share.get("label_id"));
		assertEquals("See you there", share.get("share_memo"));
	}

	// ---------------------------------------------------------------- the push of a new share

	/** A member shares a label; the friend's GCM push opens the dialog, and its Sync brings the label in. */
	@Test
	public void gcmPushOfAShareOffersSyncThatBringsItIn() throws Exception {
		AppDriver.server().register("pushfriend01", "secret1", "pushfriend01@example.com");
		AppDriver.signedIn("pushowner01");
		Activity home = AppDriver.start();
		SyncTest.clickSyncIcon(home); // the first sync only takes the server's rows
		Label label = AppDriver.newLabel("Gifts");
		SyncTest.newTask("Wrap presents", label);
		ShareTest.shareTo(label, "pushfriend01");
		SyncTest.clickSyncIcon(home);
		ShareTest.leaveApp();

		AppDriver.signedIn("pushfriend01");
		AppDriver.start();
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
		gcm.setClassName(app(), GCMIntentService.class.getName());
		gcm.putExtra("message", "{\"username\":\"pushowner01\",\"labelCount\":1,\"type\":1}");
		Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
		Activity dialog = AppDriver.launch(startedActivity());
		assertEquals("DialogActivity", dialog.getClass().getSimpleName());
		assertEquals("[pushowner01 与你共享了 1 个标签, 关闭, 同步]", AppDriver.texts(dialog).toString());

		long last = Preferences.getInstacne().getLastSyncTime();
		dialog.findViewById(R.id.rightTextView).performClick();
		assertTrue(SyncTest.waitForSync(last));
		assertTrue(dialog.isFinishing());
		assertEquals("HomeActivity", AppDriver.launch(startedActivity()).getClass().getSimpleName());
		assertEquals(1, SyncTest.count("select * from share_label where label_id = '" + label.getSyncId() + "' and to_user_id = 'pushfriend01'"));
		assertEquals(1, SyncTest.count("select * from tb_items where item_subject = 'Wrap presents'"));
	}

	/** A Baidu push from a blocked user or from oneself opens nothing; one from another member opens the dialog. */
	@Test
	public void baiduPushFromBlockedUserOrSelfIsDropped() throws Exception {
		AppDriver.signedIn("pushme02");
		AppDriver.start();
		ShareUser blocked = new ShareUser(); // as the block list leaves a sharer the user blocked
		blocked.setShareUserId("blocker02");
		blocked.setSyncId("blocker02#pushme02");
		blocked.setStatus(3);
		blocked.setShareType(0);
		assertTrue(DataManager.getInstance().operateObject(blocked, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT));

		for (String from : new String[] { "blocker02", "pushme02", "other02" }) {
			Intent push = new Intent(PushManager.ACTION_MESSAGE).setPackage(app().getPackageName());
			push.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "{\"username\":\"" + from + "\",\"labelCount\":2,\"type\":1}");
			app().sendBroadcast(push);
			AppDriver.settle(200);
			Intent started = shadowOf(app()).getNextStartedActivity();
			if (from.equals("other02")) {
				assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
				assertEquals("[other02 与你共享了 2 个标签, 关闭, 同步]", AppDriver.texts(AppDriver.launch(started)).toString());
			} else {
				assertNull(from, started);
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	static ReplacementServer.LinkedInMember linkedInMember(String id, String first, String last) {
		ReplacementServer.LinkedInMember m = new ReplacementServer.LinkedInMember();
		m.id = id;
		m.firstName = first;
		m.lastName = last;
		return m;
	}

	/** A fresh app signs in with LinkedIn as this member and picks a display name (first sign-in): home. */
	static Activity linkedInSignIn(ReplacementServer.LinkedInMember member, String displayName) throws Exception {
		ReplacementServer s = AppDriver.pointAppAtServer();
		PreferencesWrapper prefs = PreferencesWrapper.getInstanse(app());
		prefs.setPreferenceStringValue("linkedin_url", s.apiURL());
		prefs.setPreferenceStringValue("linkedin_api_url", s.apiURL());
		s.linkedInUser = member;
		Activity login = AppDriver.start();
		login.findViewById(R.id.linkin).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof DisplayNameDialog;
			}
		}, 5000));
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_displayname)).setText(displayName);
		name.findViewById(R.id.btnOK).performClick();
		return AppDriver.follow(AppDriver.launch(startedActivity()));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the app starts next (from any of its parts). */
	static Intent startedActivity() throws Exception {
		final Intent[] started = new Intent[1];
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app()).getNextStartedActivity();
				return started[0] != null;
			}
		}, 5000);
		assertNotNull("no activity started", started[0]);
		return started[0];
	}

	/** Opens the label from the home list, its share button, then E-mail in the popup: the compose screen. */
	private static Activity emailScreenOfLabel(Activity home, String labelName) throws Exception {
		AppDriver.settle(300);
		ShareTest.clickRow(home.getWindow().getDecorView(), labelName);
		Activity detail = AppDriver.next(home);
		bar(detail, R.drawable.shared_icon02).performClick();
		Activity popup = AppDriver.next(detail);
		popup.findViewById(R.id.tvEmail).performClick();
		Activity email = AppDriver.next(popup);
		assertEquals("EmptyActivityPhone / ShareViaEmailFragment", AppDriver.screenName(email));
		return email;
	}

	/** A button of the screen's tool bars, known by the resource it shows (as the screen's fragment finds it). */
	static View bar(Activity screen, int resId) {
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (f instanceof CustomToolBarFragment && f.isVisible() && ((CustomToolBarFragment) f).findViewById(resId) != null) {
				return ((CustomToolBarFragment) f).findViewById(resId);
			}
		}
		throw new AssertionError("no tool bar button " + resId + " on " + AppDriver.screenName(screen));
	}

	/** The text of the dialog shown last that is still showing. */
	private static String dialogText() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				View content = shown.get(i).findViewById(R.id.tvContent);
				return content == null ? null : String.valueOf(((TextView) content).getText());
			}
		}
		return null;
	}
}
