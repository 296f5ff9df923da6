package com.calrodor.bijibao;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The start (README): the replacement server, then SplashActivity as Android launches it, followed to the
 * first screen that waits for the user; prints its name and texts and writes target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Before
	public void newProcess() {
		AppDriver.newProcess();
	}

	@Test
	public void start() throws Exception {
		System.out.println("replacement server: " + AppDriver.pointAppAtServer().apiURL());
		Activity screen = AppDriver.start();
		System.out.println("screen: " + AppDriver.screenName(screen));
		for (String text : AppDriver.texts(screen)) {
			System.out.println("  " + text);
		}
		View root = screen.getWindow().getDecorView();
		// Measured and laid out at exactly 480x800 so the views have bounds and the picture has
		// that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
