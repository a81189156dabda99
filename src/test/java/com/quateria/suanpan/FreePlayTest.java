/*
 * Opens each free-play abacus from the free-mode menu and moves its beads with touch events, then
 * reads the digit row, the collision sound recorded by Robolectric's SoundPool shadow and pixels
 * of drawn frames. The bead grids are indexed by column then bead, column 0 being the rightmost
 * rod, with upper beads first. Settings are written to the config preferences before the screen
 * that reads them opens.
 */
package com.quateria.suanpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.quateria.suanpan.abacus.Bead;
import com.quateria.suanpan.abacus.BeadState;
import com.quateria.suanpan.ui.ChinaAbacusView;
import com.quateria.suanpan.ui.JapanAbacusView;
import com.quateria.suanpan.ui.RussianAbacusView;
import com.quateria.suanpan.ui.SorobanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The four free-play abacuses, moved with real touch events, and the settings they read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePlayTest {

	/**
	 * The colour the test expects on a rod wherever no bead covers it.
	 */
	private static final int ROD = 0xFF4A2C12;

	private final Screens screens = new Screens();

	/**
	 * Two clicks: free mode on the main menu, then the abacus button; the view with id ab is the
	 * abacus.
	 */
	private View open(int button) {
		screens.click(R.id.button_free_mode);
		screens.click(button);
		return screens.current().findViewById(R.id.ab);
	}

	private String digit(int column) {
		return screens.text(Screens.DIGITS[column]);
	}

	private boolean clicked() throws Exception {
		// Reads the activity's soundPool field by reflection; the shadow records each resource
		// played through it.
		SoundPool pool = (SoundPool) screens.current().getClass().getDeclaredField("soundPool").get(screens.current());
		return shadowOf(pool).wasResourcePlayed(R.raw.collision);
	}

	@Test
	public void chineseBeadsCountFiveAboveTheBarAndOneBelow() throws Exception {
		ChinaAbacusView ab = (ChinaAbacusView) open(R.id.button_china_abacus);
		// Upper bead 1 down gives 5, and lower bead 3 up pushes bead 2 along for 2 more: 7.
		screens.push(ab, ab.beads[0][1], true);
		screens.push(ab, ab.beads[0][3], false);
		assertEquals("7", digit(0));
		// The top bead takes the one under it to the bar.
		screens.push(ab, ab.beads[2][0], true);
		assertEquals("10", digit(2));
		// Dragging bead 2 down pushes bead 3 down too, so both lower beads leave the bar and 5
		// remains.
		screens.drag(ab, ab.beads[0][2], ab.beads[0][2].getMaxPosition());
		assertEquals("5", digit(0));
		assertTrue(clicked());

		// Up, pushing the beads above, then back down past the start: those beads go back to rest.
		float y = Screens.beadY(ab, ab.beads[3][4]);
		screens.path(screens.digitX(3), y, y - 20, y - 40, y - 20, y, y + 20);
		// Indexes 2 to 6 are the lower beads; all must be back at their maximum.
		for (int rod = 2; rod < 7; rod++) {
			assertEquals(ab.beads[3][rod].getMaxPosition(), ab.beads[3][rod].getPosition(), 0);
		}
		assertEquals("0", digit(3));
	}

	@Test
	public void japaneseBeadsCountFiveAboveTheBarAndOneBelow() throws Exception {
		JapanAbacusView ab = (JapanAbacusView) open(R.id.button_japan_abacus);
		// One upper bead here, so beadGrid[0][4] is the fourth lower bead: 5 + 4 = 9, and lifting
		// the upper bead leaves 4.
		screens.push(ab, ab.beadGrid[0][0], true);
		screens.push(ab, ab.beadGrid[0][4], false);
		assertEquals("9", digit(0));
		screens.drag(ab, ab.beadGrid[0][0], ab.beadGrid[0][0].getMinPosition());
		assertEquals("4", digit(0));
		assertTrue(clicked());
	}

	@Test
	public void russianBeadsCountOneEach() throws Exception {
		RussianAbacusView ab = (RussianAbacusView) open(R.id.button_russian_abacus);
		// No bar: pushing bead 6 to its minimum takes beads 0 to 5 with it, 7, and dragging bead 3
		// down takes beads 3 to 6 away, leaving 3.
		screens.push(ab, ab.beads[1][6], false);
		assertEquals("7", digit(1));
		screens.drag(ab, ab.beads[1][3], ab.beads[1][3].getMaxPosition());
		assertEquals("3", digit(1));
		assertTrue(clicked());
	}

	@Test
	public void sorobanBeadsCountFiveAboveTheBarAndOneBelow() throws Exception {
		SorobanView ab = (SorobanView) open(R.id.button_sorban);
		// Upper bead 0 and lower bead 4 give 9; dragging bead 1 down carries beads 2 to 4, leaving
		// 5.
		screens.push(ab, ab.beads[8][0], true);
		screens.push(ab, ab.beads[8][4], false);
		assertEquals("9", digit(8));
		screens.drag(ab, ab.beads[8][1], ab.beads[8][1].getMaxPosition());
		assertEquals("5", digit(8));
		assertTrue(clicked());

		// A drag that the system cancels still settles its bead, and the digit follows it.
		Bead bead = ab.beads[7][1];
		float x = screens.digitX(7);
		float y = Screens.beadY(ab, bead);
		// The move ends with ACTION_CANCEL at the bead's minimum.
		screens.swipe(x, y, x, y + bead.getMinPosition() - bead.getPosition(), MotionEvent.ACTION_CANCEL);
		assertEquals(bead.getMinPosition(), bead.getPosition(), 0);
		assertEquals(BeadState.active, bead.state);
		assertEquals("1", digit(7));
	}

	/**
	 * The Japanese view names its grid beadGrid; the other three call it beads.
	 */
	private static Bead[][] beads(View ab) {
		if (ab instanceof ChinaAbacusView) {
			return ((ChinaAbacusView) ab).beads;
		} else if (ab instanceof JapanAbacusView) {
			return ((JapanAbacusView) ab).beadGrid;
		} else if (ab instanceof RussianAbacusView) {
			return ((RussianAbacusView) ab).beads;
		}
		return ((SorobanView) ab).beads;
	}

	@Test
	public void eachAbacusLinesItsDigitsUpAndFollowsStyleSoundAndHiddenDigits() throws Exception {
		int[] buttons = { R.id.button_china_abacus, R.id.button_japan_abacus, R.id.button_russian_abacus,
				R.id.button_sorban };
		// The index of the first lower bead in each view, in button order; the Russian abacus has
		// no beads above it.
		int[] firstLower = { 2, 1, 0, 1 };
		for (int i = 0; i < buttons.length; i++) {
			// Reset on each pass, because the second half of the pass turns closeDigit on.
			Screens.config().edit().putInt("beadType", 1).putBoolean("closeSound", true).putBoolean("closeDigit", false).commit();
			View ab = open(buttons[i]);
			Bead[][] beads = beads(ab);
			Bitmap frame = screens.frame();
			int[] at = new int[2];
			ab.getLocationInWindow(at);
			for (int column = 0; column < 9; column++) {
				Bead bead = beads[column][firstLower[i]];
				// Midway along the bead's travel only the rod shows, so finding the rod colour
				// under each of the nine digits proves digits and rods line up.
				float betweenBarAndBeads = at[1] + (bead.getMinPosition() + bead.getMaxPosition()) / 2;
				assertEquals("rod " + column, ROD, frame.getPixel((int) screens.digitX(column), (int) betweenBarAndBeads));
			}
			Bead bead = beads[4][firstLower[i]];
			// A finger on the bead's right half moves this bead, not the one on the rod to its right.
			screens.drag(ab, bead, 10, bead.getMinPosition());
			assertEquals("1", digit(4));
			assertEquals("0", digit(3));
			// The pixel on the moved bead has the colour expected for bead style 1.
			assertEquals(0xFF1E7D3C, screens.frame().getPixel((int) screens.digitX(4), (int) Screens.beadY(ab, bead)));
			// closeSound is set, so nothing was played.
			assertFalse(clicked());
			backToMain();

			Screens.config().edit().putBoolean("closeDigit", true).commit();
			open(buttons[i]);
			// With closeDigit set the digit row is GONE.
			assertEquals(View.GONE, screens.current().findViewById(R.id.ll_num).getVisibility());
			backToMain();
		}
	}

	/**
	 * Two finishes: the abacus screen, then the free-mode menu.
	 */
	private void backToMain() {
		screens.current().finish();
		screens.settle();
		screens.current().finish();
		screens.settle();
	}
}
