/*
 * Handles a pick in the abacus type dialog. It writes the chosen index under "abacusType", mirrors
 * it in the activity's field, shows the matching name on the settings item and closes the dialog.
 */
package com.quateria.suanpan;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SettingsAbacusTypeDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity settingsActivity;
	
	SettingsAbacusTypeDialogListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = settingsActivity.preferences.edit();
		editor.putInt("abacusType", which);
		settingsActivity.abacusType = which;
		editor.commit();
		// which indexes abacusTypeNames, the same array SettingsActivity lists in this dialog, so
		// it stays in range.
		settingsActivity.abacusTypeItem.setDesc(settingsActivity.abacusTypeNames[which]);
		dialog.dismiss();
	}

}
