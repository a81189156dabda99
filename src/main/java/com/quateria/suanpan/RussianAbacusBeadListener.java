package com.quateria.suanpan;

import android.widget.LinearLayout;

import com.quateria.suanpan.abacus.ValueListener;

/**
 * 算珠移动事件监听器。
 **/
class RussianAbacusBeadListener implements ValueListener {

	final RussianAbacusActivity activity;
	
	RussianAbacusBeadListener(RussianAbacusActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onValueChanged(int columnIndex) {
		// Reports for any column other than 0 are ignored.
		if (columnIndex == 0) {
			// 如果不隐藏数字，则根据算珠移动设置数字值
			if (!activity.digitHidden) {
				activity.updateDigitValues();
			}
			// 若开启音效，则算珠移动时发出碰撞声
			if (!activity.soundClosed) {
				activity.soundPool.play(activity.collisionSoundId, 1, 1, 0, 0, 1);
			}
		}
		
	}

	@Override
	public void onPositionChanged(int leftMargin, int rightMargin) {
		// 根据算珠移动位置，设置相同的数字栏目移动
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		
		// Zero height with weight 1 gives the digit row the leftover height. The margins keep it
		// aligned with the bead columns, even while the row is hidden.
		params.weight = 1f;
		params.leftMargin = leftMargin;
		params.rightMargin = rightMargin;
		activity.digitLayout.setLayoutParams(params);
	}

}
