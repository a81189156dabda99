/*
 * Draws an abacus with one bead above and five below a middle bar on each of nine rods, all from
 * bitmaps, and lets the user slide the beads by touch. Every onDraw recomputes the layout from the
 * canvas size and draws the bars, the rods and then the beads. On the first draw, while
 * initializing is true, each bead is placed at its resting end and given its travel limits; after
 * that each draw uses the bead's own position. A touch goes through down (find the bead), move
 * (dragBeads) and up or cancel (snapBeads), with selectedValues recording the beads a gesture
 * moves. setListener must be called before the first draw, because onDraw calls the listener.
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

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 日式算盘
 */
public class JapanAbacusView extends View {

    /**
     * Refreshed from the canvas on every onDraw; the layout is derived from these values.
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Created in init and shared by every drawBitmap call.
     */
    private Paint paint;
    /** 算盘画布中内容区域左边距 */
    private int paddingLeft = 3;
    /** 算盘画布中内容区域上边距 */
    private int paddingTop = 3;
    /** 算盘画布中内容区域下边距 */
    private int paddingBottom = 3;
    /** 算盘画布中内容区域右边距 */
    private int paddingRight = 3;

    // 算盘内部内容区域视图的宽度
    private int contentWidth;
    // 算盘内部内容区域的高度
    private int contentHeight;
    // 每单位高度
    private int unitHeight;
    // 每单位高度的余量
    private int extraSpace;
    // 珠高度
    private float beadHeight = 30;
    // 上组珠区顶部位置
    private int upperAreaTop,
            midAreaTop, // 上下组分界条的顶部位置
            lowerAreaTop; // 底部分界条的顶部位置
    // 每单位宽度
    private int unitWidth;
    // 珠宽度
    private float beadWidth = 30;
    // 列数
    private int[] columnValues = new int[]{1,2,3,4,5,6,7,8,9};
    // 初始列值
    private int columnIndex = 0;
    /**
     * Set by init and cleared at the end of the first onDraw. While it is true, drawBead computes
     * resting positions and limits and resets every state to unactive.
     */
    private boolean initializing;// 是否是初始化状态
    private Bitmap activeBitmap;// 激活的算珠bitmap
    private Bitmap focusedBitmap;// 焦点状态的算珠的bitmap
    private Bitmap inactiveBitmap;// 未激活的算珠的bitmap
    private Bitmap horizontalBarBitmap;// 水平分割条的bitmap
    private Bitmap verticalBarBitmap;// 垂直分割条的bitmap
    private Bitmap columnBitmap;// 算列的bitmap
    private Bitmap currentBitmap;// 当前的bitmap
    /**
     * Scratch rectangle shared by every draw helper and by computeBeadRect. Each user sets all
     * four sides before reading it, so no value carries over from one use to the next.
     */
    private Rect drawRect = new Rect();// 绘制的矩形对象
    private int upperBeadNum = 1;// 上部珠个数
    private int lowerBeadNum = 5;// 下部珠个数
    /**
     * Set in init to upperBeadNum + lowerBeadNum, which is 6. Rods below upperBeadNum form the
     * upper group and the rest form the lower group.
     */
    public int totalBeadNum;// 每列中珠总数
    private int beadGap = 2;// 算珠之间的间隙
    /**
     * Point where the gesture started; on release it gives the total slide, which picks the snap
     * direction.
     */
    private float downTouchY;// 触屏时的y坐标
    /**
     * Advanced on each move, so dragBeads receives step-by-step deltas rather than the running
     * total.
     */
    private float lastTouchY;// 上一次触屏时的Y坐标
    /**
     * Set on ACTION_DOWN and stays null when the touch hits no bead, so move and up do nothing for
     * that gesture. It is cleared on up or cancel.
     */
    Bead touchedBead = null;
    /** 每个算珠位置列表*/
    public Bead[][] beadGrid = null;
    /**
     * Called unconditionally in onDraw and snapBeads, so it must be set first.
     */
    ValueListener listener;// 算盘数值监听器
    /** 已经选择了的值列表 */
    List selectedValues = new ArrayList();// 拨动算珠时实时判断算珠是否已经被选过

    /**
     * Code-only constructor: it loads no bitmaps, so the setters must supply all six before the
     * view is drawn.
     */
    public JapanAbacusView (Context context) {
        super(context, null);
        init();
    }

