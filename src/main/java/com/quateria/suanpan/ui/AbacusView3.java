/*
 * Draws an interactive abacus of nine columns with seven beads each, two above a middle beam and
 * five below, and lets the user drag beads up and down. onDraw recomputes the geometry from the
 * canvas size on every pass and draws three beams, two edge strips, the rods and the beads; on the
 * first pass only, it also seeds each bead's limits and position. On touch, findBeadAt picks the
 * bead under the finger, dragBeads shifts it and the beads in its path on each move, and
 * settleBeads snaps them to an end on release and sets their state. The shared bounds rectangle
 * and the movedBeads list carry state between these steps.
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

import java.util.ArrayList;
import java.util.List;

public class AbacusView3 extends View {

  /**
   * onDraw resets all four paddings to zero before deriving any geometry, so these starting values
   * are overwritten on the first draw.
   */
  private int paddingTop = 3;
  private int paddingLeft = 3;
  private int paddingBottom = 3;
  private int paddingRight = 3;
  /**
   * Scratch reference that drawBead points at the bitmap for each bead's state just before drawing
   * it.
   */
  private Bitmap bitmap;
  private Bitmap columnBitmap;
  private Bitmap barBitmap; // horizontal bar
  /**
   * Set in onDraw to the smaller of rowHeight and beadSizeCandidate; beadWidth is then replaced by
   * the column spacing minus beamGap, so width and height can differ.
   */
  private float beadHeight = 30;
  private float beadWidth = 30;
  private Paint paint;
  private int contentWidth, contentHeight;
  private int canvasWidth, canvasHeight;
  /**
   * Leftover pixels of the ten-row division; they are added to the upper deck so the beams and
   * rows fill the height exactly.
   */
  private int spacingRemainder; // account for dimension truncation
  /**
   * Columns per mode, indexed by modeIndex; mode 8 gives nine. Bead creation, drawing and hit
   * testing all loop over rodCounts[modeIndex].
   */
  private int rodCounts[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
  private int modeIndex = 0;
  /**
   * One rectangle reused by every draw helper and by hit testing; each call overwrites it.
   */
  private Rect bounds  = new Rect();
  private Bitmap rightColumnBitmap;
  private int beamGap = 2; // gap between horizontal beams & the beads
  /**
   * While true, drawBead derives each bead's limits and position from the layout; after that it
   * draws beads at their stored positions.
   */
  private boolean layoutPending; // 用来标记是不是第一次绘制
  private Bitmap beadActiveBitmap;
  private Bitmap beadInactiveBitmap;
  private Bitmap beadFocusedBitmap;
  /**
   * Top edges of the three beams, recorded in onDraw and read by drawBead.
   */
  private int firstBarTop;
  private int secondBarTop;
  private int lowerBeamTop;

  private int beadSizeCandidate;

  private int rowHeight;
  /**
   * Touch Y at ACTION_DOWN, used on release to measure the whole drag; lastTouchY follows the
   * finger for per-move deltas.
   */
  private float downTouchY;
  private float lastTouchY;

  public AbacusView3(Context context, AttributeSet attrs) {
    super(context, attrs, -1);
    init();
  }

  /*
   * 初始化操作
   */
  void init() {

    System.out.println("初始化图片");
    loadBitmaps();

    paint = new Paint();
    modeIndex = 8; // "9 rods X 7"
    beamGap = 2;
    layoutPending = true;

    // Must follow the modeIndex assignment, because the grid's column count comes from
    // rodCounts[modeIndex].
    initBeads(); // 初始化珠子
  }

  /**
   * Bead under the finger at ACTION_DOWN, or null when the touch missed every bead.
   */
  Bead selectedBead = null;
  /**
   * Indexed [column][row]; rows 0 and 1 form the upper deck, rows 2 to 6 the lower.
   */
  Bead[][] beads = null;
  /**
   * Values of beads shifted during the current drag, added once per move event and so repeated;
   * only membership is tested. It is emptied at the end of settleBeads.
   */
  List<Integer> movedBeads = new ArrayList<>();

  private void initBeads() {
    beads = new Bead[rodCounts[modeIndex]][7];
    for (int col = 0; col < rodCounts[modeIndex]; col++) {
      for (int row = 0; row < 7; row++) {
        // Each bead starts unactive; its position is set by the first onDraw.
        beads[col][row] = new Bead(col, row, modeIndex, BeadState.unactive);
      }
    }
  }

  /**
   * 加载位图
   */
  void loadBitmaps() {
    System.out.println("初始化图片");

    // The rods and both edge strips use the same column drawable, decoded twice into separate
    // bitmaps.
    columnBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.column);
    barBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.horizbar);
    rightColumnBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.column);

    // 加载珠子图片
    beadInactiveBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bead_inactive);
    beadActiveBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bead_active);
    beadFocusedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bead_focused);

    // 默认珠子
    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bead_inactive);
  }

  public int getBeadSpacing() {
    // The width inside both margins is split into one more part than there are columns. For
    // example, at width 1000: margin 50, and (1000-100)/10 = 90.
    return (contentWidth - getEdgeMargin() * 2) / (rodCounts[modeIndex] + 1);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    System.out.println("onDraw");
    super.onDraw(canvas);

    canvasWidth = canvas.getWidth();
    canvasHeight = canvas.getHeight();

    // border & mapping to content display area
    paddingLeft = 0;
    paddingTop = 0;
    paddingRight = 0;
    paddingBottom = 0;

    contentHeight = canvasHeight - (paddingTop + paddingBottom); // content height
    contentWidth = canvasWidth - (paddingLeft + paddingRight); // content width

    // 计算给每个珠子绘制的高度和宽度
    rowHeight = (contentHeight - (getBarHeight()) * 3) / 10;
    spacingRemainder = (contentHeight - (getBarHeight()) * 3) % 10;

    // At width 1000: (1000-100-2*8)/10 = 88. With rowHeight 85, beads are 85 high, and beadWidth
    // then becomes 90-2 = 88.
    beadSizeCandidate = (contentWidth - getEdgeMargin() * 2 - beamGap * modeIndex)
        / (rodCounts[modeIndex] + 1);
    beadHeight = beadWidth = beadSizeCandidate > rowHeight ? rowHeight : beadSizeCandidate;
    int betweenColumnCenter = getBeadSpacing();
    System.out.println("betweenColumnCenter:" + betweenColumnCenter + ",beadHeight:" + beadHeight);
    beadWidth = betweenColumnCenter - beamGap;

    // top horizontal beam
    drawBar(canvas, paddingLeft, paddingTop, contentWidth, getBarHeight()); // (left, top, right, bottom)
    // At height 1005 the beams lie at 0-50, 310-360 and 955-1005.
    firstBarTop = paddingTop;
    // lower horizontal beam
    drawBar(canvas, paddingLeft, paddingTop + (getBarHeight()) + spacingRemainder + rowHeight * 3,
        contentWidth, paddingTop + (getBarHeight()) * 2 + spacingRemainder + rowHeight * 3);
    secondBarTop = paddingTop + (getBarHeight()) + spacingRemainder + rowHeight * 3;
    System.out.println("secondHorizontalHeight:" + (secondBarTop + getBarHeight()));
    // bottom horizontal beam
    drawBar(canvas, paddingLeft,
        paddingTop + (getBarHeight()) * 2 + spacingRemainder + rowHeight * 10, contentWidth,
        paddingTop + (getBarHeight()) * 3 + spacingRemainder + rowHeight * 10);
    lowerBeamTop = paddingTop + (getBarHeight()) * 2 + spacingRemainder + rowHeight * 10;
    // draw columns
    drawColumnBitmap(canvas, paddingLeft, paddingTop, getEdgeMargin(), contentHeight);
    drawColumnBitmap(canvas, paddingLeft + contentWidth - getEdgeMargin(), paddingTop, paddingLeft
        + contentWidth, contentHeight);
    // Rods are drawn before beads so the beads cover them.
    for (int colIdx = 0; colIdx < rodCounts[modeIndex]; colIdx++) {
      drawColumn(canvas, columnX(colIdx));
    }
    for (int colIdx = 0; colIdx < rodCounts[modeIndex]; colIdx++) {
      for (int row = 0; row < 7; row++) {
        drawBead(canvas, beads[colIdx][row]);
      }
    }
    // Cleared only after every bead has been drawn, so all beads are seeded on the same pass.
    layoutPending = false;
  }

  /*
   * 列的X轴坐标
   */
  private int columnX(int col) {
    // Column 0 is the rightmost: with nine columns and an inner width of 900, column 0 gives 810
    // and column 8 gives 90, before paddingLeft and edgeMargin are added. Multiplying before
    // dividing truncates only once.
    return (rodCounts[modeIndex] - col) * (contentWidth - getEdgeMargin() * 2)
        / (rodCounts[modeIndex] + 1);
  }

  private void drawBar(Canvas canvas, int x1, int y1, int x2, int y2) {
    bounds.left = x1;
    bounds.top = y1;
    bounds.right = x2;
    bounds.bottom = y2;
    canvas.drawBitmap(barBitmap, null, bounds, paint);
  }

  private int getBarHeight() {
    return (int) (contentHeight * 0.05f);
  }

  private int getEdgeMargin() {
    return (int) (contentWidth * 0.05f);
  }

  private int getColumnWidth() {
    return (int) (contentWidth * 0.02f);
  }

  private void drawColumn(Canvas canvas, int centerX) {
    // The rod is twice getColumnWidth wide, centred on the column.
    bounds.left = centerX + paddingLeft + getEdgeMargin() - getColumnWidth();
    bounds.right = centerX + paddingLeft + getEdgeMargin() + getColumnWidth();
    bounds.top = paddingTop;
    bounds.bottom = contentHeight;
    canvas.drawBitmap(columnBitmap, null, bounds, paint);
  }

  private void drawColumnBitmap(Canvas canvas, int x1, int y1, int x2, int y2) {
    bounds.left = x1;
    bounds.top = y1;
    bounds.right = x2;
    bounds.bottom = y2;
    canvas.drawBitmap(rightColumnBitmap, null, bounds, paint);
  }

  private void drawBead(Canvas canvas, Bead bead) {
    float centerX = columnX(bead.index);

    if (bead.rod < 2) { // 上面的珠子
      bounds.left = (int) (centerX + paddingLeft + getEdgeMargin() - beadWidth / 2);
      bounds.right = (int) (centerX + paddingLeft + getEdgeMargin() + beadWidth / 2);
      if (layoutPending) {
        // Seeded stacked under the top beam, overlapping it by beamGap: with beam 50 and bead 85,
        // row 0 starts at 48 and row 1 at 133.
        bounds.top = (int) (bead.rod * beadHeight + firstBarTop + getBarHeight() - beamGap);
        bounds.bottom = (int) ((bead.rod + 1) * beadHeight + firstBarTop + getBarHeight() - beamGap);
        // With secondBarTop 310, row 1 gets 225, so its bottom touches the middle beam, and row 0
        // gets 140, one bead higher.
        bead.setMaxPosition((bead.rod - 1) * beadHeight + secondBarTop - beadHeight); // 最大是最下面
        bead.setMinPosition(bounds.top); // 最小是自己应该在的位置
        bead.setSpeed(bounds.top);
        bead.setBeadHeight(beadHeight);
        bead.setPosition(bounds.top);
      } else {
        // After the first draw, the vertical place comes only from the stored position; the
        // horizontal place is still recomputed.
        bounds.top = (int) (bead.getPosition());
        bounds.bottom = (int) (bead.getPosition() + beadHeight);
      }
    } else { // 其他
      bounds.left = (int) (centerX + paddingLeft + getEdgeMargin() - beadWidth / 2);
      bounds.right = (int) (centerX + paddingLeft + getEdgeMargin() + beadWidth / 2);
      if (layoutPending) {
        // Seeded stacked on the bottom beam: with lowerBeamTop 955, row 6 starts at 870 and row 2
        // at 530.
        bounds.top = (int) ((lowerBeamTop) + (bead.rod - (7)) * beadHeight);
        bounds.bottom = (int) ((lowerBeamTop) + (bead.rod - (7)) * beadHeight + beadHeight);
        System.out.println("secondHorizontalHeight:" + secondBarTop + "calHorizontalHeight:"
            + getBarHeight());
        bead.setMaxPosition(bounds.top);
        // Upward limit stacks the five beads under the middle beam, raised by beamGap: with that
        // beam ending at 360, row 2 gets 358 and row 6 gets 698.
        bead.setMinPosition(secondBarTop + getBarHeight() + (bead.rod - (2)) * beadHeight - beamGap);
        bead.setSpeed(bounds.top);
        bead.setBeadHeight(beadHeight);
        bead.setPosition(bounds.top);
      } else {
        bounds.top = (int) (bead.getPosition());
        bounds.bottom = (int) (bead.getPosition() + beadHeight);
      }
    }

    // Any other state, such as focused during a drag, draws with the focused bitmap.
    if (bead.state == BeadState.active) {
      bitmap = beadActiveBitmap;
    } else if (bead.state == BeadState.unactive) {
      bitmap = beadInactiveBitmap;
    } else {
      bitmap = beadFocusedBitmap;
    }
    canvas.drawBitmap(bitmap, null, bounds, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downTouchY = lastTouchY = event.getY();
        selectedBead = findBeadAt((int) event.getX(), (int) event.getY());

        if (selectedBead != null) {
          System.out.println("not null");
        } else {
          System.out.println("null");
        }

        System.out.println("ACTION_DOWN");
        break;
      case MotionEvent.ACTION_MOVE:
        System.out.println("ACTION_MOVE");
        if (selectedBead != null) {
          System.out.println("ACTION_MOVE");
          // The delta is truncated, and lastTouchY advances only by that whole amount, so
          // fractions carry over: moving from 100.0 to 103.7 gives 3 and leaves 103.0, so a later
          // 104.5 gives 1.
          int distanceY = (int) (event.getY() - lastTouchY);
          lastTouchY += distanceY;
          System.out.println("ACTION_MOVE" + distanceY);
          dragBeads(selectedBead, distanceY);
        }

        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        System.out.println("ACTION_UP");
        if (selectedBead != null) {
          int distanceY = (int) (event.getY() - downTouchY);
          // Travel of more than half a bead counts as a deliberate move: with beadHeight 85, 43
          // passes and 42 does not.
          if (Math.abs(event.getY() - downTouchY) > beadHeight / 2) {
            settleBeads(selectedBead, distanceY, true);
          } else {
            settleBeads(selectedBead, distanceY, false);
          }
        }

        // Cleared on CANCEL too, so a later MOVE without a new DOWN drags nothing.
        selectedBead = null;
        break;
    }
    // Returning true even on a miss keeps MOVE and UP events coming to this view.
    return true; // 消费此次事件
  }

  /**
   * <pre>
   * 根据我们所上下移动的珠子托动其他珠子
   * </pre>
   * @param bead
   * @param distanceY
   */
  private void dragBeads(Bead bead, int distanceY) {
    System.out.println(bead.index + "," + bead.rod);
    System.out.println("更新界面" + ",distanceY" + distanceY);

    int colIdx = bead.index;
    int row = bead.rod;

    // Drawn with the focused bitmap until settleBeads assigns a final state.
    bead.state = BeadState.focused;

    // Pushing a bead moves every bead in its way: downward, the upper beads from this row to row
    // 1; upward, those back to row 0. A zero delta counts as upward here but as downward in the
    // lower deck.
    if (bead.rod < 2) { // 上面的珠子

      if (distanceY > 0) { // 向下移动
        for (int i = bead.rod; i < 2; i++) {
          movedBeads.add(beads[colIdx][i].getValue());
          beads[colIdx][i].moveTo(beads[colIdx][i].getPosition() + distanceY);
        }
      } else { // 向上移动
        for (int i = bead.rod; i >= 0; i--) {
          movedBeads.add(beads[colIdx][i].getValue());
          beads[colIdx][i].moveTo(beads[colIdx][i].getPosition() + distanceY);
        }
      }
    } else {
      // Downward moves rows row to 6; upward moves rows row back to 2.
      if (distanceY >= 0) { // 向下移动
        for (int i = row; i < 7; i++) {
          movedBeads.add(beads[colIdx][i].getValue());
          beads[colIdx][i].moveTo(beads[colIdx][i].getPosition() + distanceY);
        }
      } else { // 向上移动
        for (int i = row; i >= 2; i--) {
          movedBeads.add(beads[colIdx][i].getValue());
          beads[colIdx][i].moveTo(beads[colIdx][i].getPosition() + distanceY);
        }
      }
    }

    System.out.println("更新界面：" + bead.getPosition());
    // Redraw so drawBead uses the new positions.
    invalidate();
  }

  /**
   * <pre>
   * 其他珠子归位
   * 根据传入的参数判断是否需要继续移动珠子到前一个状态
   * 
   * </pre>
   * @param bead
   * @param distanceY
   * @param isMove
   */
  private void settleBeads(Bead bead, int distanceY, boolean isMove) {

    int colIdx = bead.index;
    int row = bead.rod;

    // Both branches send beads in the direction of the total drag. Upper beads moved down and
    // lower beads moved up become active; the others become unactive, so beads resting against the
    // middle beam count as active.
    if (isMove) {
      if (bead.rod < 2) { // 上面的珠子

        if (distanceY > 0) { // 向下移动
          for (int i = bead.rod; i < 2; i++) {
            if (movedBeads.contains(beads[colIdx][i].getValue())) {
              beads[colIdx][i].moveTo(beads[colIdx][i].getMaxPosition());
              beads[colIdx][i].state = BeadState.active;
            }
          }
        } else { // 向上移动
          // Every upper bead from this row back to row 0 is reset, whether or not it moved during
          // this drag.
          for (int i = bead.rod; i >= 0; i--) {
            beads[colIdx][i].moveTo(beads[colIdx][i].getMinPosition());
            beads[colIdx][i].state = BeadState.unactive;
          }
        }
      } else {
        if (distanceY >= 0) { // 向下移动
          // Likewise, every lower bead from this row to row 6 goes to its maximum, whether or not
          // it moved.
          for (int i = row; i < 7; i++) {
            beads[colIdx][i].moveTo(beads[colIdx][i].getMaxPosition());
            beads[colIdx][i].state = BeadState.unactive;
          }
        } else { // 向上移动
          for (int i = row; i >= 2; i--) {
            if (movedBeads.contains(beads[colIdx][i].getValue())) {
              beads[colIdx][i].moveTo(beads[colIdx][i].getMinPosition());
              beads[colIdx][i].state = BeadState.active;
            }
          }
        }
      }

      System.out.println("更新界面：" + bead.getPosition());
      invalidate();
    } else {
      // Short drag: same directions and states, but only beads listed in movedBeads change, so a
      // tap with no MOVE event alters nothing here.
      if (bead.rod < 2) { // 上面的珠子

        if (distanceY > 0) { // 向下移动
          for (int i = bead.rod; i < 2; i++) {
            if (movedBeads.contains(beads[colIdx][i].getValue())) {
              beads[colIdx][i].moveTo(beads[colIdx][i].getMaxPosition());
              beads[colIdx][i].state = BeadState.active;
            }
          }
        } else { // 向上移动
          for (int i = bead.rod; i >= 0; i--) {
            if (movedBeads.contains(beads[colIdx][i].getValue())) {
              beads[colIdx][i].moveTo(beads[colIdx][i].getMinPosition());
              beads[colIdx][i].state = BeadState.unactive;
            }
          }
        }
      } else {
        if (distanceY >= 0) { // 向下移动
          for (int i = row; i < 7; i++) {
            if (movedBeads.contains(beads[colIdx][i].getValue())) {
              beads[colIdx][i].moveTo(beads[colIdx][i].getMaxPosition());
              beads[colIdx][i].state = BeadState.unactive;
            }

          }
        } else { // 向上移动
          for (int i = row; i >= 2; i--) {
            if (movedBeads.contains(beads[colIdx][i].getValue())) {
              beads[colIdx][i].moveTo(beads[colIdx][i].getMinPosition());
              beads[colIdx][i].state = BeadState.active;
            }
          }
        }
      }
      System.out.println("更新界面：" + bead.getPosition());
    }

    // Beads pushed on one leg of a drag and left behind by the other go back to the end
    // that their state puts them at.
    for (int j = 0; j < 7; j++) {
      Bead pushed = beads[colIdx][j];
      if (movedBeads.contains(pushed.getValue())) {
        // An active upper bead or an unactive lower bead goes to its maximum; an unactive upper
        // bead or an active lower bead goes to its minimum.
        pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
            ? pushed.getMaxPosition() : pushed.getMinPosition());
      }
    }
    // Emptied so the next drag starts with no moved beads.
    movedBeads.clear();
    invalidate();
  }

  private Bead findBeadAt(int x, int y) {
    // Returns the first bead, column by column, whose current rectangle holds the point.
    for (int i = 0; i < rodCounts[modeIndex]; i++) {
      for (int j = 0; j < 7; j++) {
        Bead bead = beads[i][j];
        positionBead(bead, bounds);
        if (bounds.contains(x, y)) {
          return beads[i][j];
        }
      }
    }
    return null;
  }

  private void positionBead(Bead bead, Rect rect) {
    float centerX = columnX(bead.index);
    // The hit area is the drawn bead, so it stays within its own column. This writes the shared
    // bounds field.
    bounds.left = (int) (centerX + paddingLeft + getEdgeMargin() - beadWidth / 2);
    bounds.right = (int) (centerX + paddingLeft + getEdgeMargin() + beadWidth / 2);
    // The vertical extent comes from the stored position, so the hit area follows beads as they
    // are dragged.
    bounds.top = (int) (bead.getPosition());
    bounds.bottom = (int) (bead.getPosition() + beadHeight);
  }

}
