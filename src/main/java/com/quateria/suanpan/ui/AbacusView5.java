/*
 * Draws an abacus from bitmaps and lets the user drag beads along their rods. The constructor
 * loads images and margins from custom attributes, and init builds a 9-column grid of 7 beads per
 * column. The first onDraw measures the frame, draws the bars, the frame sides, the rods and the
 * beads, and fixes each bead's rest position and travel limits. On touch, a press hit-tests a
 * bead, each move calls moveBeads to shift it and the beads it pushes, and up or cancel calls
 * settleBeads to snap them to an end and set their state. The bounds Rect is scratch space that
 * every draw and hit-test helper overwrites.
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
import android.widget.RelativeLayout;

import com.quateria.suanpan.R;
import com.quateria.suanpan.abacus.Bead;
import com.quateria.suanpan.abacus.BeadState;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class AbacusView5 extends RelativeLayout{

	private Bitmap unactiveBitmap;

	private Bitmap activeBitmap;

	/**
	 * Drawn for a bead whose state is neither active nor unactive; moveBeads sets the dragged bead
	 * to focused, so this image marks the bead under the finger.
	 */
	private Bitmap clickBitmap;

	private Bitmap horizontalBarBitmap;

	private Bitmap verticalRodBitmap;

	/**
	 * Set together with verticalRodBitmap from the verticalBar attribute, so rods and frame sides
	 * share one image.
	 */
	private Bitmap axisBitmap;

	private Paint paint;

	private Bitmap currentBitmap;

	private int viewWidth;
	private int viewHeight;
	/**
	 * Canvas size minus the four paddings, recomputed on every onDraw; margins, rod width and
	 * column spacing are fractions of these.
	 */
	private int contentHeight;
	private int contentWidth;
	/**
	 * One tenth of the height left after the three bars; the upper deck gets 3 units and the lower
	 * deck 7.
	 */
	private int unitHeight;
	/**
	 * Leftover pixels from that division, added above the middle bar so the bottom bar ends flush
	 * with the content bottom.
	 */
	private int remainder;
	/**
	 * Default values in pixels, replaced by the abacusMargin attributes when those are set.
	 */
	private int paddingTop = 3;
	private int paddingLeft = 3;
	private int paddingBottom = 3;
	private int paddingRight = 3;

	/**
	 * Top edges of the top, middle and bottom bars; onDraw sets them before drawing beads because
	 * the first bead layout reads them.
	 */
	private int firstBarY;
	private int secondBarY;
	private int thirdBarY;

	/**
	 * These are placeholders until onDraw sizes the beads from the frame.
	 */
	private float beadHeight = 30;
	private float beadWidth = 30;
	/**
	 * columnCountIndex picks an entry; init sets it to 8, which gives 9 columns.
	 */
	private int[] columnCounts = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private int columnCountIndex = 0;
	private int fittedSpacing;
	/**
	 * Scratch rectangle shared by all draw helpers and the hit test; each one overwrites it before
	 * use.
	 */
	private Rect bounds = new Rect();
	/**
	 * 算珠之间的间距
	 */
	private int beadSpacing = 2;
	/**
	 * 界面是否初始化
	 */
	private boolean initialLayout;
	/**
	 * lastTouchY follows the finger between move events for step-by-step drags; downY keeps the
	 * press point so release can judge the total distance.
	 */
	private float lastTouchY;
	private float downY;

	Bead selectedBead = null;
	/**
	 * Indexed [column][slot]: slots 0 and 1 are the upper beads, slots 2 to 6 the lower ones.
	 */
	Bead[][] beads = null;
	/**
	 * Holds getValue() of each bead shifted during the current drag, added once per move event, so
	 * it can hold repeats; settleBeads reads it, then clears it.
	 */
	List<Integer> movedBeadIds = new ArrayList<Integer>();

	/**
	 * TypedArray lists only the attributes present in the XML, so a missing image attribute leaves
	 * its bitmap null. An image attribute that is set but resolves to no resource throws.
	 */
	public AbacusView5(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.AbacusAttr);
		int typeCount = typeArray.getIndexCount();
		for (int i = 0; i < typeCount; i++) {
			int index = typeArray.getIndex(i);
			switch (index) {
			case R.styleable.AbacusAttr_inactiveBead:
				int unselectId = typeArray.getResourceId(index, -1);
				if (unselectId == -1) {
					throw new RuntimeException("请设置未激活的算珠图片");
				}
				unactiveBitmap = BitmapFactory.decodeResource(getResources(),
						unselectId);

				break;
			case R.styleable.AbacusAttr_activeBead:
				int selectId = typeArray.getResourceId(index, -1);
				if (selectId == -1) {
					throw new RuntimeException("请设置激活的算珠图片");
				}
				activeBitmap = BitmapFactory.decodeResource(getResources(),
						selectId);
				break;
			case R.styleable.AbacusAttr_focusedBead:
				int clickId = typeArray.getResourceId(index, -1);
				if (clickId == -1) {
					throw new RuntimeException("请设置点击的算珠图片");
				}
				clickBitmap = BitmapFactory
						.decodeResource(getResources(), clickId);
				break;
			case R.styleable.AbacusAttr_horizontalBar:
				int horizontalBarId = typeArray.getResourceId(index, -1);
				if (horizontalBarId == -1) {
					throw new RuntimeException("请设置水平轴图片");
				}
				horizontalBarBitmap = BitmapFactory.decodeResource(
						getResources(), horizontalBarId);
				break;
			case R.styleable.AbacusAttr_verticalBar:
				int verticalRodId = typeArray.getResourceId(index, -1);
				if (verticalRodId == -1) {
					throw new RuntimeException("请设置垂直轴图片");
				}
				verticalRodBitmap = BitmapFactory.decodeResource(
						getResources(), verticalRodId);

				axisBitmap = verticalRodBitmap;
				break;
			case R.styleable.AbacusAttr_abacusMarginTop:
				// getDimension returns pixels; the cast drops the fraction.
				paddingTop = (int) typeArray.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginLeft:
				paddingLeft = (int) typeArray.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginRight:
				paddingRight = (int) typeArray.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginBottom:
				paddingBottom = (int) typeArray.getDimension(index, 0);
				break;
			}
		}
		typeArray.recycle();
		// A layout draws nothing of its own unless told to.
		setWillNotDraw(false);
		init();

	}

	/**
	 * Returns a column centre measured from the inner margin, counting from the right. With 9
	 * columns, contentWidth 1000 and a margin of 50, the usable width is 900, so column 0 sits at
	 * 9*900/10 = 810 and column 8 at 90. Callers add paddingLeft and the margin.
	 */
	private int getRodX(int rod) {
		return (columnCounts[columnCountIndex] - rod)
				* (contentWidth - getHorizontalMargin() * 2)
				/ (columnCounts[columnCountIndex] + 1);
	}

	/**
	 * Scans column by column, top slot first, and returns the first bead whose drawn box holds the
	 * point, or null. Boxes follow each bead's current position, so a bead is hit where it is
	 * drawn.
	 */
	private Bead findBeadAt(int x, int y) {
		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				computeBeadBounds(beads[i][j], bounds);
				if (bounds.contains(x, y)) {
					return beads[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * The rod is 2*getRodWidth() wide, centred on the column, and runs from paddingTop to
	 * contentHeight.
	 */
	private void drawRod(Canvas canvas, int rodX) {

		// 画杆
		bounds.left = paddingLeft + rodX + getHorizontalMargin()
				- getRodWidth();
		bounds.right = getRodWidth() + rodX + paddingLeft
				+ getHorizontalMargin();
		bounds.top = paddingTop;
		bounds.bottom = contentHeight;
		canvas.drawBitmap(axisBitmap, null, bounds, paint);
	}

	private void drawHorizontalBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
		canvas.drawBitmap(horizontalBarBitmap, null, bounds, paint);
	}

	/**
	 * On the first frame, computes each bead's rest box and records its travel limits; later
	 * frames only draw the bead at its stored position.
	 */
	private void drawBead(Canvas canvas, Bead bead) {

		float offsetX = (getRodX(bead.index));

		if (bead.rod < 2) {
			// 上珠
			bounds.left = (int) (paddingLeft + offsetX
					+ getHorizontalMargin() - beadWidth / 2);
			bounds.right = (int) (offsetX + paddingLeft
					+ getHorizontalMargin() + beadWidth / 2);
			// Upper beads rest under the top bar, and that top is their min. Max stacks them
			// against the middle bar: slot 1 at secondBarY - beadHeight, slot 0 one bead above it.
			if (initialLayout) {
				bounds.top = (int) (bead.rod * beadHeight + firstBarY
						+ getVerticalMargin() - beadSpacing);
				bounds.bottom = (int) ((bead.rod + 1) * beadHeight
						+ firstBarY + getVerticalMargin() - beadSpacing);
				bead.setMaxPosition((bead.rod - 1) * beadHeight + secondBarY
						- beadHeight);
				bead.setMinPosition((bounds.top));
				bead.setSpeed(bounds.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition((bounds.top));
			} else {
				bounds.top = (int) bead.getPosition();
				bounds.bottom = (int) (bead.getPosition() + beadHeight);
			}

		} else {
			// 下珠

			bounds.left = (int) (paddingLeft + offsetX
					+ getHorizontalMargin() - beadWidth / 2);
			bounds.right = (int) (offsetX + paddingLeft
					+ getHorizontalMargin() + beadWidth / 2);
			// Lower beads rest on the bottom bar, slot 6 at thirdBarY - beadHeight, and that top
			// is their max. Min stacks them under the middle bar: with secondBarY 312, margin 50,
			// beadHeight 85 and spacing 2, slot 2 sits at 360 and slot 3 at 445.
			if (initialLayout) {
				bounds.top = (int) (thirdBarY + (bead.rod - 7) * beadHeight);
				bounds.bottom = (int) (thirdBarY + (bead.rod - 7)
						* beadHeight + beadHeight);
				System.out.println("secondHorizontalHeight:"
						+ secondBarY + "calHorizontalHeight:"
						+ getVerticalMargin());
				bead.setMaxPosition((bounds.top));
				bead.setMinPosition(secondBarY + getVerticalMargin()
						+ (bead.rod - 2) * beadHeight - beadSpacing);
				bead.setSpeed(bounds.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition((bounds.top));
			} else {
				bounds.top = (int) bead.getPosition();
				bounds.bottom = (int) (bead.getPosition() + beadHeight);
			}

		}
		// 画珠
		if (bead.state == BeadState.active) {
			currentBitmap = activeBitmap;
		} else if (bead.state == BeadState.unactive) {
			currentBitmap = unactiveBitmap;
		} else {
			currentBitmap = clickBitmap;
		}
		canvas.drawBitmap(currentBitmap, null, bounds, paint);
	}

	/**
	 * Shifts the dragged bead by offsetY together with each bead of its deck that lies in the
	 * direction of motion. Upper deck: a downward move shifts the slots from the bead through 1,
	 * an upward or zero move the bead through 0. Lower deck: a downward or zero move shifts the
	 * bead through 6, an upward move the bead through 2. Example: dragging slot 3 down by 10
	 * shifts slots 3 to 6 by 10 each.
	 */
	private void moveBeads(Bead bead, int offsetY) {
		// 更新
		System.out.println(bead.index + "," + bead.rod);
		System.out.println("更新界面,distanceY" + offsetY);

		int rodIndex = bead.index;
		int index = bead.rod;

		bead.state = BeadState.focused;

		if (bead.rod < 2) {
			if (offsetY > 0) {
				for (int i = bead.rod; i < 2; i++) {
					movedBeadIds.add(beads[rodIndex][i].getValue());
					beads[rodIndex][i].moveTo(offsetY
							+ beads[rodIndex][i].getPosition());
				}

			} else {
				for (int i = bead.rod; i >= 0; i--) {
					movedBeadIds.add(beads[rodIndex][i].getValue());
					beads[rodIndex][i].moveTo(offsetY
							+ beads[rodIndex][i].getPosition());

				}
			}

		} else {
			if (offsetY >= 0) {
				for (int i = index; i < 7; i++) {
					movedBeadIds.add(beads[rodIndex][i].getValue());
					beads[rodIndex][i].moveTo(offsetY
							+ beads[rodIndex][i].getPosition());
				}
			} else {
				for (int i = index; i >= 2; i--) {
					movedBeadIds.add(beads[rodIndex][i].getValue());
					beads[rodIndex][i].moveTo(offsetY
							+ beads[rodIndex][i].getPosition());
				}
			}
		}
		System.out.println("更新界面：" + bead.getPosition());
		invalidate();

	}

	/**
	 * @param realMove 滑动距离是否超过半个算珠高度
	 */
	private void settleBeads(Bead bead, int offsetY, boolean realMove) {
		// offsetY is the net drag from the press point. Upper beads moved down end at max and
		// become active, and upward at min and unactive. Lower beads moved down end at max and
		// unactive, and upward at min and active.
		int rodIndex = bead.index;
		int index = bead.rod;
		// 更新
		if (realMove) {
			if (bead.rod < 2) {
				if (offsetY > 0) {
					for (int i = bead.rod; i < 2; i++) {
						if (movedBeadIds.contains(beads[rodIndex][i].getValue())) {
							beads[rodIndex][i].moveTo(beads[rodIndex][i]
									.getMaxPosition());
							beads[rodIndex][i].state = BeadState.active;
						}
					}

				} else {
					for (int i = bead.rod; i >= 0; i--) {
						beads[rodIndex][i].moveTo(beads[rodIndex][i]
								.getMinPosition());
						beads[rodIndex][i].state = BeadState.unactive;
					}
				}

			} else {
				if (offsetY >= 0) {
					for (int i = index; i < 7; i++) {
						beads[rodIndex][i].moveTo(beads[rodIndex][i]
								.getMaxPosition());
						beads[rodIndex][i].state = BeadState.unactive;
					}
				} else {
					for (int i = index; i >= 2; i--) {
						if (movedBeadIds.contains(beads[rodIndex][i].getValue())) {
							beads[rodIndex][i].moveTo(beads[rodIndex][i]
									.getMinPosition());
							beads[rodIndex][i].state = BeadState.active;
						}
					}
				}
			}

			System.out.println("更新界面：" + bead.getPosition());
			invalidate();
		} else {
			if (bead.rod < 2) {
				if (offsetY > 0) {
					for (int i = bead.rod; i < 2; i++) {
						if (movedBeadIds.contains(beads[rodIndex][i].getValue())) {
							beads[rodIndex][i].moveTo(beads[rodIndex][i]
									.getMaxPosition());
							beads[rodIndex][i].state = BeadState.active;
						}
					}

				} else {
					for (int i = bead.rod; i >= 0; i--) {
						if (movedBeadIds.contains(beads[rodIndex][i].getValue())) {
							beads[rodIndex][i].moveTo(beads[rodIndex][i]
									.getMinPosition());
							beads[rodIndex][i].state = BeadState.unactive;
						}

					}
				}

			} else {
				if (offsetY >= 0) {
					for (int i = index; i < 7; i++) {
						if (movedBeadIds.contains(beads[rodIndex][i].getValue())) {
							beads[rodIndex][i].moveTo(beads[rodIndex][i]
									.getMaxPosition());
							beads[rodIndex][i].state = BeadState.unactive;
						}

					}
				} else {
					for (int i = index; i >= 2; i--) {
						if (movedBeadIds.contains(beads[rodIndex][i].getValue())) {
							beads[rodIndex][i].moveTo(beads[rodIndex][i]
									.getMinPosition());
							beads[rodIndex][i].state = BeadState.active;
						}
					}
				}
			}
			System.out.println("更新界面：" + bead.getPosition());
		}
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < 7; j++) {
			Bead pushed = beads[rodIndex][j];
			if (movedBeadIds.contains(pushed.getValue())) {
				// Example: dragging upper slot 0 down shifts slots 0 and 1; dragging back above
				// the start settles only slot 0. Slot 1 is still unactive, so it returns to its
				// min here.
				pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Cleared so the next gesture starts with no recorded beads.
		movedBeadIds.clear();
		invalidate();
	}

	/**
	 * Writes into the shared bounds field rather than the passed Rect. The hit box is the drawn
	 * bead, so it stays within its own rod.
	 */
	private void computeBeadBounds(Bead which, Rect computedBounds) {

		float rodX = getRodX(which.index);

		bounds.left = (int) (paddingLeft + rodX + getHorizontalMargin() - beadWidth / 2);
		bounds.right = (int) (rodX + paddingLeft
				+ getHorizontalMargin() + beadWidth / 2);
		bounds.top = (int) which.getPosition();
		bounds.bottom = (int) (which.getPosition() + beadHeight);
	}

	/**
	 * onDraw uses this for the left and right frame sides.
	 */
	private void drawSideFrame(Canvas canvas, int left, int top, int right,
			int bottom) {
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
		canvas.drawBitmap(verticalRodBitmap, null, bounds, paint);
	}

	/**
	 * Builds a grid of unactive beads, one row of 7 per column; Array.newInstance with a dimension
	 * array yields the same shape as new Bead[n][7].
	 */
	private void createBeads() {
		int[] arrayDims = new int[] { columnCounts[columnCountIndex], 7 };
		beads = (Bead[][]) Array.newInstance(Bead.class, arrayDims);

		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				beads[i][j] = new Bead(i, j, columnCountIndex,
						BeadState.unactive);
			}
		}
	}

	/**
	 * Each bar is 5% of the content height; e.g. contentHeight 1004 gives (int) 50.2 = 50.
	 */
	private int getVerticalMargin() {
		return (int) (0.05f * contentHeight);
	}

	private int getHorizontalMargin() {
		return (int) (0.05f * contentWidth);
	}

	/**
	 * Half the rod's drawn width: drawRod spans rodX plus or minus this, so a content width of
	 * 1000 draws a 40-pixel rod.
	 */
	private int getRodWidth() {
		return (int) (0.02f * contentWidth);
	}

	/**
	 * Sets 9 columns and sets initialLayout so the next onDraw computes bead limits; rebuilding
	 * the beads discards all positions and states.
	 */
	void init() {
		System.out.println("初始化图片");
		paint = new Paint();
		columnCountIndex = 8;
		beadSpacing = 2;
		initialLayout = true;
		createBeads();

	}

	/**
	 * Distance between neighbouring column centres, the same step getRodX uses; onDraw derives
	 * beadWidth from it.
	 */
	public int getColumnSpacing() {
		return (contentWidth - getHorizontalMargin() * 2)
				/ (columnCounts[columnCountIndex] + 1);
	}

	/**
	 * Recomputes every size from the canvas on each frame and draws rods before beads so beads
	 * cover them. Bead limits come only from the first frame, so a later size change moves the
	 * frame but not the stored bead positions.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("onDraw");
		super.onDraw(canvas);
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();

		contentHeight = viewHeight - (paddingTop + paddingBottom);
		contentWidth = viewWidth - (paddingLeft + paddingRight);

		// 计算边框的尺寸
		unitHeight = (contentHeight - getVerticalMargin() * 3) / 10;
		remainder = (contentHeight - getVerticalMargin() * 3) % 10;

		// With contentWidth 1000: (900 - 2*8) / 10 = 88; against unitHeight 85, the bead becomes
		// 85 high.
		fittedSpacing = (contentWidth - getHorizontalMargin() * 2 - beadSpacing
				* columnCountIndex)
				/ (columnCounts[columnCountIndex] + 1); // 适合的间距
		beadHeight = fittedSpacing > unitHeight ? unitHeight : fittedSpacing;
		beadWidth = beadHeight;// 设置宽
		int betweenColumnCenter = getColumnSpacing();

		System.out.println("betweenColumnCenter:" + betweenColumnCenter
				+ ",beadHeight:" + beadHeight);
		// Replaces the square width with the column step less beadSpacing, e.g. 90 - 2 = 88.
		beadWidth = betweenColumnCenter - beadSpacing;

		// ------------------------画框--------------------------
		// 从上到下画 3 条线，再画两边的线
		// 画第一条线
		drawHorizontalBar(canvas, paddingLeft, paddingTop, contentWidth,
				paddingTop + getVerticalMargin());
		firstBarY = paddingTop;
		// 画第二条线
		drawHorizontalBar(canvas, paddingLeft, paddingTop
				+ getVerticalMargin() + remainder + unitHeight * 3,
				contentWidth, paddingTop + getVerticalMargin() * 2 + remainder
						+ unitHeight * 3);
		// The middle bar sits 3 units plus the remainder below the top bar: with paddingTop 3, 3 +
		// 50 + 4 + 255 = 312.
		secondBarY = (paddingTop + getVerticalMargin() + remainder + unitHeight * 3);
		System.out.println("secondHorizontalHeight:"
				+ (secondBarY + getVerticalMargin()));
		// 画第三条线
		drawHorizontalBar(canvas, paddingLeft, paddingTop
				+ getVerticalMargin() * 2 + remainder + unitHeight * 10,
				contentWidth, paddingTop + getVerticalMargin() * 3 + remainder
						+ unitHeight * 10);
		// The bottom bar follows 7 more units and a margin: its top is 957 and its bottom 1007,
		// which equals paddingTop + contentHeight.
		thirdBarY = paddingTop + getVerticalMargin() * 2 + remainder
				+ unitHeight * 10;

		// 左边
		drawSideFrame(canvas, paddingLeft, paddingTop, paddingLeft
				+ getHorizontalMargin(), paddingTop + contentHeight);
		// 右边
		drawSideFrame(canvas, paddingLeft + contentWidth
				- getHorizontalMargin(), paddingTop, paddingLeft + contentWidth,
				paddingTop + contentHeight);

		// ---------------------- 画杆------------------------------------------------
		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			drawRod(canvas, getRodX(i));
		}

		// ------------------画算珠----------------------------------------
		for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				drawBead(canvas, beads[i][j]);
			}
		}

		// After the first full draw, later frames draw beads at their stored positions.
		initialLayout = false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			System.out.println("ACTION_MOVE");
			if (selectedBead != null) {
				System.out.println("ACTION_MOVE");
				// Advancing lastTouchY by the truncated delta carries fractions over: from 100 to
				// 103.7 moves 3 and leaves 103, and 104.2 then moves 1.
				int distanceY = (int) (event.getY() - lastTouchY);
				lastTouchY += distanceY;

				System.out.println("ACTION_MOVE" + distanceY);
				moveBeads(selectedBead, distanceY);
			}

			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			System.out.println("ACTION_UP");
			if (selectedBead != null) {
				// 处理划过界的算珠
				int distanceY = (int) (event.getY() - downY);
				// The threshold is half a bead of net distance, e.g. 42.5 pixels for an 85-pixel
				// bead.
				if (Math.abs(event.getY() - downY) > (beadHeight / 2 ))// 划过超过一半
				{
					settleBeads(selectedBead, distanceY, true);
				} else { // 没有划到中点以上，回到原位
					settleBeads(selectedBead, distanceY, false);
				}
			}
			// Cleared so moves of the next gesture do nothing until a new press hits a bead.
			selectedBead = null;
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = event.getY();
			downY = lastTouchY;
			selectedBead = findBeadAt((int) event.getX(), (int) event.getY());
			if (selectedBead != null) {
				System.out.println("not null");
			} else {
				System.out.println("null");
			}
			System.out.println("ACTION_DOWN");
			break;
		}
		}
		// Returning true for every action, including presses that miss, keeps the rest of the
		// gesture coming to this view.
		return true;

	}

}
