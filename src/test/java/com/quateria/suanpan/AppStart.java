package com.quateria.suanpan;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app on its host, Robolectric: MainActivity, then a click on each view id named in
 * -Dclicks (comma-separated, in order). Prints the screen it reaches and its texts, and writes its
 * picture to target/screen.png. Not named like a test, so only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Screens screens = new Screens();
		for (String name : System.getProperty("clicks", "").split(",")) {
			if (!name.isBlank()) {
				Activity current = screens.current();
				screens.click(current.getResources().getIdentifier(name.trim(), "id", current.getPackageName()));
			}
		}
		// A second on the last screen lets its entrance animation finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Bitmap picture = screens.frame();
		System.out.println(screens.current().getClass().getName());
		System.out.print(screens.texts());
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
