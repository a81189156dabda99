/*
 * Relays abacus bead events to a ChallengeAbacusActivity by reading and changing its fields
 * directly. Value changes refresh the answer digits and play a sound, and position changes keep
 * the digit row lined up with the abacus.
 */
package com.quateria.suanpan;

import android.widget.LinearLayout;

import com.quateria.suanpan.abacus.ValueListener;

/**
 * 算珠移动事件监听器。
 **/
class ChallengeAbacusBeadListener implements ValueListener {

	final ChallengeAbacusActivity activity;
	
	ChallengeAbacusBeadListener(ChallengeAbacusActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onValueChanged(int columnIndex) {
		// Any other column index is ignored, so nothing happens unless column 0 is reported.
		if (columnIndex == 0) {
			// 设置每一位的答案
			activity.updateDigits();
			// 若开启音效，则算珠移动时发出碰撞声
			if (!activity.closeSound) {
				activity.soundPool.play(activity.collisionSoundId, 1, 1, 0, 0, 1);
			}
		}
		
	}

	@Override
	public void onPositionChanged(int leftMargin, int rightMargin) {
		if (!activity.hideDigits) {
			// 根据算珠移动位置，设置相同的数字栏目移动
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight=1f;
			params.leftMargin = leftMargin;
			params.rightMargin = rightMargin;
			activity.digitLayout.setLayoutParams(params);
		}
	}

}
