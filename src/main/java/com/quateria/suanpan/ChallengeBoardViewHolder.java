/*
 * Holds the two text views of one score board row so recycled rows skip view lookups.
 */
package com.quateria.suanpan;

import android.widget.TextView;

/**
 * 列表项视图对象。
 **/
class ChallengeBoardViewHolder {
	TextView titleView;
	TextView descView;
	
	final ChallengeBoradActivity activity;
	
	ChallengeBoardViewHolder(ChallengeBoradActivity activity) {
		this.activity = activity;
	}
}
