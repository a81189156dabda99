/*
 * Shows a Chinese abacus view with a row of digit views, one per column, and fills each with that
 * column's value. onCreate binds views first. loadSettings then hides digits past the view's last
 * column, reads the bead, sound and digit settings, and loads the collision sound.
 * setupBeadBitmaps sets the bead images for the chosen bead type and attaches a
 * ChinaAbacusBeadListener built with this activity. updateDigitSums recomputes the shown digits
 * from bead states.
 */
package com.quateria.suanpan;

import android.app.Activity;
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
import com.quateria.suanpan.ui.ChinaAbacusView;

import java.util.ArrayList;
import java.util.List;

public class ChinaAbacusActivity extends Activity {

	// 显示框
	private LinearLayout itemsLayout;
	
	private TextView digit0View;
	private TextView digit1View;
	private TextView digit2View;
	private TextView digit3View;
	private TextView digit4View;
	private TextView digit5View;
	private TextView digit6View;
	private TextView digit7View;
	private TextView digit8View;
	/**
	 * The whole digit row; hidden when the "closeDigit" setting is true.
	 */
	LinearLayout digitsLayout;
	
	// 等待绑定的textview
	List<TextView> digitViews;

	// 算盘自定义控件
	private ChinaAbacusView abacusView;

	// 触摸监听
	private ValueListener touchListener;

	// 设置
	SharedPreferences prefs;
	// 每个珠子文件类型
	int beadType;
	// 是否关闭声音
	boolean closeSound;
	// 是否关闭数字
	boolean closeDigit;
	// 声音池
	SoundPool soundPool;
	// 珠子碰撞声音id
	int collisionSoundId;

	/**
	 * Needs bindViews to have run, since it reads the digit views and abacusView.getColumnIndex().
	 */
	private void loadSettings() {
		
		digitViews = new ArrayList<>();
		digitViews.add(digit0View);
		digitViews.add(digit1View);
		digitViews.add(digit2View);
		digitViews.add(digit3View);
		digitViews.add(digit4View);
		digitViews.add(digit5View);
		digitViews.add(digit6View);
		digitViews.add(digit7View);
		digitViews.add(digit8View);
		// 超出算盘档数的数字框隐藏，其余置零
		for (int i = 0; i < digitViews.size(); i++) {
			
			// getColumnIndex() is treated as an inclusive last index. For example, if it returns 6,
			// views 0 to 6 show "0" and views 7 and 8 are hidden.
			if(i > abacusView.getColumnIndex()) {
				TextView tv = digitViews.get(i);
				tv.setVisibility(View.GONE);
				
			} else {
				TextView tv = digitViews.get(i);
				tv.setText("0");
			}
			
			
		}
		
		
		// 加载设置
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		// 读取
		beadType = prefs.getInt("beadType", 0);
		// 声音
		closeSound = prefs.getBoolean("closeSound", false);

		// 初始化声音
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The id is kept in collisionSoundId. The pool allows 10 streams at once and is released
		// in onDestroy.
		collisionSoundId = soundPool.load(this, R.raw.collision, 1);

		// 数字
		closeDigit = prefs.getBoolean("closeDigit", false);
		if (closeDigit) {
			digitsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定触摸监听
	 */
	private void setupBeadBitmaps() {
		// 实例化触摸监听，并传递调用
		touchListener = new ChinaAbacusBeadListener(this);
		// 绑定算盘
		abacusView.setActiveBeadBitmap(BitmapFactory.decodeResource(
				getResources(),
				AbacusConstants.beadDrawables[beadType][0]));
		// Indexes 0, 1 and 2 of beadDrawables[beadType] give the active, inactive and focused
		// images. beadType is set in loadSettings, which must run first.
		abacusView.setInactiveBeadBitmap(BitmapFactory.decodeResource(
				getResources(),
				AbacusConstants.beadDrawables[beadType][1]));
		abacusView.setFocusedBeadBitmap(BitmapFactory.decodeResource(
				getResources(),
				AbacusConstants.beadDrawables[beadType][2]));

		abacusView.setListener(touchListener);
	}

	private void bindViews() {
		digit0View = findViewById(R.id.tv_num0);
		digit1View = findViewById(R.id.tv_num1);
		digit2View = findViewById(R.id.tv_num2);
		digit3View = findViewById(R.id.tv_num3);
		digit4View = findViewById(R.id.tv_num4);
		digit5View = findViewById(R.id.tv_num5);
		digit6View = findViewById(R.id.tv_num6);
		digit7View = findViewById(R.id.tv_num7);
		digit8View = findViewById(R.id.tv_num8);
		digitsLayout = findViewById(R.id.ll_num);
		abacusView = findViewById(R.id.ab);
		itemsLayout = findViewById(R.id.ll_items);
	}
	
	
	/**
	 * Sums only the columns 0 to getColumnIndex(), the same range loadSettings leaves visible.
	 */
	protected void updateDigitSums() {
		// Active upper beads (j below getUpPartBeadNum()) add 5 and active lower beads add 1. For
		// example, one upper and three lower beads active give 5 + 3 = 8.
		for(int i = 0; i <= abacusView.getColumnIndex(); i++) {
			
			int sum = 0;
			
			for(int j = 0; j < abacusView.getTotalBeadNum(); j++) {
				if(abacusView.beads[i][j].state == BeadState.active ) {
					sum += j < abacusView.getUpPartBeadNum() ? 5 : 1;
				}
			}
			
			digitViews.get(i).setText(sum + "");
		}
		
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_china_abacus);

		bindViews();
		loadSettings();
		setupBeadBitmaps();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound pool created in loadSettings.
		soundPool.release();
	}
}
