/*
 * Draws a nine-column suanpan abacus from bitmaps given as XML attributes and lets the user drag
 * its beads up and down. The constructor decodes the images, and init builds a 9 by 7 grid of Bead
 * objects: rows 0 and 1 form the upper deck and rows 2 to 6 the lower deck. Each onDraw recomputes
 * the frame and bar layout from the canvas size. The first draw also places every bead and fixes
 * its travel limits; later draws paint beads at their stored positions. Touch events do the rest:
 * down picks a bead with beadAt, each move shifts it and its neighbours through moveBeads, and up
 * or cancel snaps them into place with settleBeads.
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
import android.widget.RelativeLayout;

import com.quateria.suanpan.R;
import com.quateria.suanpan.abacus.Bead;
import com.quateria.suanpan.abacus.BeadState;

import java.util.ArrayList;
import java.util.List;

public class AbacusView6 extends RelativeLayout {
	/**
	 * Index into columnCounts; the abacus has columnCounts[countIndex] columns, which is
	 * countIndex + 1 with the shown table, so init's value of 8 gives nine columns.
	 */
	private int countIndex;
	private int topRowTop;
	/**
	 * Top y of the middle bar, recomputed each draw; upper beads stop above it and lower beads
	 * stop below it.
	 */
	private int secondHorizontalHeight;
	/**
	 * Top y of the bottom bar; lower beads rest stacked just above it.
	 */
	private int thirdHorizontalHeight;
	
	/**
	 * Used both as the horizontal gap between beads and as a small vertical shift in the bead
	 * limits set by drawBead.
	 */
	private int beadOffset;
	// 避免在onDraw方法中进行过多的内存分配
	private Rect scratchRect = new Rect();
	private Bitmap inactiveBitmap;
	private Bitmap activeBitmap;

	private Bitmap pressedBitmap;
	private Bitmap currentBitmap;

	private Bitmap horizontalAxisBitmap;
	private Bitmap verticalAxisBitmap;
	private Bitmap barBitmap;

	// 用于设置The content area（内容区域） 的边距
	private int paddingBottom = 3;
	private int paddingTop = 3;
	private int paddingLeft = 3;
	private int paddingRight = 3;

	private Paint paint;

	// 每根柱子上下移动的空间
	private int rowUnit;
	/**
	 * Pixels left over when the free height is split into ten rowUnits; they are added above the
	 * middle bar so the bottom bar ends exactly at the content bottom.
	 */
	private int remainder;
	// 获取珠子在绘制时的宽度，等于betweenColumnCenter-横向间隔
	private float beadHeight = 30;
	private float beadWidth = 30;

	/**
	 * True until the first onDraw finishes; while it is true, drawBead computes each bead's rest
	 * position and limits instead of reading its stored position.
	 */
	private boolean initialDraw;

	private int[] columnCounts = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private int viewHeight;
	private int viewWidth;
	private int contentWidth;
	private int contentHeight;

	/**
	 * Indexed as beads[column][row]; column 0 is drawn rightmost (see columnX), rows 0-1 are the
	 * upper deck and rows 2-6 the lower.
	 */
	Bead[][] beads = null;
	Bead touchedBead = null;
	/**
	 * Reference point for the step reported by each move event; downTouchY keeps the press point
	 * for the total distance at release.
	 */
	private float lastTouchY;
	private float downTouchY;
	private int spacing;
	/**
	 * 本次拖动中移动过的珠子ID
	 */
	List movedBeadIds = new ArrayList();

	public AbacusView6(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 默认第一个单元格是选中的
		countIndex = 0;
		// 横向珠子间的间隔
		beadOffset = 2;
		// TypedArray是负责获取配置信息的容器，其内部的实现机制类似于数组，可以从中获取主题信息
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AbacusAttr);
		// getIndexCount counts only attributes present in the XML, so the loop visits just those;
		// the -1 checks fire when an attribute is present but holds no resource id.
		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {

			int attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.AbacusAttr_inactiveBead:
				int inactiveBitmapId = typedArray.getResourceId(attr, -1);
				if (inactiveBitmapId == -1) {
					throw new RuntimeException("请设置未激活的算珠图片");
				} else {
					// 读取图片
					inactiveBitmap = BitmapFactory.decodeResource(
							getResources(), inactiveBitmapId);
				}

				break;
			case R.styleable.AbacusAttr_activeBead:
				int activeBitmapId = typedArray.getResourceId(attr, -1);
				if (activeBitmapId == -1) {
					throw new RuntimeException("请设置激活的算珠图片");
				} else {
					activeBitmap = BitmapFactory.decodeResource(getResources(),
							activeBitmapId);
				}

				break;
			case R.styleable.AbacusAttr_focusedBead:
				int pressedBitmapId = typedArray.getResourceId(attr, -1);
				if (pressedBitmapId == -1) {
					throw new RuntimeException("请设置点击的算珠图片");
				} else {
					pressedBitmap = BitmapFactory.decodeResource(
							getResources(), pressedBitmapId);
				}

				break;
			case R.styleable.AbacusAttr_horizontalBar:
				int horizontalAxisBitmapId = typedArray.getResourceId(attr, -1);
				if (horizontalAxisBitmapId == -1) {
					throw new RuntimeException("请设置水平轴图片");
				} else {
					horizontalAxisBitmap = BitmapFactory.decodeResource(
							getResources(), horizontalAxisBitmapId);
				}

				break;
			case R.styleable.AbacusAttr_verticalBar:
				int verticalAxisBitmapId = typedArray.getResourceId(attr, -1);
				if (verticalAxisBitmapId == -1) {
					throw new RuntimeException("请设置垂直轴图片");
				} else {
					verticalAxisBitmap = BitmapFactory.decodeResource(
							getResources(), verticalAxisBitmapId);
				}
				// The column rods reuse the vertical frame image.
				barBitmap = verticalAxisBitmap;
				break;
			case R.styleable.AbacusAttr_abacusMarginTop:
				// getDimension returns pixels as a float, and the cast truncates any fraction.
				paddingTop = (int) typedArray.getDimension(attr, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginLeft:
				paddingLeft = (int) typedArray.getDimension(attr, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginRight:
				paddingRight = (int) typedArray.getDimension(attr, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginBottom:
				paddingBottom = (int) typedArray.getDimension(attr, 0);
				break;

			}

		}
		// The TypedArray must not be read after recycle, so every attribute is taken in the loop
		// above.
		typedArray.recycle();
		// A layout draws nothing of its own unless told to.
		setWillNotDraw(false);
		// init replaces countIndex with 8 and builds the bead grid, so beads exist before the
		// first draw.
		init();
	}

	/**
	 * 确定珠子的X坐标,i表明是第几个格子
	 * 
	 * @param index
	 * @return
	 */
	private int columnX(int index) {

		// Multiplying before dividing keeps integer precision. Example: nine columns and
		// contentWidth 300 give a margin of 15 and 270 usable pixels; index 0 yields 9*270/10 =
		// 243 and index 8 yields 27, so columns run right to left. Callers add paddingLeft and the
		// margin.
		return (columnCounts[countIndex] - index)
				* (contentWidth - (getHorizontalMargin() * 2))
				/ (columnCounts[countIndex] + 1);
	}

	/**
	 * 根据位置确定用户点在了哪颗珠子上
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private Bead beadAt(int x, int y) {
		// Scans columns, then rows, and returns the first bead whose drawn rectangle holds the
		// point, or null between beads; it reads stored positions, so it depends on the first
		// onDraw having run.
		for (int i = 0; i < columnCounts[countIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				// 布局算珠
				layoutBead(beads[i][j], scratchRect);
				if (scratchRect.contains(x, y)) {
					return beads[i][j];
				}
			}
		}
		return null;
	}

	private void drawColumnBar(Canvas canvas, int x) {
		// The rod is 2 * getSideWidth wide and centred on the column centre; with contentWidth 300
		// that is 6 pixels on each side.
		scratchRect.left = paddingLeft + x + getHorizontalMargin()
				- getSideWidth();
		scratchRect.right = getSideWidth() + x + paddingLeft
				+ getHorizontalMargin();
		scratchRect.top = paddingTop;
		scratchRect.bottom = contentHeight;
		canvas.drawBitmap(barBitmap, null, scratchRect, paint);
	}

	private void drawHorizontalAxis(Canvas canvas, int left, int top,
			int right, int bottom) {
		scratchRect.left = left;
		scratchRect.top = top;
		scratchRect.right = right;
		scratchRect.bottom = bottom;
		canvas.drawBitmap(horizontalAxisBitmap, null, scratchRect, paint);
	}

	/**
	 * 绘制算珠
	 * 
	 * @param canvas
	 * @param bead
	 */
	private void drawBead(Canvas canvas, Bead bead) {
		// Bead x is measured from the usable area's left edge, so paddingLeft and the horizontal
		// margin are added to centre the bead rectangle on its rod.
		float x = columnX(bead.index);
		if (bead.rod < 2) {
			// 上面部分
			scratchRect.left = (int) (paddingLeft + x + getHorizontalMargin() - beadWidth / 2);
			scratchRect.right = (int) (x + paddingLeft + getHorizontalMargin() + beadWidth / 2);
			if (initialDraw) {
				// Upper beads start stacked under the top bar. Example: paddingTop 3, margin 20,
				// beadHeight 25 give row 0 a top of 21 and row 1 a top of 46.
				scratchRect.top = (int) (topRowTop + bead.rod * beadHeight + getVerticalMargin() - beadOffset);
				scratchRect.bottom = (int) (topRowTop + (bead.rod + 1)
						* beadHeight + getVerticalMargin() - beadOffset);
				// 设置最上限
				bead.setMaxPosition(secondHorizontalHeight + (bead.rod - 1)
						* beadHeight - beadHeight);
				// Upper beads travel from this rest top (min, unactive) down to max, where row 1's
				// bottom meets the middle bar: with secondHorizontalHeight 125 and beadHeight 25,
				// row 1 max is 100 and row 0 max is 75.
				bead.setMinPosition(scratchRect.top);
				bead.setSpeed(scratchRect.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(scratchRect.top);
			} else {
				// After the first draw, the top comes from the position kept up to date by
				// moveBeads and settleBeads.
				scratchRect.top = (int) bead.getPosition();
				scratchRect.bottom = (int) (bead.getPosition() + beadHeight);
			}
		} else {
			// 下面部分
			scratchRect.left = (int) (paddingLeft + x + getHorizontalMargin() - beadWidth / 2);
			scratchRect.right = (int) (x + paddingLeft + getHorizontalMargin() + beadWidth / 2);
			if (initialDraw) {
				// 绘制开始的地方，以第三根水平轴为基准
				scratchRect.top = (int) (thirdHorizontalHeight + (bead.rod - 7)
						* beadHeight);
				// Lower beads stack upward from the bottom bar's top: with thirdHorizontalHeight
				// 383 and beadHeight 25, row 6 has a top of 358 and row 2 a top of 258.
				scratchRect.bottom = (int) (thirdHorizontalHeight + (bead.rod - 7)
						* beadHeight + beadHeight);
				// 设置移动范围

				System.out.println("secondHorizontalHeight:"
						+ secondHorizontalHeight + "calHorizontalHeight:"
						+ getVerticalMargin());
				// For lower beads the rest top is max (unactive); min is the top when pushed
				// against the middle bar's bottom: row 2 gets 125 + 20 - 2 = 143 and row 6 gets
				// 243.
				bead.setMaxPosition(scratchRect.top);
				bead.setMinPosition(secondHorizontalHeight
						+ getVerticalMargin() + (bead.rod - 2) * beadHeight - beadOffset);
				bead.setSpeed(scratchRect.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(scratchRect.top);
			} else {
				scratchRect.top = (int) bead.getPosition();
				scratchRect.bottom = (int) (bead.getPosition() + beadHeight);
			}
		}
		// The focused state, set while a drag is under way, falls through to the pressed image.
		if (bead.state == BeadState.active) {
			currentBitmap = activeBitmap;
		} else if (bead.state == BeadState.unactive) {
			currentBitmap = inactiveBitmap;
		} else {
			currentBitmap = pressedBitmap;
		}
		canvas.drawBitmap(currentBitmap, null, scratchRect, paint);
	}

	/**
	 * Runs on every ACTION_MOVE with the step since the previous event. Beads on the dragged side
	 * move with the touched one: in the upper deck a positive step shifts rows rod to 1 and any
	 * other step rows rod to 0; in the lower deck a step of zero or more shifts rows rod to 6 and
	 * a negative one rows rod to 2. Each moved bead's value is appended to movedBeadIds, repeats
	 * included, so settleBeads knows which beads left their ends.
	 */
	private void moveBeads(Bead bead, int distanceY) {
		System.out.println(bead.index + "," + bead.rod);
		System.out.println("更新界面,distanceY" + distanceY);
		int clickedColumn = bead.index;
		int clickedRod = bead.rod;
		// 把点击的珠子的状态设置成focused
		bead.state = BeadState.focused;
		if (bead.rod < 2) {
			if (distanceY > 0) {
				for (int i = bead.rod; i < 2; i++) {
					movedBeadIds.add(beads[clickedColumn][i].getValue()); // 把需要移动的珠子ID保存起来
					beads[clickedColumn][i]
							.moveTo(distanceY
									+ beads[clickedColumn][i].getPosition());// 移动珠子
				}

			} else {
				// 往上移动
				for (int i = bead.rod; i >= 0; i--) {
					movedBeadIds.add(beads[clickedColumn][i].getValue());
					beads[clickedColumn][i]
							.moveTo(distanceY
									+ beads[clickedColumn][i].getPosition());
				}
			}
			// 下面部分
		} else {
			// Unlike the upper deck, a zero step here takes the downward branch.
			if (distanceY >= 0) {
				for (int i = clickedRod; i < 7; i++) {
					movedBeadIds.add(beads[clickedColumn][i].getValue());
					beads[clickedColumn][i]
							.moveTo(distanceY
									+ beads[clickedColumn][i].getPosition());
				}
			} else {
				for (int i = clickedRod; i >= 2; i--) {
					movedBeadIds.add(beads[clickedColumn][i].getValue());
					beads[clickedColumn][i]
							.moveTo(distanceY
									+ beads[clickedColumn][i].getPosition());
				}
			}
		}
		System.out.println("更新界面：" + bead.getPosition());
		invalidate();

	}

	/**
	 * Runs once at release with the total drag from the press point. Its sign picks the end: in
	 * the upper deck positive sends beads to max as active, otherwise to min as unactive; in the
	 * lower deck zero or more sends them to max as unactive, negative to min as active. When
	 * isConfirmed is true, the upper-upward and lower-downward branches reset every bead from the
	 * touched row outward; every other branch acts only on beads listed in movedBeadIds.
	 */
	private void settleBeads(Bead bead, int distanceY, boolean isConfirmed) {

		int clickedColumn = bead.index;
		int clickedRod = bead.rod;
		if (isConfirmed) {
			// 拨动距离足够，珠子移到终点位置
			if (bead.rod < 2) {
				// 正值往下移动
				if (distanceY > 0) {
					for (int i = bead.rod; i < 2; i++) {
						if (movedBeadIds.contains(beads[clickedColumn][i]
								.getValue())) {
							beads[clickedColumn][i].moveTo(beads[clickedColumn][i].getMaxPosition());
							beads[clickedColumn][i].state = BeadState.active; // 把珠子状态设置成激活
						}
					}
				} else {
					for (int i = bead.rod; i >= 0; i--) {
						beads[clickedColumn][i].moveTo(beads[clickedColumn][i].getMinPosition());
						beads[clickedColumn][i].state = BeadState.unactive;
					}
				}
			} else {
				if (distanceY >= 0) {
					for (int i = clickedRod; i < 7; i++) {
						beads[clickedColumn][i].moveTo(beads[clickedColumn][i].getMaxPosition());
						beads[clickedColumn][i].state = BeadState.unactive;
					}
				} else {
					for (int i = clickedRod; i >= 2; i--) {
						if (movedBeadIds.contains(beads[clickedColumn][i].getValue())) {
							beads[clickedColumn][i].moveTo(beads[clickedColumn][i].getMinPosition());
							beads[clickedColumn][i].state = BeadState.active;
						}
					}
				}
			}
			System.out.println("更新界面：" + bead.getPosition());
			invalidate();
		} else {
			// 只处理本次移动过的珠子
			if (bead.rod < 2) {
				if (distanceY > 0) {
					for (int i = bead.rod; i < 2; i++) {
						if (movedBeadIds.contains(beads[clickedColumn][i]
								.getValue())) {
							beads[clickedColumn][i]
									.moveTo(beads[clickedColumn][i].getMaxPosition());
							beads[clickedColumn][i]
									.state = BeadState.active;

						}
					}
				} else {
					for (int i = bead.rod; i >= 0; i--) {
						if (movedBeadIds.contains(beads[clickedColumn][i]
								.getValue())) {
							beads[clickedColumn][i]
									.moveTo(beads[clickedColumn][i].getMinPosition());
							beads[clickedColumn][i]
									.state = BeadState.unactive;
						}
					}
				}
			} else {
				if (distanceY >= 0) {
					for (int i = clickedRod; i < 7; i++) {
						if (movedBeadIds.contains(beads[clickedColumn][i]
								.getValue())) {
							beads[clickedColumn][i]
									.moveTo(beads[clickedColumn][i].getMaxPosition());
							beads[clickedColumn][i]
									.state = BeadState.unactive;
						}

					}
				} else {
					for (int i = clickedRod; i >= 2; i--) {
						if (movedBeadIds.contains(beads[clickedColumn][i]
								.getValue())) {
							beads[clickedColumn][i]
									.moveTo(beads[clickedColumn][i].getMinPosition());
							beads[clickedColumn][i]
									.state = BeadState.active;
						}

					}
				}
			}
			System.out.println("更新界面：" + bead.getPosition());

		}
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < 7; j++) {
			Bead pushed = beads[clickedColumn][j];
			if (movedBeadIds.contains(pushed.getValue())) {
				// Active upper beads and unactive lower beads both belong at max. Example: an
				// active row-3 bead gives (true == false), which is false, so it goes to min
				// against the middle bar.
				pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Emptied here so the next drag records only its own beads.
		movedBeadIds.clear();
		invalidate();
	}

	/**
	 * 根据珠子的位置确定在屏幕上绘制的区域
	 * 
	 * @param bead
	 * @param rect
	 */
	private void layoutBead(Bead bead, Rect rect) {

		float x = columnX(bead.index);
		// The hit box is the drawn bead, so it stays within its own column. This writes the shared
		// scratchRect that beadAt then tests.
		scratchRect.left = (int) (paddingLeft + x + getHorizontalMargin() - beadWidth / 2);
		scratchRect.right = (int) (x + paddingLeft + getHorizontalMargin() + beadWidth / 2);
		scratchRect.top = (int) (bead.getPosition());
		scratchRect.bottom = (int) (bead.getPosition() + beadHeight);
	}

	private void drawVerticalAxis(Canvas canvas, int left, int top, int right,
			int bottom) {
		scratchRect.left = left;
		scratchRect.top = top;
		scratchRect.right = right;
		scratchRect.bottom = bottom;
		canvas.drawBitmap(verticalAxisBitmap, null, scratchRect, paint);
	}

	/**
	 * 创建算盘表示用的珠子
	 */
	private void createBeads() {
		// The grid size is fixed when it is built, and each bead also receives countIndex.
		beads = new Bead[columnCounts[countIndex]][7];
		for (int i = 0; i < columnCounts[countIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				beads[i][j] = new Bead(i, j, countIndex, BeadState.unactive);
			}
		}
	}

	// 上下留白，等于内容区域高度的5%
	private int getVerticalMargin() {
		// For example, a content height of 400 gives 20.
		return (int) (0.05f * contentHeight);
	}

	// 左右留白，等于内容区域宽度的5%
	private int getHorizontalMargin() {
		return (int) (0.05f * contentWidth);
	}

	private int getSideWidth() {
		return (int) (0.02f * contentWidth);
	}

	void init() {
		System.out.println("初始化图片");
		paint = new Paint();
		countIndex = 8;
		beadOffset = 2;
		// Makes the next onDraw place every bead at its rest position and set its limits.
		initialDraw = true;
		// 创建
		createBeads();
	}

	public int getBeadSpacing() {
		// Distance between adjacent column centres: 270 usable pixels over 10 gaps gives 27.
		return (contentWidth - (getHorizontalMargin() * 2))
				/ (columnCounts[countIndex] + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("onDraw");
		super.onDraw(canvas);
		// Sizes are read from the canvas on every draw, so the bars follow size changes, while
		// bead positions and limits are set only on the first draw.
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();

		// The content area
		contentHeight = viewHeight - (paddingTop + paddingBottom);
		contentWidth = viewWidth - (paddingLeft + paddingRight);

		// 计算每根柱子可以上下移动的空间，确认所有的绘图参数。
		rowUnit = (contentHeight - getVerticalMargin() * 3) / 10;
		remainder = (contentHeight - getVerticalMargin() * 3) % 10;
		// 计算出每根柱子之间的距离
		spacing = (contentWidth - (getHorizontalMargin() * 2) - beadOffset
				* countIndex)
				/ (columnCounts[countIndex] + 1);
		// 如果每根柱子的间隔太小，那么算珠就的宽度就等于间隔，否则就等于单元格高度
		beadHeight = beadWidth = spacing > rowUnit ? rowUnit : spacing;
		// beadHeight is the smaller of spacing and rowUnit so beads fit both across and down: (300
		// - 30 - 16) / 10 = 25 against 34 gives 25. beadWidth is then reset to 27 - 2 = 25.
		int betweenColumnCenter = getBeadSpacing();
		System.out.println("betweenColumnCenter:" + betweenColumnCenter
				+ ",beadHeight:" + beadHeight);
		beadWidth = betweenColumnCenter - beadOffset;
		// 上面的栏杆
		drawHorizontalAxis(
				canvas,
				paddingLeft,
				paddingTop,
				contentWidth,
				paddingTop + getVerticalMargin());

		// 记录上面的码像素值
		topRowTop = paddingTop;

		drawHorizontalAxis(canvas, paddingLeft, paddingTop
				+ getVerticalMargin() + remainder + rowUnit * 3, contentWidth,
				paddingTop + getVerticalMargin() * 2 + remainder + rowUnit * 3);

		// Example: 3 + 20 + 0 + 102 = 125.
		secondHorizontalHeight = paddingTop + getVerticalMargin() + remainder
				+ rowUnit * 3;
		System.out.println("secondHorizontalHeight:"
				+ (secondHorizontalHeight + getVerticalMargin()));
		// 下面的栏杆
		drawHorizontalAxis(canvas, paddingLeft, paddingTop
				+ getVerticalMargin() * 2 + remainder + rowUnit * 10,
				contentWidth, paddingTop + getVerticalMargin() * 3
						+ remainder + rowUnit * 10);
		// Example: 3 + 40 + 0 + 340 = 383; the bar then ends at 403, which is paddingTop plus
		// contentHeight.
		thirdHorizontalHeight = paddingTop + getVerticalMargin() * 2 + remainder
				+ rowUnit * 10;

		// 左边的柱子
		drawVerticalAxis(canvas, paddingLeft, paddingTop, paddingLeft
				+ getHorizontalMargin(), paddingTop + contentHeight);
		// 右边的柱子
		drawVerticalAxis(canvas, paddingLeft + contentWidth - getHorizontalMargin(),
				paddingTop, paddingLeft + contentWidth, paddingTop
						+ contentHeight);
		for (int i = 0; i < columnCounts[countIndex]; i++) {
			// 画算珠的栏杆
			drawColumnBar(canvas, columnX(i));
		}
		// Beads are drawn after the rods so they cover them.
		for (int i = 0; i < columnCounts[countIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				drawBead(canvas, beads[i][j]);
			}
		}
		// Later draws take bead tops from stored positions.
		initialDraw = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured with this view's specs unchanged.
		for (int i = 0; i < getChildCount(); i++) {
			View sub = getChildAt(i);
			sub.measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 记录按下的位置，并找出被点击的珠子
		case MotionEvent.ACTION_DOWN:
			// downTouchY feeds the total distance at release, while lastTouchY feeds the per-move
			// step.
			downTouchY = lastTouchY = event.getY();
			touchedBead = beadAt((int) event.getX(), (int) event.getY());

			if (touchedBead != null) {
				System.out.println("not null");
			} else {
				System.out.println("null");
			}
			System.out.println("ACTION_DOWN");
			break;

		// 抬起时，拖动距离超过半颗珠子的高度才算拨珠成功
		case MotionEvent.ACTION_CANCEL:
		// A cancelled gesture settles the beads the same way a release does.
		case MotionEvent.ACTION_UP:
			System.out.println("ACTION_UP");
			if (touchedBead != null) {
				int totalDistance = (int) (event.getY() - downTouchY);
				// With beadHeight 25, the finger must travel more than 12.5 pixels for the move to
				// count as confirmed.
				if (Math.abs(event.getY() - downTouchY) > beadHeight / 2) {
					settleBeads(touchedBead, totalDistance, true);

				} else {
					settleBeads(touchedBead, totalDistance, false);
				}
			}
			// Cleared so that moves in a later gesture with no bead under the finger are ignored.
			touchedBead = null;
			break;
		// 手指拖动时，按与上次位置的差值移动珠子
		case MotionEvent.ACTION_MOVE:
			System.out.println("ACTION_MOVE");
			if (touchedBead != null) {
				System.out.println("ACTION_MOVE");
				int distanceY = (int) (event.getY() - lastTouchY);
				// Advancing by the truncated step keeps the fraction: going from 10.0 to 13.7
				// moves 3 pixels and leaves lastTouchY at 13.0, so the 0.7 counts toward the next
				// step.
				lastTouchY += distanceY;
				System.out.println("ACTION_MOVE" + distanceY);
				moveBeads(touchedBead, distanceY);
			}
			break;

		}
		// Returning true for every action keeps the later events of the gesture coming to this
		// view.
		return true;
	}
}
