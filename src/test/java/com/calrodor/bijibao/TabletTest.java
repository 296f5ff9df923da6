package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;

import com.calrodor.bijibao.R;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletTest {

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver.signedIn("tabletuser");
		Activity home = AppDriver.start();
		System.out.println("SCREEN0 " + AppDriver.screenName(home));
		int[] ids = { R.id.leftDefaultId, R.id.leftListId, R.id.leftFavoriteId, R.id.leftCanceldarId, R.id.leftShareId,
				R.id.leftGroupId, R.id.leftaddId, R.id.leftSearchId, R.id.leftSettingId, R.id.leftHelpId };
		for (int id : ids) {
			try {
				home.findViewById(id).performClick();
				AppDriver.settle(300);
				Intent next = shadowOf(home).getNextStartedActivity();
				String extra = "";
				if (next != null) {
					Activity a = AppDriver.launch(next);
					extra = " -> " + AppDriver.screenName(a) + " rect=" + java.util.Arrays.toString(next.getIntArrayExtra("RECT_SIZE")) + " " + next.getExtras();
					a.finish();
				}
				System.out.println("SCREEN " + home.getResources().getResourceEntryName(id) + ": " + AppDriver.screenName(home) + extra);
			} catch (Throwable t) {
				System.out.println("SCREEN " + home.getResources().getResourceEntryName(id) + ": FAILED " + t);
				t.printStackTrace(System.out);
			}
		}
	}

	@Test
	public void exploreLogin() throws Exception {
		AppDriver.pointAppAtServer();
		Activity screen = AppDriver.start();
		System.out.println("SCREENL " + AppDriver.screenName(screen) + " " + AppDriver.texts(screen));
	}
}
