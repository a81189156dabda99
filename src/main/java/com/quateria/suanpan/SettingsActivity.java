/*
 * Edits four settings kept in the "config" preferences file. Bead style and abacus type are chosen
 * through single-choice dialogs, and the sound and digit switches through on/off items.
 * loadSettings reads each stored value and shows it on its item. The click handler writes changes
 * back with commit and refreshes the item, and the two dialog listeners write the index settings.
 * The bead type, sound and digit keys are the same ones the abacus screens read when they start.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quateria.suanpan.ui.SettingClickView;
import com.quateria.suanpan.ui.SettingItemView;

/**
 * 用户设置界面。
 **/
public class SettingsActivity extends Activity implements View.OnClickListener{

	/** 算珠样式 **/
	SettingClickView beadTypeItem;
	/** 禁用声音 **/
	private SettingItemView closeSoundItem;
	/** 隐藏数字 **/
	SettingItemView closeDigitItem;
	/** 算器样式 **/
	SettingClickView abacusTypeItem;
	/** 头布局 **/
	private View topLayout;
	/** 返回按钮 **/
	private ImageView backImage;
	/** 算珠样式名称 **/
	String[] beadTypeNames;
	/** 算器样式名称 **/
	String[] abacusTypeNames;
	
	/**
	 * Rebuilt on every dialog-opening click, so these fields only hold the latest dialog.
	 */
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	
	SharedPreferences preferences;
	
	/**
	 * Current selections, passed to the dialogs as the preselected row and updated by the dialog
	 * listeners.
	 */
	int beadType;
	int abacusType;
	private boolean closeSound;
	private boolean closeDigit;
	
	Resources resources;
	
	private void findViews() {
		beadTypeItem = findViewById(R.id.scv_bead_type);
		closeSoundItem = findViewById(R.id.siv_close_sound);
		abacusTypeItem = findViewById(R.id.scv_abacus_type);
		closeDigitItem = findViewById(R.id.siv_close_digit);
		topLayout = findViewById(R.id.ll_top);
		// The back image is looked up inside the top layout rather than across the whole screen.
		backImage = topLayout.findViewById(R.id.iv_back);
	}
	
	/**
	 * Stored indexes are applied directly to the name arrays with a default of 0, so a value
	 * outside an array's range would throw.
	 */
	private void loadSettings() {
		resources = getResources();
		beadTypeNames = resources.getStringArray(R.array.bead_type);
		
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		beadType = preferences.getInt("beadType",0);
		
		System.out.println("beadType" + beadType);
		
		beadTypeItem.setTitle(getResources().getString(R.string.bead_style));
		// 设置算珠颜色
		beadTypeItem.setDesc(beadTypeNames[beadType]);
		
		closeSoundItem.setTitle(getResources().getString(R.string.close_sound));
		// 根据配置文件设置禁用声音是否被选中 
		closeSound = preferences.getBoolean("closeSound", false);
		closeSoundItem.setChecked(closeSound);
		closeSoundItem.setDesc(closeSound ? getResources().getString(R.string.close_sound_on) : getResources().getString(R.string.close_sound_off));
		
		abacusTypeNames = resources.getStringArray(R.array.abacus_type);
		abacusType = preferences.getInt("abacusType",0);
		abacusTypeItem.setTitle(getResources().getString(R.string.abacus_type));
		abacusTypeItem.setDesc(abacusTypeNames[abacusType]);
		
		closeDigit = preferences.getBoolean("closeDigit", false);
		closeDigitItem.setTitle(getResources().getString(R.string.close_digit));
		closeDigitItem.setChecked(closeDigit);
		closeDigitItem.setDesc(closeDigit ? getResources().getString(R.string.close_digit_on) : getResources().getString(R.string.close_digit_off));
		
	}

	private void setListeners() {
		beadTypeItem.setOnClickListener(this);
		closeSoundItem.setOnClickListener(this);
		abacusTypeItem.setOnClickListener(this);
		closeDigitItem.setOnClickListener(this);
		
		backImage.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// Order matters: loadSettings and setListeners both use the items that findViews binds.
		findViews();
		
		loadSettings();
		
		setListeners();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.iv_back :
			finish();
			break;
		// 点击设置算珠颜色
		case R.id.scv_bead_type :
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getResources().getString(R.string.bead_style));
			// The current beadType is preselected, and picking a row runs
			// SettingsBeadTypeDialogListener, which saves the choice and closes the dialog.
			dialogBuilder.setSingleChoiceItems(beadTypeNames, beadType, new SettingsBeadTypeDialogListener(this));
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.scv_abacus_type :
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getResources().getString(R.string.abacus_type));
			dialogBuilder.setSingleChoiceItems(abacusTypeNames, abacusType, new SettingsAbacusTypeDialogListener(this));
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		// 点击设置算珠声音
		case R.id.siv_close_sound :
			SharedPreferences.Editor editor = preferences.edit();
			// Flips the stored value based on the item's current check state: a checked item
			// writes false and becomes unchecked, and an unchecked one writes true and becomes
			// checked.
			if(closeSoundItem.isChecked()) {
				editor.putBoolean("closeSound", false);
				closeSound = false;
				
			} else {
				editor.putBoolean("closeSound", true);
				closeSound = true;
			}
			// 提交数据到文件
			editor.commit();
			// The field, not the item, is the source for the new check state and text, so the item
			// shows exactly what was committed.
			closeSoundItem.setChecked(closeSound);
			
			closeSoundItem.setDesc(closeSound ? getResources().getString(R.string.close_sound_on) : getResources().getString(R.string.close_sound_off));
			
			break;
		// 点击设置隐藏数字
		case R.id.siv_close_digit :
			SharedPreferences.Editor editor1 = preferences.edit();
			// Same toggle as the sound item, stored under "closeDigit", which the abacus screens
			// read to decide whether to hide their digit row.
			if(closeDigitItem.isChecked()) {
				editor1.putBoolean("closeDigit", false);
				closeDigit = false;
				
			} else {
				editor1.putBoolean("closeDigit", true);
				closeDigit = true;
			}
			// 提交数据到文件
			editor1.commit();
			closeDigitItem.setChecked(closeDigit);
			
			closeDigitItem.setDesc(closeDigit ? getResources().getString(R.string.close_digit_on) : getResources().getString(R.string.close_digit_off));
			
			break;
		}
		
	}
}
