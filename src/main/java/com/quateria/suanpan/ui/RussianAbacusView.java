/*
 * Draws a bead abacus from supplied bitmaps and lets the user slide beads along vertical rods by
 * touch. onDraw works out the layout from the canvas size on every frame. Bead rest positions are
 * set only on the first draw, which the firstDraw flag controls. A touch goes through findBeadAt
 * on ACTION_DOWN, dragBeads on each ACTION_MOVE, and releaseBeads on ACTION_UP or ACTION_CANCEL,
 * which snaps moved beads to the top (active) or bottom (inactive) and notifies the ValueListener.
 * Every draw and hit-test helper reuses the one tempRect, and movedBeadIds carries the moved beads
 * from drag to release.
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
 * 俄罗斯算盘视图：每列若干算珠，可上下拖动。
 */
public class RussianAbacusView extends View {
  
  /**
   * Shared by every drawBitmap call; created in init().
   */
  private Paint paint;
  
  // 位图
  private Bitmap inactiveBeadBitmap;
  
  private Bitmap activeBeadBitmap;
  
  private Bitmap focusedBeadBitmap;
  
  private Bitmap horizontalBarBitmap;
  
  private Bitmap verticalBarBitmap;
  
  private Bitmap columnBitmap;
  
  // 视图尺寸
  private int viewWidth;
  
  private int viewHeight;
  
  private int contentWidth;
  
  private int contentHeight;
  
  // 样式属性
  private int paddingTop = 3;
  
  private int paddingLeft = 3;
  
  private int paddingBottom = 3;
  
  private int paddingRight = 3;
  
  /**
   * Beads per rod; init() sets 10, and the value sizes both the beads array and the vertical
   * layout.
   */
  public int beadsPerColumn;
  
  /**
   * Set to paddingTop in onDraw; drawBead measures each bead's upper rest position from it.
   */
  private int beadAreaTop;
  
  /**
   * Top edge of the lower bar; the lowest bead rests one beadHeight above it.
   */
  private int horizontalBarY;
  
  /**
   * Recomputed on each draw as the smaller of beadUnitWidth and beadUnitHeight; half of it is the
   * threshold for a forced release in onTouchEvent.
   */
  private float beadHeight = 30;
  
  private float beadWidth = 30;
  
  /**
   * Only columnCounts[columnCountIndex] is read; init() picks index 8, giving 9 columns.
   */
  private int[] columnCounts = {1, 2, 3, 4, 5, 6, 7, 8, 9};
  
  private int columnCountIndex = 0;
  
  /**
   * Pixels left over when the rod height is split into beadsPerColumn + 3 units; adding it to the
   * lower bar's offset makes the bars fill the content height exactly.
   */
  private int remainderY;
  
  // 重用对象
  private Rect tempRect = new Rect();
  
  private int beadPadding = 2; // 每列珠子水平间距（像素）
  
  /**
   * True until the end of the first onDraw; while true, drawBead records each bead's min and max
   * positions from that frame's geometry.
   */
  private boolean firstDraw;
  
  /**
   * Advanced only by the whole pixels already passed to dragBeads, so fractions carry over to the
   * next MOVE.
   */
  private float lastTouchY;
  
  /**
   * Y at ACTION_DOWN; release compares the final Y against it to get the total drag.
   */
  private float downTouchY;
  
  /**
   * Bead under the finger from DOWN until UP or CANCEL; null makes MOVE and release do nothing.
   */
  Bead selectedBead = null;
  
  public Bead[][] beads = null;
  
  /**
   * Holds getValue() of each bead that dragBeads moved during the current gesture, added again on
   * every MOVE; releaseBeads reads it and then clears it.
   */
  List movedBeadIds = new ArrayList();
  
  private Bitmap currentBitmap;
  
  private int beadUnitHeight;
  
  private int beadUnitWidth;
  
  /**
   * Must be set before the first draw and before any release, because both call it without a
   * check.
   */
  ValueListener listener;
  
  /**
   * This path reads no attributes, so the bitmaps stay unset until their setters run.
   */
  public RussianAbacusView(Context context) {
    super(context, null);
    init();
  }
  
