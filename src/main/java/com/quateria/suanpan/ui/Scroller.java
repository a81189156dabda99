/*
 * Interpolates a timed linear scroll. startScroll records the start point, the deltas, the
 * duration and the uptime clock. Each computeScrollOffset call then derives currX from the elapsed
 * time; once the duration has passed it snaps to the final position and marks the scroll finished.
 * Only X moves gradually, and Y jumps to finalY at the end.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.os.SystemClock;

public class Scroller {
	
	private Context context;
	private boolean finished;
	// 持续时间
	private int duration;
	// 开始时间
	private long startTime;

	// 开始X
	private int startX;
	// 开始Y
	private int startY;
	private int finalX;
	private int finalY;

	private int deltaX;
	private int deltaY;
	private int currX;
	private int currY;

	public Scroller(Context context) {
		this.context = context;
	}

	public int getCurrX() {
		return currX;
	}

	public void setCurrX(int currX) {
		this.currX = currX;
	}

	public void startScroll(int startX, int startY, int dx, int dy) {
		// Uses a default duration of 500 ms.
		startScroll(startX, startY, dx, dy, 500);
	}

	// 设置起始位置及动画其间时长,时间单位为ms
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		finished = false;
		this.duration = duration;
		this.startTime = SystemClock.uptimeMillis();
		this.startX = startX;
		this.startY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		this.deltaX = dx;
		this.deltaY = dy;
	}

	public final boolean isFinished() {
		return finished;
	}

	public boolean computeScrollOffset() {
		if (finished) {
			return false;
		}
		int currentTime = (int) (SystemClock.uptimeMillis() - startTime);
		if (currentTime < duration) {
			// Example: startX 0, dx 300 and duration 500 ms, with 250 ms elapsed, give 0 + 250 *
			// 300 / 500 = 150; a duration of 0 finishes on the first call without dividing.
			currX = startX + (currentTime * deltaX) / duration;
		} else {
			setCurrX(finalX);
			currY = finalY;
			finished = true;
		}

		// Returns true on the call that finishes as well; it returns false only on calls after
		// that.
		return true;
	}



}