    /**
     * Inflation constructor. A bitmap attribute that is present but resolves to no resource id
     * throws. Attributes left out of the XML are skipped, so their bitmaps stay null and their
     * paddings keep the default of 3.
     */
    public JapanAbacusView (Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbacusAttr);

        // getIndexCount counts only the attributes actually given, so the switch sees just those.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.AbacusAttr_inactiveBead:
                    int inactiveDrawableId = typedArray.getResourceId(index, -1);
                    if (inactiveDrawableId == -1) {
                        throw new RuntimeException("请设置未激活的算珠图片");
                    }
                    inactiveBitmap = BitmapFactory.decodeResource(getResources(), inactiveDrawableId);
                    break;
                case R.styleable.AbacusAttr_activeBead:
                    int activeDrawableId = typedArray.getResourceId(index, - 1);
                    if (activeDrawableId == -1) {
                        throw new RuntimeException("请设置激活的算珠图片");
                    }
                    activeBitmap = BitmapFactory.decodeResource(getResources(), activeDrawableId);
                    break;
                case R.styleable.AbacusAttr_focusedBead:
                    int clickedDrawableId = typedArray.getResourceId(index, - 1);
                    if (clickedDrawableId == -1) {
                        throw new RuntimeException("请设置点击的算珠图片");
                    }
                    focusedBitmap = BitmapFactory.decodeResource(getResources(), clickedDrawableId);
                    break;
                case R.styleable.AbacusAttr_horizontalBar:
                    int horizontalBarDrawableId = typedArray.getResourceId(index, - 1);
                    if (horizontalBarDrawableId == -1) {
                        throw new RuntimeException("请设置水平轴图片");
                    }
                    this.horizontalBarBitmap = BitmapFactory.decodeResource(getResources(), horizontalBarDrawableId);
                    break;
                case R.styleable.AbacusAttr_verticalBar:
                    int verticalBarDrawableId = typedArray.getResourceId(index, - 1);
                    if (verticalBarDrawableId == -1) {
                        throw new RuntimeException("请设置垂直轴图片");
                    }
                    // Column and side bars share one decoded bitmap until setColumnBitmap or
                    // setVerticalBarBitmap replaces one of them.
                    this.columnBitmap = this.verticalBarBitmap = BitmapFactory.decodeResource(getResources(), verticalBarDrawableId);
                    break;
                case R.styleable.AbacusAttr_abacusMarginTop:
                    // The dimension is truncated to whole pixels; the other three margins below
                    // are handled the same way.
                    paddingTop = (int)typedArray.getDimension(index, 0);
                    break;
                case R.styleable.AbacusAttr_abacusMarginLeft:
                    paddingLeft = (int)typedArray.getDimension(index, 0);
                    break;
                case R.styleable.AbacusAttr_abacusMarginRight:
                    paddingRight = (int)typedArray.getDimension(index, 0);
                    break;
                case R.styleable.AbacusAttr_abacusMarginBottom:
                    paddingBottom = (int)typedArray.getDimension(index, 0);
                    break;
            }
        }
        // The TypedArray is recycled only after every value has been read, before init builds the
        // grid.
        typedArray.recycle();

        init();
    }

    /**
     * Half-width of a rod: 2% of the content width, truncated. For contentWidth 500 it is 10, so
     * each rod is drawn 20 px wide.
     */
    private int getColumnBarWidth() {
        return (int) (contentWidth * .02);
    }

    /**
     * 按触摸坐标获取算珠
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @return 算珠
     */
    private Bead findBeadAt(int x, int y) {
        // Checks columns in order, then rods, using each bead's current position, so a dragged
        // bead is hit where it is drawn. The first box that contains the point wins, and null
        // means the touch missed every bead.
        Bead bead;

        for (int i = 0; i < columnValues[columnIndex]; i++) {
            for (int j = 0; j < totalBeadNum; j++) {
                bead = beadGrid[i][j];
                computeBeadRect(bead, drawRect);
                if (drawRect.contains(x, y)) {
                    return bead;
                }
            }
        }

        return null;
    }

    /**
     * 绘制算盘中一条列柱
     * @param canvas 画布
     * @param x 算柱起始位置
     */
    private void drawColumn (Canvas canvas, int x) {
        // drawRect 是矩形对象
        drawRect.left = paddingLeft + x + getHorizontalMargin() - getColumnBarWidth();
        // The rod is centred at paddingLeft + columnX + horizontal margin. columnX gives (9 -
        // column) * (contentWidth - 2 * margin) / 10, so with contentWidth 500 and margin 25,
        // column 0 is centred at 3 + 405 + 25 = 433 and column 8 at 73; column 0 is at the right.
        drawRect.right = paddingLeft + x + getColumnBarWidth() + getHorizontalMargin();
        drawRect.top = paddingTop;
        drawRect.bottom = contentHeight;

        canvas.drawBitmap(columnBitmap, null, drawRect, paint);
    }

    /**
     * 绘制算盘中的水平分割条
     * @param canvas 画布
     * @param left 分割条左边坐标
     * @param top 分割条上边坐标
     * @param right 分割条右边坐标
     * @param bottom 分割条下边坐标
     */
    private void drawHorizontalBar(Canvas canvas, int left, int top, int right, int bottom) {
        drawRect.left = left;
        drawRect.top = top;
        drawRect.right = right;
        drawRect.bottom = bottom;

        // A null source rectangle stretches the whole bitmap to fill drawRect.
        canvas.drawBitmap(horizontalBarBitmap, null, drawRect, paint);
    }

    /**
     * On the initializing pass it fixes each bead's resting position and its travel limits, both
     * derived from the bar positions; on later passes it draws the bead where getPosition puts it.
     * The bitmap follows the state.
     */
    private void drawBead(Canvas canvas, Bead bead) {
        // 算珠所在列的x偏移
        float x = columnX(bead.index);

        // 若珠在列中的序号较小，处于上组珠区
        if (bead.rod < upperBeadNum) {
            // 为每颗珠设置坐标
            drawRect.left = (int) (paddingLeft + x + getHorizontalMargin() - beadWidth / 2);// 减去珠半径，算出绘图区left
            drawRect.right = (int)(x + paddingLeft + getHorizontalMargin() + beadWidth / 2);// 加上珠半径，算出绘图区right
            if (initializing) {
                // Upper beads rest against the top bar, one beadHeight apart and pulled up by
                // beadGap; this resting top becomes the minimum position.
                drawRect.top = (int)(bead.rod * beadHeight + upperAreaTop + getVerticalMargin() - beadGap);
                drawRect.bottom = (int) ((bead.rod + 1) * beadHeight + upperAreaTop + getVerticalMargin() - beadGap);
                // With upperBeadNum 1, rod 0 gets midAreaTop - beadHeight, so its maximum puts it
                // directly above the middle bar.
                bead.setMaxPosition((bead.rod - upperBeadNum + 1) * beadHeight + midAreaTop - beadHeight );
                bead.setMinPosition(drawRect.top);
                bead.setSpeed(drawRect.top);
                bead.setBeadHeight(beadHeight);
                bead.setPosition(drawRect.top);
            } else {
                // bead顶部在移动中的位置
                drawRect.top = (int) (bead.getPosition());
                drawRect.bottom = (int) (bead.getPosition() + beadHeight);
             }
        }
        // 若序号较大，处于下组珠区
        else {
            // 为每颗珠设置坐标
            drawRect.left = (int)(paddingLeft + x + getHorizontalMargin() - beadWidth / 2);
            drawRect.right = (int)(x + paddingLeft + getHorizontalMargin() + beadWidth / 2);
            if (initializing) {
                // Lower beads rest stacked on the bottom bar. With totalBeadNum 6, rod 5 starts at
                // lowerAreaTop - beadHeight and rod 1 at lowerAreaTop - 5 * beadHeight; this
                // resting top is the maximum position.
                drawRect.top = (int) (lowerAreaTop + (bead.rod - totalBeadNum) * beadHeight);
                drawRect.bottom = (int)(lowerAreaTop + (bead.rod - totalBeadNum) * beadHeight + beadHeight);
                bead.setMaxPosition(drawRect.top);
                // midAreaTop + verticalMargin is the bottom edge of the middle bar, so the minimum
                // for rod 1 is just under that bar and each further rod sits one beadHeight lower.
                bead.setMinPosition((midAreaTop) + getVerticalMargin() + (bead.rod - upperBeadNum) * beadHeight- beadGap);
                bead.setSpeed(drawRect.top);
                bead.setBeadHeight(beadHeight);
                bead.setPosition(drawRect.top);
            } else {
                drawRect.top = (int)(bead.getPosition());
                drawRect.bottom = (int)(bead.getPosition() + beadHeight);
            }
        }
        // 若处于初始化状态，则绘图区域全部置为未激活状态珠
        if (initializing) {
            // The first pass overwrites every state, so a bead always starts unactive whatever
            // state it was built with.
            currentBitmap = inactiveBitmap;
            bead.state = BeadState.unactive;
        } else {
            // Any state other than active or unactive, such as the focused state set by dragBeads,
            // uses the focused bitmap.
            if (bead.state == BeadState.active) {
                currentBitmap = activeBitmap;
            } else if(bead.state == BeadState.unactive) {
                currentBitmap = inactiveBitmap;
            }  else {
                currentBitmap = focusedBitmap;
            }
        }
        // 最后调用drawBitmap绘制
        canvas.drawBitmap(currentBitmap, null, drawRect, paint);
    }

    /**
     * 拖动算珠
     * @param bead 被拖动的算珠
     * @param dSlide 拖动距离
     */
    private void dragBeads(Bead bead, int dSlide) {
        // Moves the grabbed bead together with every bead it would push in that direction within
        // its own group. For example, lower rod 3 dragged up moves rods 3, 2 and 1; dragged down
        // it moves rods 3, 4 and 5. Each moved bead's value goes into selectedValues, repeated on
        // every move event.
        int column = bead.index;
        int rod = bead.rod;

        bead.state = BeadState.focused;

        // 如果算珠在上组
        if (bead.rod < upperBeadNum) {
            // A zero delta takes the upward branch for upper beads but the downward branch for
            // lower beads; either way the beads are recorded as selected and moved by 0.
            if (dSlide > 0) {
               for (int i = bead.rod; i < upperBeadNum; i++) {
                    int value = beadGrid[column][i].getValue();
                    selectedValues.add(value);
                    beadGrid[column][i].moveTo(beadGrid[column][i].getPosition() + dSlide);
                }
            } else {
                for (int i = bead.rod; i >= 0; i--) {
                    int value = beadGrid[column][i].getValue();
                    selectedValues.add(value);
                    beadGrid[column][i].moveTo(beadGrid[column][i].getPosition() + dSlide);
                }
            }
        } else {// 如果算珠在下组
            if (dSlide >= 0) {
               for (int i = rod; i < totalBeadNum; i++) {
                    int value = beadGrid[column][i].getValue();
                    selectedValues.add(value);
                    beadGrid[column][i].moveTo(beadGrid[column][i].getPosition() + dSlide);
                }
            } else {
                for (int i = rod; i >= upperBeadNum; i--) {
                    int value = beadGrid[column][i].getValue();
                    selectedValues.add(value);
                    beadGrid[column][i].moveTo(beadGrid[column][i].getPosition() + dSlide);
                }
            }
        }
        invalidate();
    }

    /**
     * 拨动算珠
     * @param bead 算珠对象
     * @param ySlide 拨动距离
     * @param isMoved 拨动距离是否超过半颗算珠高度
     */
    private void snapBeads(Bead bead, int ySlide, boolean isMoved) {
        // Both isMoved branches send beads to the end that ySlide points to with the same
        // resulting states. The flag only widens which beads qualify: when true, an upward slide
        // in the upper group and a downward slide in the lower group move every bead in range,
        // selected or not. When true, a downward slide in the upper group scans on into the lower
        // group as well.
        int column = bead.index;
        int rod = bead.rod;

        if (isMoved) {
            if (bead.rod < upperBeadNum) {
                if (ySlide > 0) {
                   // Beads are matched by getValue() against the selection, so only beads pushed
                   // during this gesture are made active.
                   for (int i = rod; i < totalBeadNum; i++) {
                        if (selectedValues.contains(beadGrid[column][i].getValue())) {
                            beadGrid[column][i].moveTo(beadGrid[column][i].getMaxPosition());
                            beadGrid[column][i].state = BeadState.active;
                        }
                    }
                } else {
                    for (int i = rod; i >= 0; i--) {
                        beadGrid[column][i].moveTo(beadGrid[column][i].getMinPosition());
                        beadGrid[column][i].state = BeadState.unactive;
                    }
                }
            } else {
                if (ySlide >= 0) {
                    for (int i = rod; i < totalBeadNum; i++) {
                        beadGrid[column][i].moveTo(beadGrid[column][i].getMaxPosition());
                        beadGrid[column][i].state = BeadState.unactive;
                    }
                } else {
                    for (int i = rod; i >= upperBeadNum; i--) {
                        if (selectedValues.contains(beadGrid[column][i].getValue())) {
                            beadGrid[column][i].moveTo(beadGrid[column][i].getMinPosition());
                            beadGrid[column][i].state = BeadState.active;
                        }
                    }
                }
            }
        } else {
            // 如果算珠在上组
            if (bead.rod < upperBeadNum) {
                if (ySlide > 0) {// 往下组划
                    for (int i = bead.rod; i < upperBeadNum; i++) {
                        if (selectedValues.contains(beadGrid[column][i].getValue())) {
                            beadGrid[column][i].moveTo(beadGrid[column][i].getMaxPosition());
                            beadGrid[column][i].state = BeadState.active;
                        }
                    }
                } else {
                    for (int i = bead.rod; i >= 0; i--) {
                        if (selectedValues.contains(beadGrid[column][i].getValue())) {
                            beadGrid[column][i].moveTo(beadGrid[column][i].getMinPosition());
                            beadGrid[column][i].state = BeadState.unactive;
                        }
                    }
                }
            } else {
                if (ySlide >= 0) {
                   for (int i = rod; i < totalBeadNum; i++) {
                        if (selectedValues.contains(beadGrid[column][i].getValue())) {
                            beadGrid[column][i].moveTo(beadGrid[column][i].getMaxPosition());
                            beadGrid[column][i].state = BeadState.unactive;
                        }
                    }
                } else {
                   for (int i = rod; i >= upperBeadNum; i--) {
                        if (selectedValues.contains(beadGrid[column][i].getValue())) {
                            beadGrid[column][i].moveTo(beadGrid[column][i].getMinPosition());
                            beadGrid[column][i].state = BeadState.active;
                        }
                    }
                }
            }
        }
        // 通知绑定该算盘的监听器
        listener.onValueChanged(0);
        // 重新绘制
        invalidate();
        // Beads pushed on one leg of a drag and left behind by the other go back to the end
        // that their state puts them at.
        for (int j = 0; j < totalBeadNum; j++) {
            Bead pushed = beadGrid[column][j];
            if (selectedValues.contains(pushed.getValue())) {
                // Upper active and lower inactive beads go to their maximum; upper inactive and
                // lower active beads go to their minimum. These are the same ends that the snaps
                // above use for each state.
                pushed.moveTo((pushed.state == BeadState.active) == (j < upperBeadNum)
                        ? pushed.getMaxPosition() : pushed.getMinPosition());
            }
        }
        // Emptied so that the next gesture starts with no selected beads; otherwise the beads of
        // earlier gestures would snap again.
        selectedValues.clear();
    }

    /**
     * 计算算珠的触摸区域，结果存入 drawRect
     * @param bead 算珠
     * @param rect 绘图矩形对象
     */
    private void computeBeadRect(Bead bead, Rect rect) {
        // Same horizontal span as drawBead, with the vertical span taken from the live position,
        // so hit-testing follows the beads as they move.
        float x = columnX(bead.index);

        // The hit box is the drawn bead, which spans beadWidth/2 each side of the rod, so it stays
        // within its own column.
        drawRect.left = (int)(paddingLeft + x + getHorizontalMargin() - beadWidth / 2);
        drawRect.right = (int)(x + paddingLeft + getHorizontalMargin() + beadWidth / 2);

        drawRect.top = (int)(bead.getPosition());
        drawRect.bottom = (int)(bead.getPosition() + beadHeight);
    }

    /**
     * 绘制算盘左右边框
     * @param canvas 画布
     * @param left 左边坐标
     * @param top 上边坐标
     * @param right 右边坐标
     * @param bottom 下边坐标
     */
    private void drawVerticalBar(Canvas canvas, int left, int top, int right, int bottom) {
        drawRect.left = left;
        drawRect.top = top;
        drawRect.right = right;
        drawRect.bottom = bottom;

        // Draws one side frame, stretched over its rectangle in the same way as the horizontal
        // bars.
        canvas.drawBitmap(verticalBarBitmap, null, drawRect, paint);
    }

    /**
     * 5% of the content width, truncated: the width of each side frame and the inset of the rod
     * area. For 500 it is 25.
     */
    private int getHorizontalMargin () {
        return (int)(contentWidth * .05);
    }

    /**
     * 5% of the content height, truncated: the thickness of each of the three horizontal bars. For
     * 800 it is 40.
     */
    private int getVerticalMargin () {
        return (int)(contentHeight * .05);
    }

    /**
     * 初始化 beadGrid 对象
     */
    private void initBeads () {
        // The grid is 9 columns by 6 rods. Drag, snap and draw all look beads up as
        // beadGrid[bead.index][bead.rod], so each bead's index and rod must match its slot [i][j].
        int[] dimensions = new int[]{columnValues[columnIndex], totalBeadNum};
        beadGrid = (Bead[][]) Array.newInstance(Bead.class, dimensions);
        for (int i = 0;i < columnValues[columnIndex]; i++) {
            for (int j = 0; j < totalBeadNum; j++) {
                Bead bead = new Bead(i, j, columnIndex, BeadState.unactive);
                beadGrid[i][j] = bead;
            }
        }
    }

    // 算列坐标计算：每列相对内容区域的x偏移
    private int columnX(int column) {
        // 计算当前列x坐标
        return ((columnValues[columnIndex] - column)
                * (contentWidth - getHorizontalMargin() * 2)) / (columnValues[columnIndex] + 1);
    }

    /**
     * columnIndex 8 selects columnValues[8], which is 9 columns. totalBeadNum must be set before
     * initBeads, because it sizes the grid.
     */
    void init () {
        paint = new Paint();
        columnIndex = 8;// 设置画9档珠子
        beadGap = 2;
        initializing = true;
        totalBeadNum = upperBeadNum + lowerBeadNum;
        initBeads();
    }


    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * The distance between neighbouring rod centres, the same step columnX uses. For contentWidth
     * 500 it is (500 - 50) / 10 = 45.
     */
    public int getColumnSpacing () {
        return ((contentWidth - getHorizontalMargin() * 2) / (columnValues[columnIndex] + 1));
    }

    public Bitmap getActiveBeadBitmap() {
        return activeBitmap;
    }

    public Bitmap getFocusedBeadBitmap() {
        return focusedBitmap;
    }

    public Bitmap getInactiveBeadBitmap() {
        return inactiveBitmap;
    }

    public Bitmap getColumnBitmap () {
        return columnBitmap;
    }

    public Bitmap getHorizontalBarBitmap () {
        return horizontalBarBitmap;
    }

    public int getTotalBeadNum () {
        return totalBeadNum;
    }

    public int getUpPartBeadNum () {
        return upperBeadNum;
    }

    public Bitmap getVerticalBarBitmap () {
        return verticalBarBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is recomputed on every draw, but bead positions and limits are fixed only on the
        // initializing pass.
        super.onDraw(canvas);

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // 计算算盘内部内容区域宽高
        contentHeight = canvasHeight - (paddingTop + paddingBottom);
        contentWidth = canvasWidth - (paddingLeft + paddingRight);

        // The height left after the three bars is split into totalBeadNum + 3 units, with the
        // remainder in extraSpace. For contentHeight 800: 800 - 120 = 680, giving 9 units of 75
        // with 5 left over.
        unitHeight = (contentHeight - getVerticalMargin() * 3) / (totalBeadNum + 3);
        extraSpace = (contentHeight - getVerticalMargin() * 3) % (totalBeadNum + 3);
        // The 8 gaps between 9 columns are taken out first. For contentWidth 500: (500 - 50 - 16)
        // / 10 = 43.
        unitWidth = (contentWidth - getHorizontalMargin() * 2 - beadGap * columnIndex) / (columnValues[columnIndex] + 1);
        // Beads are first made square at the smaller unit, 43 here; the width is then reset to
        // spacing minus gap, 45 - 2 = 43.
        beadHeight = beadWidth = ((unitWidth > unitHeight) ? unitHeight : unitWidth);

        beadWidth = (getColumnSpacing() - beadGap);

        // 绘制顶部分界线
        drawHorizontalBar(canvas, paddingLeft, paddingTop,
                contentWidth, paddingTop + getVerticalMargin());//横线高度
        upperAreaTop = paddingTop;

        // 绘制上下组算珠分界线
        drawHorizontalBar(canvas, paddingLeft,
                (paddingTop + getVerticalMargin() + extraSpace + (upperBeadNum + 1) * unitHeight),
                contentWidth,
                (paddingTop + getVerticalMargin() * 2 + extraSpace + (upperBeadNum + 1) * unitHeight));
        // With the numbers above, the middle bar spans 3 + 40 + 5 + 150 = 198 to 238, which leaves
        // two units for the single upper bead.
        midAreaTop = (paddingTop + getVerticalMargin() + extraSpace + (upperBeadNum + 1) * unitHeight);

        // 绘制下组算珠分界线
        drawHorizontalBar(canvas, paddingLeft,
                (paddingTop + getVerticalMargin() * 2 + extraSpace + (totalBeadNum + 3) * unitHeight),
                contentWidth,
                (paddingTop + getVerticalMargin() * 3 + extraSpace + (totalBeadNum + 3) * unitHeight ));
        // With the same numbers, the bottom bar spans 763 to 803, ending exactly at paddingTop +
        // contentHeight because extraSpace takes up the remainder. This leaves 7 units for the
        // five lower beads.
        lowerAreaTop = (paddingTop + getVerticalMargin() * 2 + extraSpace + (totalBeadNum + 3) * unitHeight);

        // 绘制左右边框
        drawVerticalBar(canvas, paddingLeft, paddingTop,
                paddingLeft + getHorizontalMargin(), paddingTop + contentHeight);
        drawVerticalBar(canvas, paddingLeft + contentWidth - getHorizontalMargin(), paddingTop,
                paddingLeft + contentWidth, paddingTop + contentHeight);

        // 绘制各算柱
        for (int i = 0; i < columnValues[columnIndex]; i++) {
            drawColumn(canvas, columnX(i));
        }
         // Reports the left and right insets of the bead area on every draw.
         listener.onPositionChanged(paddingLeft + getHorizontalMargin(), getHorizontalMargin() + paddingRight);

        // 遍历所有算珠, 绘制每颗bead到canvas
        for (int i = 0; i < columnValues[columnIndex]; i++) {
            for (int j = 0; j < totalBeadNum; j ++) {
                // 绘制每颗算珠
                drawBead(canvas, beadGrid[i][j]);
            }
        }
        // Cleared only after every bead has been placed, so later draws read the stored positions.
        initializing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        boolean result = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = lastTouchY = event.getY();
                touchedBead = findBeadAt((int) event.getX(), (int) event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchedBead != null) {
                    // The delta is truncated, and lastTouchY advances by that same truncated
                    // amount, so fractions carry over: from 100, a move to 103.7 gives 3 (last
                    // becomes 103), and a move to 104.2 then gives 1.
                    int dSlide = (int) (event.getY() - lastTouchY);
                    lastTouchY += dSlide;

                    dragBeads(touchedBead, dSlide);
                }
                break;

            // A cancelled gesture snaps beads exactly as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchedBead != null) {
                    int dSlide = (int) (event.getY() - downTouchY);
                    // The threshold is half a bead: with beadHeight 43, a 30 px slide is more than
                    // 21.5 and counts as moved.
                    if (Math.abs(event.getY() - downTouchY) >  (beadHeight/2)) {
                        // 拨动超过半颗算珠高度
                        snapBeads(touchedBead, dSlide, true);
                    } else {
                        snapBeads(touchedBead, dSlide, false);
                    }
                }

                touchedBead = null;

                break;
        }

        return result;
    }

    /**
     * The setters only swap the reference and do not redraw, so a new bitmap appears on the next
     * draw.
     */
    public void setActiveBeadBitmap(Bitmap activeBitmap) {
        this.activeBitmap = activeBitmap;
    }
    public void setFocusedBeadBitmap(Bitmap focusedBitmap) {
        this.focusedBitmap = focusedBitmap;
    }
    public void setInactiveBeadBitmap(Bitmap inactiveBitmap) {
        this.inactiveBitmap = inactiveBitmap;
    }
    public void setColumnBitmap(Bitmap columnBitmap) {
        this.columnBitmap = columnBitmap;
    }
    public void setHorizontalBarBitmap(Bitmap horizontalBarBitmap) {
        this.horizontalBarBitmap = horizontalBarBitmap;
    }
    /**
     * Replacing the side-frame bitmap here leaves the column bitmap on the one decoded from XML.
     */
    public void setVerticalBarBitmap(Bitmap verticalBarBitmap) {
        this.verticalBarBitmap = verticalBarBitmap;
    }
}
