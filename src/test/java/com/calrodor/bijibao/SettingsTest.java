package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;

@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Test
	public void probe() throws Exception {
		AppDriver.signedIn("setuser");
		Activity home = AppDriver.start();
		System.out.println("SCREEN " + AppDriver.screenName(home));
		home.findViewById(R.id.ivToSettings).performClick();
		AppDriver.settle(500);
		Activity s = AppDriver.follow(home);
		System.out.println("SCREEN " + AppDriver.screenName(s));
		System.out.println("TEXTS " + AppDriver.texts(s));
	}
}
