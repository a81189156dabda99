package com.quateria.suanpan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateria.suanpan.abacus.Bead;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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
		// The screen stamps each frame with its time, which the views' animations run by.
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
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

	/** The digit views by column: column 0 is the rightmost. */
	static final int[] DIGITS = { R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3,
			R.id.tv_num4, R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8 };

	/** The window x of the middle of the digit over this column. */
	float digitX(int column) {
		View digit = current().findViewById(DIGITS[column]);
		int[] at = new int[2];
		digit.getLocationInWindow(at);
		return at[0] + digit.getWidth() / 2f;
	}

	/** The window y of a point near the top of the bead. */
	static float beadY(View abacus, Bead bead) {
		int[] at = new int[2];
		abacus.getLocationInWindow(at);
		return at[1] + bead.getPosition() + 5;
	}

	/** A finger on the bead, under its digit, dragged until the bead's top is at toY. */
	void drag(View abacus, Bead bead, float toY) {
		drag(abacus, bead, 0, toY);
	}

	/** The same, with the finger dx right of the rod. */
	void drag(View abacus, Bead bead, float dx, float toY) {
		float x = digitX(bead.index) + dx;
		float y = beadY(abacus, bead);
		swipe(x, y, x, y + toY - bead.getPosition());
	}

	/** Pushes the bead against the middle bar: upper beads go down, lower beads up. */
	void push(View abacus, Bead bead, boolean upper) {
		drag(abacus, bead, upper ? bead.getMaxPosition() : bead.getMinPosition());
	}

	/** A finger put down at one point and moved in four steps to another, through the window. */
	void swipe(float fromX, float fromY, float toX, float toY) {
		swipe(fromX, fromY, toX, toY, MotionEvent.ACTION_UP);
	}

	/** The same, ended by this action: ACTION_CANCEL where the system takes the gesture away. */
	void swipe(float fromX, float fromY, float toX, float toY, int end) {
		long down = SystemClock.uptimeMillis();
		touch(down, 0, MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= 4; i++) {
			touch(down, i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
		}
		touch(down, 5, end, toX, toY);
		frame();
	}

	/** A finger put down at the first y, moved through the others in turn and lifted at the last. */
	void path(float x, float... ys) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			touch(down, i, action, x, ys[i]);
		}
		frame();
	}

	private void touch(long down, int step, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, x, y, 0);
		current().dispatchTouchEvent(event);
		event.recycle();
	}

	/** The text of the TextView with this id on the current screen. */
	String text(int id) {
		return ((TextView) current().findViewById(id)).getText().toString();
	}

	/** The texts of the visible TextViews and Buttons of the current screen, a line each. */
	String texts() {
		StringBuilder out = new StringBuilder();
		texts(current().getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** The preferences file that the settings write and the screens read. */
	static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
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
