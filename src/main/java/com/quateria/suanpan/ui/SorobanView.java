/*
 * Draws an abacus from bitmaps and lets the user drag its beads. The constructor reads images and
 * margins from XML attributes and init builds the bead grid; onDraw rebuilds the layout from the
 * canvas size on each pass and, on the first pass only, sets each bead's limits and starting
 * place. The bead under the finger is picked at ACTION_DOWN, moveBeads drags it with the beads it
 * pushes, and settleBeads snaps them to an end and sets their states on release. listener must be
 * set before the first draw, since onDraw calls it unchecked.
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
 * Draws an abacus: upPartBeadNum (1) upper and lowerPartBeadNum (4) lower beads per column. The
 * column count is columnCounts[columnCountIndex], so 9 columns when columnCountIndex is 8.
 */
public class SorobanView extends View {
    private Bitmap activeBeadBitmap;
    private Bitmap inactiveBeadBitmap;
    private Bitmap horizontalBarBitmap;
    private Bitmap verticalBarBitmap;
    private Bitmap columnBitmap;
    /**
     * Scratch reference to the bitmap that drawBead picked for the bead it is drawing.
     */
    private Bitmap currentBitmap;
    private Bitmap focusedBeadBitmap;

    private int canvasWidth;
    private int canvasHeight;
    /**
     * Canvas size minus padding, recomputed by each onDraw; both are zero before the first draw,
     * so the layout helpers return 0 until then.
     */
    private int drawHeight;
    private int drawWidth;

    /**
     * lowerPartY is the top of the bottom bar, upperPartY the top of the middle bar and topBarY
     * the top of the top bar; onDraw sets them before beads are drawn, and drawBead reads them
     * only on the first draw.
     */
    private int lowerPartY;
    private int upperPartY;
    private int topBarY;
    private int lowerPartBeadNum =4 ;
    private int upPartBeadNum = 1;
    /**
     * Rods 0 to upPartBeadNum - 1 of a column are upper beads and the rest are lower beads, so
     * with 1 and 4, rod 0 is upper and rods 1 to 4 are lower.
     */
    public int totalBeadNum;

    /**
     * Default margins of 3 px, replaced by the abacusMargin attributes when those are set.
     */
    private int paddingTop = 3;
    private int paddingLeft = 3;
    private int paddingBottom = 3;
    private int paddingRight = 3;

    private int unitHeight;
    private int unitWidth;
    /**
     * Bead size defaults, overwritten by every onDraw.
     */
    private float beadHeight = 30f;
    private float beadWidth = 30f;
    /**
     * lastTouchY advances with each applied move step; downTouchY stays at the press point so the
     * release can measure the whole drag.
     */
    private float lastTouchY;
    private float downTouchY;

    private int columnCountIndex;
    private Paint paint;

    /**
     * columnCounts[i] is i + 1, so the index picks the column count.
     */
    private int[] columnCounts = {1,2,3,4,5,6,7,8,9};

    /**
     * Pixel gap taken out of the width split, off the bead width, and off some first-draw bead
     * positions.
     */
    private int spacing = 2;
    /**
     * Bead hit at ACTION_DOWN, or null when the press missed; it is cleared on release.
     */
    Bead selectedBead = null;
    /**
     * Indexed as [column][rod]; column 0 is drawn rightmost.
     */
    public Bead[][] beads = null;
    /**
     * Shared scratch rectangle used by every draw and hit test; each user sets all four sides
     * before reading it.
     */
    private Rect drawRect = new Rect();

    /**
     * Values of the beads pushed during the current drag. moveBeads appends on every move event,
     * so values repeat; settleBeads tests membership by value and then clears the list.
     */
    List selectedBeadValues = new ArrayList();
    ValueListener listener;
    /**
     * True from init until the end of the first onDraw; bead limits and starting positions are set
     * only while it is true.
     */
    private boolean firstDraw;

