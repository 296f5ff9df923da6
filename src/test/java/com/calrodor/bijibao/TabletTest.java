/*
 * Robolectric tests that run the app under an extra-large landscape configuration and check which
 * screen each tablet entry point opens, reading screens through AppDriver.screenName. Each test
 * starts from AppDriver.newProcess. The first signs a user in and walks the sidebar: a pane entry
 * must swap the fragment inside HomeActivityPad without starting any activity. A popup entry must
 * start TransparentActivity, which the test launches and then finishes itself. The second test
 * starts with no signed-in user and expects the centre login screen.
 */
package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltavia.tasklabels.activity.pad.TransparentActivity;

/**
 * The tablet screens on a large-screen configuration: the splash routes to HomeActivityPad, each sidebar
 * entry opens its pane or its popup (TransparentActivity at the entry's rectangle), and the centre screens
 * (login) open in CenterFragmentActivityPad.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	@Test
	public void sidebarOpensEachPane() throws Exception {
		AppDriver.signedIn("tabletuser");
		Activity home = AppDriver.start();
		// Before any sidebar tap, the home screen shows the label list pane beside an empty detail
		// fragment.
		assertEquals("HomeActivityPad / LableListFragment / EmptyObjectFragment", AppDriver.screenName(home));
		// a free user sees the storage bar
		assertEquals(View.VISIBLE, home.findViewById(R.id.progressbarid).getVisibility());

		// panes and fragments are parallel arrays, so tapping panes[i] must show fragments[i]; a
		// new entry has to go into both at the same index.
		int[] panes = { R.id.leftDefaultId, R.id.leftListId, R.id.leftFavoriteId, R.id.leftCanceldarId,
				R.id.leftShareId, R.id.leftGroupId, R.id.leftSearchId };
		String[] fragments = { "DefaultLabelsFragment", "LableListFragment", "FavoritesFragment", "CalendarFragment",
				"SharedLabelsFragment", "GroupListFragment", "SearchFragment" };
		for (int i = 0; i < panes.length; i++) {
			home.findViewById(panes[i]).performClick();
			AppDriver.settle(200);
			// Uses contains rather than equals, so the check holds whatever other fragments the
			// screen name lists around the pane's.
			assertTrue(AppDriver.screenName(home), AppDriver.screenName(home).contains(" / " + fragments[i]));
			// getNextStartedActivity takes the next queued Intent, so null here means the pane tap
			// queued none.
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		}

		int[] popups = { R.id.leftaddId, R.id.leftSettingId, R.id.leftHelpId };
		String[] popupFragments = { "AddFragment", "SettingFragment", "HelpFragment" };
		for (int i = 0; i < popups.length; i++) {
			home.findViewById(popups[i]).performClick();
			AppDriver.settle(200);
			Intent popup = shadowOf(home).getNextStartedActivity();
			assertNotNull(popupFragments[i], popup);
			assertEquals(TransparentActivity.class.getName(), popup.getComponent().getClassName());
			// Only the length of the rectangle is checked, not its values.
			assertEquals(4, popup.getIntArrayExtra("RECT_SIZE").length);
			Activity screen = AppDriver.launch(popup);
			assertEquals("TransparentActivity / " + popupFragments[i], AppDriver.screenName(screen));
			screen.finish();
		}
	}

	@Test
	public void freshStartOpensCentreLogin() throws Exception {
		// Unlike the other test, no AppDriver.signedIn call comes first, so the start has no
		// signed-in user and the centre login is expected.
		AppDriver.pointAppAtServer();
		Activity screen = AppDriver.start();
		assertEquals("CenterFragmentActivityPad / LoginFragment", AppDriver.screenName(screen));
	}
}
