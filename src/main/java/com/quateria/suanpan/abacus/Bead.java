/*
 * Models one abacus bead: its rod, index and rank, a display state, and a float position kept
 * between a lower and an upper bound. Callers set both bounds and then move the bead through
 * moveTo, which clamps into them.
 */
package com.quateria.suanpan.abacus;

public class Bead{

	/** 位置*/
    private float position;
	/** 珠子高度*/
    private float beadHeight=40;
    
    /** 是否正在移动 */
    private boolean moving;
    
    private float speed;
    
    public BeadState state;

    private float maxPosition;
    private float minPosition;

    private int value;
    public int index;
    public int rank;
    public int rod;
    
    public Bead(int index, int rod, int rank, BeadState state){
    	
        this.index = index;
        this.rod = rod;
        this.rank = rank;
        // Packs rod and index in decimal, so rod 3 with index 2 gives 32; the value stays distinct
        // per bead only while index is below 10.
        this.setValue(rod*10+index);
        this.state = state;
        this.setMoving(false);
    }

	public float getMaxPosition() {
		return maxPosition;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	public float getMinPosition() {
		return minPosition;
	}

	public void setMaxPosition(float maxPosition) {
		this.maxPosition = maxPosition;
	}

	public float getPosition() {
		return position;
	}

	public void setMinPosition(float minPosition) {
		this.minPosition = minPosition;
	}

	public int getValue() {
		return value;
	}

	public void setPosition(float position) {
		this.position = position;
	}

	public void setBeadHeight(float beadHeight) {
		this.beadHeight = beadHeight;
	}

	public boolean isMoving() {
		return moving;
	}

	/**
	 * Clamps into the bounds: with min 0 and max 100, moveTo(120) stores 100 and moveTo(-5) stores
	 * 0. Both bounds start at 0 until they are set.
	 */
	public void moveTo(float position) {
		float higherLimit = position > maxPosition ? maxPosition : position;
		this.setPosition(position < minPosition ? minPosition : higherLimit);
	}
}
