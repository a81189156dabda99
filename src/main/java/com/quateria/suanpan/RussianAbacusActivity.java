/*
 * Shows a Russian abacus with a row of nine digit views under it. onCreate binds the views and
 * reads the bead style, sound and digit settings from the "config" preferences. It then loads the
 * collision sound, gives the abacus view its bead bitmaps and attaches a
 * RussianAbacusBeadListener. That listener reads digitHidden, soundClosed, soundPool and
 * collisionSoundId and calls updateDigitValues, so these must be set before any bead moves. The
 * sound pool is released when the activity is destroyed.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateria.suanpan.abacus.AbacusConstants;
import com.quateria.suanpan.abacus.BeadState;
import com.quateria.suanpan.abacus.ValueListener;
import com.quateria.suanpan.ui.RussianAbacusView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 俄罗斯算盘界面。
 **/
public class RussianAbacusActivity extends Activity {
	
	private RussianAbacusView abacusView;
	private ValueListener beadListener;
	
	LinearLayout digitLayout;
	TextView digitView0;
	TextView digitView1;
	TextView digitView2;
	TextView digitView3;
	TextView digitView4;
	TextView digitView5;
	TextView digitView6;
	TextView digitView7;
	TextView digitView8;
	
	/**
	 * Holds the nine digit views in column order, so index i shows the value of abacus column i.
	 */
	List<TextView> digitViews;
	
	SharedPreferences preferences;
	int beadType;
	boolean digitHidden;
	
	// 音效
	SoundPool soundPool;
	int collisionSoundId;
	boolean soundClosed;
	
	private void initData() {
		// Must run after findViews, because the list copies the current field values and setText
		// on a null entry would throw.
		digitViews = new ArrayList<>();
		// 初始化数字视图
		digitViews.add(digitView0);
		digitViews.add(digitView1);
		digitViews.add(digitView2);
		digitViews.add(digitView3);
		digitViews.add(digitView4);
		digitViews.add(digitView5);
		digitViews.add(digitView6);
		digitViews.add(digitView7);
		digitViews.add(digitView8);
		
		for (int i = 0; i < digitViews.size(); i++) {
			TextView digitView = digitViews.get(i);
			digitView.setText("0");
		}
		
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		// 算珠样式
		beadType = preferences.getInt("beadType", 0);
		// 是否禁用声音
		soundClosed = preferences.getBoolean("closeSound",false);
		
		// 加载音效
		soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
		collisionSoundId = soundPool.load(this, R.raw.collision, 1);
		
		// 是否显示数字
		digitHidden = preferences.getBoolean("closeDigit",false);
		// GONE also takes the row out of layout, so it leaves no blank space.
		if (digitHidden) {
			digitLayout.setVisibility(View.GONE);
		}
	}
	
	private void initAbacus() {
		beadListener = new RussianAbacusBeadListener(this);
		// beadType selects a row of AbacusConstants.beadDrawables whose entries 0, 1 and 2 become
		// the active, inactive and focused bead images, so the stored beadType must be a valid row
		// index.
		abacusView.setActiveBeadBitmap(BitmapFactory.decodeResource(getResources(), AbacusConstants.beadDrawables[beadType][0]));
		abacusView.setInactiveBeadBitmap(BitmapFactory.decodeResource(getResources(), AbacusConstants.beadDrawables[beadType][1]));
		abacusView.setFocusedBeadBitmap(BitmapFactory.decodeResource(getResources(), AbacusConstants.beadDrawables[beadType][2]));
		abacusView.setValueListener(beadListener);
	}
	
	private void findViews() {
		digitView0 = findViewById(R.id.tv_num0);
		digitView1 = findViewById(R.id.tv_num1);
		digitView2 = findViewById(R.id.tv_num2);
		digitView3 = findViewById(R.id.tv_num3);
		digitView4 = findViewById(R.id.tv_num4);
		digitView5 = findViewById(R.id.tv_num5);
		digitView6 = findViewById(R.id.tv_num6);
		digitView7 = findViewById(R.id.tv_num7);
		digitView8 = findViewById(R.id.tv_num8);
		
		digitLayout = findViewById(R.id.ll_num);
		abacusView = findViewById(R.id.ab);
	}
	
	protected void updateDigitValues() {
		// Counts the active beads in each of columns 0 to 8, with every bead worth 1; for example,
		// three active beads in a column show "3".
		for (int columnIndex = 0; columnIndex < 9; columnIndex++) {
			int digitSum = 0;
			for (int beadIndex = 0; beadIndex < abacusView.beadsPerColumn; beadIndex++) {
				if (abacusView.beads[columnIndex][beadIndex].state == BeadState.active) {
					digitSum += 1;
				}
			}
			digitViews.get(columnIndex).setText(digitSum + "");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_russian_abacus);
		
		// Order matters: initData uses the views findViews binds, and initAbacus uses the beadType
		// that initData reads.
		findViews();
		initData();
		initAbacus();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

}
