/*
 * Shows the easy, medium and hard choices for one challenge kind, with the best saved score of
 * each, and starts the challenge screen for the chosen level. onCreate binds the views.
 * loadIntentData then reads the kind and the time-limit flag from the launching Intent, and the
 * abacus type from the "config" preferences. Those three values pick the score keys.
 * refreshBestTimes reads them again on every resume, so values changed while another screen was in
 * front show on return.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateria.suanpan.abacus.AbacusConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChallengeActivity extends Activity implements View.OnClickListener {

	// 上
	private Button upButton;
	// 简单/中等/困难
	private Button easyButton;
	private Button mediumButton;
	private Button hardButton;

	/**
	 * Opened in loadIntentData; refreshBestTimes reads from it, so loadIntentData must run before
	 * the first refresh.
	 */
	SharedPreferences prefs;

	// 标题
	private TextView titleView;
	private TextView titleHeaderView;
	private TextView titleMiddleView;

	/**
	 * The three level boxes, kept only so the entrance animation can be started on each one.
	 */
	private List<View> boxes;
	private LinearLayout easyBox;
	private LinearLayout mediumBox;
	private LinearLayout hardBox;
	// 最好成绩
	private TextView easyBestTimeView;
	private TextView mediumBestTimeView;
	private TextView hardBestTimeView;
	/**
	 * Key for the label map and second index of bestScoreKeys; 0 when the Intent carries no
	 * "activity_type" extra.
	 */
	private int activityType;
	private boolean timeLimit;
	/**
	 * First index of bestScoreKeys, taken from the "abacusType" preference and 0 when unset.
	 */
	private int abacusType;

	private void bindViews() {
		upButton = findViewById(R.id.button_up);
		easyButton = findViewById(R.id.button_challenge_easy);
		mediumButton = findViewById(R.id.button_challenge_medium);
		hardButton = findViewById(R.id.button_challenge_hard);

		titleView = findViewById(R.id.tv_challenge_title);
		titleHeaderView = findViewById(R.id.tv_challenge_title_header);
		titleMiddleView = findViewById(R.id.tv_challenge_title_middle);

		easyBox = findViewById(R.id.ll_challenge_easy_box);
		mediumBox = findViewById(R.id.ll_challenge_medium_box);
		hardBox = findViewById(R.id.ll_challenge_hard_box);

		easyBestTimeView = findViewById(R.id.tv_best_time_easy);
		mediumBestTimeView = findViewById(R.id.tv_best_time_medium);
		hardBestTimeView = findViewById(R.id.tv_best_time_hard);
	}

	private void bindListeners() {
		upButton.setOnClickListener(this);
		easyButton.setOnClickListener(this);
		mediumButton.setOnClickListener(this);
		hardButton.setOnClickListener(this);
	}

	/**
	 * Needs bindViews first, since it fills boxes from the bound layouts and writes into the title
	 * views.
	 */
	private void loadIntentData() {
		boxes = new ArrayList<>();
		boxes.add(hardBox);
		boxes.add(easyBox);
		boxes.add(mediumBox);

		// 游戏类型
		activityType = getIntent().getIntExtra("activity_type", 0);

		// 是否限时
		timeLimit = getIntent().getBooleanExtra("time_limit", false);

		System.out.println("activity_type:" + activityType);
		// 根据不同的游戏，设置标题

		Map<Integer, String> buildModeLabels = AbacusConstants.buildModeLabels(this);
		titleView.setText(buildModeLabels.get(activityType));
		// Without a time limit the middle title gets the not-limited text, otherwise the limited
		// one.
		titleMiddleView
				.setText((!timeLimit ? R.string.button_time_not_limit_challenge_text
						: R.string.button_time_limit_challenge_text));

		// 加载设置
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		abacusType = prefs.getInt("abacusType", 0);

		// 并显示各个时间
		refreshBestTimes();
	}

	// 在onResume中调用这个来更新排行榜
	private void refreshBestTimes() {

		// Keys are indexed [abacusType][activityType][level], with level 0 easy, 1 medium and 2
		// hard; a level with no stored value shows 1000. For abacusType 0 and activityType 2, the
		// easy view reads bestScoreKeys[0][2][0].
		int i = prefs
				.getInt(AbacusConstants.bestScoreKeys[abacusType][activityType][0],
						1000);
		easyBestTimeView.setText(i + "");

		i = prefs
				.getInt(AbacusConstants.bestScoreKeys[abacusType][activityType][1],
						1000);
		mediumBestTimeView.setText(i + "");

		i = prefs
				.getInt(AbacusConstants.bestScoreKeys[abacusType][activityType][2],
						1000);
		hardBestTimeView.setText(i + "");
	}

	/**
	 * 播放进入动画
	 */
	private void playEntranceAnimation() {

		// 淡入
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		// Title and header both fade from 0 to 1 over 850 ms while moving half the parent width to
		// their resting offset 0: the title starts at -0.5, the header at +0.5.
		fadeIn.setDuration(850);
		fadeIn.setFillAfter(false);

		// 标题从左边出场
		TranslateAnimation titleSlideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		titleSlideIn.setDuration(850);

		AnimationSet titleSet = new AnimationSet(false);
		titleSet.addAnimation(fadeIn);
		titleSet.addAnimation(titleSlideIn);
		titleView.startAnimation(titleSet);

		titleSet.reset();
		// 标题右边上场
		TranslateAnimation headerSlideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		headerSlideIn.setDuration(850);
		AnimationSet headerSet = new AnimationSet(false);
		// fadeIn is shared with the title set, so the title and the header fade in together.
		headerSet.addAnimation(fadeIn);
		headerSet.addAnimation(headerSlideIn);
		titleHeaderView.startAnimation(headerSet);

		// 三个框框，放大
		ScaleAnimation boxScale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		// Boxes grow from half to full size around their own bottom-right corner (pivot 1.0, 1.0),
		// and one animation object is started on all three.
		boxScale.setDuration(850);
		boxScale.setRepeatMode(Animation.REVERSE);
		for (int i = 0; i < boxes.size(); i++) {
			View v = boxes.get(i);
			v.startAnimation(boxScale);
		}
	}

	/**
	 * The level passed here is the same 0, 1 or 2 that refreshBestTimes uses as the third key
	 * index for that button's box.
	 */
	void startChallenge(int activityType, int level, boolean isTimeLimit) {
		Intent intent = new Intent(this, ChallengeAbacusActivity.class);
		intent.putExtra("activity_type", activityType);
		intent.putExtra("level", level);
		intent.putExtra("time_limit", isTimeLimit);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		System.out.println("onClick");
		// Each level button passes the kind and the time-limit flag from the Intent unchanged;
		// only the level differs.
		switch (id) {
		case R.id.button_up:
			this.finish();
			break;

		case R.id.button_challenge_easy:
			this.startChallenge(this.activityType, 0, this.timeLimit);
			break;

		case R.id.button_challenge_medium:
			this.startChallenge(this.activityType, 1, this.timeLimit);
			break;
		case R.id.button_challenge_hard:
			this.startChallenge(this.activityType, 2, this.timeLimit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge);

		// Order matters: loadIntentData writes into views that bindViews finds, and the animation
		// walks the boxes list that loadIntentData builds.
		bindViews();
		loadIntentData();
		bindListeners();

		playEntranceAnimation();
	}

	@Override
	protected void onResume() {
		// 重新刷新最好成绩
		refreshBestTimes();
		super.onResume();
	}

}
