package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.os.Environment;

/** The start: SplashActivity routes a fresh install to the login screen and a stored user to home. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	@Test
	public void freshStartReachesLogin() throws Exception {
		AppDriver.pointAppAtServer();
		Activity screen = AppDriver.start();
		assertEquals("EmptyActivityPhone / LoginFragment", AppDriver.screenName(screen));
	}

	@Test
	public void storedUserReachesHome() throws Exception {
		AppDriver.signedIn("homeuser");
		Activity screen = AppDriver.start();
		assertEquals("HomeActivity", screen.getClass().getSimpleName());
		// the start and the drawer's home button copy the database only inside the app's own folder
		screen.findViewById(R.id.ivToHome).performClick();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "original/com.calrodor.bijibao/todo.db").exists());
	}
}