  /**
   * Only attributes present in the XML are visited, because getIndexCount counts set attributes. A
   * missing image attribute leaves its bitmap null, while one that does not resolve to a resource
   * id throws. The margin attributes replace the 3 px defaults.
   */
  public RussianAbacusView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AbacusAttr);
    int i = ta.getIndexCount();
    for (int index = 0; index < i; index++) {
      int attr = ta.getIndex(index);
      switch (attr) {
        case R.styleable.AbacusAttr_inactiveBead: // 未激活的算珠图片
          int inactiveBeadBitmapId = ta.getResourceId(attr, -1);
          if (inactiveBeadBitmapId != -1) {
            inactiveBeadBitmap = BitmapFactory.decodeResource(getResources(), inactiveBeadBitmapId);
          } else {
            throw new RuntimeException("请设置未激活的算珠图片");
          }
          break;
        case R.styleable.AbacusAttr_activeBead: // 激活的算珠图片
          int activeBeadBitmapId = ta.getResourceId(attr, -1);
          if (activeBeadBitmapId != -1) {
            activeBeadBitmap = BitmapFactory.decodeResource(getResources(), activeBeadBitmapId);
          } else {
            throw new RuntimeException("请设置激活的算珠图片");
          }
          break;
        case R.styleable.AbacusAttr_focusedBead: // 点击的算珠图片
          int focusedBeadBitmapId = ta.getResourceId(attr, -1);
          if (focusedBeadBitmapId != -1) {
            focusedBeadBitmap = BitmapFactory.decodeResource(getResources(),
                    focusedBeadBitmapId);
          } else {
            throw new RuntimeException("请设置点击的算珠图片");
          }
          break;
        case R.styleable.AbacusAttr_horizontalBar: // 水平轴图片
          int horizontalBarBitmapId = ta.getResourceId(attr, -1);
          if (horizontalBarBitmapId != -1) {
            horizontalBarBitmap = BitmapFactory.decodeResource(getResources(),
                    horizontalBarBitmapId);
          } else {
            throw new RuntimeException("请设置水平轴图片");
          }
          break;
        case R.styleable.AbacusAttr_verticalBar: // 垂直轴图片
          int verticalBarBitmapId = ta.getResourceId(attr, -1);
          if (verticalBarBitmapId != -1) {
            verticalBarBitmap = BitmapFactory.decodeResource(getResources(),
                    verticalBarBitmapId);
            // The vertical bar image is also the rod image that drawColumn uses, until
            // setColumnBitmap replaces it.
            columnBitmap = verticalBarBitmap;
            
          } else {
            throw new RuntimeException("请设置垂直轴图片");
          }
          break;
        case R.styleable.AbacusAttr_abacusMarginTop:
          paddingTop = (int) ta.getDimension(attr, 0);
          break;
        case R.styleable.AbacusAttr_abacusMarginLeft:
          paddingLeft = (int) ta.getDimension(attr, 0);
          break;
        
        case R.styleable.AbacusAttr_abacusMarginRight:
          paddingRight = (int) ta.getDimension(attr, 0);
          break;
        case R.styleable.AbacusAttr_abacusMarginBottom:
          paddingBottom = (int) ta.getDimension(attr, 0);
          break;
        
        default:
          break;
      }
    }
    
    ta.recycle();
    init();
  }
  
  /**
   * Column 0 is rightmost. With 9 columns and contentWidth 1000 (margin 50, inner 900): index 0
   * gives 9 * 900 / 10 = 810 and index 8 gives 90, all in integer arithmetic.
   */
  private int getColumnX(int index) {
    return (int) ((columnCounts[columnCountIndex] - index)
        * (contentWidth - getHorizontalMargin() * 2) / (columnCounts[columnCountIndex] + 1));
  }
  
  /**
   * Scans the columns in order and returns the first bead whose current rectangle contains the
   * point, or null.
   */
  private Bead findBeadAt(int x, int y) {
    for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
      for (int j = 0; j < beadsPerColumn; j++) {
        
        computeBeadRect(beads[i][j], tempRect);
        if (tempRect.contains(x, y))
          return beads[i][j];
        
      }
    }
    return null;
  }
  
  /**
   * The rod is 2 * getColumnBarWidth() wide and centred on the same x as that column's beads.
   */
  private void drawColumn(Canvas canvas, int columnX) {
    tempRect.left = paddingLeft + columnX + getHorizontalMargin() - getColumnBarWidth();
    tempRect.right = getColumnBarWidth() + columnX + paddingLeft + getHorizontalMargin();
    tempRect.top = paddingTop;
    tempRect.bottom = contentHeight;
    canvas.drawBitmap(columnBitmap, null, tempRect, paint);
  }
  
  private void drawHorizontalBar(Canvas canvas, int left, int top, int right, int bottom) {
    tempRect.left = left;
    tempRect.top = top;
    tempRect.right = right;
    tempRect.bottom = bottom;
    canvas.drawBitmap(horizontalBarBitmap, null, tempRect, paint);
  }
  
  private void drawBead(Canvas canvas, Bead bead) {
    
    // 计算珠子水平位置
    float centerX = getColumnX(bead.index);
    
    // For column 0 in the example above: 3 + 810 + 50 = 863, so a bead 88 wide spans 819 to 907.
    tempRect.left = (int) (paddingLeft + centerX + getHorizontalMargin() - this.beadWidth / 2);
    tempRect.right = (int) (centerX + paddingLeft + getHorizontalMargin() + this.beadWidth / 2);
    // The beads start stacked on the lower bar. With horizontalBarY 573 and beadHeight 39, rod 9
    // sits at 534 and rod 0 at 183. These become the max positions. The min positions stack under
    // the top bar: 3 + 30 + rod * 39 - 2 gives 31 for rod 0 and 382 for rod 9.
    if (firstDraw) {
      tempRect.top = (int) (horizontalBarY +
          (bead.rod - beadsPerColumn) * beadHeight);
      tempRect.bottom = (int) (horizontalBarY + (bead.rod - beadsPerColumn) *
          beadHeight + beadHeight);
      
      bead.setMaxPosition(tempRect.top);
      bead.setMinPosition(beadAreaTop + getVerticalMargin() + bead.rod * beadHeight - beadPadding);
      bead.setSpeed(tempRect.top);
      bead.setBeadHeight(this.beadHeight);
      bead.setPosition(tempRect.top);
      
    } else {
      tempRect.top = (int) bead.getPosition();
      tempRect.bottom = (int) (bead.getPosition() + this.beadHeight);
    }
    
    // The first draw forces every bead inactive. After that the state picks the image, and any
    // state other than active or unactive, such as the focused state that dragBeads sets, gets the
    // focused image.
    if (firstDraw) {
      currentBitmap = inactiveBeadBitmap;
      bead.state = BeadState.unactive;
    } else if (bead.state == BeadState.active) {
      currentBitmap = activeBeadBitmap;
    } else if (bead.state == BeadState.unactive) {
      currentBitmap = inactiveBeadBitmap;
    } else {
      currentBitmap = focusedBeadBitmap;
    }
    canvas.drawBitmap(currentBitmap, null, tempRect, paint);
  }
  
  /**
   * 拖动算珠
   */
  private void dragBeads(Bead touchedBead, int deltaY) {
    int column = touchedBead.index; // 列
    int  rod = touchedBead.rod; // 列内序号
    
    touchedBead.state = BeadState.focused;
    if (deltaY < 0) { // 向上推珠
      for (int j = rod; j >= 0; j--) {
        movedBeadIds.add(beads[column][j].getValue());
        beads[column][j].moveTo(deltaY + beads[column][j].getPosition());
      }
    } else { // 向下拖珠
      for (int j = rod; j < beadsPerColumn; j++) {
        movedBeadIds.add(beads[column][j].getValue());
        beads[column][j].moveTo(deltaY + beads[column][j].getPosition());
      }
    }
    invalidate();
  }
  
  /**
   * isForce is true when the total drag exceeded half a bead height. An upward forced release
   * sends the touched bead and all beads above it to their min position as active, even if they
   * were not recorded as moved. A downward one sends only the recorded beads to their max position
   * as inactive.
   */
  private void releaseBeads(Bead touchedBead, int deltaY, boolean isForce) {
    
    int column = touchedBead.index;
    int  rod = touchedBead.rod;
    
    if (isForce) {
      if (deltaY > 0) { // 向下拖珠
        for (int j = touchedBead.rod; j < beadsPerColumn; j++) {
          if (movedBeadIds.contains(beads[column][j].getValue())) {
            beads[column][j].moveTo(beads[column][j].getMaxPosition());
            beads[column][j].state = BeadState.unactive;
          }
        }
        
      } else { // 向上
        for (int j = touchedBead.rod; j >= 0; j--) {
          beads[column][j].moveTo(beads[column][j].getMinPosition());
          beads[column][j].state = BeadState.active;
        }
      }
    } else { // 按拖动方向归位
      // A zero drag, such as a tap, takes the downward branch.
      if (deltaY >= 0) { // 向下拖珠
        for (int j = rod; j < beadsPerColumn; j++) {
          if (movedBeadIds.contains(beads[column][j].getValue())) {
            beads[column][j].moveTo(beads[column][j].getMaxPosition());
            beads[column][j].state = BeadState.unactive;
          }
        }
      } else { // 向上
        for (int j = rod; j >= 0; j--) {
          if (movedBeadIds.contains(beads[column][j].getValue())) {
            beads[column][j].moveTo(beads[column][j].getMinPosition());
            beads[column][j].state = BeadState.active;
          }
        }
      }
    }
    
    // onValueChanged receives 0 here. invalidate only schedules a redraw, so the snapping below
    // still shows in the next frame.
    listener.onValueChanged(0);
    invalidate();
    // Beads pushed on one leg of a drag and left behind by the other go back to the end
    // that their state puts them at.
    for (int j = 0; j < beadsPerColumn; j++) {
      Bead pushed = beads[column][j];
      if (movedBeadIds.contains(pushed.getValue())) {
        pushed.moveTo(pushed.state == BeadState.active ? pushed.getMinPosition() : pushed.getMaxPosition());
      }
    }
    // Clearing the record means the next gesture starts with no moved beads.
    movedBeadIds.clear();
  }
  
  /**
   * The hit box is the drawn bead, beadWidth wide, so it stays within its own column.
   */
  private void computeBeadRect(Bead bead, Rect rect) {
    // Writes into tempRect, the same rect that findBeadAt passes in, using the bead's current
    // position.
    float bottomX = getColumnX(bead.index);
    tempRect.left = (int) (paddingLeft + bottomX + getHorizontalMargin() - this.beadWidth / 2);
    tempRect.right = (int) (bottomX + paddingLeft + getHorizontalMargin() + this.beadWidth / 2);
    tempRect.top = (int) bead.getPosition();
    tempRect.bottom = (int) (bead.getPosition() + this.beadHeight);
  }
  
  /**
   * 5% of the content height; the top bar, the gap below it and the lower bar each take one of
   * these.
   */
  private int getVerticalMargin() {
    return (int) (contentHeight * 0.05f);
  }
  
  private int getHorizontalMargin() {
    return (int) (contentWidth * 0.05f);
  }
  
  private int getColumnBarWidth() {
    return (int) (contentWidth * 0.02f);
  }
  
  /**
   * With contentWidth 1000 and 9 columns: (1000 - 100) / 10 = 90 px between column centres.
   */
  public int getColumnSpacing() {
    return (contentWidth - 2 * getHorizontalMargin()) / (columnCounts[columnCountIndex] + 1);
  }
  
  private void drawVerticalBar(Canvas canvas, int left, int top, int right, int bottom) {
    tempRect.left = left;
    tempRect.top = top;
    tempRect.right = right;
    tempRect.bottom = bottom;
    canvas.drawBitmap(verticalBarBitmap, null, tempRect, paint);
  }
  
  /**
   * Indexed [column][row]; dragBeads and releaseBeads rely on bead.index and bead.rod matching
   * these two indices.
   */
  private void initBeads() {
    beads = new Bead[columnCounts[columnCountIndex]][beadsPerColumn];
    for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
      for (int j = 0; j < beadsPerColumn; j++) {
        beads[i][j] = new Bead(i, j, columnCountIndex, BeadState.unactive);
      }
    }
  }
  
  /**
   * Both constructors end here, so the grid is 9 by 10 and firstDraw is true before any draw.
   */
  void init() {
    paint = new Paint();
    columnCountIndex = 8;
    beadPadding = 2;
    firstDraw = true;
    beadsPerColumn = 10;
    initBeads();
  }
  
  public void setValueListener(ValueListener listener) {
    this.listener = listener;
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
  
  /**
   * Returns beads per rod (10 after init), not the number of beads in the whole grid.
   */
  public int getTotalBeadNum() {
    return beadsPerColumn;
  }
  
  public Bitmap getVerticalBarBitmap() {
    return verticalBarBitmap;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The content size is re-derived from the canvas on every frame, so bars and bead sizes follow
    // the view size. Rest positions are still the ones recorded on the first frame.
    viewWidth = canvas.getWidth();
    viewHeight = canvas.getHeight();
    contentHeight = viewHeight - (paddingTop + paddingBottom);
    contentWidth = viewWidth - (paddingLeft + paddingRight);
    
    // With contentHeight 600 and margin 30: (600 - 90) / 13 = 39, remainder 3.
    beadUnitHeight = (contentHeight - getVerticalMargin() * 3) / (beadsPerColumn + 3);
    
    remainderY = (contentHeight - getVerticalMargin() * 3) % (beadsPerColumn + 3);
    // With contentWidth 1000: (1000 - 100 - 2 * 8) / 10 = 88.
    beadUnitWidth = ((contentWidth) - getHorizontalMargin() * 2 -
        beadPadding * columnCountIndex) /
        (columnCounts[columnCountIndex] + 1);
    
    this.beadHeight = (beadUnitWidth > beadUnitHeight) ? beadUnitHeight : beadUnitWidth;
    // Spacing 90 minus 2 padding gives beads 88 px wide.
    this.beadWidth = (int) (getColumnSpacing() - beadPadding);
    
    // 画横轴和垂直轴
    drawHorizontalBar(canvas, paddingLeft, paddingTop,
        contentWidth,
        paddingTop + getVerticalMargin() );
    beadAreaTop = paddingTop;
    
    // Continuing the example: 3 + 60 + 3 + 13 * 39 = 573 to 603, which ends at paddingTop +
    // contentHeight.
    drawHorizontalBar(canvas, paddingLeft, paddingTop + getVerticalMargin() * 2 + remainderY  + (beadsPerColumn + 3) * beadUnitHeight,
        contentWidth,
        paddingTop + getVerticalMargin() * 3 + remainderY + (beadsPerColumn + 3) * beadUnitHeight);
    
    
    // 下横轴顶部的y坐标
    horizontalBarY = paddingTop + getVerticalMargin() * 2+remainderY + (beadsPerColumn + 3) * beadUnitHeight;
    
    // 画两端的垂直杆
    drawVerticalBar(canvas, paddingLeft, paddingTop,
        paddingLeft + getHorizontalMargin(), paddingTop + contentHeight);
    drawVerticalBar(canvas, paddingLeft + contentWidth - getHorizontalMargin(), paddingTop,
        paddingLeft + contentWidth, paddingTop + contentHeight);
    for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
      drawColumn(canvas, getColumnX(i));
    }
    // 通知位置变化
    listener.onPositionChanged(paddingLeft + getHorizontalMargin(), getHorizontalMargin() + paddingRight);
    
    // 画所有的珠子
    for (int i = 0; i < columnCounts[columnCountIndex]; i++) {
      for (int j = 0; j < beadsPerColumn; j++) {
        drawBead(canvas, beads[i][j]);
      }
    }
    // From now on drawBead draws each bead at its Bead position instead of resetting it.
    firstDraw = false;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Touches that start off a bead leave selectedBead null, so the rest of the gesture is
        // ignored.
        lastTouchY = event.getY();
        downTouchY = lastTouchY;
        selectedBead = findBeadAt((int) event.getX(), (int) event.getY());
        break;
      case MotionEvent.ACTION_MOVE:
        if (selectedBead != null) {
          // Truncating and then advancing lastTouchY by the truncated amount keeps the fractions.
          // For example, with lastTouchY 100, a MOVE to 103.7 drags 3 and leaves lastTouchY at
          // 103, so a MOVE to 104.5 then drags 1.
          int dragY = (int) (event.getY() - lastTouchY);
          lastTouchY += dragY;
          dragBeads(selectedBead, dragY);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (selectedBead != null) {
          int deltaY = (int) (event.getY() - downTouchY);
          // With beadHeight 39 the threshold is 19.5 px; a total drag of 20 px in either direction
          // forces the snap.
          if (Math.abs(event.getY() - downTouchY) > beadHeight / 2) {
            releaseBeads(selectedBead, deltaY, true);
          } else {
            releaseBeads(selectedBead, deltaY, false);
          }
        }
        selectedBead = null;
        break;
      
      default:
        break;
    }
    // Returning true for DOWN keeps the MOVE and UP events of the gesture coming to this view.
    return true;
  }
  
  /**
   * None of these setters redraw; a new bitmap appears at the next invalidate.
   */
  public void setActiveBeadBitmap(Bitmap activeBeadBitmap) {
    this.activeBeadBitmap = activeBeadBitmap;
  }
  
  public void setFocusedBeadBitmap(Bitmap focusedBeadBitmap) {
    this.focusedBeadBitmap = focusedBeadBitmap;
  }
  
  public void setInactiveBeadBitmap(Bitmap inactiveBeadBitmap) {
    this.inactiveBeadBitmap = inactiveBeadBitmap;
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
