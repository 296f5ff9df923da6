/*
 * Drives the app under Robolectric against the replacement server to check social sign-in, push
 * registration and the upgrade check at start. Each test begins in a fresh process with a fixed
 * Android id (device), launches SplashActivity through start and follows it with AppDriver.next to
 * the screen that waits. The WebEngine shadow lets a web sign-in page run by fetching each URL
 * over HTTP and handing every redirect to the app's WebViewClient. The helpers find dialogs and
 * their texts by walking view trees, run the services the app queued, and pick the upgrade dialog
 * out of the activities the check started.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.upgrade.UpgradeAppService;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.minetia.common.platforms.utils.PreferencesWrapper;
import com.minetia.core.upgrade.BaseUpgradeDialog;
import com.minetia.tasklabels.CommonUtilities;

import server.ReplacementServer;

/**
 * Facebook and LinkedIn sign-in from the login screen, push registration (Baidu at home, GCM) and the
 * upgrade check at start, against the replacement server.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = SocialPushUpgradeTest.WebEngine.class)
public class SocialPushUpgradeTest {

	/**
	 * The part of a device's web engine a sign-in page needs, which Robolectric's WebView lacks: it
	 * loads the page over HTTP and hands each redirect to the WebViewClient, as a WebView does.
	 */
	@Implements(WebView.class)
	public static class WebEngine extends ShadowWebView {
		/**
		 * Robolectric injects the WebView this shadow belongs to, so the callbacks and the
		 * redirected loads below go through the same view instance the client was given.
		 */
		@RealObject
		WebView view;

		@Implementation
		protected void loadUrl(String url) {
			// Keeps ShadowWebView's own record of the loaded URL before the network round trip is
			// simulated.
			super.loadUrl(url);
			// The app must have set a client before loading, since every callback below is made on
			// it.
			WebViewClient client = getWebViewClient();
			client.onPageStarted(view, url, null);
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				// Redirects are not followed, so each hop's Location header can be offered to the
				// client as a device's WebView would offer it.
				c.setInstanceFollowRedirects(false);
				int code = c.getResponseCode();
				String location = c.getHeaderField("Location");
				// The body is never read: only the status and the Location header matter here.
				c.disconnect();
				client.onPageFinished(view, url);
				// Only 3xx answers redirect: for example 302 / 100 is 3, while 200 / 100 is 2. If
				// the client does not take the URL, view.loadUrl re-enters this shadow with the
				// Location, so a chain of redirects is walked one hop per call until a non-3xx
				// answer or until the client overrides.
				if (code / 100 == 3 && !client.shouldOverrideUrlLoading(view, location)) {
					view.loadUrl(location);
				}
			} catch (IOException e) {
				// Any IOException, not only a failed host lookup, reaches the client as
				// ERROR_HOST_LOOKUP, with the exception text as the description.
				client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, e.toString(), url);
			}
		}
	}

	/** A new process on a device with an Android id, no Facebook session yet. */
	@Before
	public void device() {
		// A new process per test. The fixed Android id set next is the prefix the push tests
		// expect in device strings. Clearing the active Facebook session keeps one test's sign-in
		// from carrying into the next.
		AppDriver.newProcess();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		Session.setActiveSession(null);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void facebookSignInOpensHome() throws Exception {
		ReplacementServer s = AppDriver.pointAppAtServer();
		ReplacementServer.Account a = s.register("fbmember", "secret1", "fb@example.com");
		// Ties the account to the token the Facebook test user presents, so the server can match
		// this sign-in to fbmember; in takenDisplayNameIsRefusedAndAskedAgain an unmatched token
		// leads to the display name dialog instead.
		a.partyId = "1:fb-token-member";
		Session.setTestUser("fb-token-member", "100200", "Fay Book", "fb@example.com");
		Activity login = start();
		login.findViewById(R.id.facebook).performClick();
		Activity home = next();
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		Preferences pref = Preferences.getInstacne();
		assertEquals("fbmember", pref.getUsername());
		// assertSame proves the stored token resolves to that very account object, not just to one
		// with the same name.
		assertSame(a, s.byToken(pref.getToken()));
		// The Facebook user id given to setTestUser is what ends up as the stored third-party id.
		assertEquals("100200", pref.getThirtyId());
	}

	/** A first sign-in: LinkedIn's OAuth2 and profile, partyAuth (id unknown), a display name, partyRelation. */
	@Test
	public void linkedInSignInRelatesNewMemberAndOpensHome() throws Exception {
		// LinkedIn's hosts go to the replacement server, which plays the member set below.
		ReplacementServer s = pointLinkedInAtServer();
		ReplacementServer.LinkedInMember m = new ReplacementServer.LinkedInMember();
		m.id = "li-42";
		m.firstName = "Lin";
		m.lastName = "Ked";
		m.pictureUrl = "http://media.example.com/li-42.png";
		s.linkedInUser = m;
		Activity login = start();
		// Through WebEngine, the sign-in page's redirects reach the app's WebViewClient.
		login.findViewById(R.id.linkin).performClick();
		enterDisplayName("linkeduser");
		Activity home = next();
		assertEquals("HomeActivity", home.getClass().getSimpleName());
		ReplacementServer.Account a = s.accounts.get("linkeduser");
		// A prefix of 4 followed by JSON token data marks the relation made through LinkedIn,
		// where the Facebook account used 1; the message argument prints the actual value on
		// failure.
		assertTrue(a.partyId, a.partyId.startsWith("4:{\"token\":"));
		Preferences pref = Preferences.getInstacne();
		assertEquals("linkeduser", pref.getUsername());
		assertSame(a, s.byToken(pref.getToken()));
	}

	@Test
	public void baiduRegistrationAtHomeReachesServer() throws Exception {
		// signedIn stores a user, so start goes straight to home, where Baidu registration starts
		// without any further step from the test.
		ReplacementServer.Account a = AppDriver.signedIn("baiduuser");
		final Set<String> devices = a.devices;
		start();
		// Registration finishes on other threads, so the account's device set is polled for up to
		// 5000 ms.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !devices.isEmpty();
			}
		}, 5000));
		String device = devices.iterator().next();
		// Expected form: the Android id from device(), then 2, then the channel data as JSON; GCM
		// entries carry 1 in the middle instead.
		assertTrue(device, device.startsWith("a1b2c3d4|2|{\"channelId\":"));
	}

	@Test
	public void gcmRegistrationReachesServer() throws Exception {
		ReplacementServer.Account a = AppDriver.signedIn("gcmuser");
		final Set<String> devices = a.devices;
		start();
		final Application app = RuntimeEnvironment.getApplication();
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		// Robolectric only records started services, so runStartedServices is what actually runs
		// whatever the registration started.
		runStartedServices();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GCMRegistrar.isRegisteredOnServer(app);
			}
		}, 5000));
		// Expected entry: the Android id, then 1, then the registration id GCM now holds for the
		// app.
		assertTrue(devices.toString(), devices.contains("a1b2c3d4|1|" + GCMRegistrar.getRegistrationId(app)));
	}

	@Test
	public void newerVersionOnServerShowsUpgradeDialog() throws Exception {
		ReplacementServer s = AppDriver.pointAppAtServer();
		s.newestVersion = "3.1.0";
		s.upgradeMessage = "Version 3.1.0 is out";
		try {
			start();
			// The check runs as UpgradeAppService, and the dialog is an activity it starts, shown
			// through an AlertDialog whose message is the server's upgradeMessage.
			Activity dialog = upgradeDialogAfterCheck();
			assertEquals("BaseUpgradeDialog", dialog.getClass().getSimpleName());
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			assertEquals("Version 3.1.0 is out", shadowOf(alert).getMessage().toString());
		} finally {
			// Reset in finally, so a failed assertion does not leave a newer version on the server
			// for what runs next.
			s.newestVersion = null;
		}
	}

	/** Without a newer version the check takes the server's URL settings and its newer texts instead. */
	@Test
	public void noNewerVersionShowsNothingButTakesTheServersUrlsAndTexts() throws Exception {
		ReplacementServer s = AppDriver.pointAppAtServer();
		s.newestVersion = null;
		// The check should copy this URL setting into the app's preferences, which the assertion
		// below reads back.
		s.urlSettings.put("linkedin_url", s.apiURL());
		s.setText("en-us", "lg_acct_btn_nor_lg", "Sign in now"); // Robolectric's device language
		try {
			start();
			assertNull(upgradeDialogAfterCheck());
			assertEquals(s.apiURL(), PreferencesWrapper.getInstanse(RuntimeEnvironment.getApplication())
					.getPreferenceStringValue("linkedin_url"));
			// A second start is needed: only a login screen built after the check stored the text
			// can show it.
			assertTrue(AppDriver.texts(start()).contains("Sign in now"));
		} finally {
			s.urlSettings.clear();
			s.texts.clear();
		}
	}

	// ------------------------------------------------------------------ error paths

	/** Backing out of Facebook's login, or denying the app on LinkedIn's page, shows the cancel message. */
	@Test
	public void cancelledSignInShowsCancelMessage() throws Exception {
		// A null LinkedIn member makes the server's page deny the app, and on the next line a test
		// user of nulls stands for backing out of Facebook's login.
		pointLinkedInAtServer().linkedInUser = null;
		Session.setTestUser(null, null, null, null);
		Activity login = start();
		login.findViewById(R.id.facebook).performClick();
		// settle gives the main looper time to run the sign-in's callbacks before the dialog is
		// read.
		AppDriver.settle(500);
		// dialogTexts lists the message first, then the button, in view-tree order.
		assertEquals("[已取消登录, 确定]", dialogTexts().toString());
		click(dialog(), "确定");
		AppDriver.settle(300);
		login.findViewById(R.id.linkin).performClick();
		AppDriver.settle(1000);
		assertEquals("[已取消登录, 确定]", dialogTexts().toString());
		// An empty username shows that neither attempt stored a sign-in.
		assertEquals("", Preferences.getInstacne().getUsername());
	}

	/** A display name that is another member's: the server refuses it, Retry asks for a name again. */
	@Test
	public void takenDisplayNameIsRefusedAndAskedAgain() throws Exception {
		ReplacementServer s = AppDriver.pointAppAtServer();
		ReplacementServer.Account other = s.register("takenname", "secret1", "taken@example.com");
		Session.setTestUser("fb-token-new", "300400", "New Face", "new@example.com");
		Activity login = start();
		login.findViewById(R.id.facebook).performClick();
		enterDisplayName("takenname");
		AppDriver.settle(1000);
		// The refusal dialog holds a message, a cancel button and Retry.
		assertEquals("[用户名已存在, 取消, Retry]", dialogTexts().toString());
		click(dialog(), "Retry");
		AppDriver.settle(300);
		assertTrue(dialog() instanceof DisplayNameDialog);
		// other's partyId stays null: the new Facebook token was never tied to the existing
		// member.
		assertNull(other.partyId);
		assertEquals("", Preferences.getInstacne().getUsername());
	}

	// ------------------------------------------------------------------ helpers

	/** The app's server settings and its LinkedIn hosts pointed at the replacement server. */
	private static ReplacementServer pointLinkedInAtServer() throws Exception {
		ReplacementServer s = AppDriver.pointAppAtServer();
		PreferencesWrapper prefs = PreferencesWrapper.getInstanse(RuntimeEnvironment.getApplication());
		// Both the sign-in host and the API host must point here; either left at its default would
		// send part of the flow elsewhere.
		prefs.setPreferenceStringValue("linkedin_url", s.apiURL());
		prefs.setPreferenceStringValue("linkedin_api_url", s.apiURL());
		return s;
	}

	/** Waits for the display name dialog, types the name and presses OK. */
	private static void enterDisplayName(String name) throws Exception {
		// The dialog appears only after network steps on other threads, so it is polled for up to
		// 5000 ms rather than read at once.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() instanceof DisplayNameDialog;
			}
		}, 5000));
		Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.et_displayname)).setText(name);
		dialog.findViewById(R.id.btnOK).performClick();
	}

	/** Launches SplashActivity as Android does and opens the screen it goes to (login or home). */
	private static Activity start() throws Exception {
		// setup takes the splash through create, start, postCreate, resume and visible; the splash
		// then starts the next screen, which next opens.
		Robolectric.buildActivity(SplashActivity.class).setup();
		return next();
	}

	/** Clicks the view of a dialog that shows this text. */
	private static void click(Dialog dialog, String text) {
		List<View> views = new ArrayList<View>();
		find(dialog.getWindow().getDecorView(), text, views);
		// Exactly one match is required: a text shown twice, or not at all, fails with the text as
		// the message.
		assertEquals(text, 1, views.size());
		views.get(0).performClick();
	}

	private static void find(View view, String text, List<View> out) {
		// Matches on the whole text, not on part of it.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), text, out);
			}
		}
	}

	/** Runs the services the app started, one instance a service as Android does. */
	private static List<Service> runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Service> services = new ArrayList<Service>();
		Set<String> seen = new HashSet<String>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// A second intent for a service already built is taken off the queue and dropped, so
			// each service gets one create and one startCommand, with its first intent.
			if (seen.add(name)) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
				// startCommand(0, 1) passes no flags and start id 1.
				services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
			}
		}
		return services;
	}

	/** Runs the upgrade check the start asked for until it ends, and opens the upgrade dialog it started, or null. */
	private static Activity upgradeDialogAfterCheck() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final List<Service> checks = new ArrayList<Service>();
		for (Service service : runStartedServices()) {
			if (service instanceof UpgradeAppService) {
				checks.add(service);
			}
		}
		// The launch must have started exactly one UpgradeAppService.
		assertEquals(1, checks.size());
		assertTrue("the check ends", AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The check is over once the service has called stopSelf; polling allows for work
				// on other threads.
				return shadowOf(checks.get(0)).isStoppedBySelf();
			}
		}, 5000));
		Intent i;
		// Started activities queued ahead of the upgrade dialog are consumed and dropped; if the
		// queue runs out first, null means no upgrade was offered.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent().getClassName().equals(BaseUpgradeDialog.class.getName())) {
				return AppDriver.launch(i);
			}
		}
		return null;
	}

	/** The dialog shown last that is still showing, or null. */
	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first, so the latest dialog still showing wins over older ones that are
		// also open.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The texts of the dialog on screen. */
	private static List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		// With no dialog showing, the result is an empty list, which prints as [].
		if (dialog() != null) {
			collect(dialog().getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Empty TextViews are skipped, so blank views add nothing to the list the tests compare.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
