package com.quateria.suanpan.abacus;

/**
 * 监听算盘的数值的变化
 */
public interface ValueListener{

    /**
     * 数值发生变化的时候触发
     */
	void onValueChanged(int value);
	
	/**
	 * 任何珠子移动时都需要通知一次
	 */
	void onPositionChanged(int leftMargin, int rightMargin);
}
