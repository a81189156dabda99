/*
 * Switches score board tabs: when a different index is chosen, it moves the selected state between
 * tab buttons, shows that page's scores and records the index as currentPage.
 */
package com.quateria.suanpan;

import android.widget.Button;

import com.quateria.suanpan.ui.OnIndexChangeListener;

/**
 * 标签页切换监听器。
 **/
class ChallengeBoardTabListener implements OnIndexChangeListener{

	final ChallengeBoradActivity activity;
	
	ChallengeBoardTabListener(ChallengeBoradActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onIndexChanged(int index) {
		if (activity.currentPage != index) {
			activity.scoreTabs.get(index).setSelected(true);
			// This runs before currentPage is overwritten, because it needs the old index to clear
			// the previous tab.
			activity.scoreTabs.get(activity.currentPage).setSelected(false);
			
			activity.showScores(index);
			activity.currentPage = index;
		}
	}

}
