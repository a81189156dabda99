/*
 * Settings row with a title, a description and a checkbox, inflated from
 * R.layout.setting_item_view; the check accessors pass straight through to the checkbox.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateria.suanpan.R;

public class SettingItemView extends RelativeLayout {

	@SuppressWarnings("unused")
	private String namespace = "http://schemas.android.com/apk/res/com.example.suanpan";

	private CheckBox checkBox;

	private TextView descView;

	private TextView titleView;

	public SettingItemView(Context context) {
		super(context);
		initViews(context);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Both constructors run this, which binds cb_status, tv_desc and tv_title before any
		// accessor is used; the layout is attached to this view.
		inflate(context, R.layout.setting_item_view, this);
		checkBox = findViewById(R.id.cb_status);
		descView = findViewById(R.id.tv_desc);
		titleView = findViewById(R.id.tv_title);
	}


	/**
	 * Reads the checkbox itself, so the result reflects user taps as well as setChecked.
	 */
	public boolean isChecked(){
		return checkBox.isChecked();
	}
	public void setChecked(boolean checked){
		checkBox.setChecked(checked);
	}
	public void setDesc(String desc){
		descView.setText(desc);
	}
	public void setTitle(String title){
		titleView.setText(title);
	}


}
