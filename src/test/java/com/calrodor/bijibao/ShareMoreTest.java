package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.common.model.Label;

import server.ReplacementServer;

/** Sharing by e-mail, with social friends, and the push of a new share. */
@RunWith(AppTestRunner.class)
public class ShareMoreTest {

	// ---------------------------------------------------------------- share by e-mail

	@Test
	public void emailPreviewFromTheLabelThenSendReachesTheOutbox() throws Exception {
		ReplacementServer server = AppDriver.server();
		SyncTest.newProcess();
		AppDriver.signedIn("mailer01");
		AppDriver.start();
		Label label = SyncTest.newLabel("Party");
		SyncTest.newTask("Buy cake", label);
		Activity home = AppDriver.start(); // the app opened again lists the label
		Activity email = emailScreenOfLabel(home, "Party");

		// the preview the server built from the label's tasks is on the screen
		WebView web = (WebView) email.findViewById(R.id.emWebView);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h3>Party</h3>") && page.contains("<li>Buy cake</li>"));

		int before = server.outbox.size();
		((EditText) email.findViewById(R.id.etTo)).setText("guest@example.com");
		email.findViewById(R.string.eml_lb_btn_nor_send).performClick();
		AppDriver.settle(300);
		assertEquals(before + 1, server.outbox.size());
		String[] mail = server.outbox.get(server.outbox.size() - 1);
		assertEquals("guest@example.com", mail[0]);
		assertTrue(mail[1], mail[1].startsWith("笔记宝任务分享\nmailer01 通过笔记宝与你共享了以下任务："));
		assertEquals("邮件已发送", dialogText());
	}

	/** A bad or an empty address shows the code's message and sends nothing. */
	@Test
	public void badOrEmptyAddressIsRefused() throws Exception {
		ReplacementServer server = AppDriver.server();
		SyncTest.newProcess();
		AppDriver.signedIn("mailer02");
		AppDriver.start();
		SyncTest.newLabel("Chores");
		Activity home = AppDriver.start();
		Activity email = emailScreenOfLabel(home, "Chores");
		int before = server.outbox.size();
		for (String to : new String[] { "guest@", "" }) {
			ShadowToast.reset();
			((EditText) email.findViewById(R.id.etTo)).setText(to);
			email.findViewById(R.string.eml_lb_btn_nor_send).performClick();
			AppDriver.settle(200);
			assertEquals(to, "邮箱地址不正确", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, server.outbox.size());
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the label from the home list, its share button, then E-mail in the popup: the compose screen. */
	private static Activity emailScreenOfLabel(Activity home, String labelName) throws Exception {
		AppDriver.settle(300);
		ShareTest.clickRow(home.getWindow().getDecorView(), labelName);
		Activity detail = ShareTest.next(home);
		detail.findViewById(R.drawable.shared_icon02).performClick();
		Activity popup = ShareTest.next(detail);
		System.out.println("POPUP " + AppDriver.screenName(popup) + " " + AppDriver.texts(popup));
		popup.findViewById(R.id.tvEmail).performClick();
		Activity email = ShareTest.next(popup);
		assertEquals("EmptyActivityPhone / ShareViaEmailFragment", AppDriver.screenName(email));
		return email;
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
