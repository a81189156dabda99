/*
 * Start menu whose buttons open the settings, score board, introduction and free-play screens, or
 * SelectCalculateActivity with a time-limit flag. onCreate binds views, plays a grow-in animation
 * on the menu buttons, then sets this activity as their click listener.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button introduceButton;
	private Button freeModeButton;
	private Button timeLimitButton;
	private Button timeNotLimitButton;
	private ImageButton settingsButton;
	private Button scoreBoardButton;
	/**
	 * 参与动画的图标列表
	 */
	private List<View> animatedViews;
	
	/**
	 * 播放进入动画
	 */
	void playEntranceAnimation(){
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -0.3f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translateAnimation.setDuration(1000);
		translateAnimation.setRepeatMode(Animation.REVERSE);

		// Views grow from zero to full size around their own bottom-right corner over 1000 ms. One
		// animation object is started on every view in animatedViews.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		
		for(int i=0; i< animatedViews.size(); i++){
			View v = animatedViews.get(i);
			v.startAnimation(scaleAnimation);
		}
	}
	
	/**
	 * The flag is sent as the boolean extra "time_limit": true from the time-limit button, false
	 * from the not-limited one.
	 */
	void startSelectCalculate(Boolean isTimeLimit) {
		Intent it = new Intent(this, SelectCalculateActivity.class);
		it.putExtra("time_limit", isTimeLimit);
		startActivity(it);
	}
	
    void bindViews() {
        settingsButton = findViewById(R.id.button_settings);
		introduceButton = findViewById(R.id.button_brief_introduce);
		freeModeButton = findViewById(R.id.button_free_mode);
		timeLimitButton = findViewById(R.id.button_time_limit);
		timeNotLimitButton = findViewById(R.id.button_time_not_limit);
		
		animatedViews = new ArrayList<>();
		animatedViews.add(settingsButton);
		animatedViews.add(introduceButton);
		animatedViews.add(freeModeButton);
		animatedViews.add(timeLimitButton);
		animatedViews.add(timeNotLimitButton);
	      // scoreBoardButton is found after the list is built, so it is not animated;
	      // bindListeners gives it its click listener separately.
	      scoreBoardButton = findViewById(R.id.button_score_board);
	}

	void bindListeners() {
		for (int i = 0; i < animatedViews.size(); i++) {
			View v = animatedViews.get(i);
			v.setOnClickListener(this);
		}
		scoreBoardButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		int id = v.getId();
		System.out.println("onClick");
		Intent it = new Intent();
		switch (id) {
		
		case R.id.button_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.button_score_board:
			it.setClass(MainActivity.this, ChallengeBoradActivity.class);
			this.startActivity(it);
			break;
		case R.id.button_brief_introduce:
			it.setClass(MainActivity.this, BriefIntroduceActivity.class);
			this.startActivity(it);
			break;
		case R.id.button_free_mode:
			System.out.println("button_free_mode");

			it.setClass(MainActivity.this,FreedomActivity.class);
			this.startActivity(it);
			break;
		case R.id.button_time_limit:
			this.startSelectCalculate(true);
			break;
		case R.id.button_time_not_limit:
			System.out.println("不限时");
			this.startSelectCalculate(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// bindViews must come first, since both the animation and bindListeners walk
		// animatedViews, which bindViews builds.
		bindViews();
		playEntranceAnimation();
		bindListeners();
	}
}
