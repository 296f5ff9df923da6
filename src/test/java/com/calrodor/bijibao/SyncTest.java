package com.calrodor.bijibao;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;

@RunWith(AppTestRunner.class)
public class SyncTest {

	@Test
	public void explore() throws Exception {
		AppDriver.signedIn("syncuser");
		Activity screen = AppDriver.start();
		System.out.println("SCREEN " + AppDriver.screenName(screen));
		System.out.println("TEXTS " + AppDriver.texts(screen));
		System.out.println("LAST " + com.meltavia.tasklabels.Preferences.Preferences.getInstacne().getLastSyncTime());
	}
}