    public SorobanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.AbacusAttr);
        // Only attributes present in the XML are visited, so a missing image attribute leaves its
        // bitmap null; the exceptions fire only for an attribute that has no resource id.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.AbacusAttr_inactiveBead: {
                    int id = ta.getResourceId(attr, -1);
                    if (id == -1) {
                        throw new RuntimeException("请设置未激活的算珠图片");
                    } else {
                        inactiveBeadBitmap = BitmapFactory.decodeResource(
                                getResources(), id);
                    }
                    break;
                }

                case R.styleable.AbacusAttr_activeBead: {
                    int id = ta.getResourceId(attr, -1);
                    if (id == -1) {
                        throw new RuntimeException("请设置激活的算珠图片");
                    } else {
                        activeBeadBitmap = BitmapFactory.decodeResource(
                                getResources(), id);
                    }
                    break;
                }

                case R.styleable.AbacusAttr_focusedBead: {
                    int id = ta.getResourceId(attr, -1);
                    if (id == -1) {
                        throw new RuntimeException("请设置点击的算珠图片");
                    } else {
                        focusedBeadBitmap = BitmapFactory.decodeResource(
                                getResources(), id);
                    }
                    break;
                }

                case R.styleable.AbacusAttr_horizontalBar: {
                    int id = ta.getResourceId(attr, -1);
                    if (id == -1) {
                        throw new RuntimeException("请设置水平轴图片");
                    } else {
                        horizontalBarBitmap = BitmapFactory.decodeResource(
                                getResources(), id);
                    }
                    break;
                }
                case R.styleable.AbacusAttr_verticalBar: {
                    int id = ta.getResourceId(attr, -1);
                    if (id == -1) {
                        throw new RuntimeException("请设置垂直轴图片");
                    } else {
                        // One bitmap serves both the column rods and the side frames until one of
                        // their setters replaces it.
                        columnBitmap = verticalBarBitmap = BitmapFactory.decodeResource(
                                getResources(), id);
                    }
                    break;
                }

                // 设置padding值
                case R.styleable.AbacusAttr_abacusMarginTop: {
                    // getDimension converts the dimension to pixels, and the cast drops the
                    // fraction.
                    paddingTop = (int) ta.getDimension(attr, 0);
                    break;
                }
                case R.styleable.AbacusAttr_abacusMarginLeft: {
                    paddingLeft = (int) ta.getDimension(attr, 0);
                    break;
                }
                case R.styleable.AbacusAttr_abacusMarginRight: {
                    paddingRight = (int) ta.getDimension(attr, 0);
                    break;
                }
                case R.styleable.AbacusAttr_abacusMarginBottom: {
                    paddingBottom = (int) ta.getDimension(attr, 0);
                    break;
                }
            }
        }
        // Recycled before init; the attributes are not read again after this.
        ta.recycle();
        init();
    }

    void init() {
        System.out.println("初始化图片");
        paint = new Paint();
        // columnCountIndex is also used as a count of gaps in onDraw.
        columnCountIndex = 8;
        spacing = 2;

        firstDraw = true;
        // 计算总珠数
        totalBeadNum = upPartBeadNum + lowerPartBeadNum;
        // Must run after totalBeadNum is set, because that value sizes each column's array: here 9
        // columns of 5 beads.
        initBeads();
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Distance between neighbouring column centres: the width inside the side gaps split into
     * count + 1 parts. Example: drawWidth 500 gives gaps of 25, leaving 450 inside, and 450 / 10 =
     * 45 for 9 columns.
     */
    public int computeBeadSpacing() {
        return (drawWidth - horizontalGap() * 2) / (columnCounts[columnCountIndex] + 1);
    }

    /**
     * Offset of a column's centre from paddingLeft + horizontalGap, counted from the right. With
     * the numbers above, column 0 is at 9 * 450 / 10 = 405 and column 8 is at 45. Multiplying
     * before dividing keeps the rounding to a single step.
     */
    private int columnX(int column) {
        return (columnCounts[columnCountIndex] - column) * (drawWidth - horizontalGap() * 2) / (columnCounts[columnCountIndex] + 1);
    }

    /**
     * Tests every bead's current rectangle in column order, then rod order, and returns the first
     * one holding the point, or null if none does.
     */
    private Bead findBeadAt(int x, int y) {
        for (int column = 0; column < columnCounts[columnCountIndex]; ++column) {
            for (int rod = 0; rod < totalBeadNum; ++rod) {
                computeBeadRect(beads[column][rod], drawRect);
                if (drawRect.contains(x, y)) {
                    return beads[column][rod];
                }
            }
        }
        return null;
    }

    private void drawColumn(Canvas canvas, int dx) {
        // The rod strip is 2 * columnInset wide and centred on the same x that drawBead uses, so
        // the beads sit on it.
        drawRect.left = dx + paddingLeft + horizontalGap() - columnInset();
        drawRect.right = dx + paddingLeft + horizontalGap() + columnInset();
        drawRect.top = paddingTop;
        drawRect.bottom = drawHeight;
        canvas.drawBitmap(columnBitmap, null, drawRect, paint);
    }

    private void drawHorizontalBar(Canvas canvas, int l, int t, int r, int b) {
        drawRect.left = l;
        drawRect.top = t;
        drawRect.right = r;
        drawRect.bottom = b;
        // A null source rectangle scales the whole bitmap into drawRect.
        canvas.drawBitmap(horizontalBarBitmap, null, drawRect, paint);
    }

    private void drawBead(Canvas canvas, Bead bead) {
        // cx comes from columnX, so the bead is centred on the same x as its rod.
        float cx = columnX(bead.index);
        // 上方算珠的处理
        if (bead.rod < upPartBeadNum) {
            // 如果是第一次绘制时，就按顺序全部设置为在位
            drawRect.left = (int) (paddingLeft + cx + horizontalGap() - beadWidth / 2);
            drawRect.right = (int) (paddingLeft + cx + horizontalGap() + beadWidth / 2);

            // An upper bead starts against the top bar, which is its minimum; its maximum rests
            // one bead height above the middle bar. Example with topBarY 3, verticalGap 20,
            // beadHeight 42, spacing 2 and upperPartY 111: the top is 21 and the maximum is 69.
            if (firstDraw) {
                drawRect.top =
                        (int) (topBarY + verticalGap() + bead.rod * beadHeight
                                - spacing);
                drawRect.bottom = (int) (topBarY + verticalGap() + (bead.rod + 1)
                        * beadHeight - spacing);

                bead.setMaxPosition(upperPartY + (bead.rod - upPartBeadNum + 1)
                        * beadHeight - beadHeight);
                bead.setMinPosition(drawRect.top);
                bead.setSpeed(drawRect.top);
                bead.setBeadHeight(beadHeight);
                bead.setPosition(drawRect.top);
            }
            else {
                // 获取算珠的位置
                drawRect.top = (int) bead.getPosition();
                drawRect.bottom = (int) (bead.getPosition() + beadHeight);
            }

        }

        else { // 下方算珠的处理
            drawRect.left = (int) (paddingLeft + cx + horizontalGap() - beadWidth / 2);
            drawRect.right = (int) (paddingLeft + cx + horizontalGap() + beadWidth / 2);
            if (firstDraw) {
                // Lower beads start stacked on the bottom bar, which is their maximum; their
                // minimum packs them under the middle bar. Example with lowerPartY 383 and
                // beadHeight 42: rod 4 starts at 341 and rod 1 at 215, and rod 1's minimum is 111
                // + 20 + 0 - 2 = 129.
                drawRect.top = (int) (lowerPartY + (bead.rod - totalBeadNum)
                        * beadHeight);
                drawRect.bottom = (int) (lowerPartY + (bead.rod - totalBeadNum)
                        * beadHeight + beadHeight);

                bead.setMaxPosition(drawRect.top);
                bead.setMinPosition(upperPartY + verticalGap()
                        + (bead.rod - upPartBeadNum) * beadHeight - spacing);
                bead.setSpeed(drawRect.top);
                bead.setBeadHeight(beadHeight);
                bead.setPosition(drawRect.top);
            } else {
                drawRect.top = (int) bead.getPosition();
                drawRect.bottom = (int) (bead.getPosition() + beadHeight);
            }
        }

        // The first draw sets every bead unactive, whatever its state was. On later draws, any
        // state other than active or unactive uses the focused bitmap.
        if (firstDraw) {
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
        canvas.drawBitmap(currentBitmap, null, drawRect, paint);
    }

    /**
     * 当触摸到的时候需要改变算珠的状态
     */
    private void moveBeads(Bead bead, int motion) {
        int i = bead.index;
        // The grabbed bead shows as focused until it is released.
        bead.state = BeadState.focused;
        // When moving down, the bead moves with the higher rods to the end of its part; when
        // moving up, it moves with the lower rods back to the start of its part. Every visited
        // value is recorded. Example: lower rod 2 dragged up 10 px moves rods 2 and 1 by -10.
        if (bead.rod < upPartBeadNum) {
            if (motion > 0) {

                for (int rod = bead.rod; rod < upPartBeadNum; rod++) {
                    selectedBeadValues.add(beads[i][rod].getValue());
                    beads[i][rod].moveTo(beads[i][rod].getPosition() + motion);
                }
            } else {

                for (int rod = bead.rod; rod >= 0; rod--) {
                    selectedBeadValues.add(beads[i][rod].getValue());
                    beads[i][rod].moveTo(beads[i][rod].getPosition() + motion);
                }
            }

        } else {

            // Zero motion counts as downward here, but as upward in the upper part.
            if (motion >= 0) {

                for (int rod = bead.rod; rod < totalBeadNum; rod++) {
                    selectedBeadValues.add(beads[i][rod].getValue());
                    beads[i][rod].moveTo(beads[i][rod].getPosition() + motion);
                }

            } else {

                for (int rod = bead.rod; rod >= upPartBeadNum; rod--) {
                    selectedBeadValues.add(beads[i][rod].getValue());
                    beads[i][rod].moveTo(beads[i][rod].getPosition() + motion);
                }
            }
        }
        // Requests a redraw, so that onDraw shows the new positions.
        invalidate();
    }

    /**
     * 手指抬起时，根据移动方向和距离确定算珠的最终位置和状态
     */
    @SuppressWarnings("unchecked")
    private void settleBeads(Bead bead, int motion, boolean isMoved) {
        // isMoved is true when the whole drag went past half a bead height.
        int i = bead.index;
        // motion is the net drag from the press point. On a long drag: an upper bead moving down
        // sends the pushed beads from it to the end of the column to their maximum as active.
        // Moving up, it sends itself and the rods above it to the minimum as inactive, without
        // checking the list. A lower bead moving down sends itself and every rod below to the
        // maximum as inactive. Moving up, it sends the pushed rods to the minimum as active.
        if (isMoved) {
            if (bead.rod < upPartBeadNum) {
                if (motion > 0) {
                    for (int rod = bead.rod; rod < totalBeadNum; rod++) {
                        if (selectedBeadValues.contains(beads[i][rod].getValue())) {
                            beads[i][rod].moveTo(beads[i][rod].getMaxPosition());
                            beads[i][rod].state = BeadState.active;
                        }
                    }
                } else {
                    for (int rod = bead.rod; rod >= 0; rod--) {
                        beads[i][rod].moveTo(beads[i][rod].getMinPosition());
                        beads[i][rod].state = BeadState.unactive;
                    }
                }

            } else {

                if (motion >= 0) {

                    for (int rod = bead.rod; rod < totalBeadNum; rod++) {
                        beads[i][rod].moveTo(beads[i][rod].getMaxPosition());
                        beads[i][rod].state = BeadState.unactive;
                    }

                } else {
                    for (int rod = bead.rod; rod >= upPartBeadNum; rod--) {
                        if (selectedBeadValues.contains(beads[i][rod].getValue())) {
                            beads[i][rod].moveTo(beads[i][rod].getMinPosition());
                            beads[i][rod].state = BeadState.active;
                        }
                    }
                }
            }
        }
        else {

            // A short drag moves only pushed beads, still toward the end that the net motion
            // points to and with the same states; here the upper-down loop stays within the upper
            // part.
            if (bead.rod < upPartBeadNum) {
                if (motion > 0) {
                    for (int rod = bead.rod; rod < upPartBeadNum; rod++) {
                        if (selectedBeadValues.contains(beads[i][rod].getValue())) {
                            beads[i][rod].moveTo(beads[i][rod].getMaxPosition());
                            beads[i][rod].state = BeadState.active;
                        }
                    }
                } else {
                    for (int rod = bead.rod; rod >= 0; rod--) {
                        if (selectedBeadValues.contains(beads[i][rod].getValue())) {
                            beads[i][rod].moveTo(beads[i][rod].getMinPosition());
                            beads[i][rod].state = BeadState.unactive;
                        }
                    }
                }

            } else {

                if (motion >= 0) {

                    for (int rod = bead.rod; rod < totalBeadNum; rod++) {
                        if (selectedBeadValues.contains(beads[i][rod].getValue())) {
                            beads[i][rod].moveTo(beads[i][rod].getMaxPosition());
                            beads[i][rod].state = BeadState.unactive;
                        }
                    }

                } else {

                    for (int rod = bead.rod; rod >= upPartBeadNum; rod--) {
                        if (selectedBeadValues.contains(beads[i][rod].getValue())) {
                            beads[i][rod].moveTo(beads[i][rod].getMinPosition());
                            beads[i][rod].state = BeadState.active;
                        }
                    }
                }

            }
        }
        // Always reports 0; bead states are final at this point, while the positions of pushed
        // beads are adjusted below.
        this.listener.onValueChanged(0);
        invalidate();
        // Beads pushed on one leg of a drag and left behind by the other go back to the end
        // that their state puts them at.
        for (int j = 0; j < totalBeadNum; j++) {
            Bead pushed = beads[i][j];
            if (selectedBeadValues.contains(pushed.getValue())) {
                // Upper beads rest at their maximum when active and lower beads at their minimum
                // when active; inactive beads take the other end. Example: an active lower bead
                // compares true with false, which selects its minimum.
                pushed.moveTo((pushed.state == BeadState.active) == (j < upPartBeadNum)
                        ? pushed.getMaxPosition() : pushed.getMinPosition());
            }
        }
        // Cleared last, because the loop above still reads it; leftover values would carry into
        // the next drag.
        selectedBeadValues.clear();
    }

    /**
     * The hit box is the drawn bead, beadWidth wide, so it stays within its own column. The result
     * is written to drawRect, not to r.
     */
    private void computeBeadRect(Bead bead, Rect r) {
        float cx = columnX(bead.index);
        drawRect.left = (int) (paddingLeft + cx + horizontalGap() - beadWidth / 2);
        drawRect.right = (int) (paddingLeft + cx + horizontalGap() + beadWidth / 2);
        // Top and bottom come from the bead's stored position, so the hit box follows the bead as
        // it is dragged.
        drawRect.top = (int) bead.getPosition();
        drawRect.bottom = (int) (bead.getPosition() + beadHeight);
    }

    private void drawVerticalBar(Canvas canvas, int l, int t, int r, int b) {
        drawRect.left = l;
        drawRect.top = t;
        drawRect.right = r;
        drawRect.bottom = b;
        canvas.drawBitmap(verticalBarBitmap, null, drawRect, paint);
    }

    /**
     * Leftover pixels from splitting the height inside the bars into units; they are added above
     * the middle bar and the bottom bar.
     */
    private int extraOffset;

    private void initBeads() {
        beads = new Bead[columnCounts[columnCountIndex]][totalBeadNum];
        for (int column = 0; column < columnCounts[columnCountIndex]; ++column) {
            for (int rod = 0; rod < totalBeadNum; ++rod) {
                // Every bead starts unactive; its positions come later from the first onDraw.
                beads[column][rod] = new Bead(column, rod, columnCountIndex,
                        BeadState.unactive);
            }
        }
    }

    /**
     * Each gap is a truncated share of the draw area: 5% for the bars, so drawHeight 400 gives 20
     * and drawWidth 500 gives 25.
     */
    private int verticalGap() {
        return (int) (drawHeight * 0.05f);
    }

    private int horizontalGap() {
        return (int) (drawWidth * 0.05f);
    }

    /**
     * Half a rod's width: 2% of drawWidth, so 10 px at 500.
     */
    private int columnInset() {
        return (int) (drawWidth * 0.02f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        // The layout is rebuilt from the canvas on every draw, so it follows size changes; bead
        // positions and limits do not change after the first draw.
        drawHeight = canvasHeight - (paddingTop + paddingBottom);
        drawWidth = canvasWidth - (paddingLeft + paddingRight);

        // The height inside the three bars is split into totalBeadNum + 3 units, with the
        // remainder kept in extraOffset. Example: drawHeight 400 and verticalGap 20 give 340 / 8 =
        // 42, with 4 left over.
        unitHeight = (drawHeight - verticalGap() * 3)
                / (totalBeadNum + 3);
        extraOffset = (drawHeight - verticalGap() * 3)
                % (totalBeadNum + 3);

        // Example: drawWidth 500 gives (500 - 50 - 2 * 8) / 10 = 43.
        unitWidth = (drawWidth - horizontalGap() * 2 - spacing
                * columnCountIndex)
                / (columnCounts[columnCountIndex] + 1);

        // beadHeight is the smaller unit, 42 in these examples; beadWidth is replaced on the next
        // line.
        beadHeight = beadWidth = unitWidth > unitHeight ? unitHeight
                : unitWidth;

        // The width follows the column spacing rather than the unit: 45 - 2 = 43, which leaves
        // spacing pixels between neighbouring beads.
        beadWidth=computeBeadSpacing()-spacing;

        // 绘制水平轴
        drawHorizontalBar(canvas, paddingLeft, paddingTop, drawWidth,
                paddingTop + verticalGap());

        topBarY = paddingTop;
        // The middle bar sits below the top gap, plus the remainder and two units of room for the
        // upper bead. Example with paddingTop 3: 3 + 20 + 4 + 84 = 111 down to 131, and 111
        // becomes upperPartY.
        drawHorizontalBar(canvas, paddingLeft, paddingTop
                        + verticalGap() + extraOffset + (upPartBeadNum + 1) * unitHeight,
                drawWidth,
                paddingTop + verticalGap() * 2 + extraOffset + (upPartBeadNum + 1)
                        * unitHeight
        );

        upperPartY = paddingTop + verticalGap() + extraOffset
                + (upPartBeadNum + 1) * unitHeight;

        // The bottom bar sits totalBeadNum + 3 units below: 3 + 40 + 4 + 336 = 383 down to 403,
        // and 383 becomes lowerPartY.
        drawHorizontalBar(canvas, paddingLeft, paddingTop + verticalGap()
                        * 2 + extraOffset + (totalBeadNum + 3) * unitHeight,
                drawWidth, paddingTop + verticalGap() * 3 + extraOffset
                        + (totalBeadNum + 3) * unitHeight);

        lowerPartY = paddingTop + verticalGap() * 2 + extraOffset
                + (totalBeadNum + 3) * unitHeight;


        // 绘制垂直轴
        drawVerticalBar(canvas, paddingLeft, paddingTop, paddingLeft
                + horizontalGap(), paddingTop + drawHeight);
        drawVerticalBar(canvas, paddingLeft + drawWidth - horizontalGap(),
                paddingTop, paddingLeft + drawWidth, paddingTop + drawHeight);


        // 绘制列bitmap
        for (int column = 0; column < columnCounts[columnCountIndex]; ++column) {
            // Rods are drawn before beads, so the beads paint over them.
            drawColumn(canvas, columnX(column));
        }


        // Reports the left edge inside the side frame and the right-side margin; with paddingLeft
        // 3, paddingRight 3 and a gap of 25, both are 28.
        listener.onPositionChanged(paddingLeft + horizontalGap(), horizontalGap() + paddingRight);

        // 绘制算珠
        for (int column = 0; column < columnCounts[columnCountIndex]; ++column) {
            for (int rod = 0; rod < totalBeadNum; ++rod) {
                // Runs after the bar positions above are set, which the first-draw placement
                // needs.
                drawBead(canvas, beads[column][rod]);
            }
        }
        // From here on, drawBead reads only the stored positions and states.
        firstDraw = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Both start at the press point: lastTouchY for the step of each move, downTouchY
                // for the distance at release.
                downTouchY = lastTouchY = ev.getY();
                // Only the press picks the bead; sliding onto another bead does not switch to it.
                selectedBead = findBeadAt((int) ev.getX(), (int) ev.getY());
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (selectedBead != null) {
                    int motion = (int) (ev.getY() - lastTouchY);
                    // Advanced by the truncated step rather than set to getY, so fractions carry
                    // into the next move instead of being lost. Example: two moves of 0.6 px give
                    // steps of 0 and then 1.
                    lastTouchY += motion;
                    moveBeads(selectedBead, motion);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (selectedBead != null) {
                    int motion = (int) (ev.getY() - downTouchY);
                    // More than half a bead height from the press counts as a long drag; with
                    // beadHeight 42, that means more than 21 px.
                    if (Math.abs(ev.getY() - downTouchY) > beadHeight / 2) {
                        settleBeads(selectedBead, motion, true);
                    } else {
                        settleBeads(selectedBead, motion, false);
                    }
                }
                selectedBead = null;
                break;
            }
        }
        // Returning true keeps the gesture's later events coming to this view, even when the press
        // missed every bead.
        return true;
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

    public Bitmap getColumnBitmap() {
        return columnBitmap;
    }

    public Bitmap getHorizontalBarBitmap() {
        return horizontalBarBitmap;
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

    public void setActiveBeadBitmap(Bitmap activeBeadBitmap) {
        this.activeBeadBitmap = activeBeadBitmap;
    }

    public void setFocusedBeadBitmap(Bitmap focusedBeadBitmap) {
        this.focusedBeadBitmap = focusedBeadBitmap;
    }

    public void setInactiveBeadBitmap(Bitmap inactiveBeadBitmap) {
        this.inactiveBeadBitmap = inactiveBeadBitmap;
    }


    /**
     * Does not change verticalBarBitmap, even though the constructor gave both fields the same
     * image.
     */
    public void setColumnBitmap(Bitmap columnBitmap) {
        this.columnBitmap = columnBitmap;
    }

    public void setHorizontalBarBitmap(Bitmap horizontalBarBitmap) {
        this.horizontalBarBitmap = horizontalBarBitmap;
    }

    public void setVerticalBarBitmap(Bitmap verticalBarBitmap) {
        this.verticalBarBitmap = verticalBarBitmap;
    }


    /**
     * Unlike the attribute constructor, this one loads no images; their setters supply them.
     */
    public SorobanView(Context context) {
        super(context, null);
        init();
    }
}
