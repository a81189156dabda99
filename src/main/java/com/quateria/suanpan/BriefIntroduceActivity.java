package com.quateria.suanpan;

import android.app.Activity;
import android.os.Bundle;

/**
 * A short text on the abacus and on the app's modes.
 */
public class BriefIntroduceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brief_introduce);
	}
}
