/*
 * A custom Android view that draws a two-deck abacus from bitmaps and lets the user drag its beads
 * with one finger. Each column holds seven Bead objects. Rods 0 and 1 sit above the middle beam
 * and rods 2 to 6 below it, and a settled bead counts as active when it rests toward the beam. The
 * first onDraw lays out every bead and stores its travel limits on it; later draws only read each
 * bead's position. Touch events hit-test a bead, push it and its neighbours along with the finger
 * while recording them in savedPositions, and on release settleBeads snaps them to one end and
 * empties that map.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quateria.suanpan.R;
import com.quateria.suanpan.abacus.Bead;
import com.quateria.suanpan.abacus.BeadState;

import java.util.HashMap;

public class AbacusView1 extends View {

	/**
	 * Runs init here, so the bitmaps and the bead grid are ready before the first onDraw.
	 */
	public AbacusView1(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
		init();
	}

	/**
	 * Returns a rod's centre x, measured from the left margin, spacing the columns evenly across
	 * the inner width in count+1 gaps with column 0 on the right. With 9 columns and drawWidth
	 * 1000 (margin 50, inner width 900), column 0 gives 9*900/10 = 810 and column 8 gives 90.
	 * Callers add paddingLeft and horizontalMargin().
	 */
	private int columnX(int column) {
		return (this.columnCounts[this.modeIndex] - column)
				* (this.drawWidth - horizontalMargin() * 2)
				/ (this.columnCounts[this.modeIndex] + 1);
	}

	/**
	 * Rebuilds each bead's current rectangle into the shared tempRect and returns the first one
	 * that holds the point. A touch on a rod, bar or gap returns null.
	 */
	private Bead beadAt(int x, int y) {
		for (int i = 0; i < columnCounts[modeIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				computeBeadRect(beads[i][j],this.tempRect);
				if (tempRect.contains(x, y)) {
					return beads[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * x is the rod's left edge measured from the margin; the bitmap is stretched to columnWidth()
	 * by the height from the top padding to drawHeight.
	 */
	private void drawColumn(Canvas canvas, int x) {
		tempRect.left = x + paddingLeft+horizontalMargin();
		tempRect.right = x + columnWidth()+paddingLeft+horizontalMargin();
		tempRect.top = paddingTop;
		tempRect.bottom = drawHeight;
		canvas.drawBitmap(this.columnBitmap, null, tempRect, this.paint);
	}

	/**
	 * Stretches the whole bar bitmap into the given left, top, right, bottom box; drawSideBar does
	 * the same with the side image.
	 */
	private void drawHorizontalBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		tempRect.left = left;
		tempRect.top = top;
		tempRect.right = right;
		tempRect.bottom = bottom;
		canvas.drawBitmap(this.horizontalBarBitmap, null, tempRect, this.paint);
	}

	/**
	 * On the first layout pass this derives each bead's start position and travel range;
	 * afterwards it only reads the stored position. Beads are 2*beadSize wide, centred on the rod,
	 * and beadSize tall.
	 */
	private void drawBead(Canvas canvas, Bead bead) {
		float x = columnX(bead.index);
		if (bead.rod < 2) {// 上层珠
			tempRect.left = (int) (x + paddingLeft + horizontalMargin()-beadSize);
			tempRect.right = (int) (x + paddingLeft + horizontalMargin()+beadSize);
			if (initialLayout) {
				// Upper beads start at the top: with drawHeight 900 (verticalMargin 45, rowHeight
				// 85), rod 0 starts at 3+0+22 = 25 and rod 1 at 110.
				tempRect.top = paddingTop + bead.rod * rowHeight+verticalMargin()/2;
				tempRect.bottom = (int) (paddingTop + bead.rod * rowHeight
						+ beadSize+verticalMargin()/2);
				// The maximum is the end toward the beam, and rod 0 stops one bead height above
				// rod 1 so the two stack: with beadSize 30, rod 0 gets 183 and rod 1 gets 213.
				bead.setMaxPosition(paddingTop + 3 * rowHeight
						- (1 - bead.rod) * beadSize-verticalMargin());
				bead.setMinPosition(tempRect.top);
				bead.setSpeed(tempRect.top);
				bead.setBeadHeight(beadSize);
				bead.setPosition(tempRect.top);
			} else {
				tempRect.top = (int) bead.getPosition();
				tempRect.bottom = (int) (bead.getPosition() + beadSize);
			}
		} else {
			tempRect.left = (int) (x + paddingLeft + horizontalMargin()-beadSize);
			tempRect.right = (int) (x + paddingLeft + horizontalMargin()+beadSize);
			if (initialLayout) {
				// Lower beads start at their maximum, at the bottom: in the same example rod 2
				// starts at 3+5*85+45 = 473 and rod 6 at 813.
				tempRect.top = paddingTop + (bead.rod + 3) * rowHeight+verticalMargin();
				tempRect.bottom = (int) (paddingTop + (bead.rod + 3) * rowHeight
						+ beadSize+verticalMargin());
				bead.setMaxPosition(tempRect.top);
				// The minimums stack lower beads under the beam one bead height apart: rod 2 at
				// 3+255+90 = 348, the beam's lower edge, and rod 3 at 378.
				bead.setMinPosition(paddingTop + 3 * rowHeight+verticalMargin()*2
						+ (bead.rod - 2) * beadSize);
				bead.setSpeed(tempRect.top);
				bead.setBeadHeight(beadSize);
				bead.setPosition(tempRect.top);
			} else {
				tempRect.top = (int) bead.getPosition();
				tempRect.bottom = (int) (bead.getPosition() + beadSize);
			}
		}
		// Any state other than active or unactive, such as focused during a drag, uses the focused
		// bitmap.
		if (bead.state == BeadState.active) {
			currentBeadBitmap = beadActiveBitmap;
		} else if(bead.state ==BeadState.unactive){
			currentBeadBitmap = beadInactiveBitmap;
		}else{
			currentBeadBitmap = beadFocusedBitmap;
		}
		canvas.drawBitmap(currentBeadBitmap, null, tempRect, paint);
	}

	/**
	 * 更新界面
	 * 
	 * @param bead
	 * @param y
	 */
	private void moveBeads(Bead bead, int y) {
		System.out.println(bead.index+","+bead.rod);
		System.out.println("更新界面,distanceY"+y);
		// y is the finger's step since the previous move event, so each call shifts beads from
		// where they are now. The touched bead moves together with every bead between it and the
		// end it is pushed toward.
		int initColumn = bead.index;
		int initRod = bead.rod;
		bead.state = BeadState.focused;// 第一个珠状态为focused
		if (bead.rod < 2) {
			if (y > 0) {
				for (int i = bead.rod; i < 2; i++) {
					// The entry is stored under the bead's getValue() key and a later step
					// overwrites it. settleBeads only checks which keys are present.
					FloatFlag oldValue = new FloatFlag();
					oldValue.flag = beads[initColumn][i].isMoving();
					oldValue.value = beads[initColumn][i].getPosition();
					savedPositions.put(beads[initColumn][i].getValue(), oldValue);
					beads[initColumn][i].moveTo(y + beads[initColumn][i].getPosition());
				}
			} else {
				for (int i = bead.rod; i >= 0; i--) {
					FloatFlag oldValue = new FloatFlag();
					oldValue.flag = beads[initColumn][i].isMoving();
					oldValue.value = beads[initColumn][i].getPosition();
					savedPositions.put(beads[initColumn][i].getValue(), oldValue);
					beads[initColumn][i].moveTo(y + beads[initColumn][i].getPosition());
				}
			}
		} else {
			// A zero step counts as downward for lower beads but as upward for upper beads.
			if (y >= 0) {
				for (int i = initRod; i < 7; i++) {
					FloatFlag oldValue = new FloatFlag();
					oldValue.flag = beads[initColumn][i].isMoving();
					oldValue.value = beads[initColumn][i].getPosition();
					savedPositions.put(beads[initColumn][i].getValue(), oldValue);
					beads[initColumn][i].moveTo(y + beads[initColumn][i].getPosition());
				}
			} else {
				for (int i = initRod; i >= 2; i--) {
					FloatFlag oldValue = new FloatFlag();
					oldValue.flag = beads[initColumn][i].isMoving();
					oldValue.value = beads[initColumn][i].getPosition();
					savedPositions.put(beads[initColumn][i].getValue(), oldValue);
					beads[initColumn][i].moveTo(y + beads[initColumn][i].getPosition());
				}
			}
		}
		System.out.println("更新界面："+bead.getPosition());
		invalidate();
	}

	/**
	 * Called on release with the total drag since touch-down; active is true when that drag
	 * exceeded half a bead height. Beads on the pushed side go to the end that the drag's sign
	 * picks, and their state becomes active when that end is toward the beam.
	 */
	private void settleBeads(Bead bead, int y,boolean active) {
		int initColumn = bead.index;
		int initRod = bead.rod;
		if (active) {// 准备滑动
			if (bead.rod < 2) {
				if (y > 0) {
					for (int i = bead.rod; i < 2 ; i++) {
						if (savedPositions.containsKey(beads[initColumn][i].getValue())) {// 还原自带动画
							beads[initColumn][i].moveTo(beads[initColumn][i].getMaxPosition());
							beads[initColumn][i].state = BeadState.active;
						}
					}
				} else {
					// Past the threshold, an upper bead dragged up sends itself and every bead
					// above it to the top as unactive, even beads this drag never moved. The lower
					// branch below does the same for a downward drag.
					for (int i = bead.rod; i >= 0 ; i--) {
						beads[initColumn][i].moveTo(beads[initColumn][i].getMinPosition());
						beads[initColumn][i].state = BeadState.unactive;
					}
				}
			} else {
				if (y >= 0) {
					for (int i = initRod; i < 7; i++) {
						beads[initColumn][i].moveTo(beads[initColumn][i].getMaxPosition());
						beads[initColumn][i].state = BeadState.unactive;
					}
				} else {
					for (int i = initRod; i >= 2; i--) {
						if (savedPositions.containsKey(beads[initColumn][i].getValue())) {// 还原自带动画
							beads[initColumn][i].moveTo(beads[initColumn][i].getMinPosition());
							beads[initColumn][i].state = BeadState.active;
						}
					}
				}
			}
			System.out.println("更新界面："+bead.getPosition());
			invalidate();
		} else {// 不准备滑动
			// Below the threshold the same ends and states apply, but only to beads the drag
			// moved. A net zero drag takes the upper y <= 0 and lower y >= 0 branches, so those
			// beads end away from the beam as unactive.
			if (bead.rod < 2) {
				if (y > 0) {
					for (int i = bead.rod; i < 2 ; i++) {
						if (savedPositions.containsKey(beads[initColumn][i].getValue())) {// 还原自带动画
							beads[initColumn][i].moveTo(beads[initColumn][i].getMaxPosition());
							beads[initColumn][i].state = BeadState.active;
						}
					}
				} else {
					for (int i = bead.rod; i >= 0 ; i--) {
						if (savedPositions.containsKey(beads[initColumn][i].getValue())) {// 还原自带动画
							beads[initColumn][i].moveTo(beads[initColumn][i].getMinPosition());
							beads[initColumn][i].state = BeadState.unactive;
						}
					}
				}
			} else {
				if (y >= 0) {
					for (int i = initRod; i < 7; i++) {
						if (savedPositions.containsKey(beads[initColumn][i].getValue())) {// 还原自带动画
							beads[initColumn][i].moveTo(beads[initColumn][i].getMaxPosition());
							beads[initColumn][i].state = BeadState.unactive;
						}
					}
				} else {
					for (int i = initRod; i >= 2; i--) {
						if (savedPositions.containsKey(beads[initColumn][i].getValue())) {// 还原自带动画
							beads[initColumn][i].moveTo(beads[initColumn][i].getMinPosition());
							beads[initColumn][i].state = BeadState.active;
						}
					}
				}
			}
			System.out.println("更新界面："+bead.getPosition());
		}
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < 7; j++) {
			Bead pushed = beads[initColumn][j];
			if (savedPositions.containsKey(pushed.getValue())) {
				// The test is true for an active upper bead or a non-active lower one, and both go
				// to the maximum. Every other state, focused included, counts as not active.
				pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Emptying the map ends the gesture, so the next drag starts with no pushed beads.
		this.savedPositions.clear();
		invalidate();
	}

	/**
	 * Uses the same horizontal placement as drawBead but always takes the vertical extent from the
	 * stored position, so hit-testing follows moving beads. It writes into the given rect instead
	 * of returning one.
	 */
	private void computeBeadRect(Bead bead, Rect tempRect) {
		float x = columnX(bead.index);
		tempRect.left = (int) (x + paddingLeft + horizontalMargin()-beadSize);
		tempRect.right = (int) (x + paddingLeft + horizontalMargin()+beadSize);
		tempRect.top = (int) bead.getPosition();
		tempRect.bottom = (int) (bead.getPosition() + beadSize);
	}

	private void drawSideBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		tempRect.left = left;
		tempRect.top = top;
		tempRect.right = right;
		tempRect.bottom = bottom;
		canvas.drawBitmap(sideColumnBitmap, null, tempRect, paint);
	}



	/**
	 * modeIndex must be set first, since it sizes the grid. Every bead starts unactive, matching
	 * start positions away from the beam.
	 */
	private void initBeads() {

		beads = new Bead[this.columnCounts[this.modeIndex]][7];
		for (int i = 0; i < this.columnCounts[this.modeIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				beads[i][j] = new Bead(i, j, modeIndex, BeadState.unactive);
			}
		}

	}
	
	/**
	 * Margins scale with the drawable area, and columnWidth() gives the rod width: 1000 px of
	 * width gives 50 px margins and 20 px rods.
	 */
	private int verticalMargin(){
		return (int)(0.05f*this.drawHeight);
	}
	private int horizontalMargin(){
		return (int)(0.05f*this.drawWidth);
	}
	private int columnWidth(){
		return (int)(0.02f*this.drawWidth);
	}

	/**
	 * modeIndex 8 selects columnCounts[8] = 9 columns. Setting initialLayout makes the next onDraw
	 * compute bead positions.
	 */
	void init() {
		System.out.println("初始化图片");
		loadBitmaps();
		new Paint();
		modeIndex = 8;
		spacingFactor = 2;
		initialLayout = true;
		initBeads();

	}

	/**
	 * The rods and the side bars decode the same column image.
	 */
	void loadBitmaps() {
		System.out.println("初始化图片");
		columnBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.column);
		horizontalBarBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.horizbar);
		sideColumnBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.column);

		beadInactiveBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bead_inactive);
		beadActiveBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bead_active);
		beadFocusedBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bead_focused);
		bitmapsLoaded = true;
	}

	/**
	 * Recomputes the geometry from the canvas size on every draw, then paints bars, rods and
	 * finally beads, so beads sit on top. rowHeight splits the height left after three margins
	 * into nine rows: a 906 px canvas gives drawHeight 900, margins of 45 and rowHeight
	 * (900-135)/9 = 85.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("onDraw");
		super.onDraw(canvas);
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		paddingLeft = 3;
		paddingTop = 3;
		paddingRight = 3;
		paddingBottom = 3;
		drawHeight = canvasHeight - (paddingTop + paddingBottom);
		drawWidth = canvasWidth - (paddingLeft + paddingRight);
		rowHeight = (drawHeight-verticalMargin()*3) / 9;
		columnGap = (drawWidth-horizontalMargin()*2 - spacingFactor * this.modeIndex)
				/ this.columnCounts[this.modeIndex];

		// Top bar, middle beam and bottom bar. The beam spans from 3*rowHeight plus one margin to
		// plus two margins, the band that the upper and lower bead limits are built around.
		drawHorizontalBar(canvas,paddingLeft,paddingTop, drawWidth, verticalMargin());
		drawHorizontalBar(canvas, paddingLeft,
				paddingTop + 3 * rowHeight + verticalMargin(), drawWidth,
				paddingTop + verticalMargin()*2 + 3 * rowHeight);
		drawHorizontalBar(canvas, paddingLeft, paddingTop + drawHeight
				- verticalMargin(), drawWidth, paddingTop + drawHeight);
		drawSideBar(canvas, paddingLeft, paddingTop, horizontalMargin(), drawHeight);
		drawSideBar(canvas, paddingLeft + drawWidth-horizontalMargin(),
				paddingTop, paddingLeft + drawWidth, drawHeight);
		for (int i = 0; i < this.columnCounts[this.modeIndex]; i++) {
			// Shifts each rod left by half its width so that it is centred on columnX.
			int columnWidth = (int)(0.02f*drawWidth);
			drawColumn(canvas, (int)(columnX(i)-columnWidth*0.5f));
		}

		for (int i = 0; i < this.columnCounts[this.modeIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				drawBead(canvas, beads[i][j]);
			}
		}
		// Clearing the flag after the first full pass fixes every bead's range at that canvas
		// size.
		initialLayout = false;
	}

	/**
	 * Returns true for every event, so the view keeps receiving the move and up events of a
	 * gesture it started.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = touchX = event.getX();
			touchStartY = touchY = event.getY();
			selectedBead = beadAt((int) event.getX(), (int) event.getY());
			if(selectedBead != null){
				System.out.println("not null");
			}else{
				System.out.println("null");
			}
			System.out.println("ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("ACTION_MOVE");
			if (selectedBead != null) {
				System.out.println("ACTION_MOVE");
				// The step is cut to whole pixels and touchY advances by that same amount, so the
				// leftover fraction carries into the next step.
				int y = (int) (event.getY() - touchY);
				touchY += y;
				System.out.println("ACTION_MOVE"+y);
				moveBeads(selectedBead, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			System.out.println("ACTION_UP");
			if (selectedBead != null) {
				// Release uses the total drag from touch-down. With beadSize 30, anything over 15
				// px settles as a completed move, and a cancelled gesture settles the same way.
				int y = (int) (event.getY() - touchStartY);
				if(Math.abs(event.getY() - touchStartY)>this.beadSize/2.0f){
					settleBeads(selectedBead, y,true);// 应该成功
				}
				else{
					settleBeads(selectedBead, y,false);// 应该不成功
				}
				
			}
			// Falls through to the default break. Move events then do nothing until the next
			// touch-down hits a bead.
			selectedBead = null;
		default:
			break;
		}
		return true;
	}

	private float touchX;
	private float touchY;
	private float touchStartX;
	private float touchStartY;
	private int paddingTop = 3;
	private int paddingLeft = 3;
	private int paddingBottom = 3;
	private int paddingRight = 3;
	private int canvasWidth;
	private int canvasHeight;
	private int drawHeight;
	private int drawWidth;
	private int rowHeight;
	private int columnGap;
	/**
	 * Half a bead's width and its full height, in pixels; half of it is the release threshold.
	 */
	private float beadSize = 30.0f;
	private int beadsPerRod = 9;
	/**
	 * modeIndex picks one entry, and every loop over columns reads columnCounts[modeIndex].
	 */
	private int[] columnCounts = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private int modeIndex = 0;
	private Bitmap columnBitmap;
	private Bitmap horizontalBarBitmap;
	private Bitmap sideColumnBitmap;
	private Bitmap beadInactiveBitmap;
	private Bitmap beadActiveBitmap;
	private Bitmap beadFocusedBitmap;
	private Bitmap currentBeadBitmap;
	/**
	 * Every draw and hit-test call overwrites it, so its contents last only until the next such
	 * call.
	 */
	private Rect tempRect = new Rect();
	private Paint paint;
	private boolean bitmapsLoaded;
	/**
	 * True until the first onDraw finishes; while it is set, drawBead assigns each bead its start
	 * position and limits.
	 */
	private boolean initialLayout;
	// 水平之间间隙
	private int spacingFactor = 2;
	Bead[][] beads = null;
	/**
	 * Beads moved during the current drag: moveBeads fills it, and settleBeads reads it and
	 * empties it.
	 */
	HashMap<Integer,FloatFlag> savedPositions = new HashMap<Integer,FloatFlag>();
	Bead selectedBead = null;

}
