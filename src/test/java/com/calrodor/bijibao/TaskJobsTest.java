package com.calrodor.bijibao;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;

@RunWith(AppTestRunner.class)
public class TaskJobsTest {

	@Test
	public void probe() throws Exception {
		AppDriver.signedIn("taskuser");
		Activity home = AppDriver.start();
		System.out.println("SCREEN " + AppDriver.screenName(home));
		System.out.println("TEXTS " + AppDriver.texts(home));
	}
}
