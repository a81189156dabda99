/*
 * Draws a suanpan-style abacus from bitmaps and lets the user slide its beads up and down by
 * touch. onDraw works out sizes from the canvas, then draws the frame bars, the rods and each
 * bead. On the first pass, and after requestInitialLayout, drawBead also gives every bead its
 * resting position and travel limits. Touch events find a bead with beadAt and drag it and its
 * neighbours through moveBeads; on release, settleBeads snaps them to an end of travel and sets
 * their state. The shared bounds rectangle is scratch space for all drawing and hit testing, and a
 * ValueListener must be set before the first draw.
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
 * 算盘控件
 */
public class AbacusView extends View {

	// 画笔
	private Paint paint;
	// 上边距、左边距、下边距、右边距
	private int topMargin = 3, leftMargin = 3, bottomMargin = 3,
			rightMargin = 3;
	// 绘图区域高度、宽度
	private int drawHeight, drawWidth;
	// 画布高度、宽度
	private int canvasHeight, canvasWidth;
	// 最后手指在屏幕上的Y轴坐标
	private float lastTouchY, downTouchY;

	// 用于记录上、下方的珠子数量
	private int upPartBeadNum = 2, lowerPartBeadNum = 5;
	// 每列珠子的总数
	public int totalBeadNum;
	// 珠子高度、宽度
	private float beadHeight = 30, beadWidth = 30;
	// 二维数组，记录所有珠子对象，第一维代表列，第二维代表行
	public Bead[][] beads;
	// 点中的珠子
	Bead selectedBead;

	// 已选择的参与计算的值
	List selectedValues = new ArrayList<>();

	// 列宽、珠子间距
	private int columnWidth, beadSpacing;
	// 当前列数在columnValues中的下标
	private int columnCountIndex = 0;
	/**
	 * Candidate column counts: columnCountIndex picks one, and initialize picks the last entry,
	 * giving nine columns.
	 */
	private int[] columnValues = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	// 是否是初始布局，初始布局和移动布局是不一样的
	private boolean initialLayout;
	// 珠子与横杆的间隙、多出来的距离、上中下三条横杆的Y坐标
	private int barGap = 2, extraOffset, upperBarY, middleBarY, lowerBarY;

	// 三种状态的珠子图片，没被按下，按下，点击
	private Bitmap inactiveBeadBitmap, activeBeadBitmap, focusedBeadBitmap;
	// 当前珠子图片
	private Bitmap currentBitmap;
	// 水平横条图片
	private Bitmap horizontalBarBitmap;
	// 垂直横条图片
	private Bitmap verticalBarBitmap;
	// 作为算盘的柱子的图片
	private Bitmap columnBitmap;
	// 绘制操作时，临时用做Canvas图形边界计算使用的
	private Rect bounds = new Rect();

	/**
	 * Called on every onDraw with the frame insets and on every bead release; neither call checks
	 * for null.
	 */
	ValueListener listener;

