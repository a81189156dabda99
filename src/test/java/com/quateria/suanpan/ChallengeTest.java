/*
 * Drives the timed and untimed challenges end to end through Screens: start clicks a practice
 * mode, an operation and a level, answer sets ArithmeticGenerator.total on the AbacusView with
 * drags, and the assertions read the timer, the question dots, the result panels, the best times
 * in the config preferences and the rows RecordDao returns. Best times are stored under keys built
 * from operation, level and abacus name, and 1000 shows where none is stored. Time passes only
 * through seconds, which advances the main looper's clock; clicks and drags run pending work
 * without moving it.
 */
package com.quateria.suanpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quateria.suanpan.abacus.Bead;
import com.quateria.suanpan.abacus.ChallengeRecord;
import com.quateria.suanpan.dao.RecordDao;
import com.quateria.suanpan.generator.ArithmeticGenerator;
import com.quateria.suanpan.ui.AbacusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The difficulty screen and the challenge, answered with real touch events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {

	/**
	 * A new instance per test, so each test begins on a fresh MainActivity.
	 */
	private final Screens screens = new Screens();

	/**
	 * The three clicks must come in this order, each on the screen the previous one opened: main
	 * menu, operation screen, then difficulty screen.
	 */
	private void start(int practice, int operation, int level) {
		screens.click(practice);
		screens.click(operation);
		screens.click(level);
	}

	/**
	 * isShown is false when the view or any of its ancestors is hidden, so this also covers panels
	 * inside a hidden container.
	 */
	private boolean shown(int id) {
		return screens.current().findViewById(id).isShown();
	}

	/**
	 * The timer's text as a number. Robolectric runs the screen's frames between the ticks, and each
	 * tick comes a frame late, so a wait of n seconds holds n or n - 1 ticks.
	 */
	private int timer() {
		// Fails with NumberFormatException if the text is anything but a plain integer.
		return Integer.parseInt(screens.text(R.id.tv_elapsed_time));
	}

	/**
	 * Moves the main looper's clock on by this many seconds, running the timer callbacks that fall
	 * due.
	 */
	private static void seconds(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Sets the number on the abacus, a column at a time, with touches: 5 above the bar, 1s below.
	 * The finger lands on each bead's right half, which must not move the bead on the next rod.
	 */
	private void answer(int value) {
		// Works for any abacus type because the index of the first lower bead is read from the
		// view instead of fixed.
		AbacusView av = screens.current().findViewById(R.id.av);
		int upper = av.getUpPartBeadNum();
		// Takes the digits from the right, column 0 first; the loop stops when value reaches 0, so
		// zero digits are left untouched and an answer of 0 moves nothing. For 17: column 0 gets
		// the upper bead and the second lower bead, column 1 the first lower bead.
		for (int column = 0; value > 0; column++, value /= 10) {
			int digit = value % 10;
			if (digit >= 5) {
				// The upper bead next to the bar, the last of the upper ones, moves down to its
				// maximum for the five.
				Bead bead = av.beads[column][upper - 1];
				screens.drag(av, bead, 8, bead.getMaxPosition());
			}
			if (digit % 5 > 0) {
				// The (digit % 5)th lower bead is pushed up to its minimum and the beads between
				// it and the bar go with it, so one drag sets the whole count.
				Bead bead = av.beads[column][upper + digit % 5 - 1];
				screens.drag(av, bead, 8, bead.getMinPosition());
			}
		}
	}

	@Test
	public void difficultyScreenShowsTheOperationAndTheStoredBestTimesAndStartsEachLevel() {
		// With abacusType 1 the difficulty screen reads the Japan keys, so only the medium best
		// shows 42 and the other two fall back to 1000.
		Screens.config().edit().putInt("abacusType", 1).putInt("subBestMediumJapan", 42).commit();
		screens.click(R.id.button_time_limit);
		assertEquals(ChallengeActivity.class, screens.click(R.id.button_subtract).getClass());
		assertEquals("Subtraction", screens.text(R.id.tv_challenge_title));
		assertEquals("Timed practice", screens.text(R.id.tv_challenge_title_middle));
		assertEquals("1000", screens.text(R.id.tv_best_time_easy));
		assertEquals("42", screens.text(R.id.tv_best_time_medium));
		assertEquals("1000", screens.text(R.id.tv_best_time_hard));

		// Each level button opens ChallengeAbacusActivity with its index as the level extra and
		// subtraction's type, 1, as activity_type.
		int[] levels = { R.id.button_challenge_easy, R.id.button_challenge_medium, R.id.button_challenge_hard };
		for (int level = 0; level < 3; level++) {
			Activity challenge = screens.click(levels[level]);
			assertEquals(ChallengeAbacusActivity.class, challenge.getClass());
			assertEquals(level, challenge.getIntent().getIntExtra("level", -1));
			assertEquals(1, challenge.getIntent().getIntExtra("activity_type", -1));
			assertTrue(challenge.getIntent().getBooleanExtra("time_limit", false));
			// Finishing and settling returns to the same difficulty screen, ready for the next
			// level's button.
			challenge.finish();
			screens.settle();
		}
	}

	@Test
	public void threeAnswersWinStoreTheBestTimeAndARecord() {
		start(R.id.button_time_not_limit, R.id.button_addition, R.id.button_challenge_easy);
		ViewGroup dots = screens.current().findViewById(R.id.ll_items);
		// Easy gives three questions, one dot each, with the first selected.
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		assertEquals(ArithmeticGenerator.expression.toString(), screens.text(R.id.tv_challenge_question));
		// Three seconds give 1 or 2 ticks, as timer() explains.
		seconds(3);
		assertTrue(timer() >= 1 && timer() <= 2);

		answer(ArithmeticGenerator.total);
		assertTrue(shown(R.id.ll_level_up));
		assertEquals("Correct! The answer is " + ArithmeticGenerator.total + ".", screens.text(R.id.tv_answer));
		// The result panel pauses the timer, so these five seconds add nothing.
		seconds(5);
		screens.click(R.id.button_next);
		assertFalse(shown(R.id.ll_level_up));
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		// The next question starts from a cleared abacus, column 0 reading 0.
		assertEquals("0", screens.text(R.id.tv_num0));
		// One tick a second, paused while the answer showed.
		int before = timer();
		seconds(10);
		assertTrue(timer() - before >= 9 && timer() - before <= 10);

		// The last two questions are answered without waiting, so they add no ticks.
		answer(ArithmeticGenerator.total);
		screens.click(R.id.button_next);
		answer(ArithmeticGenerator.total);
		screens.click(R.id.button_next);
		assertTrue(shown(R.id.ll_win));
		assertEquals(View.INVISIBLE, screens.current().findViewById(R.id.fl_main).getVisibility());
		// The untimed game counts up and remainingTime holds the shown total: 3 plus 10 counted
		// seconds, each wait losing at most one tick, gives 11 to 13.
		int time = ((ChallengeAbacusActivity) screens.current()).remainingTime;
		assertTrue(time >= 11 && time <= 13);
		assertEquals("Your time: " + time + " s", screens.text(R.id.tv_your_time));
		// A new best shows as the best.
		assertEquals("Best time: " + time + " s", screens.text(R.id.tv_best_time));
		// No abacusType is stored, so the best lands under the China key.
		assertEquals(time, Screens.config().getInt("addBestEasyChina", 1000));

		// queryRecords(0) returns exactly the one row this win inserted.
		List<?> records = new RecordDao(RuntimeEnvironment.getApplication()).queryRecords(0);
		assertEquals(1, records.size());
		ChallengeRecord record = (ChallengeRecord) records.get(0);
		assertEquals("Player", record.getName());
		assertEquals(time + "", record.getRecordTime());
		// addTime is written as year/month/day hours:minutes:seconds.
		assertTrue(record.getAddTime().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Both follow the extras' numbering: addition is type 0 and easy is level 0.
		assertEquals(0, record.getChallengeType());
		assertEquals(0, record.getDifficulty());

		screens.click(R.id.button_win);
		assertEquals(ChallengeActivity.class, screens.current().getClass());
		// The difficulty screen shows the new best once it restarts.
		assertEquals(time + "", screens.text(R.id.tv_best_time_easy));
	}

	@Test
	public void aTimeNoLowerThanTheBestKeepsItAndStillSavesARecord() {
		// A stored best of 1 s is below any time this run can reach.
		Screens.config().edit().putInt("mulBestHardChina", 1).commit();
		start(R.id.button_time_not_limit, R.id.button_multiply, R.id.button_challenge_hard);
		seconds(3);
		for (int question = 0; question < 3; question++) {
			answer(ArithmeticGenerator.total);
			screens.click(R.id.button_next);
		}
		// Three seconds give 2 or 3 ticks, hence the character class.
		assertTrue(screens.text(R.id.tv_your_time).matches("Your time: [23] s"));
		assertEquals("Best time: 1 s", screens.text(R.id.tv_best_time));
		assertEquals(1, Screens.config().getInt("mulBestHardChina", 1000));
		// A record is saved even when the stored best is kept.
		assertEquals(1, new RecordDao(RuntimeEnvironment.getApplication()).queryRecords(0).size());
	}

	@Test
	public void timedChallengeCountsDownToGameOverThenRestartsOrFinishes() {
		start(R.id.button_time_limit, R.id.button_division, R.id.button_challenge_medium);
		seconds(5);
		// The medium timed challenge counts down; after 5 s it reads 146 or 147.
		assertTrue(timer() >= 146 && timer() <= 147);
		// 150 more seconds run past zero; the timer stops at 0 instead of going negative, and the
		// game-over panel shows.
		seconds(150);
		assertEquals(0, timer());
		assertTrue(shown(R.id.ll_game_over));

		screens.click(R.id.button_restart);
		assertFalse(shown(R.id.ll_game_over));
		// Restart draws a new question and starts the countdown again from the same value.
		assertEquals(ArithmeticGenerator.expression.toString(), screens.text(R.id.tv_challenge_question));
		seconds(5);
		assertTrue(timer() >= 146 && timer() <= 147);
		// button_finish leaves the challenge and settles on the difficulty screen.
		assertEquals(ChallengeActivity.class, screens.click(R.id.button_finish).getClass());
	}

	@Test
	public void aColumnOverNineBlocksTheWin() {
		start(R.id.button_time_not_limit, R.id.button_addition, R.id.button_challenge_easy);
		// An answer with a 9, so that a column can hold more than 9 and still read as 9.
		ArithmeticGenerator.total = 19;
		AbacusView av = screens.current().findViewById(R.id.av);
		// Column 1 gets a 1; column 0 stays empty.
		answer(10);
		// Upper bead 0 takes bead 1 to the bar, 10, and lower bead 6 takes every lower bead up, 5,
		// so column 0 holds 15 and the answer is not accepted.
		screens.push(av, av.beads[0][0], true);
		screens.push(av, av.beads[0][6], false);
		assertEquals("15", screens.text(R.id.tv_num0));
		assertFalse(shown(R.id.ll_level_up));

		// Lifting bead 0 away leaves bead 1 at the bar, 5, and dropping bead 6 alone leaves four
		// lower beads, so column 0 reads 9 and 19 wins.
		screens.drag(av, av.beads[0][0], av.beads[0][0].getMinPosition());
		screens.drag(av, av.beads[0][6], av.beads[0][6].getMaxPosition());
		assertEquals("9", screens.text(R.id.tv_num0));
		assertTrue(shown(R.id.ll_level_up));
	}

	@Test
	public void beadCountsFollowTheAbacusType() {
		// Abacus type 1 has one upper bead of six, type 2 one upper bead of five.
		int[][] counts = { { 1, 6 }, { 1, 5 } };
		for (int type = 1; type <= 2; type++) {
			Screens.config().edit().putInt("abacusType", type).commit();
			start(R.id.button_time_not_limit, R.id.button_subtract, R.id.button_challenge_hard);
			AbacusView av = screens.current().findViewById(R.id.av);
			assertEquals(counts[type - 1][0], av.getUpPartBeadNum());
			assertEquals(counts[type - 1][1], av.getTotalBeadNum());
			// answer reads the upper count from the view, so the same call fits both types.
			answer(ArithmeticGenerator.total);
			assertTrue(shown(R.id.ll_level_up));
			// Three finishes pop the challenge, difficulty and operation screens, so start begins
			// again on MainActivity.
			for (int back = 0; back < 3; back++) {
				screens.current().finish();
				screens.settle();
			}
		}
	}
}
