/*
 * Walks the menus with Screens clicks and checks which activity each button starts and the extras
 * it carries. opensAndCloses finishes the opened screen and checks that settling comes back to the
 * very menu instance it left, restarted rather than rebuilt. A button that starts MainActivity,
 * such as button_up, pushes a new instance instead of going back.
 */
package com.quateria.suanpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main menu, the introduction, the free-mode menu and the practice-type screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	private final Screens screens = new Screens();

	private void opensAndCloses(int button, Class<? extends Activity> screen) {
		// Captured before the click, because click makes the new screen current.
		Activity menu = screens.current();
		assertEquals(screen, screens.click(button).getClass());
		screens.current().finish();
		assertEquals(menu, screens.settle());
	}

	@Test
	public void mainMenuOpensEachScreenAfterItsEntranceAnimation() {
		// The free-mode button carries a ScaleAnimation that has already ended when the test reads
		// it.
		Animation entrance = screens.current().findViewById(R.id.button_free_mode).getAnimation();
		assertTrue(entrance instanceof ScaleAnimation && entrance.hasEnded());
		opensAndCloses(R.id.button_settings, SettingsActivity.class);
		opensAndCloses(R.id.button_brief_introduce, BriefIntroduceActivity.class);
		opensAndCloses(R.id.button_free_mode, FreedomActivity.class);
		opensAndCloses(R.id.button_score_board, ChallengeBoradActivity.class);

		// The default false means only a true extra passes.
		assertTrue(screens.click(R.id.button_time_limit).getIntent().getBooleanExtra("time_limit", false));
		screens.current().finish();
		screens.settle();
		Activity untimed = screens.click(R.id.button_time_not_limit);
		assertEquals(SelectCalculateActivity.class, untimed.getClass());
		// Here the default is true, so a missing extra fails and only an explicit false passes.
		assertFalse(untimed.getIntent().getBooleanExtra("time_limit", true));
	}

	@Test
	public void introductionTellsOfTheAbacusAndTheModes() {
		assertEquals(BriefIntroduceActivity.class, screens.click(R.id.button_brief_introduce).getClass());
		String text = screens.texts();
		// texts reads every visible TextView, buttons included, so the words may sit in any of
		// them.
		assertTrue(text.contains("abacus"));
		assertTrue(text.contains("Free mode"));
	}

	@Test
	public void freeModeMenuOpensTheFourAbacusesAndSettings() {
		screens.click(R.id.button_free_mode);
		// Each abacus and the settings open from the free-mode menu and close back to it.
		opensAndCloses(R.id.button_china_abacus, ChinaAbacusActivity.class);
		opensAndCloses(R.id.button_japan_abacus, JapanAbacusActivity.class);
		opensAndCloses(R.id.button_russian_abacus, RussianAbacusActivity.class);
		opensAndCloses(R.id.button_sorban, SorobanActivity.class);
		opensAndCloses(R.id.button_settings, SettingsActivity.class);
		// button_up starts MainActivity rather than finishing this screen.
		assertEquals(MainActivity.class, screens.click(R.id.button_up).getClass());
	}

	@Test
	public void practiceTypeOpensEachOperationWithItsTypeAndTheTimeLimit() {
		screens.click(R.id.button_time_limit);
		assertTrue(screens.texts().contains("Timed practice"));
		int[] operations = { R.id.button_addition, R.id.button_subtract, R.id.button_multiply,
				R.id.button_division };
		// activity_type follows the button order, addition 0 through division 3.
		for (int type = 0; type < 4; type++) {
			Activity difficulty = screens.click(operations[type]);
			assertEquals(ChallengeActivity.class, difficulty.getClass());
			assertEquals(type, difficulty.getIntent().getIntExtra("activity_type", -1));
			assertTrue(difficulty.getIntent().getBooleanExtra("time_limit", false));
			// Finish and settle return to the practice-type screen before the next button.
			difficulty.finish();
			screens.settle();
		}
		// The settings button also sits on this screen.
		opensAndCloses(R.id.button_settings, SettingsActivity.class);
		assertEquals(MainActivity.class, screens.click(R.id.button_up).getClass());

		// From the new MainActivity, the untimed button opens the same screen with the untimed
		// title.
		screens.click(R.id.button_time_not_limit);
		assertTrue(screens.texts().contains("Untimed practice"));
		assertFalse(screens.click(R.id.button_addition).getIntent().getBooleanExtra("time_limit", true));
	}
}
