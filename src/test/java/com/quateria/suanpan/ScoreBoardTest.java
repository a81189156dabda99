/*
 * Fills the record table and the best-time preferences, opens the score board and checks its three
 * pages, one each for the Chinese, Japanese and Soroban abacus. Each page is a child of
 * CopyViewPageScroll holding a ListView; tabs and horizontal swipes both scroll it, and the
 * best-time lines beneath follow the page shown. Rows list newest first, and a best reads 1000
 * where no key is stored.
 */
package com.quateria.suanpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quateria.suanpan.abacus.ChallengeRecord;
import com.quateria.suanpan.dao.RecordDao;
import com.quateria.suanpan.ui.CopyViewPageScroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The score board's pages of records by abacus type, its tabs, swipes and best times. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreBoardTest {

	private final Screens screens = new Screens();

	private ListView page(int index) {
		CopyViewPageScroll pages = screens.current().findViewById(R.id.cvps_list);
		// The child index equals the page index, and each page holds its own lv_list.
		return (ListView) ((ViewGroup) pages.getChildAt(index)).findViewById(R.id.lv_list);
	}

	private String row(int page, int row) {
		// getChildAt indexes laid-out rows, so the row must be on screen.
		View item = page(page).getChildAt(row);
		return ((TextView) item.findViewById(R.id.tv_abacus_type)).getText() + " | "
				+ ((TextView) item.findViewById(R.id.tv_score_desc)).getText();
	}

	/** Lets the page scroll run its half second, a frame at a time. */
	private void scroll() {
		// Fifteen steps of 50 ms, 750 ms in all, each drawn, because the scroll advances with
		// frame times.
		for (int i = 0; i < 15; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			screens.frame();
		}
	}

	private void assertPage(int index) {
		CopyViewPageScroll pages = screens.current().findViewById(R.id.cvps_list);
		// Page n sits at n page widths, and only its tab is selected.
		assertEquals(index * pages.getWidth(), pages.getScrollX());
		int[] tabs = { R.id.button_china, R.id.button_japan, R.id.button_soroban };
		for (int tab = 0; tab < 3; tab++) {
			assertEquals(tab == index, screens.current().findViewById(tabs[tab]).isSelected());
		}
	}

	@Test
	public void tabsAndSwipesShowEachAbacusTypesRecordsNewestFirstAndItsBestTimes() {
		RecordDao records = new RecordDao(RuntimeEnvironment.getApplication());
		// Records with abacusType 0 go to page 0 and the one with 2 to page 2, leaving page 1
		// empty; the 25 s record is the newest.
		records.insertRecord(new ChallengeRecord("Player", "30", "2026/12/01 10:00:00", 0, 0, 0));
		records.insertRecord(new ChallengeRecord("Player", "40", "2026/12/02 10:00:00", 1, 1, 2));
		records.insertRecord(new ChallengeRecord("Player", "25", "2026/12/03 10:00:00", 3, 2, 0));
		Screens.config().edit().putInt("addBestEasyChina", 30).putInt("divBestHardChina", 25)
				.putInt("subBestMediumSoroban", 40).commit();

		screens.click(R.id.button_score_board);
		assertPage(0);
		assertEquals(2, page(0).getCount());
		// Newest first: the later-dated 25 s record comes before the 30 s one.
		assertEquals("Chinese abacus | Time: 25 s, 2026/12/03 10:00:00, Hard, Division", row(0, 0));
		assertEquals("Chinese abacus | Time: 30 s, 2026/12/01 10:00:00, Easy, Addition", row(0, 1));
		// Only the stored division best shows; the other three fall back to 1000.
		assertEquals("Hard best: + 1000 s, − 1000 s, × 1000 s, ÷ 25 s", screens.text(R.id.tv_score_hard_desc));
		assertEquals("Easy best: + 30 s, − 1000 s, × 1000 s, ÷ 1000 s", screens.text(R.id.tv_score_easy_desc));

		// The tab scrolls to page 2 and switches the best lines to the Soroban keys.
		screens.click(R.id.button_soroban);
		scroll();
		assertPage(2);
		assertEquals("Soroban | Time: 40 s, 2026/12/02 10:00:00, Medium, Subtraction", row(2, 0));
		assertEquals("Medium best: + 1000 s, − 40 s, × 1000 s, ÷ 1000 s", screens.text(R.id.tv_score_medium_desc));
		// The China division best no longer shows.
		assertFalse(screens.text(R.id.tv_score_hard_desc).contains("25"));

		View pages = screens.current().findViewById(R.id.cvps_list);
		int[] at = new int[2];
		pages.getLocationInWindow(at);
		float y = at[1] + pages.getHeight() / 2f;
		// A 200 px finger move to the right goes back one page, from 2 to 1.
		screens.swipe(at[0] + 40, y, at[0] + 240, y);
		scroll();
		assertPage(1);
		// Page 1 has no records and no keys, so every best reads 1000.
		assertEquals(0, page(1).getCount());
		assertTrue(screens.text(R.id.tv_score_easy_desc).startsWith("Easy best: + 1000 s"));
	}
}
