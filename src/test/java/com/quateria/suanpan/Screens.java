package com.quateria.suanpan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The device's part, played on Robolectric: a back stack of screens that starts at MainActivity,
 * follows the activities that a click starts or finishes, and draws frames.
 */
class Screens {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	Screens() {
		stack.push(Robolectric.buildActivity(MainActivity.class).setup());
		frame();
	}

	Activity current() {
		return stack.peek().get();
	}

	/** Clicks the view with this id on the current screen, then follows where the click led. */
	Activity click(int id) {
		current().findViewById(id).performClick();
		return settle();
	}

	/** Starts the activity the current one asked for, or goes back when it finished. */
	Activity settle() {
		idle();
		ActivityController<? extends Activity> top = stack.peek();
		Intent next = shadowOf(top.get()).getNextStartedActivity();
		if (next != null) {
			top.pause();
			stack.push(Robolectric.buildActivity(activityClass(next), next).setup());
			top.stop();
		} else if (top.get().isFinishing() && stack.size() > 1) {
			stack.pop();
			top.pause();
			stack.peek().restart().start().resume();
			top.stop().destroy();
		}
		frame();
		return current();
	}

	/** Draws the current window, as the screen would, and returns the picture. */
	Bitmap frame() {
		idle();
		View decor = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap) {
			// As on a hardware-drawn screen, each view draws on a canvas of its own size.
			@Override
			public int getWidth() {
				return getClipBounds().width();
			}

			@Override
			public int getHeight() {
				return getClipBounds().height();
			}
		});
		idle();
		return bitmap;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
