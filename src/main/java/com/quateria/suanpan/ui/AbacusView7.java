/*
 * Draws a touch-driven abacus and moves its beads. Each column holds seven beads, two above a
 * middle bar and five below, framed by three horizontal bars and two side bars. The constructor
 * loads bead and bar images from layout attributes, and initView builds the bead grid. onDraw
 * recomputes the layout from the canvas size and draws every part, but it fixes each bead's start
 * position and travel limits on the first draw only. onTouchEvent picks a bead on press, moveBeads
 * drags it and the beads it pushes on each move, and settleBeads snaps them to an end on release,
 * using movedBeads and reporting to scrollListener.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.quateria.suanpan.abacus.BeadListener;
import com.quateria.suanpan.abacus.BeadState;

import java.util.ArrayList;
import java.util.List;

public class AbacusView7 extends View {

	/**
	 * 坐标和宽高相关
	 */

	// 控件整体宽高
	private int canvasHeight, canvasWidth;
	// 内边距
	private int paddingTop = 3, paddingLeft = 3, paddingBottom = 3,
			paddingRight = 3;
	// 可用宽高
	private int usableHeight, usableWidth;
	// 每份高度
	private int unitHeight;
	// 每份高度的余数
	private int remainderHeight;
	// 珠子间距
	private int beadSpacing;

	/**
	 * Side of the square bead. onDraw resets both to the smaller of column spacing and unit height
	 * on every draw, then widens beadWidth to the column pitch minus beadGap.
	 */
	private float beadHeight = 30, beadWidth = 30;

	/**
	 * 绘图相关
	 */
	private Paint paint;

	// 位值
	private int[] columnCounts = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	// 位数索引
	private int columnCountIndex = 0;

	// 图片
	private Bitmap currentBitmap;
	private Bitmap unactiveBitmap;
	private Bitmap activeBitmap;
	private Bitmap horizontalBarBitmap;
	private Bitmap verticalAxisBitmap;

	/**
	 * Drawn for any bead whose state is neither active nor unactive, which is what moveBeads sets
	 * on the touched bead.
	 */
	private Bitmap pressedBitmap;
	/**
	 * Shares the vertical bar image and is set only when the verticalBar attribute is read.
	 */
	private Bitmap rodBitmap;

	
	/**
	 * Scratch rectangle reused by every draw and hit-test method; each call overwrites it, so its
	 * contents hold only until the next such call.
	 */
	private Rect drawRect = new Rect();
	
	/**
	 * Top edges of the three horizontal bars, set in onDraw before the beads are drawn; drawBead
	 * derives first-draw positions and limits from them.
	 */
	private int firstHorizontalHeight;
	private int secondHorizontalHeight;
	private int thirdHorizontalHeight;

	/**
	 * Pixels taken off bead width, the upper bead start and the lower bead minimum; onDraw also
	 * subtracts it once per columnCountIndex from the width before computing spacing.
	 */
	private int beadGap = 2;

	/**
	 * Bead under the finger from ACTION_DOWN until release; null means the gesture moves nothing.
	 */
	Bead selectedBead = null;

	/**
	 * Indexed [column][rod]: column 0 is the rightmost because columnX counts down, rods 0 and 1
	 * sit above the middle bar and rods 2 to 6 below.
	 */
	public Bead[][] beads = null;

	/**
	 * Values from getValue of each bead pushed during the current gesture, with repeats since
	 * every move event adds again; settleBeads matches them with contains and clears the list.
	 */
	List movedBeads = new ArrayList();
	/**
	 * downTouchY anchors the whole drag for the release, while lastTouchY advances only by the
	 * integer step taken.
	 */
	private float downTouchY;
	private float lastTouchY;
	/**
	 * True until the first onDraw ends; while true, drawBead assigns start positions and limits
	 * instead of reading stored ones.
	 */
	private boolean firstDraw;

	/**
	 * Receives the frame insets on every draw and onRodChanged(0) after each release.
	 */
	BeadListener scrollListener;

	public AbacusView7(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AbacusAttr);

		// getIndexCount covers only attributes given a value, so an image attribute left out
		// entirely skips its check and leaves that bitmap null.
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int k = a.getIndex(i);

			switch (k) {

			case R.styleable.AbacusAttr_inactiveBead:
				// getResourceId returns the -1 fallback when the attribute holds no resource id,
				// and each image attribute treats that as fatal.
				int unactiveKey = a.getResourceId(k, -1);
				if (unactiveKey == -1) {

					throw new RuntimeException("请设置未激活的算珠图片");

				} else {

					unactiveBitmap = BitmapFactory.decodeResource(
							getResources(), unactiveKey);
				}
				break;

			case R.styleable.AbacusAttr_activeBead:

				int activeKey = a.getResourceId(k, -1);
				if (activeKey == -1) {
					throw new RuntimeException("请设置激活的算珠图片");

				} else {

					activeBitmap = BitmapFactory.decodeResource(getResources(),
							activeKey);
				}
				break;

			case R.styleable.AbacusAttr_focusedBead:

				int pressedKey = a.getResourceId(k, -1);
				if (pressedKey == -1) {
					throw new RuntimeException("请设置点击的算珠图片");

				} else {

					pressedBitmap = BitmapFactory.decodeResource(
							getResources(), pressedKey);
				}
				break;

			case R.styleable.AbacusAttr_horizontalBar:
				int horizontalBarKey = a.getResourceId(k, -1);
				if (horizontalBarKey == -1) {
					throw new RuntimeException("请设置水平轴图片");

				} else {

					horizontalBarBitmap = BitmapFactory.decodeResource(
							getResources(), horizontalBarKey);
				}
				break;

			case R.styleable.AbacusAttr_verticalBar:
				int verticalAxisKey = a.getResourceId(k, -1);
				if (verticalAxisKey == -1) {
					throw new RuntimeException("请设置垂直轴图片");

				} else {
					verticalAxisBitmap = BitmapFactory.decodeResource(
							getResources(), verticalAxisKey);

					rodBitmap = verticalAxisBitmap;
				}
				break;

			case R.styleable.AbacusAttr_abacusMarginTop:

				// Dimensions are truncated to whole pixels; margins not set keep the default of 3.
				paddingTop = (int) a.getDimension(k, 0);

				break;

			case R.styleable.AbacusAttr_abacusMarginLeft:

				paddingLeft = (int) a.getDimension(k, 0);

				break;
			case R.styleable.AbacusAttr_abacusMarginRight:

				paddingRight = (int) a.getDimension(k, 0);

				break;

			case R.styleable.AbacusAttr_abacusMarginBottom:

				paddingBottom = (int) a.getDimension(k, 0);

				break;

			}

		}
		a.recycle();
		// initView runs last so the bead grid exists before any draw or touch.
		initView();

	
	}


	/**
	 * Horizontal centre of column i, measured from paddingLeft + gapX, multiplying before the
	 * integer division. With 9 columns and usableWidth 1000, gapX is 50 and the span is 900, so
	 * column 0 sits at 9*900/10 = 810 and column 8 at 90: higher indexes lie further left.
	 */
	private int columnX(int i) {
		return (columnCounts[columnCountIndex] - i)
				* (usableWidth - getGapX() * 2) / (columnCounts[columnCountIndex]+ 1);
	}
	
	/**
	 * Tests the drawn box of each of the 9x7 beads in column-then-rod order and returns the first
	 * hit; it reads positions from the beads, so it matches what was last drawn.
	 */
	private Bead findBeadAt(int x, int y) {
		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				computeBeadRect(beads[i][j], drawRect);
				if (drawRect.contains(x, y)) {
					return beads[i][j];
				}
			}
		}

		return null;
	}

	/**
	 * Draws a rod 2*getRodWidth() wide, centred on the column, from the top padding down to
	 * usableHeight.
	 */
	private void drawRod(Canvas canvas, int centerX) {

		drawRect.left = paddingLeft + centerX + getGapX() - getRodWidth();
		drawRect.right = getRodWidth() + centerX + paddingLeft+ getGapX();
		drawRect.top = paddingTop;
		drawRect.bottom = usableHeight;
		
		canvas.drawBitmap(rodBitmap, null, drawRect, paint);

	}

	private void drawHorizontalBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		drawRect.left = left;
		drawRect.top = top;
		drawRect.right = right;
		drawRect.bottom = bottom;
		canvas.drawBitmap(horizontalBarBitmap, null, drawRect, paint);

	}

	/**
	 * Places the bead horizontally at its column centre. Vertically it lays out the start position
	 * on the first draw, or otherwise uses the stored position, then picks an image by state.
	 */
	private void drawBead(Canvas canvas, Bead bead) {

		float columnX = columnX(bead.index);

		if (bead.rod < 2) {

			drawRect.left = (int) (paddingLeft + columnX + getGapX() - (beadWidth / 2));
			drawRect.right = (int) (columnX + paddingLeft
					+ getGapX() + (beadWidth / 2));

			// 第一次绘制
			if (firstDraw) {

				// Upper beads start stacked under the top bar: rod 0 at firstHorizontalHeight +
				// gapY - beadGap, rod 1 one bead lower. That start is the minimum; the maximum
				// puts rod 1 just above the middle bar at secondHorizontalHeight - beadHeight and
				// rod 0 one bead above it.
				drawRect.top = (int) (bead.rod * beadHeight
						+ firstHorizontalHeight
						+ getGapY() - beadGap);
				drawRect.bottom = (int) ((bead.rod + 1)
						* beadHeight
						+ firstHorizontalHeight
						+ getGapY() - beadGap);

				bead.setMaxPosition((bead.rod - 1) * beadHeight
						+ secondHorizontalHeight - beadHeight);
				bead.setMinPosition(drawRect.top);
				bead.setSpeed(drawRect.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(drawRect.top);

			} else {

				drawRect.top = (int) bead.getPosition();
				drawRect.bottom = (int) (bead.getPosition() + beadHeight);
			}
		} else {

			drawRect.left = (int) (paddingLeft + columnX + getGapX() - (beadWidth / 2));
			drawRect.right = (int) (columnX + paddingLeft
					+ getGapX() + (beadWidth / 2));

			// 第一次绘制
			if (firstDraw) {
				// Lower beads start stacked on the bottom bar: rod 6 at thirdHorizontalHeight -
				// beadHeight, rod 2 five beads up. That start is the maximum; the minimum packs
				// them under the middle bar, with rod 2 at secondHorizontalHeight + gapY -
				// beadGap.
				drawRect.top = (int) (thirdHorizontalHeight + (bead.rod - 7)
						* beadHeight);
				drawRect.bottom = (int) (thirdHorizontalHeight
						+ (bead.rod - 7) * beadHeight + beadHeight);

				System.out.println("secondHorizontalHeight:"
						+ secondHorizontalHeight + "calHorizontalHeight:"
						+ (getGapY()));
				bead.setMaxPosition(drawRect.top);
				bead.setMinPosition(secondHorizontalHeight + getGapY()
						+ (bead.rod - 2) * beadHeight - beadGap);
				bead.setSpeed(drawRect.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(drawRect.top);

			} else {

				drawRect.top = (int) bead.getPosition();
				drawRect.bottom = (int) (bead.getPosition() + beadHeight);

			}

		}
		if (bead.state == BeadState.active) {

			currentBitmap = activeBitmap;

		} else if (bead.state == BeadState.unactive) {

			currentBitmap = unactiveBitmap;

		} else {

			// Any other state, such as focused, shows the pressed image.
			currentBitmap = pressedBitmap;
		}

		canvas.drawBitmap(currentBitmap, null, drawRect, paint);
	}

	/**
	 * Shifts the touched bead and each bead it would push by the step's pixels. For upper beads,
	 * moving down pushes the beads below as far as rod 1 and moving up pushes those above as far
	 * as rod 0. For lower beads, moving down pushes as far as rod 6 and moving up as far as rod 2.
	 * Each pushed value is recorded for settleBeads and a redraw is requested.
	 */
	private void moveBeads(Bead bead, int moveDistance) {

		System.out.println(bead.index + "," + bead.rod);

		System.out.println("更新界面,distanceY" + moveDistance);

		int index = bead.index;

		int rod = bead.rod;

		// Marks the touched bead focused so it draws with the pressed image until settleBeads
		// gives it a state.
		bead.state = BeadState.focused;

		if (bead.rod < 2) {

			if (moveDistance > 0) {

				for (int j = bead.rod; j < 2; j++) {

					movedBeads.add(beads[index][j].getValue());
					beads[index][j].moveTo(moveDistance
							+ beads[index][j].getPosition());
				}
			} else {
				for (int j = bead.rod; j >= 0; j--) {
					movedBeads.add(beads[index][j].getValue());

					beads[index][j].moveTo(moveDistance
							+ beads[index][j].getPosition());
				}

			}

		} else {

			// A zero step on a lower bead takes the downward branch, while for upper beads zero
			// falls into the upward branch; either way positions do not change.
			if (moveDistance >= 0) {

				for (int j = rod; j < 7; j++) {
					movedBeads.add(beads[index][j].getValue());

					beads[index][j].moveTo(moveDistance
							+ beads[index][j].getPosition());
				}

			} else {
				for (int j = rod; j >= 2; j--) {

					movedBeads.add(beads[index][j].getValue());

					beads[index][j].moveTo(moveDistance
							+ beads[index][j].getPosition());
				}

			}
		}

		System.out.println("更新界面：" + bead.getPosition());
		invalidate();

	}

	/**
	 * Snaps beads to an end by the sign of the total drag. Toward the middle bar makes them
	 * active, away makes them unactive. With isMoved, a move away from the middle bar snaps every
	 * bead from the touched one outward, not only recorded ones. onRodChanged(0) is sent and
	 * movedBeads is emptied either way.
	 */
	private void settleBeads(Bead bead, int moveDistance, boolean isMoved) {

		int index = bead.index;

		int rod = bead.rod;

		if (isMoved) {

			if (bead.rod < 2) {

				if (moveDistance > 0) {

					for (int j = bead.rod; j < 2; j++) {

						if (movedBeads.contains(beads[index][j].getValue())) {

							beads[index][j].moveTo(beads[index][j]
									.getMaxPosition());
							beads[index][j].state = BeadState.active;

						}
					}
				} else {

					// Unlike most branches, this loop ignores movedBeads and snaps every bead from
					// rod down to 0.
					for (int j = bead.rod; j >= 0; j--) {

						beads[index][j].moveTo(beads[index][j]
								.getMinPosition());
						beads[index][j].state = BeadState.unactive;
					}
				}

			} else {
				// This branch also skips the movedBeads check: every lower bead from rod to 6
				// returns to the bottom bar.
				if (moveDistance >= 0) {
					for (int j = rod; j < 7; j++) {
						beads[index][j].moveTo(beads[index][j]
								.getMaxPosition());
						beads[index][j].state = BeadState.unactive;

					}

				} else {
					for (int j = rod; j >= 2; j--) {

						if (movedBeads.contains(beads[index][j].getValue())) {

							beads[index][j].moveTo(beads[index][j]
									.getMinPosition());
							beads[index][j].state = BeadState.active;
						}
					}

				}
			}

			System.out.println("更新界面：" + bead.getPosition());
scrollListener.onRodChanged(0);
			invalidate();

		} else {

			// A short drag snaps only recorded beads, choosing the end by the sign of the total
			// distance.
			if (bead.rod < 2) {

				if (moveDistance > 0) {

					for (int j = bead.rod; j < 2; j++) {

						if (movedBeads.contains(beads[index][j].getValue())) {

							beads[index][j].moveTo(beads[index][j]
									.getMaxPosition());
							beads[index][j].state = BeadState.active;

						}
					}
				} else {

					for (int j = bead.rod; j >= 0; j--) {

						if (movedBeads.contains(beads[index][j].getValue())) {

							beads[index][j].moveTo(beads[index][j]
									.getMinPosition());
							beads[index][j].state = BeadState.unactive;

						}
					}
				}

			} else {
				if (moveDistance >= 0) {
					for (int j = rod; j < 7; j++) {

						if (movedBeads.contains(beads[index][j].getValue())) {

							beads[index][j].moveTo(beads[index][j]
									.getMaxPosition());
							beads[index][j].state = BeadState.unactive;
						}

					}

				} else {
					for (int j = rod; j >= 2; j--) {

						if (movedBeads.contains(beads[index][j].getValue())) {

							beads[index][j].moveTo(beads[index][j]
									.getMinPosition());
							beads[index][j].state = BeadState.active;

						}
					}

				}
			}
			System.out.println("更新界面：" + bead.getPosition());
			scrollListener.onRodChanged(0);
		}

		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < 7; j++) {
			Bead pushed = beads[index][j];
			if (movedBeads.contains(pushed.getValue())) {
				// (state == active) == (j < 2) picks max for active upper beads and unactive lower
				// beads, and min otherwise. For example, an active lower bead at j = 4 gives true
				// == false, so min, against the middle bar; a bead still focused counts as not
				// active.
				pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Clearing here keeps the next gesture's contains checks from matching this gesture's
		// values.
		movedBeads.clear();
		invalidate();
	}

	/**
	 * Writes the shared drawRect, not the rect argument, and findBeadAt reads drawRect right
	 * after. The hit box is the drawn bead, so it stays within its own column.
	 */
	private void computeBeadRect(Bead bead, Rect rect) {

		float columnX = columnX(bead.index);

		drawRect.left = (int) (paddingLeft + columnX + getGapX() - beadWidth / 2);
		drawRect.right = (int) (columnX + paddingLeft + getGapX()
				+ beadWidth / 2);
		drawRect.top = (int) bead.getPosition();
		drawRect.bottom = (int) (bead.getPosition() + beadHeight);
	}

	private void drawSideBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		drawRect.left = left;
		drawRect.top = top;
		drawRect.right = right;
		drawRect.bottom = bottom;
		canvas.drawBitmap(verticalAxisBitmap, null, drawRect, paint);
	}

	/**
	 * Builds a fresh grid of unactive beads for the current column count; each Bead gets its
	 * column, rod and columnCountIndex.
	 */
	private void initBeads() {

		beads = new Bead[columnCounts[columnCountIndex]][7];

		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			for (int j = 0; j < 7; j++) {

				beads[i][j] = new Bead(i, j, columnCountIndex, BeadState.unactive);
			}
		}

	}
	
	/**
	 * A 5% margin, truncated: a usableHeight of 1194 gives 59.
	 */
	private int getGapY() {
		return (int) (usableHeight * 0.05f);
	}

	private int getGapX() {
		return (int) (usableWidth * 0.05f);
	}

	/**
	 * Half the drawn rod width, 2% of usableWidth.
	 */
	private int getRodWidth() {
		return (int) (usableWidth * 0.02f);
	}
	

	/**
	 * Fixes the column count at columnCounts[8] = 9 and sets firstDraw, so the rebuilt beads are
	 * laid out again on the next draw.
	 */
	void initView() {

		System.out.println("初始化图片");
		paint = new Paint();
		columnCountIndex = 8;
		beadGap = 2;
		firstDraw = true;

		initBeads();
		
		
	}
	
	
	/**
	 * Column pitch, with the same divisor as columnX; for usableWidth 994 and gapX 49 it is 896 /
	 * 10 = 89.
	 */
	public int getBeadSpacing() {

		return (int) ((usableWidth - getGapX() * 2) / (columnCounts[columnCountIndex] + 1));
	}
	@Override
	protected void onDraw(Canvas canvas) {

		System.out.println("onDraw");

		super.onDraw(canvas);

		// Layout is rebuilt from the canvas size on every draw, but bead positions follow it only
		// on the first draw.
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();

		usableHeight = canvasHeight - (paddingTop + paddingBottom);
		usableWidth = canvasWidth - (paddingLeft + paddingRight);

		// The height minus three bar gaps is split into ten units, three above the middle bar and
		// seven below, with the remainder added above the middle bar. A 1000x1200 canvas with
		// padding 3 gives usableHeight 1194, gapY 59, unitHeight 1017 / 10 = 101 and remainder 7.
		unitHeight = (usableHeight - getGapY() * 3 ) / 10;

		remainderHeight = (usableHeight - getGapY() * 3) % 10;
		// In that example, usableWidth 994 and gapX 49 give (994 - 98 - 16) / 10 = 88, so beads
		// are 88 high and then 89 - 2 = 87 wide.
		beadSpacing = (usableWidth
				- getGapX() * 2 - beadGap * columnCountIndex)
				/ (columnCounts[columnCountIndex] + 1);

		beadWidth = beadHeight = beadSpacing > unitHeight ? unitHeight
				: beadSpacing;
		int betweenColumnCenter = getBeadSpacing();
		System.out.println("betweenColumnCenter:" + betweenColumnCenter
				+ ",beadHeight:" + beadHeight);
		beadWidth = betweenColumnCenter - beadGap;

		drawHorizontalBar(canvas, paddingLeft,paddingTop, usableWidth,
				paddingTop + getGapY());
		firstHorizontalHeight = paddingTop;
		// The middle bar sits after one gap, the remainder and three units; its top is kept for
		// the bead limits.
		drawHorizontalBar(canvas, paddingLeft, paddingTop
				+ getGapY() + remainderHeight + unitHeight * 3,
				usableWidth, paddingTop + getGapY() * 2
						+ remainderHeight + unitHeight * 3);
		secondHorizontalHeight = paddingTop
				+ getGapY() + remainderHeight + unitHeight * 3;
		System.out.println("secondHorizontalHeight:"
				+ (secondHorizontalHeight + (getGapY())));
		// The bottom bar follows the middle bar's gap and seven more units, ten in all.
		drawHorizontalBar(canvas, paddingLeft, paddingTop
				+ getGapY() * 2 + remainderHeight + unitHeight * 10,
				usableWidth, paddingTop + getGapY() * 3
						+ remainderHeight + unitHeight * 10);
		thirdHorizontalHeight = paddingTop + getGapY() * 2
				+ remainderHeight + unitHeight * 10;
		// Side bars are gapX wide at both edges and span the full usable height.
		drawSideBar(canvas, paddingLeft, paddingTop,
				paddingLeft + getGapX(), paddingTop + usableHeight);
		drawSideBar(canvas, paddingLeft + usableWidth - getGapX(),
				paddingTop, paddingLeft + usableWidth, paddingTop
						+ usableHeight);

		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			drawRod(canvas, columnX(i) );
		}

		System.out.println("onDraw:"+ (paddingLeft + getGapX())+","
				+ (getGapX() + paddingRight));
		 // scrollListener is used on every draw and on a far-drag release without a null check,
		 // so it must be set before the first draw.
		 scrollListener.onBeadChanged(paddingLeft + getGapX(), getGapX()
		 + paddingRight);
		// Beads are drawn after the bars and rods so they appear on top.
		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			for (int j = 0; j < 7; j++) {

				drawBead(canvas, beads[i][j]);
			}
		}

		// Cleared only after every bead has its start position.
		firstDraw = false;

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downTouchY = event.getY();
			// Record position of initial touch, it will be used to determine
			// direction of scrolling
			lastTouchY = downTouchY;

			// A press that misses every bead leaves selectedBead null, so the later moves and the
			// release do nothing.
			selectedBead = findBeadAt((int) event.getX(), (int) event.getY());
			if(selectedBead!=null){
				System.out.println("not null");

			}else{
				System.out.println("null");

			}
			System.out.println("ACTION_DOWN");

			break;

		case MotionEvent.ACTION_CANCEL:
		// Cancel settles like a release, using the last reported Y.
		case MotionEvent.ACTION_UP:
			System.out.println("ACTION_UP");
		
			if (selectedBead != null) {

				// distance is the total drag since ACTION_DOWN, while ACTION_MOVE steps by the
				// change since the last event. A drag over half a bead takes the isMoved settle.
				int distance = (int) (event.getY() - downTouchY);
				if (Math.abs(event.getY()- downTouchY)> beadHeight / 2) {
					settleBeads(selectedBead, distance, true);

				} else {
					settleBeads(selectedBead, distance, false);

				}
			}
			selectedBead = null;
			break;
			

		case MotionEvent.ACTION_MOVE:
			System.out.println("ACTION_MOVE");
			
			if(selectedBead != null){
				
				System.out.println("ACTION_MOVE");
				// Step since the previous event, truncated toward zero. Adding this step to
				// lastTouchY, not the raw Y, keeps the dropped fraction for the next step, so the
				// steps sum to the integer drag.
				int moveDistance = (int) (event.getY() - lastTouchY);

				lastTouchY += moveDistance;

				System.out.println("ACTION_MOVE" + moveDistance);
				// Update scroll position
				moveBeads(selectedBead, moveDistance);
			}
			break;

		default:
			break;
		}

		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

}
