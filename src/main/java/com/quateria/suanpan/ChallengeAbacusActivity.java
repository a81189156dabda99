/*
 * Runs an abacus challenge of three arithmetic questions, or a free abacus with no question or
 * timer when the activity type is 4. onCreate finds the views, reads settings and intent extras,
 * then sets up bead bitmaps and click listeners. updateDigits reads the bead states into a number
 * and, through checkWin, compares it with the static total left by ArithmeticGenerator. A match
 * pauses the timer and shows the Next panel, and nextLevel either loads the next question or,
 * after the third, saves the time and shows the win panel. The timer runs on MSG_TIMER messages to
 * the handler, which pauseTimer removes and startTimer, nextLevel and resumeTimer send again.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateria.suanpan.abacus.AbacusConstants;
import com.quateria.suanpan.abacus.BeadState;
import com.quateria.suanpan.abacus.ChallengeRecord;
import com.quateria.suanpan.abacus.ValueListener;
import com.quateria.suanpan.dao.RecordDao;
import com.quateria.suanpan.generator.ArithmeticGenerator;
import com.quateria.suanpan.ui.AbacusView;
import com.quateria.suanpan.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChallengeAbacusActivity extends Activity implements View.OnClickListener{

	TextView tvDigit0,tvDigit1,tvDigit2,tvDigit3,tvDigit4,
	tvDigit5,tvDigit6,tvDigit7,tvDigit8,tvQuestion,tvElapsedTime;
	private TextView tvAnswer;
	LinearLayout digitLayout,challengeLayout;
	private LinearLayout itemsLayout,levelUpLayout,llWin;
	private FrameLayout flMain;
	/**
	 * Set by startTimer to the level threshold when time-limited or to 0 otherwise; saveResult
	 * turns it into the elapsed time.
	 */
	int remainingTime;
	/**
	 * expectedAnswer holds the value read off the abacus by updateDigits, not the question's
	 * answer; the two indexes point at the current and previously selected progress indicator so
	 * the old one can be deselected.
	 */
	private int expectedAnswer,questionIndex,prevQuestionIndex;
	private AbacusView abacusView;
	/**
	 * bestTime is the lowest stored time for this abacus type, activity and level, so a smaller
	 * yourTime is better.
	 */
	private int bestTime,yourTime;

	List<TextView> digitViews;
	boolean timeUp,timerPaused,answerShown,timeLimit,hideDigits,closeSound;
	private int activityType,level,abacusType,storedAbacusType;
	int beadType,collisionSoundId;
	SharedPreferences prefs;
	private Button btnNext,btnWin;
	// message "what" used for the one-second timer tick
	static final int MSG_TIMER = 0x110;
	Handler handler = new ChallengeAbacusTimerHandler(this);
	private ValueListener beadListener;
	private boolean hasOverflow;
	SoundPool soundPool;
	RecordDao recordStore;
	SimpleDateFormat dateFormat;
	private String userName;
	LinearLayout gameOverLayout;
	TextView tvGameOver;
	Button btnRestart,btnFinish;
	private TextView tvYourTime;
	private TextView tvBestTime;
	private TextView tvChallengeComplete;
	private ImageView ivTrophy;


	private void initViews(){
		tvDigit0 = findViewById(R.id.tv_num0);
		tvDigit1 = findViewById(R.id.tv_num1);
		tvDigit2 = findViewById(R.id.tv_num2);
		tvDigit3 = findViewById(R.id.tv_num3);
		tvDigit4 = findViewById(R.id.tv_num4);
		tvDigit5 = findViewById(R.id.tv_num5);
		tvDigit6 = findViewById(R.id.tv_num6);
		tvDigit7 = findViewById(R.id.tv_num7);
		tvDigit8 = findViewById(R.id.tv_num8);
		tvQuestion = findViewById(R.id.tv_challenge_question);
		tvElapsedTime = findViewById(R.id.tv_elapsed_time);
		tvAnswer = findViewById(R.id.tv_answer);
		tvYourTime = findViewById(R.id.tv_your_time);
		tvBestTime = findViewById(R.id.tv_best_time);
		tvChallengeComplete = findViewById(R.id.tv_challenge_complete);
		ivTrophy = findViewById(R.id.iv_trophy);

		digitLayout = findViewById(R.id.ll_num);
		challengeLayout = findViewById(R.id.ll_challenge);
		abacusView = findViewById(R.id.av);
		itemsLayout = findViewById(R.id.ll_items);
		levelUpLayout = findViewById(R.id.ll_level_up);
		llWin = findViewById(R.id.ll_win);
		flMain = findViewById(R.id.fl_main);
		btnNext = findViewById(R.id.button_next);
		btnWin = findViewById(R.id.button_win);
		gameOverLayout = findViewById(R.id.ll_game_over);
		tvGameOver = findViewById(R.id.tv_game_over);
		btnFinish = findViewById(R.id.button_finish);
		btnRestart = findViewById(R.id.button_restart);
	}

	private void initAbacus(){
		beadListener = new ChallengeAbacusBeadListener(this);
		abacusView.setActiveBeadBitmap(BitmapFactory.decodeResource(getResources(),
				AbacusConstants.beadDrawables[beadType][0]));
		abacusView.setInactiveBeadBitmap(BitmapFactory.decodeResource(getResources(),
				AbacusConstants.beadDrawables[beadType][1]));
		abacusView.setFocusedBeadBitmap(BitmapFactory.decodeResource(getResources(),
				AbacusConstants.beadDrawables[beadType][2]));
		abacusView.setListener(beadListener);
		btnNext.setOnClickListener(this);
		btnWin.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnRestart.setOnClickListener(this);
	}

	/**
	 * Must run after initViews, since it reads the views, and before initAbacus, which decodes
	 * bitmaps using the beadType read here.
	 */
	private void initGame(){
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		hideDigits = prefs.getBoolean("closeDigit", false);
		digitViews = new ArrayList<TextView>();
		digitViews.add(tvDigit0);
		digitViews.add(tvDigit1);
		digitViews.add(tvDigit2);
		digitViews.add(tvDigit3);
		digitViews.add(tvDigit4);
		digitViews.add(tvDigit5);
		digitViews.add(tvDigit6);
		digitViews.add(tvDigit7);
		digitViews.add(tvDigit8);
		resetDigits();
		if(hideDigits){
			digitLayout.setVisibility(View.GONE);
		}

		// One indicator per question; nextLevel ends the challenge once the third (index 2) is
		// answered.
		for(int i=0;i<3;i++){
			ImageView imageView = new ImageView(this);
			imageView.setSelected(false);
			imageView.setBackgroundResource(R.drawable.point_selector);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DisplayUtil.dpToPx(this, 20.0F),DisplayUtil.dpToPx(this, 20.0F));
			layoutParams.rightMargin = DisplayUtil.dpToPx(this, 5.0F);
			imageView.setLayoutParams(layoutParams);
			imageView.setId(i);
			itemsLayout.addView(imageView);
		}
		expectedAnswer = 0;
		// Type 4 is the default, so an intent without this extra opens the free abacus with the
		// challenge row hidden and no timer started.
		activityType = this.getIntent().getIntExtra("activity_type",4);
		level = this.getIntent().getIntExtra("level", 0);
		timeLimit = this.getIntent().getBooleanExtra("time_limit",false);
		if(activityType == 4){
			challengeLayout.setVisibility(View.GONE);
		}else{
			challengeLayout.setVisibility(View.VISIBLE);
			loadQuestion();
			// loadQuestion leaves its result in ArithmeticGenerator's static fields, so they must
			// be read after the call.
			tvQuestion.setText(ArithmeticGenerator.expression.toString());
			questionIndex = 0;
			itemsLayout.getChildAt(questionIndex).setSelected(true);
			prevQuestionIndex = questionIndex;
			startTimer();
			tvElapsedTime.setText(remainingTime+"");
		}
		beadType = prefs.getInt("beadType", 0);
		closeSound = prefs.getBoolean("closeSound", false);
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		collisionSoundId = soundPool.load(this,R.raw.collision,1);		
		abacusType = prefs.getInt("abacusType", 0);
		// Type 0 gives two upper and five lower beads per column, type 1 one and five, type 2 one
		// and four; other values keep the view's own counts.
		if(abacusType == 0){
			abacusView.setUpPartBeadNum(2);
			abacusView.setTotalBeadNum(7);
		}else if(abacusType == 1){
			abacusView.setUpPartBeadNum(1);
			abacusView.setTotalBeadNum(6);
		}else if(abacusType == 2){
			abacusView.setUpPartBeadNum(1);
			abacusView.setTotalBeadNum(5);
		}
		userName = prefs.getString("userName", getResources().getString(R.string.default_user));
		recordStore = new RecordDao(this);
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		storedAbacusType = prefs.getInt("abacusType", 0);
		// With a default of 1000, any first finished run under 1000 seconds is stored as the best.
		bestTime = prefs.getInt(
				AbacusConstants.bestScoreKeys[storedAbacusType][activityType][level],1000);
	}

	private void resetDigits() {
		for(int i=0;i<digitViews.size();i++)
			digitViews.get(i).setText("0");
	}

	/**
	 * Called from the game-over panel, where the timer is already paused; startTimer resets the
	 * clock and sends the first tick.
	 */
	private void restartGame(){
		questionIndex = 0;
		itemsLayout.getChildAt(prevQuestionIndex).setSelected(false);
		itemsLayout.getChildAt(0).setSelected(true);
		prevQuestionIndex = questionIndex;
		loadQuestion();
		tvQuestion.setText(ArithmeticGenerator.expression.toString());
		gameOverLayout.setVisibility(View.GONE);
		resetDigits();
		abacusView.requestInitialLayout();
		startTimer();
	}
	
	/**
	 * Types 0 to 3 pick addition, subtraction, multiplication or division at the current level;
	 * type 4 generates nothing.
	 */
	private void loadQuestion(){
		if(activityType == 0){
			ArithmeticGenerator.generateAddition(2, level);
		}else if(activityType == 1){
			ArithmeticGenerator.generateSubtraction(2, level);
		}else if(activityType == 2){
			ArithmeticGenerator.generateMultiplication(2, level);
		}else if(activityType == 3){
			ArithmeticGenerator.generateDivision(2, level);
		}
	}

	/**
	 * A column holding more than nine blocks a win even when the capped sum would match the total.
	 */
	private void checkWin(){
		if(expectedAnswer == ArithmeticGenerator.total 
				&&!hasOverflow)
			showCorrectAnswer();
	}

	/**
	 * The first tick is delayed one second, so a question starts showing the initial value for a
	 * full second.
	 */
	private void startTimer(){
		timeUp = false;
		timerPaused = false;
		answerShown = false;
		if(timeLimit)
			remainingTime = AbacusConstants.bestScoreThresholds[activityType][level];
		else
			remainingTime = 0;
		handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}

	final void showGameOver(){
		pauseTimer();
		gameOverLayout.setVisibility(View.VISIBLE);	
	}

	private void showCorrectAnswer(){
		answerShown = true;
		// pauseTimer also sets timerPaused, which nextLevel clears when Next restarts the ticks.
		handler.removeMessages(MSG_TIMER);
		pauseTimer();
		levelUpLayout.setVisibility(View.VISIBLE);
		tvAnswer.setText(String.format(this.getResources().getString(R.string.correct_answer),
				ArithmeticGenerator.total));
	}

	private void nextLevel(){		
		// questionIndex 2 is the third question, so reaching here after it finishes the challenge
		// instead of advancing.
		if(questionIndex >= 2){
			saveResult();
			levelUpLayout.setVisibility(View.GONE);
			flMain.setVisibility(View.INVISIBLE);
			llWin.setVisibility(View.VISIBLE);
			tvYourTime.setText(String.format(this.getResources().getString(R.string.your_time_fmt),
					yourTime));
			tvBestTime.setText(String.format(this.getResources().getString(R.string.best_time_fmt),
					bestTime));
			tvChallengeComplete.setText(this.getResources()
					.getString(R.string.challenge_complete)+"\n ");
			
			// showCorrectAnswer already paused the timer; this keeps it stopped while the win
			// panel is shown.
			pauseTimer();
		}else{
			questionIndex++;
			itemsLayout.getChildAt(prevQuestionIndex).setSelected(false);
			itemsLayout.getChildAt(questionIndex).setSelected(true);
			prevQuestionIndex = questionIndex;
			loadQuestion();
			tvQuestion.setText(ArithmeticGenerator.expression.toString());
			levelUpLayout.setVisibility(View.GONE);
			answerShown = false;
			// The one tick sent below restarts the timer; resumeTimer would send a second.
			timerPaused = false;
			resetDigits();
			// Resets the bead positions so the next question starts from an empty abacus, matching
			// the digits reset just above.
			abacusView.requestInitialLayout();
			handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
		}
	}
	
	private void saveResult() {
		// Elapsed time is remainingTime when untimed, or the threshold minus what is left when
		// time-limited, e.g. a threshold of 60 with 45 left gives 15.
		yourTime = remainingTime;
		if(timeLimit){
			yourTime = AbacusConstants.bestScoreThresholds[activityType][level] - remainingTime;
		}
		
		// Only a strictly faster time replaces the stored best; a record row is inserted for every
		// finished challenge either way.
		if(bestTime > yourTime){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(AbacusConstants.bestScoreKeys[storedAbacusType][activityType][level], yourTime);
			editor.commit();
			bestTime = yourTime;
		}
		ChallengeRecord record = new ChallengeRecord(userName,yourTime+"",dateFormat.format(new Date()),
				activityType,level,abacusType);
		recordStore.insertRecord(record);
	}

	/**
	 * Walks all nine columns, rightmost first, because column i is weighted by 10 to the power i
	 * and shown in digitViews at index i.
	 */
	protected void updateDigits(){
		expectedAnswer = 0;
		hasOverflow = false;
		for(int i=0;i<9;i++){
			int columnValue = 0;
			for(int j=0;j<abacusView.getTotalBeadNum();j++){
				// upper-part beads count 5, lower-part beads count 1
				if(abacusView.beads[i][j].state == BeadState.active){
					columnValue += (j<abacusView.getUpPartBeadNum())?5:1;
				}
			}
			// Two upper beads and five lower can reach 15 in a column, which no single digit can
			// show, so the flag is raised.
			if(columnValue>9){
				hasOverflow = true;
			}
			// The compound assignment casts the double back to int; with column 0 at 7 (one upper,
			// two lower) and column 1 at 1, the sum is 17.
			expectedAnswer += (columnValue>9?9:columnValue)*Math.pow(10, i);
			digitViews.get(i).setText(String.valueOf(columnValue));
		}
		checkWin();
	}

	/**
	 * Removing pending ticks and setting the flag together keep resumeTimer from sending a tick
	 * while one is still queued.
	 */
	public void pauseTimer(){
		timerPaused = true;
		handler.removeMessages(MSG_TIMER);
	}

	public void resumeTimer(){
		// Only sends a tick when paused, so an onResume while the timer runs adds no second
		// pending tick. Type 4 runs no timer, so it starts none.
		if(timerPaused && activityType != 4){
			timerPaused = false;
			handler.sendEmptyMessage(MSG_TIMER);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:
			nextLevel();
			break;
		case R.id.button_win:
			// The win panel is hidden before finishing; both this and the game-over Finish button
			// close the activity without saving again.
			llWin.setVisibility(View.GONE);
			finish();
			break;
		case R.id.button_finish:
			finish();
			break;
		case R.id.button_restart:
			restartGame();
			break;
		default:
			break;
		}			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_abacus);
		initViews();
		initGame();
		initAbacus();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticks while the activity is in the background so the clock does not keep running.
		pauseTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded collision sound and the pool's resources; the pool is created in
		// initGame and not used after this.
		soundPool.release();
	}

}
