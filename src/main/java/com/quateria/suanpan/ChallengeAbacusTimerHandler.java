/*
 * Drives a one-second timer loop for ChallengeAbacusActivity through repeated MSG_TIMER messages.
 * Each tick shows remainingTime, then counts down when timeLimit is set or up otherwise, and
 * schedules the next tick through activity.handler.
 */
package com.quateria.suanpan;

import android.os.Handler;
import android.os.Message;

/**
 * 计时处理类。
*/
class ChallengeAbacusTimerHandler extends Handler {

	final ChallengeAbacusActivity activity;
	
	ChallengeAbacusTimerHandler(ChallengeAbacusActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case ChallengeAbacusActivity.MSG_TIMER :
			// 更新时间显示
			activity.tvElapsedTime.setText(activity.remainingTime + "");
			// Showing the answer, running out of time or pausing ends the loop because no further
			// message is sent, so ticking resumes only when MSG_TIMER is posted again.
			if(!activity.answerShown && !activity.timeUp && !activity.timerPaused) {
				// 如果有时间限制
				if (activity.timeLimit) {
					// 如果时间到
					if(activity.remainingTime == 0) {
						activity.timeUp = true;
						activity.showGameOver();
						break;
					}
					activity.remainingTime--;
				} else {
					activity.remainingTime++;
				}
				activity.handler.sendEmptyMessageDelayed(ChallengeAbacusActivity.MSG_TIMER, 1000);
			}
			break;
		}
	}
};
