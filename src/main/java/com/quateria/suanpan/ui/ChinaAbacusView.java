/*
 * Draws an abacus in a custom view and lets the user slide its beads by touch. The attribute
 * constructor loads the bead and frame bitmaps, and initView builds a grid of nine columns, each
 * with two upper and five lower beads. Each onDraw works out the layout from the canvas size. The
 * first draw also gives every bead its start position and travel limits. While a finger drags,
 * moveBeads shifts beads and records them in movedBeadIds; on release, settleBeads snaps those
 * beads to one end of their travel. The listener is called from onDraw and settleBeads without a
 * null check, so setListener must run before the first draw.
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
import com.quateria.suanpan.abacus.BeadState;
import com.quateria.suanpan.abacus.ValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 中国算盘View
 * 
 */
public class ChinaAbacusView extends View {

	private Paint paint;
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Scratch holder for the bitmap drawBead picks for the bead it is drawing.
	 */
	private Bitmap currentBitmap;
	/** 上算珠个数 */
	private int upPartBeadNum = 2;
	/** 下算珠个数 */
	private int lowerBeadNum = 5;
	/** 算珠总个数 */
	public int totalBeadNum;
	/** 最上方距离上边界的距离 */
	private int topMargin = 3;
	/** 最左方距离左边界的距离 */
	private int leftMargin = 3;
	/** 最下方距离下边界的距离 */
	private int bottomMargin = 3;
	/** 最右边距离右边界的距离 */
	private int rightMargin = 3;
	/** 算珠绘制高度 */
	private float beadSize = 30f;
	/** 算珠绘制宽度 */
	private float beadDrawWidth = beadSize;
	/** 中梁的纵坐标 */
	private int upperBarY;
	/**
	 * Top edge of the bottom frame bar, set in onDraw; the lowest bead's resting bottom meets it.
	 */
	private int lowerBarY;
	/**
	 * Top edge of the top frame bar, always topMargin; upper beads start a vertical padding below
	 * it, less gap.
	 */
	private int topBarY;
	/** 可选的竖列数，初始使用9列 */
	private int[] columnCounts = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * An index into columnCounts, not a count: initView sets 8, which gives columnCounts[8] = 9
	 * columns.
	 */
	private int columnIndex = 0;
	/**
	 * The inner width, less gap for each column, divided into columnCount + 1 cells; used only to
	 * cap beadSize.
	 */
	private int beadCellWidth;
	/** 保存每一颗算珠的对象 */
	public Bead[][] beads;
	/**
	 * One scratch rectangle shared by every draw and hit-test helper; each helper sets all four
	 * edges before use, so nothing carries over between calls.
	 */
	private Rect beadRect = new Rect();
	/**
	 * Height of one of the totalBeadNum + 3 equal rows in the space the three bars leave.
	 */
	private int rowHeight;
	/**
	 * Pixels left over from that division; onDraw puts them above the middle bar so the bottom bar
	 * still ends at the bottom of the drawing area.
	 */
	private int offsetRemainder;
	/**
	 * Canvas size less the margins, recomputed on each draw; padding, bar width and column
	 * positions all derive from these two.
	 */
	private int drawHeight;
	private int drawWidth;
	/**
	 * The attribute constructor loads these from resources; the one-argument constructor sets none
	 * and leaves them to the setters.
	 */
	private Bitmap activeBeadBitmap;
	private Bitmap focusedBeadBitmap;
	private Bitmap inactiveBeadBitmap;
	private Bitmap horizontalBarBitmap;
	private Bitmap verticalBarBitmap;
	private Bitmap columnBitmap;
	/** 是否在初始化阶段 */
	private boolean isInitializing;
	/** 算珠竖列间距（两个相邻竖列算珠之间的距离） */
	private int gap = 2;
	/**
	 * Gets onPositionChanged on every draw and onValueChanged(0) after every release.
	 */
	ValueListener listener;
	/**
	 * The bead grabbed by the current gesture, found on press and cleared on release; null means
	 * the press missed every bead, so moves are ignored.
	 */
	Bead focusedBead = null;

