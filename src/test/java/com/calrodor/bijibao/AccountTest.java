/*
 * Tests that drive the app's account screens end to end against a ReplacementServer, under
 * AppTestRunner with Robolectric's toast shadow. Each test starts a new process, points the app at
 * the server or signs in through AppDriver, types into views, clicks them, and follows the next
 * activity with next. Assertions check both sides: the app's Preferences, screen names, dialogs
 * and toasts, and the server's accounts, tokens, devices, outbox and rows. The helpers end every
 * click with AppDriver.settle, and dialog texts are awaited with waitFor because replies arrive
 * asynchronously.
 */
package com.calrodor.bijibao;

import static com.calrodor.bijibao.AppDriver.next;
import static com.calrodor.bijibao.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.meltavia.tasklabels.customUI.SyncIconView;

import server.ReplacementServer;

/** The account jobs run from the start: register, log in, find password, log out, reset password; then their errors. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	@Before
	public void newProcess() {
		// Every test begins from AppDriver's new process, not from the state the previous test
		// left.
		AppDriver.newProcess();
	}

	@Test
	public void registerCreatesAccountSyncsAndOpensHome() throws Exception {
		ReplacementServer server = AppDriver.pointAppAtServer();
		Activity register = openFromLogin(R.id.btnCreateAccout);
		assertEquals("EmptyActivityPhone / RegisterFragment", AppDriver.screenName(register));
		type(register, R.id.etEmail, "newbie7@example.com"); // the name is filled from the e-mail
		assertEquals("newbie7", ((TextView) register.findViewById(R.id.etUserName)).getText().toString());
		type(register, R.id.etPassword, "secret7");
		click(register, R.id.btnCreateAccount);
		clickDialog(register, R.id.rightTextView); // confirm the name
		// next follows the activity the app opened after the sync; the test expects HomeActivity.
		Activity home = next(register);

		assertEquals("HomeActivity", home.getClass().getSimpleName());
		ReplacementServer.Account a = server.accounts.get("newbie7");
		assertEquals("secret7", a.password);
		assertEquals("newbie7@example.com", a.email);
		Preferences pref = Preferences.getInstacne();
		assertEquals("newbie7", pref.getUsername());
		// The saved token must map to the very account the server created, tying the session to
		// this registration.
		assertEquals(a, server.byToken(pref.getToken()));
		// A last sync time above zero shows a sync stored its time after registering.
		assertTrue("the register sync ran", pref.getLastSyncTime() > 0);
	}

	@Test
	public void loginWithRightPasswordSyncsAndOpensHome() throws Exception {
		ReplacementServer server = AppDriver.pointAppAtServer();
		server.register("member01", "secret1", "member01@example.com");
		Activity login = AppDriver.start();
		// The name is typed as Member01 while the server knows member01; the test expects the
		// lower-case form to be stored and accepted.
		type(login, R.id.useName_et, "Member01");
		type(login, R.id.password_et, "secret1");
		click(login, R.id.ok_btn);
		Activity home = next(login);

		assertEquals("HomeActivity", home.getClass().getSimpleName());
		Preferences pref = Preferences.getInstacne();
		assertEquals("member01", pref.getUsername());
		assertEquals("member01", server.byToken(pref.getToken()).userName);
		assertTrue("the login sync ran", pref.getLastSyncTime() > 0);
	}

	@Test
	public void findPasswordAnswersKnownNameOrEmailAndRefusesUnknown() throws Exception {
		ReplacementServer server = AppDriver.pointAppAtServer();
		server.register("forgetful", "secret1", "forgetful@example.com");
		Activity find = openFromLogin(R.id.firstLogin);
		assertEquals("EmptyActivityPhone / FindPasswordFragment", AppDriver.screenName(find));

		// On this screen the name-or-e-mail input has the id etPassword.
		type(find, R.id.etPassword, "forgetful@example.com");
		click(find, R.id.btnSubmit);
		assertEquals(text("fg_pw_msg_send_email"), dialogText(find));
		// The test reads item 0 of the newest outbox entry as the recipient of the mail this
		// request sent.
		assertEquals("forgetful@example.com", server.outbox.get(server.outbox.size() - 1)[0]);
		clickDialog(find, R.id.minTextView);

		// Recording the outbox size first lets the refusal be checked as no new mail, whatever
		// earlier steps sent.
		int mails = server.outbox.size();
		type(find, R.id.etPassword, "nobody4321");
		click(find, R.id.btnSubmit);
		assertEquals(text("fg_pw_msg_input_not_exist"), dialogText(find));
		assertEquals(mails, server.outbox.size());
	}

	@Test
	public void logoutSyncsWipesUnregistersAndShowsLogin() throws Exception {
		ReplacementServer.Account a = AppDriver.signedIn("leaver01");
		Preferences.getInstacne().setLastSyncTime(1); // as after the login's sync
		// The token is kept before logout so the server can later be asked whether it still
		// accepts it.
		String token = Preferences.getInstacne().getToken();
		Activity home = AppDriver.start();
		// This guards the precondition, so the final empty devices check shows that logout removed
		// the device.
		assertFalse("the device registered at the start", a.devices.isEmpty());
		Label label = new Label();
		label.setLabelName("Errands");
		label.setLabelType(1);
		label.setLabelOrder(System.currentTimeMillis());
		label.setUserId("leaver01");
		label.setLabelColor("#ff0000");
		label.setLabelIcon("label_icon_1.png");
		// A label created locally before logout is what the server must end up holding.
		assertTrue(DataManager.getInstance().newLabel(label, false));

		click(home, R.id.ivToSettings);
		click(home, R.id.btnSyncAndLogout);
		clickDialog(home, R.id.rightTextView);
		Activity login = next(home);

		assertEquals("EmptyActivityPhone / LoginFragment", AppDriver.screenName(login));
		// The label row on the server shows the local label was uploaded before the wipe.
		assertEquals("Errands", server().rows("tb_label", "leaver01").get(0).get("label_name"));
		assertEquals(0, DatabaseOperate.getInstance(login, "todo.db").getCursorCount(
				"select * from tb_label where label_type != 0"));
		assertEquals("", Preferences.getInstacne().getUsername());
		assertEquals("", Preferences.getInstacne().getToken());
		assertNull("the token ended", server().byToken(token));
		assertTrue("the device unregistered", a.devices.isEmpty());
	}

	@Test
	public void passwordChangedOnServerAsksForTheNewOne() throws Exception {
		ReplacementServer.Account a = AppDriver.signedIn("changer01");
		// Changing the password on the server leaves the app's stored credentials stale, so its
		// next sync is refused.
		AppDriver.server().changePassword(a, "newpass1");
		Activity home = AppDriver.start();
		find(home.getWindow().getDecorView(), SyncIconView.class).performClick(); // the sync is refused
		Activity reset = next(home);
		assertEquals("ResetPasswordActivity", reset.getClass().getSimpleName());

		type(reset, R.id.etNewPassword, "newpass1");
		click(reset, R.id.tvSave);
		final Preferences pref = Preferences.getInstacne();
		// The save finishes asynchronously, so the test polls, with 5000 as the limit, until the
		// server accepts the app's current token.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server().byToken(pref.getToken()) != null;
			}
		}, 5000);
		assertEquals(a, server().byToken(pref.getToken()));
		assertEquals("newpass1", pref.getPassword());
		assertTrue(reset.isFinishing());
	}

	/** The checks before anything is sent: name length and characters, password length, e-mail form. */
	@Test
	public void registerRefusesBadNamePasswordOrEmail() throws Exception {
		ReplacementServer server = AppDriver.pointAppAtServer();
		Activity register = openFromLogin(R.id.btnCreateAccout);
		// Each row is name, password, e-mail and the expected message name; each breaks one rule
		// while the other values stay valid, so "abc" fails only on name length.
		String[][] cases = { { "abc", "secret1", "abc@example.com", "pub_msg_username_length" },
				{ "bad name!", "secret1", "ok@example.com", "pub_msg_username_valid" },
				{ "goodname", "123", "goodname@example.com", "pub_msg_password_length" },
				{ "goodname", "secret1", "not-an-email", "pub_msg_email_valid" } };
		for (String[] c : cases) {
			// The e-mail goes in first because typing it fills the name field, as the register
			// test shows; typing the name afterwards overwrites that.
			type(register, R.id.etEmail, c[2]);
			type(register, R.id.etUserName, c[0]);
			type(register, R.id.etPassword, c[1]);
			click(register, R.id.btnCreateAccount);
			// c[3] as the assert message names the failing case in the report.
			assertEquals(c[3], text(c[3]), ShadowToast.getTextOfLatestToast());
		}
		// No dialog and no goodname account on the server show that no case got past the local
		// checks.
		assertNull(dialog(register));
		assertFalse(server.accounts.containsKey("goodname"));
	}

	/** The server's answers the app maps to its own messages: name taken, wrong password. */
	@Test
	public void nameTakenAndWrongPasswordShowTheServersError() throws Exception {
		ReplacementServer server = AppDriver.pointAppAtServer();
		server.register("taken001", "secret1", "first@example.com");
		Activity register = openFromLogin(R.id.btnCreateAccout);
		type(register, R.id.etEmail, "second@example.com");
		type(register, R.id.etUserName, "taken001");
		type(register, R.id.etPassword, "other12");
		click(register, R.id.btnCreateAccount);
		clickDialog(register, R.id.rightTextView);
		// The server's refusal arrives asynchronously, so the test settles for 1500 before reading
		// the latest toast.
		AppDriver.settle(1500);
		assertEquals(text("GB0105120"), ShadowToast.getTextOfLatestToast());
		// The first account's e-mail is unchanged, so the second registration did not overwrite
		// it.
		assertEquals("first@example.com", server.accounts.get("taken001").email);

		click(register, R.id.login_back);
		Activity login = next(register);
		type(login, R.id.useName_et, "taken001");
		type(login, R.id.password_et, "wrong12");
		click(login, R.id.ok_btn);
		assertEquals(text("GB0103209"), dialogText(login));
		// An empty token after the wrong password shows that no session was stored.
		assertEquals("", Preferences.getInstacne().getToken());
		assertTrue(AppDriver.screenName(login).startsWith("EmptyActivityPhone / LoginFragment"));
	}

	/** A server that doesn't answer (a closed port) gives the connection message, and no login. */
	@Test
	public void serverNotAnsweringShowsConnectionMessage() throws Exception {
		AppDriver.pointAppAtServer();
		// Binding port 0 takes a free port; closing it at once leaves a port nothing listens on,
		// so connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Preferences.getInstacne().setMembserShipURL("https://127.0.0.1:" + port);
		Activity login = AppDriver.start();
		type(login, R.id.useName_et, "member01");
		type(login, R.id.password_et, "secret1");
		click(login, R.id.ok_btn);
		assertEquals(text("pub_alert_server_unable_to_connect"), dialogText(login));
		assertEquals("", Preferences.getInstacne().getToken());
	}

	// ---------------------------------------------------------------- helpers

	private static ReplacementServer server() throws Exception {
		return AppDriver.server();
	}

	/** Starts the app, which reaches the login screen, and follows one of its links. */
	private static Activity openFromLogin(int id) throws Exception {
		Activity login = AppDriver.start();
		assertEquals("EmptyActivityPhone / LoginFragment", AppDriver.screenName(login));
		click(login, id);
		return next(login);
	}

	private static void type(Activity a, int id, String text) {
		TextView view = (TextView) a.findViewById(id);
		// Fails with a clear assertion instead of a later NullPointerException when the id is not
		// on this screen.
		assertNotNull(view);
		view.setText(text);
	}

	private static void click(Activity a, int id) throws Exception {
		View view = a.findViewById(id);
		// The resource entry name makes a missing view readable in the failure.
		assertNotNull("view " + a.getResources().getResourceEntryName(id), view);
		view.performClick();
		// Each click hands control to AppDriver.settle with 300 before returning, so callers don't
		// settle on their own.
		AppDriver.settle(300);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search in which the first shown view of the type wins; a hidden match is
		// skipped, but its children are still searched.
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog fragment on screen, if any. */
	private static DialogFragment dialog(Activity a) {
		List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
		// The null check covers getFragments giving null when the manager holds no fragments.
		if (fragments != null) {
			for (Fragment f : fragments) {
				// A dialog counts only once it is added and has a view, because its message is
				// read from that view.
				if (f instanceof DialogFragment && f.isAdded() && f.getView() != null) {
					return (DialogFragment) f;
				}
			}
		}
		return null;
	}

	/** Waits for a dialog and gives its message. */
	private static String dialogText(final Activity a) throws Exception {
		// Polls with 8000 as the limit, since the reply that opens the dialog arrives later.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog(a) != null;
			}
		}, 8000);
		DialogFragment d = dialog(a);
		assertNotNull("a dialog shows", d);
		// The message is read from the tvContent view inside the dialog's layout.
		return ((TextView) d.getView().findViewById(R.id.tvContent)).getText().toString();
	}

	private static void clickDialog(final Activity a, int id) throws Exception {
		// Called only to wait until the dialog is there; its text is dropped.
		dialogText(a);
		dialog(a).getView().findViewById(id).performClick();
		AppDriver.settle(300);
	}
}