	public AbacusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only attributes actually present in the layout show up in this index loop, so an image
		// attribute that is left out leaves its bitmap null rather than reaching the exceptions
		// below.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AbacusAttr);
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int index = array.getIndex(i);
			switch (index) {
			case R.styleable.AbacusAttr_inactiveBead:
				// A reference attribute that holds no resource id yields -1, which is treated as a
				// configuration error.
				index = array.getResourceId(index, -1);
				if (index == -1) {
					throw new RuntimeException("请设置未激活的算珠图片");
				}
				inactiveBeadBitmap = BitmapFactory.decodeResource(getResources(), index);
				break;
			case R.styleable.AbacusAttr_activeBead:
				index = array.getResourceId(index, -1);
				if (index == -1) {
					throw new RuntimeException("请设置激活的算珠图片");
				}
				activeBeadBitmap = BitmapFactory.decodeResource(getResources(), index);
				break;
			case R.styleable.AbacusAttr_focusedBead:
				index = array.getResourceId(index, -1);
				if (index == -1) {
					throw new RuntimeException("请设置点击的算珠图片");
				}
				focusedBeadBitmap = BitmapFactory.decodeResource(getResources(), index);
				break;
			case R.styleable.AbacusAttr_horizontalBar:
				index = array.getResourceId(index, -1);
				if (index == -1) {
					throw new RuntimeException("请设置水平轴图片");
				}
				horizontalBarBitmap = BitmapFactory.decodeResource(getResources(), index);
				break;
			case R.styleable.AbacusAttr_verticalBar:
				index = array.getResourceId(index, -1);
				if (index == -1) {
					throw new RuntimeException("请设置垂直轴图片");
				}
				verticalBarBitmap = BitmapFactory.decodeResource(getResources(), index);
				// 用垂直方向图片作为算盘的柱子图片
				columnBitmap = verticalBarBitmap;
				break;
			case R.styleable.AbacusAttr_abacusMarginTop:
				topMargin = (int) array.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginBottom:
				bottomMargin = (int) array.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginLeft:
				leftMargin = (int) array.getDimension(index, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginRight:
				rightMargin = (int) array.getDimension(index, 0);
				break;
			}
		}
		// The typed array is released before initialize builds the bead grid from the default
		// counts.
		array.recycle();
		initialize();
	}

	/**
	 * Without attributes, the bitmaps stay null and the margins keep their 3-pixel defaults until
	 * the setters are used.
	 */
	public AbacusView(Context context) {
		super(context, null);
		initialize();
	}

	/**
	 * 计算指定列的X轴位置<br>
	 * 0 1 2 3 4 5 6 7 8
	 * 
	 * @param columnValue
	 * @return
	 */
	private int columnX(int columnValue) {
		// Column 0 sits rightmost. Example: drawWidth 1000 gives padding 50 and a usable width of
		// 900, split into 10 slots, so column 0 lands at 9*900/10 = 810 and column 8 at 90;
		// multiplying before dividing limits rounding loss.
		return (columnValues[columnCountIndex] - columnValue) * (drawWidth - 2 * horizontalPadding())
				/ (columnValues[columnCountIndex] + 1);
	}

	/**
	 * 返回指定坐标所在的珠子，如果不存在，则返回null
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private Bead beadAt(int x, int y) {
		// 遍历每列
		for (int i = 0; i < columnValues[columnCountIndex]; i++) {
			// 遍历每列的每颗珠子
			for (int j = 0; j < totalBeadNum; j++) {
				// 更新珠子图片的绘制边界
				updateBeadBounds(beads[i][j], bounds);
				// 判断珠子的绘制边界是否包含点中位置
				if (bounds.contains(x, y)) {
					// Columns and then rows are scanned in order, and the first bead whose current
					// rectangle holds the point is returned; null means the touch missed every
					// bead.
					return beads[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * 绘制算盘的柱子
	 * 
	 * @param canvas
	 * @param x
	 *            柱子所在列的X轴位置
	 */
	private void drawColumnBar(Canvas canvas, int x) {
		// The rod is centred on the column position plus left margin and padding, is twice
		// barWidth() wide, and runs from the top margin down to drawHeight.
		bounds.left = leftMargin + x + horizontalPadding() - barWidth();
		bounds.right = barWidth() + x + horizontalPadding() + leftMargin;
		bounds.top = topMargin;
		bounds.bottom = drawHeight;
		canvas.drawBitmap(columnBitmap, null, bounds, paint);
	}

	/**
	 * 绘制水平横条
	 * 
	 * @param canvas
	 * @param left
	 *            左边界
	 * @param top
	 *            上边界
	 * @param right
	 *            右边界
	 * @param bottom
	 *            下边界
	 */
	private void drawHorizontalBar(Canvas canvas, int left, int top, int right, int bottom) {
		// 更新横条边界
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
		canvas.drawBitmap(horizontalBarBitmap, null, bounds, paint);
	}

	/**
	 * 绘制珠子
	 * 
	 * @param canvas
	 * @param bead
	 */
	private void drawBead(Canvas canvas, Bead bead) {
		// 调用此方法计算当前珠子的X轴位置
		float x = columnX(bead.index);

		// Rows below upPartBeadNum form the upper deck (two beads by default); the remaining rows
		// form the lower deck.
		if (bead.rod < upPartBeadNum) {
			// 计算X轴位置
			bounds.left = (int) (leftMargin + x + horizontalPadding() - beadWidth / 2);
			bounds.right = (int) (x + leftMargin + horizontalPadding() + beadWidth / 2);
			if (initialLayout) {
				// Upper beads start stacked under the top bar. With the onDraw example (padding
				// 30, bead height 51, upperBarY 3), row 0 starts at 31 and row 1 at 82.
				bounds.top = (int) (upperBarY + verticalPadding() + bead.rod * beadHeight - barGap);
				bounds.bottom = (int) (upperBarY + verticalPadding() + (bead.rod + 1) * beadHeight - barGap);

				// The far end of travel is against the middle bar: row 1 may go down to 186 - 51 =
				// 135 and row 0 to 84, so both fit stacked there. The starting top becomes the
				// minimum.
				bead.setMaxPosition((bead.rod - upPartBeadNum + 1) * beadHeight + middleBarY - beadHeight);
				bead.setMinPosition(bounds.top);
				bead.setSpeed(bounds.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(bounds.top);
			}
			// 非初始布局则使用实时位置
			else {
				bounds.top = (int) bead.getPosition();
				bounds.bottom = (int) (bead.getPosition() + beadHeight);
			}
		} else {
			// 计算X轴位置
			bounds.left = (int) (leftMargin + x + horizontalPadding() - beadWidth / 2);
			bounds.right = (int) (x + leftMargin + horizontalPadding() + beadWidth / 2);
			if (initialLayout) {
				// Lower beads start stacked on the bottom bar, row 6 at 573 - 51 = 522 and row 2
				// at 318, and that resting spot is their maximum.
				bounds.top = (int) (lowerBarY + (bead.rod - totalBeadNum) * beadHeight);
				bounds.bottom = (int) (lowerBarY + (bead.rod - totalBeadNum) * beadHeight + beadHeight);
				bead.setMaxPosition(bounds.top);
				// The minimum stacks the lower deck just under the middle bar: row 2 at 186 + 30 -
				// 2 = 214, row 6 at 418.
				bead.setMinPosition(middleBarY + verticalPadding() + (bead.rod - upPartBeadNum) * beadHeight - barGap);
				bead.setSpeed(bounds.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(bounds.top);
			}
			// 非初始布局则使用实时位置
			else {
				bounds.top = (int) bead.getPosition();
				bounds.bottom = (int) (bead.getPosition() + beadHeight);
			}
		}

		// 如果初始绘制，一定是未激活的珠子
		if (initialLayout) {
			// A fresh layout resets every bead to inactive, discarding earlier moves.
			currentBitmap = inactiveBeadBitmap;
			bead.state = BeadState.unactive;
		} else {
			// 如果已激活，则使用激活状态的图片
			if (bead.state == BeadState.active) {
				currentBitmap = activeBeadBitmap;
			}
			// 未激活，使用未激活状态的图片
			else if (bead.state == BeadState.unactive) {
				currentBitmap = inactiveBeadBitmap;
			}
			// 否则为选中的珠子，使用选中状态的图片
			else {
				currentBitmap = focusedBeadBitmap;
			}
		}

		// The bitmap is scaled into the rectangle just computed in bounds, so its own pixel size
		// does not matter.
		canvas.drawBitmap(currentBitmap, null, bounds, paint);
	}

	/**
	 * 更新同列珠子的位置
	 * 
	 * @param selectedBead
	 * @param offset
	 */
	private void moveBeads(Bead selectedBead, int offset) {
		// Beads are addressed as beads[column][row], and only the touched column moves.
		int column = selectedBead.index;
		// 更新为已选择状态
		selectedBead.state = BeadState.focused;

		// 在上段
		if (selectedBead.rod < upPartBeadNum) {
			// 向下移动
			if (offset > 0) {
				// Pushing an upper bead down also pushes every upper bead below it. Each MOVE
				// event appends their values again, so selectedValues can hold repeats.
				for (int i = selectedBead.rod; i < upPartBeadNum; i++) {
					// 添加已选中的值
					selectedValues.add(beads[column][i].getValue());
					// 珠子向下移动
					beads[column][i].moveTo(offset + beads[column][i].getPosition());
				}
			} else {
				for (int i = selectedBead.rod; i >= 0; i--) {
					// 添加已选中的值
					selectedValues.add(beads[column][i].getValue());
					// 珠子向上移动
					beads[column][i].moveTo(offset + beads[column][i].getPosition());
				}
			}
		}
		// 在下段
		else {

			// A zero offset counts as downward in the lower deck but as upward in the upper deck.
			if (offset >= 0) {
				for (int i = selectedBead.rod; i < totalBeadNum; i++) {
					// 添加已选中的值
					selectedValues.add(beads[column][i].getValue());
					// 珠子向下移动
					beads[column][i].moveTo(offset + beads[column][i].getPosition());
				}
			} else {
				for (int i = selectedBead.rod; i >= upPartBeadNum; i--) {
					// 添加已选中的值
					selectedValues.add(beads[column][i].getValue());
					// 珠子向上移动
					beads[column][i].moveTo(offset + beads[column][i].getPosition());
				}
			}
		}
		invalidate();
	}

	/**
	 * 松手后，珠子回到原位
	 * 
	 * @param selectedBead
	 * @param offset
	 * @param isMoved
	 *            移动距离是否超过珠子高度的一半
	 */
	private void settleBeads(Bead selectedBead, int offset, boolean isMoved) {
		// Both branches send beads to an end of travel and set their state. They differ in which
		// rows they visit and whether a row must appear in selectedValues. In the upper deck,
		// active means resting at the maximum against the middle bar; in the lower deck, it means
		// resting at the minimum against the middle bar.
		int column = selectedBead.index;

		// 移动了珠子
		if (isMoved) {
			// 在上段
			if (selectedBead.rod < upPartBeadNum) {
				// 向下移动
				if (offset > 0) {
					// 更新所有珠子状态
					for (int i = selectedBead.rod; i < totalBeadNum; i++) {
						// On a long downward drag from the upper deck this loop runs on into the
						// lower deck, but only rows whose value was recorded during the drag are
						// changed.
						if (selectedValues.contains(beads[column][i].getValue())) {
							// 珠子移到最下方
							beads[column][i].moveTo(beads[column][i].getMaxPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				} else {
					// A long upward drag in the upper deck returns the bead and every bead above
					// it to the top bar without checking selectedValues.
					for (int i = selectedBead.rod; i >= 0; i--) {
						// 珠子移到最上方
						beads[column][i].moveTo(beads[column][i].getMinPosition());
						beads[column][i].state = BeadState.unactive;
					}
				}
			}
			// 在下段
			else {
				if (offset >= 0) {
					for (int i = selectedBead.rod; i < totalBeadNum; i++) {
						// 珠子移到最下方
						beads[column][i].moveTo(beads[column][i].getMaxPosition());
						beads[column][i].state = BeadState.unactive;
					}

				} else {
					// 更新所有珠子状态
					for (int i = selectedBead.rod; i >= upPartBeadNum; i--) {
						if (selectedValues.contains(beads[column][i].getValue())) {
							// 珠子移到最上方
							beads[column][i].moveTo(beads[column][i].getMinPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				}
			}
		}
		// 移动距离较小
		else {
			// 在上段
			if (selectedBead.rod < upPartBeadNum) {
				// 向下移动
				if (offset > 0) {
					// 更新所有珠子状态
					for (int i = selectedBead.rod; i < upPartBeadNum; i++) {
						if (selectedValues.contains(beads[column][i].getValue())) {
							// 珠子移到最下方
							beads[column][i].moveTo(beads[column][i].getMaxPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				} else {
					// 更新所有珠子状态
					for (int i = selectedBead.rod; i >= 0; i--) {
						if (selectedValues.contains(beads[column][i].getValue())) {
							// 珠子移到最上方
							beads[column][i].moveTo(beads[column][i].getMinPosition());
							beads[column][i].state = BeadState.unactive;
						}
					}
				}
			}
			// 在下段
			else {
				if (offset >= 0) {
					// 更新所有珠子状态
					for (int i = selectedBead.rod; i < totalBeadNum; i++) {
						if (selectedValues.contains(beads[column][i].getValue())) {
							// 珠子移到最下方
							beads[column][i].moveTo(beads[column][i].getMaxPosition());
							beads[column][i].state = BeadState.unactive;
						}
					}
				} else {
					// 更新所有珠子状态
					for (int i = selectedBead.rod; i >= upPartBeadNum; i--) {
						if (selectedValues.contains(beads[column][i].getValue())) {
							// 珠子移到最上方
							beads[column][i].moveTo(beads[column][i].getMinPosition());
							beads[column][i].state = BeadState.active;
						}
					}
				}
			}
		}
		// The listener is called after every release, always with 0, before the correction pass
		// below.
		listener.onValueChanged(0);
		invalidate();
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < totalBeadNum; j++) {
			Bead pushed = beads[column][j];
			if (selectedValues.contains(pushed.getValue())) {
				// Upper active goes to max and upper inactive to min; lower active goes to min and
				// lower inactive to max, so each recorded bead's position agrees with the state
				// set above.
				pushed.moveTo((pushed.state == BeadState.active) == (j < upPartBeadNum)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Each drag starts with an empty record, since moveBeads only appends.
		selectedValues.clear();
	}

	/**
	 * 更新珠子绘制边界
	 * 
	 * @param bead
	 * @param rect
	 */
	private void updateBeadBounds(Bead bead, Rect rect) {

		// 计算X轴位置
		float x = columnX(bead.index);
		// The hit box is the drawn bead, so it stays within its own column.
		bounds.left = (int) (leftMargin + x + horizontalPadding() - beadWidth / 2);
		bounds.right = (int) (x + leftMargin + horizontalPadding() + beadWidth / 2);

		// The vertical extent follows the live position, so hit testing tracks beads during a
		// drag. The result goes into the bounds field, which is the same object beadAt passes in
		// as rect.
		bounds.top = (int) bead.getPosition();
		bounds.bottom = (int) (bead.getPosition() + beadHeight);

	}

	private void drawVerticalBar(Canvas canvas, int left, int top, int right, int bottom) {
		// 更新竖条边界
		bounds.left = left;
		bounds.top = top;
		bounds.right = right;
		bounds.bottom = bottom;
		canvas.drawBitmap(verticalBarBitmap, null, bounds, paint);
	}

	/**
	 * 初始化珠子
	 */
	private void initBeads() {
		// Rebuilding discards every bead's position and state; the grid is column count by
		// totalBeadNum, with row numbers running through both decks.
		beads = new Bead[columnValues[columnCountIndex]][totalBeadNum];
		for (int i = 0; i < columnValues[columnCountIndex]; i++) {
			for (int j = 0; j < totalBeadNum; j++) {
				beads[i][j] = new Bead(i, j, columnCountIndex, BeadState.unactive);
			}
		}
	}

	private int verticalPadding() {
		// The frame scales with the drawing area: 5% of the height here (30 for 600), 5% of the
		// width for horizontal padding, and 2% of the width for rods. All three read sizes that
		// stay zero until onDraw first sets them.
		return (int) (0.05f * drawHeight);
	}

	private int horizontalPadding() {
		return (int) (0.05f * drawWidth);
	}

	private int barWidth() {
		return (int) (0.02f * drawWidth);
	}

	void initialize() {
		// 初始化画笔
		paint = new Paint();
		// Index 8 selects nine columns, and setting initialLayout makes the next onDraw place the
		// beads.
		columnCountIndex = (columnValues.length - 1);
		barGap = 2;
		initialLayout = true;
		totalBeadNum = upPartBeadNum + lowerPartBeadNum;
		// 初始化珠子
		initBeads();
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	/**
	 * 计算列宽
	 * 
	 * @return
	 */
	public int computeColumnWidth() {
		// Width of one column slot: a usable width of 900 split for nine columns gives 900/10 =
		// 90. onDraw uses this minus barGap as the bead width.
		return (drawWidth - 2 * horizontalPadding()) / (columnValues[columnCountIndex] + 1);
	}

	/**
	 * 请求重新初始化绘制
	 */
	public void requestInitialLayout() {
		// The next onDraw puts every bead back at rest and marks it inactive.
		this.initialLayout = true;
		invalidate();
	}

	public Bitmap getActiveBeadBitmap() {
		return activeBeadBitmap;
	}

	public Bitmap getFocusedBeadBitmap() {
		return focusedBeadBitmap;
	}

	public Bitmap getInactiveBeadBitmap() {
		return inactiveBeadBitmap;
	}

	public int getTotalBeadNum() {
		return totalBeadNum;
	}

	public Bitmap getColumnBitmap() {
		return columnBitmap;
	}

	public Bitmap getHorizontalBarBitmap() {
		return horizontalBarBitmap;
	}

	public int getUpPartBeadNum() {
		return upPartBeadNum;
	}

	public Bitmap getVerticalBarBitmap() {
		return verticalBarBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Worked example used throughout: a 1006x606 canvas with 3-pixel margins gives drawWidth
		// 1000 and drawHeight 600, so vertical padding is 30, beadSpacing is (600-90)/10 = 51 with
		// extraOffset 0, and columnWidth is (1000-100-16)/10 = 88. Sizes are recomputed on every
		// draw, but bead positions only change on an initial layout.
		super.onDraw(canvas);
		// 以下区域图为例说明
		// -----------A
		// | -----------B
		// | | -------C D
		// | | | ----E
		// | | | | -F G
		// | | | | | H
		// | | | | | ____________________________ I J
		// | | | |
		// | | | |

		// 当前画布的宽度
		canvasWidth = canvas.getWidth();
		// 当前画布的高度
		canvasHeight = canvas.getHeight();
		// 实际绘图高度需要减去上边距和下边距的距离
		drawHeight = canvasHeight - (topMargin + bottomMargin);
		// 实际绘图宽度需要减去左边距和右边距
		drawWidth = canvasWidth - (leftMargin + rightMargin);
		// 计算珠子之间的间距，垂直绘制高度减去总的垂直间距除以行数即得珠子之间的间距
		beadSpacing = (drawHeight - verticalPadding() * 3) / (totalBeadNum + 3);
		// 算出多出来的距离
		extraOffset = (drawHeight - verticalPadding() * 3) % (totalBeadNum + 3);
		// 算出列宽
		columnWidth = (drawWidth - 2 * horizontalPadding() - barGap * columnCountIndex)
				/ (columnValues[columnCountIndex] + 1);

		// Bead height is the smaller of column width and row spacing (51 in the example), so beads
		// fit both ways; the width is then replaced by the column slot minus barGap (88).
		beadWidth = beadHeight = columnWidth > beadSpacing ? beadSpacing : columnWidth;

		beadWidth = computeColumnWidth() - barGap;

		// 绘制A（顶部横条）
		drawHorizontalBar(canvas, leftMargin, topMargin, drawWidth, topMargin + verticalPadding());
		upperBarY = topMargin;

		// 绘制B（中间横条），位于上方珠子之下
		drawHorizontalBar(canvas, leftMargin, topMargin + verticalPadding() + extraOffset + (upPartBeadNum + 1) * beadSpacing, drawWidth,
				topMargin + 2 * verticalPadding() + extraOffset + (upPartBeadNum + 1) * beadSpacing);
		// The middle bar starts three spacings below the top bar's lower edge, leaving room for
		// two upper beads plus one spare: 3+30+0+153 = 186. extraOffset moves it down by the
		// rounding remainder.
		middleBarY = topMargin + verticalPadding() + extraOffset + (upPartBeadNum + 1) * beadSpacing;
		// 绘制C（底部横条），位于全部珠子之下
		drawHorizontalBar(canvas, leftMargin, topMargin + 2 * verticalPadding() + extraOffset + (totalBeadNum + 3) * beadSpacing,
				drawWidth, topMargin + 3 * verticalPadding() + extraOffset + (totalBeadNum + 3) * beadSpacing);
		// The bottom bar starts at 3+60+0+510 = 573 and ends at 603, inside the 606 canvas.
		lowerBarY = topMargin + 2 * verticalPadding() + extraOffset + (totalBeadNum + 3) * beadSpacing;
		// 绘制D（左侧竖条）
		drawVerticalBar(canvas, leftMargin, topMargin, leftMargin + horizontalPadding(), topMargin + drawHeight);
		// 绘制E（右侧竖条）
		drawVerticalBar(canvas, leftMargin + drawWidth - horizontalPadding(), topMargin, leftMargin + drawWidth, topMargin + drawHeight);

		// 绘制每列的柱子
		for (int i = 0; i < columnValues[columnCountIndex]; i++) {
			// Rods are drawn before the beads, so the beads appear on top.
			drawColumnBar(canvas, columnX(i));
		}

		// Reports the left and right insets of the bead area, 53 and 53 in the example.
		listener.onPositionChanged(leftMargin + horizontalPadding(), horizontalPadding() + rightMargin);

		// 遍历每一列
		for (int i = 0; i < columnValues[columnCountIndex]; i++) {
			// 遍历一列的珠子
			for (int j = 0; j < totalBeadNum; j++) {
				// 绘制珠子
				drawBead(canvas, beads[i][j]);
			}
		}

		// 绘制完成后，设置为非初始化布局
		initialLayout = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 点击的位置
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press point and the last point are both kept: MOVE works from lastTouchY, while
			// the release decision uses the total distance from downTouchY.
			lastTouchY = e.getY();
			downTouchY = lastTouchY;
			selectedBead = beadAt((int) e.getX(), (int) e.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (selectedBead != null) {
				// 移动距离
				int offset = (int) (e.getY() - downTouchY);
				/**
				 * 如果手指松手时，移动的距离大于珠子高度的1/2，则扩大移动范围
				 */
				if (Math.abs(e.getY() - downTouchY) > beadHeight / 2) {
					// With bead height 51, a release 26 pixels from the press counts as a full
					// move and 25 does not. ACTION_CANCEL is handled as a release.
					settleBeads(selectedBead, offset, true);
				} else {
					settleBeads(selectedBead, offset, false);
				}
			}
			selectedBead = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedBead != null) {
				// 移动距离
				int offset = (int) (e.getY() - lastTouchY);
				// 改为手指的坐标
				lastTouchY += offset;
				// The offset is truncated to whole pixels and lastTouchY advances by exactly that
				// amount, so the fractional rest carries into the next event.
				moveBeads(selectedBead, offset);
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view, even when the
		// press missed every bead.
		return true;
	}

	// Setter && Getter 区域

	public void setActiveBeadBitmap(Bitmap activeBeadBitmap) {
		this.activeBeadBitmap = activeBeadBitmap;
	}

	public void setFocusedBeadBitmap(Bitmap focusedBeadBitmap) {
		this.focusedBeadBitmap = focusedBeadBitmap;
	}

	public void setInactiveBeadBitmap(Bitmap inactiveBeadBitmap) {
		this.inactiveBeadBitmap = inactiveBeadBitmap;
	}

	public void setTotalBeadNum(int totalBeadNum) {
		// A count that is not above the upper-deck size falls back to 7; lowerPartBeadNum is left
		// unchanged.
		if (totalBeadNum <= 0 || totalBeadNum <= upPartBeadNum) {
			this.totalBeadNum = 7;
		} else {
			this.totalBeadNum = totalBeadNum;
		}
		// The grid is rebuilt at the new size, replacing all beads.
		initBeads();
	}

	public void setUpPartBeadNum(int upPartBeadNum) {
		if (upPartBeadNum <= 0) {
			this.totalBeadNum = 1;
		} else {
			this.upPartBeadNum = upPartBeadNum;
		}
	}

	public void setColumnBitmap(Bitmap columnBitmap) {
		this.columnBitmap = columnBitmap;
	}

	public void setHorizontalBarBitmap(Bitmap horizontalBarBitmap) {
		this.horizontalBarBitmap = horizontalBarBitmap;
	}

	public void setVerticalBarBitmap(Bitmap verticalBarBitmap) {
		this.verticalBarBitmap = verticalBarBitmap;
	}
}