	/**
	 * Leaves every bitmap null and every margin at 3 px.
	 */
	public ChinaAbacusView(Context context) {
		super(context, null);
		initView();
	}

	public ChinaAbacusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AbacusAttr);
		// Only attributes set in the layout are visited, so a bitmap whose attribute is absent
		// stays null, while one set without a resource id throws.
		int attrCount = typedArray.getIndexCount();
		for (int i = 0; i < attrCount; i++) {
			int index = typedArray.getIndex(i);
			switch (index) {
			case R.styleable.AbacusAttr_inactiveBead:
				int beadIdInactive = typedArray.getResourceId(index, -1);
				if (beadIdInactive == -1) {
					throw new RuntimeException("请设置未激活的算珠图片");
				}
				inactiveBeadBitmap = BitmapFactory.decodeResource(
						getResources(), beadIdInactive);
				break;
			case R.styleable.AbacusAttr_activeBead:
				int beadIdActive = typedArray.getResourceId(index, -1);
				if (beadIdActive == -1) {
					throw new RuntimeException("请设置激活的算珠图片");
				}
				activeBeadBitmap = BitmapFactory.decodeResource(getResources(),
						beadIdActive);
				break;
			case R.styleable.AbacusAttr_focusedBead:
				int beadIdFocused = typedArray.getResourceId(index, -1);
				if (beadIdFocused == -1) {
					throw new RuntimeException("请设置点击的算珠图片");
				}
				focusedBeadBitmap = BitmapFactory.decodeResource(getResources(),
						beadIdFocused);
				break;
			case R.styleable.AbacusAttr_horizontalBar:
				int horizontalBarId = typedArray.getResourceId(index, -1);
				if (horizontalBarId == -1) {
					throw new RuntimeException("请设置水平轴图片");
				}
				horizontalBarBitmap = BitmapFactory.decodeResource(
						getResources(), horizontalBarId);
				break;
			case R.styleable.AbacusAttr_verticalBar:
				int columnId = typedArray.getResourceId(index, -1);
				if (columnId == -1) {
					throw new RuntimeException("请设置垂直轴图片");
				}
				verticalBarBitmap = BitmapFactory.decodeResource(getResources(),
						columnId);
				// Rods drawn by drawColumn use the same image as the side frame bars unless
				// setColumnBitmap replaces it.
				columnBitmap = verticalBarBitmap;
				break;
			case R.styleable.AbacusAttr_abacusMarginTop:
				// getDimension returns a float, and the cast truncates it, so 3.6 px becomes 3.
				topMargin = (int) typedArray
						.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginLeft:
				leftMargin = (int) typedArray.getDimension(
						index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginBottom:
				bottomMargin = (int) typedArray.getDimension(
						index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginRight:
				rightMargin = (int) typedArray.getDimension(
						index, 0);
				break;
			}
		}
		typedArray.recycle();
		initView();
	}

	/**
	 * Returns a column's centre as an offset from the inner left edge (leftMargin plus horizontal
	 * padding), counting columns from the right. Multiplying before dividing keeps the spacing
	 * even: with 9 columns and an inner width of 356, column 0 sits at 9 * 356 / 10 = 320 and
	 * column 8 at 35.
	 */
	private int getColumnX(int index) {
		return ((columnCounts[columnIndex] - index)
				* (drawWidth - getHorizontalPadding() * 2) / (columnCounts[columnIndex] + 1));
	}

	/**
	 * Checks each bead's live rectangle in column, then row order and returns the first one
	 * holding the point, or null if none does, so a bead is found where it is currently drawn.
	 */
	private Bead findBead(int x, int y) {
		for (int i = 0; i < columnCounts[columnIndex]; i++) {
			for (int j = 0; j < totalBeadNum; j++) {
				getBeadRect(beads[i][j], beadRect);
				if (beadRect.contains(x, y)) {
					return beads[i][j];
				}
			}
		}
		 return null;
	}

	/**
	 * x comes from getColumnX. The rod is twice the bar width and centred on the column: bar width
	 * 7 and centre 342 give left 335 and right 349, from topMargin down to drawHeight.
	 */
	private void drawColumn(Canvas canvas, int x) {
		// 向左偏移
		beadRect.left = leftMargin + x + getHorizontalPadding() - getBarWidth();
		beadRect.right = getBarWidth() + x + leftMargin + getHorizontalPadding();
		beadRect.top = topMargin;
		beadRect.bottom = drawHeight;
		canvas.drawBitmap(columnBitmap, null, beadRect, paint);
	}

	/**
	 * Edges are absolute canvas coordinates; the bitmap is stretched to fill them, as in
	 * drawVerticalBar.
	 */
	private void drawHorizontalBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		beadRect.left = left;
		beadRect.top = top;
		beadRect.right = right;
		beadRect.bottom = bottom;
		canvas.drawBitmap(horizontalBarBitmap, null, beadRect, paint);
	}

	private void drawVerticalBar(Canvas canvas, int left, int top, int right,
			int bottom) {
		beadRect.left = left;
		beadRect.top = top;
		beadRect.right = right;
		beadRect.bottom = bottom;
		canvas.drawBitmap(verticalBarBitmap, null, beadRect, paint);
	}

	/**
	 * On the first draw, places the bead at its start and fixes its travel limits. After that, it
	 * draws the bead at its stored position with the bitmap for its state.
	 */
	private void drawBead(Canvas canvas, Bead bead) {
		float x = getColumnX(bead.index);
		// Rows below upPartBeadNum are the upper beads, above the middle bar.
		if (bead.rod < upPartBeadNum) {
			beadRect.left = (int) (leftMargin + x + getHorizontalPadding() - beadDrawWidth / 2);
			beadRect.right = (int) (x + leftMargin + getHorizontalPadding() + beadDrawWidth / 2);
			if (isInitializing) {
				// Upper beads stack down from the top bar: with top bar 3, padding 14, gap 2 and
				// beadSize 25, row 0 starts at 15 and row 1 at 40.
				beadRect.top = (int) (topBarY + bead.rod * beadSize + getVerticalPadding() - gap);
				beadRect.bottom = (int) (topBarY + (bead.rod + 1) * beadSize + getVerticalPadding() - gap);
				// The max stacks them on the middle bar instead: row 1 stops at 69, so its bottom
				// meets the bar top at 94; row 0 stops at 44, just above row 1.
				bead.setMaxPosition(upperBarY + (bead.rod - upPartBeadNum + 1)
						* beadSize - beadSize);
				// The start position is the min, so upper beads rest away from the middle bar.
				bead.setMinPosition(beadRect.top);
				bead.setSpeed(beadRect.top);
				bead.setBeadHeight(beadSize);
				bead.setPosition(beadRect.top);
			} else {
				beadRect.top = (int) bead.getPosition();
				beadRect.bottom = (int) (bead.getPosition() + beadSize);
			}
		} else {
			beadRect.left = (int) (leftMargin + x + getHorizontalPadding() - beadDrawWidth / 2);
			beadRect.right = (int) (x + leftMargin + getHorizontalPadding() + beadDrawWidth / 2);
			if (isInitializing) {
				// Lower beads stack up from the bottom bar: with lowerBarY 283, row 6 starts at
				// 258 and row 2 at 158, and that start is their max.
				beadRect.top = (int) (lowerBarY + (bead.rod - totalBeadNum) * beadSize);
				beadRect.bottom = (int) (lowerBarY + (bead.rod - totalBeadNum) * beadSize + beadSize);
				bead.setMaxPosition(beadRect.top);
				// Their min stacks them under the middle bar: row 2 at 94 + 14 + 0 - 2 = 106, row
				// 6 at 206.
				bead.setMinPosition(upperBarY + getVerticalPadding()
						+ (bead.rod - upPartBeadNum) * beadSize - gap);
				bead.setSpeed(beadRect.top);
				bead.setBeadHeight(beadSize);
				bead.setPosition(beadRect.top);
			} else {
				beadRect.top = (int) bead.getPosition();
				beadRect.bottom = (int) (bead.getPosition() + beadSize);
			}
		}
		// The first draw forces every bead to unactive; any state other than active or unactive is
		// drawn with the focused bitmap.
		if (isInitializing) {
			currentBitmap = inactiveBeadBitmap;
			bead.state = BeadState.unactive;
		} else {
			if (bead.state == BeadState.active) {
				currentBitmap = activeBeadBitmap;
			} else if (bead.state == BeadState.unactive) {
				currentBitmap = inactiveBeadBitmap;
			} else {
				currentBitmap = focusedBeadBitmap;
			}
		}
		canvas.drawBitmap(currentBitmap, null, beadRect, paint);
	}

	/** 拖动中被移动的算珠编号 */
	List movedBeadIds = new ArrayList();

	/**
	 * Shifts the grabbed bead, and each bead it pushes, by distance pixels, then redraws. Only
	 * beads on the side it moves toward, up to the end of its own group, move with it, so the
	 * upper and lower groups never push each other. Each moved bead's getValue() goes into
	 * movedBeadIds once per move event, so entries repeat; settleBeads only tests membership.
	 */
	private void moveBeads(Bead bead, int distance) {
		int column = bead.index;
		int row = bead.rod;
		// The grabbed bead uses the focused bitmap until settleBeads gives it another state.
		bead.state = BeadState.focused;
		if (bead.rod < upPartBeadNum) {
			// A distance of 0 takes the upward branch for upper beads but the downward branch for
			// lower beads; both add zero to each position.
			if (distance > 0) {
				for (int i = bead.rod; i < upPartBeadNum; i++) {
					movedBeadIds.add(beads[column][i].getValue());
					beads[column][i].moveTo(distance
							+ beads[column][i].getPosition());
				}
			} else {
				for (int i = bead.rod; i >= 0; i--) {
					movedBeadIds.add(beads[column][i].getValue());
					beads[column][i].moveTo(distance
							+ beads[column][i].getPosition());
				}
			}

		} else {
			if (distance >= 0) {
				for (int i = row; i < totalBeadNum; i++) {
					movedBeadIds.add(beads[column][i].getValue());
					beads[column][i].moveTo(distance
							+ beads[column][i].getPosition());
				}
			} else {
				for (int i = row; i >= upPartBeadNum; i--) {
					movedBeadIds.add(beads[column][i].getValue());
					beads[column][i].moveTo(distance
							+ beads[column][i].getPosition());
				}
			}

		}
		invalidate();
	}

	/**
	 * Snaps the beads touched by the gesture to one end of their travel and sets their state. An
	 * upper bead counts as active at its max (against the middle bar), a lower bead at its min.
	 * When isMoved is true, upward moves of upper beads and downward moves of lower beads snap
	 * every bead from the grabbed one outward, whether recorded or not.
	 */
	private void settleBeads(Bead bead, int distance, boolean isMoved) {
		int column = bead.index;
		int row = bead.rod;
		// distance is the total offset from the press point; a release within half a bead of it
		// (12.5 px for beadSize 25) settles only the beads in movedBeadIds.
		if (!isMoved) {
			if (bead.rod < upPartBeadNum) {
				if (distance > 0) {
					for (int i = bead.rod; i < upPartBeadNum; i++) {
						if (movedBeadIds.contains(beads[column][i].getValue())) {
							beads[column][i].moveTo(beads[column][i]
									.getMaxPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				} else {
					for (int i = bead.rod; i >= 0; i--) {
						if (movedBeadIds.contains(beads[column][i].getValue())) {
							beads[column][i].moveTo(beads[column][i]
									.getMinPosition());
							beads[column][i].state = BeadState.unactive;
						}
					}
				}
			} else {
				if (distance >= 0) {
					for (int i = row; i < totalBeadNum; i++) {
						if (movedBeadIds.contains(beads[column][i].getValue())) {
							beads[column][i].moveTo(beads[column][i]
									.getMaxPosition());
							beads[column][i].state = BeadState.unactive;
						}
					}
				} else {
					for (int i = row; i >= upPartBeadNum; i--) {
						if (movedBeadIds.contains(beads[column][i].getValue())) {
							beads[column][i].moveTo(beads[column][i]
									.getMinPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				}
			}
		} else {
			if (bead.rod < upPartBeadNum) {
				if (distance > 0) {
					for (int i = bead.rod; i < totalBeadNum; i++) {
						if (movedBeadIds.contains(beads[column][i].getValue())) {
							beads[column][i].moveTo(beads[column][i]
									.getMaxPosition());
							beads[column][i].state = BeadState.active;
						}
					}

				} else {
					for (int i = bead.rod; i >= 0; i--) {
						beads[column][i].moveTo(beads[column][i]
								.getMinPosition());
						beads[column][i].state = BeadState.unactive;
					}
				}

			} else {
				if (distance >= 0) {

					for (int i = row; i < totalBeadNum; i++) {
						beads[column][i].moveTo(beads[column][i]
								.getMaxPosition());
						beads[column][i].state = BeadState.unactive;
					}
				} else {
					for (int i = row; i >= upPartBeadNum; i--) {
						if (movedBeadIds.contains(beads[column][i].getValue())) {
							beads[column][i].moveTo(beads[column][i]
									.getMinPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				}
			}
		}
		// The listener is passed 0 on every release.
		listener.onValueChanged(0);
		// invalidate only schedules a redraw, so positions set by the loop below still appear in
		// that frame.
		invalidate();
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < totalBeadNum; j++) {
			Bead pushed = beads[column][j];
			if (movedBeadIds.contains(pushed.getValue())) {
				// Active upper beads and inactive lower beads go to their max, the rest to their
				// min; a bead still focused counts as not active.
				pushed.moveTo((pushed.state == BeadState.active) == (j < upPartBeadNum)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Clearing stops the next gesture from snapping beads recorded by this one.
		movedBeadIds.clear();
	}

	/**
	 * The touch area is the drawn bead, so it stays within its own column. The result lands in
	 * beadRect.
	 */
	private void getBeadRect(Bead bead, Rect rect) {
		float x = getColumnX(bead.index);
		beadRect.left = (int) (leftMargin + x + getHorizontalPadding() - beadDrawWidth / 2);
		beadRect.right = (int) (x + leftMargin + getHorizontalPadding() + beadDrawWidth / 2);
		beadRect.top = (int) bead.getPosition();
		beadRect.bottom = (int) (bead.getPosition() + beadSize);
	}

	/**
	 * Builds the grid as [column][row] for the current column count; every bead starts unactive,
	 * and positions stay unset until the first draw.
	 */
	private void initBeads() {
		beads = new Bead[columnCounts[columnIndex]][totalBeadNum];
		for (int i = 0; i < columnCounts[columnIndex]; i++) {
			for (int j = 0; j < totalBeadNum; j++) {
				beads[i][j] = new Bead(i, j, columnIndex, BeadState.unactive);
			}
		}
	}

	/**
	 * Five percent of the drawing height, truncated (294 gives 14); each of the three horizontal
	 * bars is this tall.
	 */
	private int getVerticalPadding() {
		return (int) (drawHeight * 0.05f);
	}

	/**
	 * Five percent of the drawing width, truncated (394 gives 19); this is each side bar's width
	 * and the inset before column offsets.
	 */
	private int getHorizontalPadding() {
		return (int) (drawWidth * 0.05f);
	}

	/**
	 * Two percent of the width, 7 for 394, which is half a rod's width.
	 */
	private int getBarWidth() {
		return (int) (drawWidth * 0.02f);
	}

	/**
	 * totalBeadNum has to be set before initBeads sizes the array, and isInitializing makes the
	 * next onDraw place the beads.
	 */
	void initView() {
		paint = new Paint();
		columnIndex = 8;
		gap = 2;
		isInitializing = true;
		totalBeadNum = upPartBeadNum + lowerBeadNum;
		initBeads();
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	/**
	 * Distance between neighbouring column centres, the inner width over columnCount + 1: (394 -
	 * 38) / 10 = 35.
	 */
	public int getColumnSpacing() {
		return (drawWidth - getHorizontalPadding() * 2)
				/ (columnCounts[columnIndex] + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The layout is recomputed on every draw, but bead positions and limits are set only on
		// the first, so a later size change moves the frame, not the beads.
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		drawHeight = canvasHeight - (topMargin + bottomMargin);
		drawWidth = canvasWidth - (leftMargin + rightMargin);
		// With drawHeight 294 and padding 14, the rows are (294 - 42) / 10 = 25 px tall, with 2 px
		// left over.
		rowHeight = (drawHeight - 3 * getVerticalPadding())
				/ (totalBeadNum + 3);
		// 上下轴之间的间隔不能被等分，余数
		offsetRemainder = (drawHeight - 3 * getVerticalPadding())
				% (totalBeadNum + 3);
		// Beads are as tall as the smaller of cell width and row height: cell (394 - 38 - 2 * 8) /
		// 10 = 34 against row 25 gives beadSize 25. The width is then reset to spacing minus gap,
		// 35 - 2 = 33.
		beadCellWidth = ((drawWidth - getHorizontalPadding() * 2 - gap
				* columnIndex))
				/ (columnCounts[columnIndex] + 1);
		beadSize = beadDrawWidth = beadCellWidth > rowHeight ? rowHeight
				: beadCellWidth;
		beadDrawWidth = getColumnSpacing() - gap;
		// 绘制水平轴
		drawHorizontalBar(canvas, leftMargin, topMargin, drawWidth, topMargin
				+ getVerticalPadding());
		topBarY = topMargin;
		// The middle bar sits below the top padding, the remainder and upPartBeadNum + 1 rows,
		// leaving the upper beads one spare row: 3 + 14 + 2 + 75 = 94 to 108.
		drawHorizontalBar(canvas, leftMargin, topMargin
				+ getVerticalPadding() + offsetRemainder + (upPartBeadNum + 1)
				* rowHeight, drawWidth, topMargin + getVerticalPadding() * 2
				+ offsetRemainder + (upPartBeadNum + 1) * rowHeight);
		upperBarY = topMargin + getVerticalPadding() + offsetRemainder
				+ (upPartBeadNum + 1) * rowHeight;
		// The bottom bar comes after two paddings, the remainder and totalBeadNum + 3 rows, from
		// 283 to 297, which is topMargin + drawHeight; the lower beads get two spare rows.
		drawHorizontalBar(canvas, leftMargin, topMargin
				+ getVerticalPadding() * 2 + offsetRemainder + (totalBeadNum + 3)
				* rowHeight, drawWidth, topMargin + getVerticalPadding() * 3
				+ offsetRemainder + (totalBeadNum + 3) * rowHeight);
		lowerBarY = topMargin + getVerticalPadding() * 2 + offsetRemainder
				+ (totalBeadNum + 3) * rowHeight;
		// Each side bar is one horizontal padding wide, at the two edges of the drawing area.
		drawVerticalBar(canvas, leftMargin, topMargin, leftMargin
				+ getHorizontalPadding(), topMargin + drawHeight);
		drawVerticalBar(canvas, leftMargin + drawWidth
				- getHorizontalPadding(), topMargin, leftMargin + drawWidth,
				topMargin + drawHeight);
		for (int i = 0; i < columnCounts[columnIndex]; i++) {
			drawColumn(canvas, getColumnX(i));
		}
		// Passes the inner left and right insets, 22 and 22 for margins of 3 and padding 19.
		listener.onPositionChanged(leftMargin + getHorizontalPadding(),
				getHorizontalPadding() + rightMargin);
		for (int i = 0; i < columnCounts[columnIndex]; i++) {
			for (int j = 0; j < totalBeadNum; j++) {
				drawBead(canvas, beads[i][j]);
			}
		}
		// Cleared only after every bead has been placed once; from here on, drawBead uses stored
		// positions.
		isInitializing = false;
	}

	private float downY;
	private float lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press point anchors both the half-bead test on release and the first move step.
			downY = event.getY();
			lastY = downY;
			focusedBead = findBead((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (focusedBead != null) {
				// The step is cut to whole pixels and lastY moves by the same amount, so fractions
				// carry over: from 100, moves to 102.7 and 103.5 give steps of 2 and 1.
				int offset = (int) (event.getY() - lastY);
				lastY += offset;
				moveBeads(focusedBead, offset);
			}
			break;
		// A cancelled gesture settles the beads just as a release does.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (focusedBead != null) {
				int offsetUp = (int) (event.getY() - downY);
				// A drag longer than half a bead counts as a move, and settleBeads then snaps
				// whole stacks in some directions.
				if (Math.abs(event.getY() - downY) > beadSize / 2) {
					settleBeads(focusedBead, offsetUp, true);
				} else {
					settleBeads(focusedBead, offsetUp, false);
				}
			}
			focusedBead = null;
			break;

		default:
			break;
		}
		// Returning true for every event, even a press that hits no bead, keeps the rest of the
		// gesture coming to this view.
		return true;
	}

	public Bitmap getActiveBeadBitmap() {
		return activeBeadBitmap;
	}

	public void setActiveBeadBitmap(Bitmap activeBeadBitmap) {
		this.activeBeadBitmap = activeBeadBitmap;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * Only the index changes; beads keeps the size initBeads gave it.
	 */
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public Bitmap getFocusedBeadBitmap() {
		return focusedBeadBitmap;
	}

	public void setFocusedBeadBitmap(Bitmap focusedBeadBitmap) {
		this.focusedBeadBitmap = focusedBeadBitmap;
	}

	public Bitmap getInactiveBeadBitmap() {
		return inactiveBeadBitmap;
	}

	public void setInactiveBeadBitmap(Bitmap inactiveBeadBitmap) {
		this.inactiveBeadBitmap = inactiveBeadBitmap;
	}

	public Bitmap getColumnBitmap() {
		return columnBitmap;
	}

	/**
	 * Replaces only the rods; the side bars keep verticalBarBitmap.
	 */
	public void setColumnBitmap(Bitmap columnBitmap) {
		this.columnBitmap = columnBitmap;
	}

	public Bitmap getHorizontalBarBitmap() {
		return horizontalBarBitmap;
	}

	public void setHorizontalBarBitmap(Bitmap horizontalBarBitmap) {
		this.horizontalBarBitmap = horizontalBarBitmap;
	}

	public int getTotalBeadNum() {
		return totalBeadNum;
	}

	public int getUpPartBeadNum() {
		return upPartBeadNum;
	}

	public Bitmap getVerticalBarBitmap() {
		return verticalBarBitmap;
	}

	/**
	 * Replaces only the side bars; the rods keep whatever columnBitmap holds.
	 */
	public void setVerticalBarBitmap(Bitmap verticalBarBitmap) {
		this.verticalBarBitmap = verticalBarBitmap;
	}

}
