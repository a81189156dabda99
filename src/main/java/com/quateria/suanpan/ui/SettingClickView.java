/*
 * Settings row that inflates R.layout.setting_click_view into itself and exposes setters for its
 * title and description text.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateria.suanpan.R;

public class SettingClickView extends RelativeLayout {

	@SuppressWarnings("unused")
	private String namespace = "http://schemas.android.com/apk/res/com.example.suanpan";

	private TextView descView;

	private TextView titleView;

	public SettingClickView(Context context) {
		super(context);
		initViews(context);
	}

	public SettingClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SettingClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Every constructor runs this, so descView and titleView are bound before setDesc or
		// setTitle is called; inflate attaches the layout to this view.
		inflate(context, R.layout.setting_click_view, this);
		descView = findViewById(R.id.tv_desc);
		titleView = findViewById(R.id.tv_title);
	}

	public void setDesc(String desc) {
		descView.setText(desc);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
