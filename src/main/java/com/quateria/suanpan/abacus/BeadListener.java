/*
 * Callback contract for abacus events: bead taps, reaching the target, rod and level changes,
 * reset, and a countdown that reports once per second and then signals time-up.
 */
package com.quateria.suanpan.abacus;

public interface BeadListener{
    
    /**
     * 珠被点击的时候
     */
	void onBeadChanged(int rod, int bead);
    
    /**
     * 到达目标的时候
     */
    void onComplete();
    
    /**
     * 当决定新的珠应该移动到哪个位置的时候
     */
    void onRodChanged(int maxRod);
    
    /**
     * 重置
     */
    void onReset();
    
    /**
     * 当有一个新的水平被选中的时候
     * @param level：新水平
     */
    void onLevelChanged(int level);

    /**
     * 倒计时每秒一次，传入剩余秒数
     */
    void onTick(int secondsLeft);

    /**
     * 倒计时到零
     */
    void onTimeUp();
}
