/*
 * Changes every setting on the settings screen, checks that the config preferences change at once,
 * and reopens the screen to see the same choices shown. A list setting is a click that opens an
 * AlertDialog whose item position becomes the stored value; a check setting is a click on the
 * item, which toggles the cb_status CheckBox inside it.
 */
package com.quateria.suanpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings are saved in the preferences file "config" and shown again on reopening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private final Screens screens = new Screens();

	private void choose(int item, int position) {
		screens.click(item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(position);
		// Picking an item must also close the dialog.
		assertFalse(dialog.isShowing());
	}

	private boolean checked(int item) {
		return ((CheckBox) screens.current().findViewById(item).findViewById(R.id.cb_status)).isChecked();
	}

	@Test
	public void choicesAreSavedInConfigAndShownWhenTheScreenReopens() {
		screens.click(R.id.button_settings);
		// Positions are stored as they stand: 2 for bead type, 1 for abacus type.
		choose(R.id.scv_bead_type, 2);
		choose(R.id.scv_abacus_type, 1);
		screens.click(R.id.siv_close_sound);
		screens.click(R.id.siv_close_digit);
		assertTrue(screens.texts().contains("Sapphire"));
		assertTrue(screens.texts().contains("No bead sound"));

		SharedPreferences config = Screens.config();
		assertEquals(2, config.getInt("beadType", 0));
		assertEquals(1, config.getInt("abacusType", 0));
		assertTrue(config.getBoolean("closeSound", false));
		assertTrue(config.getBoolean("closeDigit", false));

		// iv_back starts MainActivity, and clicking settings again builds a new SettingsActivity,
		// so what it shows comes from config.
		assertEquals(MainActivity.class, screens.click(R.id.iv_back).getClass());
		screens.click(R.id.button_settings);
		String texts = screens.texts();
		assertTrue(texts.contains("Sapphire"));
		assertTrue(texts.contains("Japanese (1+5)"));
		assertTrue(texts.contains("The digit row is hidden"));
		assertTrue(checked(R.id.siv_close_sound));
		assertTrue(checked(R.id.siv_close_digit));

		// A second click clears both the box and the stored flag.
		screens.click(R.id.siv_close_sound);
		assertFalse(checked(R.id.siv_close_sound));
		assertFalse(config.getBoolean("closeSound", true));
		assertTrue(screens.texts().contains("Beads click when moved"));
	}
}
