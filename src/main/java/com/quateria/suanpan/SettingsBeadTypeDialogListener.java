/*
 * Handles a pick in the bead style dialog. It stores the chosen index under "beadType" with a
 * synchronous commit, mirrors it in the activity, shows the matching name and closes the dialog.
 * The abacus screens use this index to choose their bead images.
 */
package com.quateria.suanpan;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 设置算珠颜色监听器。
 **/
class SettingsBeadTypeDialogListener implements DialogInterface.OnClickListener{

	final SettingsActivity settingsActivity;
	
	SettingsBeadTypeDialogListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = settingsActivity.preferences.edit();
		editor.putInt("beadType", which);
		settingsActivity.beadType = which;
		editor.commit();
		settingsActivity.beadTypeItem.setDesc(settingsActivity.beadTypeNames[which]);
		dialog.dismiss();
	}

}
