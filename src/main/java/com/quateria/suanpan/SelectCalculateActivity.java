/*
 * Lets the user pick addition, subtraction, multiplication or division for a challenge. The
 * time_limit flag from the starting intent chooses the title text and is passed on unchanged with
 * the chosen operation to ChallengeActivity. onCreate binds the views, sets the title, plays a
 * grow-in animation on all six buttons and routes their clicks to onClick.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 演练计算方式选择界面。
 **/
public class SelectCalculateActivity extends Activity implements View.OnClickListener{

	private ImageButton additionButton;
	private ImageButton subtractButton;
	private ImageButton multiplyButton;
	private ImageButton divisionButton;
	private ImageButton settingsButton;
	private Button upButton;
	private TextView titleView;
	private List<View> buttons;
	
	private boolean timeLimit;
	
	private void initTitle() {
		// A missing time_limit extra defaults to false, which selects the untimed title.
		timeLimit = getIntent().getBooleanExtra("time_limit", false);
		titleView.setText(timeLimit? R.string.button_time_limit_challenge_text : R.string.button_time_not_limit_challenge_text);
	}
	
	void startButtonAnimation() {
		// Scales from nothing to full size around each view's bottom-right corner, since both
		// pivots are 1.0 relative to the view itself.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(1000);
		animation.setRepeatMode(Animation.REVERSE);
		
		// The same animation object is started on each of the six buttons, each running for 1000
		// ms.
		for (int i = 0; i < buttons.size(); i++) {
			View view = buttons.get(i);
			view.startAnimation(animation);
		}
	}
	
	void startChallenge(int type, boolean timeLimit) {
		// activity_type carries the operation code that onClick chooses: 0 addition, 1
		// subtraction, 2 multiplication, 3 division.
		Intent intent = new Intent(this, ChallengeActivity.class);
		intent.putExtra("activity_type", type);
		intent.putExtra("time_limit", timeLimit);
		startActivity(intent);
	}
	
	void findViews() {
		titleView = findViewById(R.id.tv_title);
		upButton = findViewById(R.id.button_up);
		settingsButton = findViewById(R.id.button_settings);
		additionButton = findViewById(R.id.button_addition);
		subtractButton = findViewById(R.id.button_subtract);
		multiplyButton = findViewById(R.id.button_multiply);
		divisionButton = findViewById(R.id.button_division);
		
		// This list fixes which views get the animation and the click listener; titleView is not
		// in it.
		buttons = new ArrayList<>();
		buttons.add(upButton);
		buttons.add(settingsButton);
		buttons.add(additionButton);
		buttons.add(subtractButton);
		buttons.add(multiplyButton);
		buttons.add(divisionButton);
		
	}
	
	void setListeners() {
		for (int i = 0; i < buttons.size(); i++) {
			View view = buttons.get(i);
			view.setOnClickListener(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_calculate);
		
		// findViews must come first, because every later step reads the fields and list it fills.
		findViews();
		initTitle();
		startButtonAnimation();
		setListeners();
	}

	@Override
	public void onClick(View view) {
		System.out.println("onClick");
		switch(view.getId()) {
		case R.id.button_up :
			finish();
			break;
		case R.id.button_addition :
			startChallenge(0, timeLimit);
			break;
		case R.id.button_subtract :
			startChallenge(1, timeLimit);
			break;
		case R.id.button_multiply :
			System.out.println("乘法");
			startChallenge(2, timeLimit);
			break;
		case R.id.button_division :
			System.out.println("除法");
			startChallenge(3, timeLimit);
			break;
		case R.id.button_settings :
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
	}
	
}
