/*
 * Draws a nine-column abacus from bitmaps and lets the user slide its beads by touch. The
 * constructor loads the frame and bead images and the margins, then init builds a grid of Bead
 * objects: nine columns, each with two upper and five lower beads. onDraw recomputes the layout
 * from the canvas size and draws the bars and rods. On its first run only, it also gives each bead
 * its bounds and travel limits; after that, beads are drawn at the positions stored in each Bead.
 * onTouchEvent picks a bead on press, calls applyDrag on each move and settleBeads on release,
 * which snaps the moved beads to an end and notifies the ValueListener.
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

public class AbacusView9 extends View {

   /**
    * drawBead picks one of the three bead images by BeadState; the two bar images frame the board.
    */
   private Bitmap inactiveBeadBitmap;
   private Bitmap activeBeadBitmap;
   private Bitmap focusedBeadBitmap;
   private Bitmap horizontalBarBitmap;
   private Bitmap verticalBarBitmap;
   private Bitmap columnBitmap;

   /**
    * Upper plus lower count, set in init. Every column of beadGrid holds this many beads: rods 0
    * to upperBeadNum - 1 sit above the middle bar and the rest below it.
    */
   public int totalBeadNum;
   private int upperBeadNum = 2;
   private int lowerBeadNum = 5;

   /**
    * Insets of the frame inside the view, overwritten by the abacusMargin attributes; onDraw
    * subtracts them from the canvas size.
    */
   private int topPadding = 3;
   private int leftPadding = 3;
   private int bottomPadding = 3;
   private int rightPadding = 3;
   /**
    * Recomputed on every onDraw: beadHeight becomes the smaller of column and row spacing, and
    * beadWidth becomes the column pitch minus beadOffset.
    */
   private float beadHeight = 30;
   private float beadWidth = 30;
   /**
    * Column count per style; init fixes styleIndex at 8, so the grid has 9 columns.
    */
   private int[] columnCounts = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
   private int styleIndex = 0;
   /**
    * True until the end of the first onDraw. While set, drawBead assigns each bead its start
    * position and limits instead of reading them from the bead.
    */
   private boolean firstDraw;

   private int innerHeight, innerWidth;
   private int viewWidth, viewHeight;
   private int columnSpacing, rowSpacing;

   private Paint paint;
   private Rect drawRect = new Rect();
   private Bitmap currentBitmap;

   /**
    * Pixels that pull resting beads slightly onto the bars; also taken off the column spacing once
    * per style step.
    */
   private int beadOffset = 2;
   /**
    * Top edges of the three horizontal bars, set in onDraw before any bead is drawn.
    */
   private int upperBarTop, middleBarTop, lowerBarTop;
   private int spacingRemainder;

   /**
    * downTouchY is the gesture's start and is used for the release threshold; lastTouchY advances
    * with each move, so applyDrag gets per-event steps.
    */
   private float downTouchY;
   private float lastTouchY;

   /**
    * Values of beads pushed during the current gesture, added on every move step and so possibly
    * repeated; settleBeads reads it to choose beads to snap, then clears it.
    */
   List movedBeadIds = new ArrayList<Integer>();
   /**
    * Must be assigned before the view is first drawn or a bead is released, because onDraw and
    * settleBeads call it without a null check.
    */
   ValueListener listener;

   public AbacusView9(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Load attributes
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbacusAttr);

      // Only attributes present in the XML are visited, so a missing bitmap attribute leaves its
      // field null, while one given without a resource id throws.
      final int N = a.getIndexCount();
      for (int i = 0; i < N; ++i) {
         int index = a.getIndex(i);
         switch (index) {
         case R.styleable.AbacusAttr_inactiveBead:
            int inactiveBeadBmpRef = a.getResourceId(index, -1);
            if (inactiveBeadBmpRef != -1) {
               inactiveBeadBitmap = BitmapFactory.decodeResource(getResources(), inactiveBeadBmpRef);
            } else {
               throw new RuntimeException("请设置未激活的算珠图片");
            }
            break;
         case R.styleable.AbacusAttr_activeBead:
            int activeBeadBmpRef = a.getResourceId(index, -1);
            if (activeBeadBmpRef != -1) {
               activeBeadBitmap = BitmapFactory.decodeResource(getResources(), activeBeadBmpRef);
            } else {
               throw new RuntimeException("请设置激活的算珠图片");
            }
            break;
         case R.styleable.AbacusAttr_focusedBead:
            int focusedBeadBmpRef = a.getResourceId(index, -1);
            if (focusedBeadBmpRef != -1) {
               focusedBeadBitmap = BitmapFactory.decodeResource(getResources(), focusedBeadBmpRef);
            } else {
               throw new RuntimeException("请设置点击的算珠图片");
            }
            break;

         case R.styleable.AbacusAttr_horizontalBar:
            int horizontalBarBmpRef = a.getResourceId(index, -1);
            if (horizontalBarBmpRef != -1) {
               horizontalBarBitmap = BitmapFactory.decodeResource(getResources(), horizontalBarBmpRef);
            } else {
               throw new RuntimeException("请设置水平轴图片");
            }
            break;
         case R.styleable.AbacusAttr_verticalBar:
            int verticalBarBmpRef = a.getResourceId(index, -1);
            if (verticalBarBmpRef != -1) {
               verticalBarBitmap = BitmapFactory.decodeResource(getResources(), verticalBarBmpRef);
               // Rods share the vertical bar image until setColumnBitmap replaces it.
               columnBitmap = verticalBarBitmap;
            } else {
               throw new RuntimeException("请设置垂直轴图片");
            }
            break;

         case R.styleable.AbacusAttr_abacusMarginTop:
            // getDimension converts the dimension to pixels; the cast drops any fraction.
            topPadding = (int) a.getDimension(index, 0);
            break;
         case R.styleable.AbacusAttr_abacusMarginLeft:
            leftPadding = (int) a.getDimension(index, 0);
            break;
         case R.styleable.AbacusAttr_abacusMarginRight:
            rightPadding = (int) a.getDimension(index, 0);
            break;
         case R.styleable.AbacusAttr_abacusMarginBottom:
            bottomPadding = (int) a.getDimension(index, 0);
            break;

         }
      }
      // Recycled before init, which reads none of the attributes.
      a.recycle();
      init();

   }

   /**
    * Centre of a column, measured from the left margin, with columns numbered from the right. With
    * innerWidth 500 the margin is 25 and w is 450, so column 0 lands at 450 * 9 / 10 = 405 and
    * column 8 at 45. Callers add leftPadding and the margin.
    */
   private int getColumnX(int columnIndex) {
      int w = innerWidth - getHorizontalMargin() * 2;
      int x = w * (columnCounts[styleIndex] - columnIndex)
            / (columnCounts[styleIndex] + 1);

      return x;
   }

   /**
    * Scans every column and bead and returns the first whose current rectangle contains the point,
    * or null. Until the first draw, bead positions are unset.
    */
   private Bead findBeadAt(int x, int y) {
      for (int i = 0; i < columnCounts[styleIndex]; ++i)
         for (int j = 0; j < totalBeadNum; ++j) {
            computeBeadRect(beadGrid[i][j], drawRect);
            if (!drawRect.contains(x, y)) {
               continue;
            }
            return beadGrid[i][j];
         }
      return null;
   }

   /**
    * The rod is 2 * getColumnWidth wide, centred on the column, and runs from topPadding down to
    * innerHeight.
    */
   private void drawColumn(Canvas canvas, int startX) {
      drawRect.left = startX + leftPadding + getHorizontalMargin()
            - getColumnWidth();
      drawRect.right = startX + getColumnWidth() + leftPadding
            + getHorizontalMargin();
      drawRect.top = topPadding;
      drawRect.bottom = innerHeight;
      canvas.drawBitmap(columnBitmap, null, drawRect, paint);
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
    * Sets the bead's rectangle and image. On the first draw it also fixes the bead's travel: upper
    * beads range from just under the top bar (min) to stacked against the middle bar (max); lower
    * beads range from stacked under the middle bar (min) to resting on the bottom bar (max).
    */
   private void drawBead(Canvas canvas, Bead bead) {
      int startX = getColumnX(bead.index);

      if (bead.rod < upperBeadNum) {
         // 上珠区

         drawRect.left = (int) (startX + leftPadding + getHorizontalMargin() - beadWidth / 2.0f);
         drawRect.right = (int) (startX + leftPadding + getHorizontalMargin() + beadWidth / 2.0f);

         if (firstDraw) {
            // Rod r starts r bead heights below the top bar's inner edge, pulled up by beadOffset.
            drawRect.top = (int) (upperBarTop + bead.rod * beadHeight
                  + getVerticalMargin() - beadOffset);
            drawRect.bottom = (int) (upperBarTop + (bead.rod + 1) * beadHeight
                  + getVerticalMargin() - beadOffset);
            // Upper beads stack down onto the middle bar: rod 1 gets middleBarTop - beadHeight,
            // and rod 0 sits one bead higher.
            bead.setMaxPosition(middleBarTop
                  + (-upperBeadNum + bead.rod + 1) * beadHeight - beadHeight);
            bead.setMinPosition(drawRect.top);
            bead.setSpeed(drawRect.top);
            bead.setBeadHeight(beadHeight);
            bead.setPosition(drawRect.top);
         } else {
            drawRect.top = (int) bead.getPosition();
            drawRect.bottom = (int) (bead.getPosition() + beadHeight);

         }
      } else {
         // 下珠区
         drawRect.left = (int) (startX + leftPadding + getHorizontalMargin() - beadWidth / 2.0f);
         drawRect.right = (int) (startX + leftPadding + getHorizontalMargin() + beadWidth / 2.0f);

         if (firstDraw) {
            // Lower beads stack up from the bottom bar: rod 6 starts at lowerBarTop - beadHeight,
            // and rod 2 five bead heights higher.
            drawRect.top = (int) (lowerBarTop + (bead.rod - totalBeadNum)
                  * beadHeight);
            drawRect.bottom = (int) (lowerBarTop + (bead.rod - totalBeadNum)
                  * beadHeight + beadHeight);
            bead.setMaxPosition(drawRect.top);
            // Rod 2 sits just under the middle bar, whose thickness equals the vertical margin;
            // each later rod sits one bead lower.
            bead.setMinPosition(middleBarTop + getVerticalMargin()
                  + (bead.rod - upperBeadNum) * beadHeight - beadOffset);
            bead.setSpeed(drawRect.top);
            bead.setBeadHeight(beadHeight);
            bead.setPosition(drawRect.top);
         } else {
            drawRect.top = (int) bead.getPosition();
            drawRect.bottom = (int) (bead.getPosition() + beadHeight);
         }
      }

      // The first draw resets every bead to unactive. After that the image follows the state set
      // by applyDrag and settleBeads, with focused as the remaining case.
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
    * Moves the touched bead by one move step and pushes the beads in its path with it. Dragging an
    * upper bead down also moves the upper beads below it, and dragging it up moves those above it.
    * A lower bead takes the lower beads below it when moving down, and those up to the middle bar
    * when moving up. Each pushed bead's value is recorded for settleBeads.
    */
   private void applyDrag(Bead bead, int distanceY) {
      System.out.println(bead.index + "," + bead.rod);
      System.out.println("更新界面,distanceY" + distanceY);
      int i = bead.index;
      // Focused shows the third image until settleBeads sets active or unactive.
      bead.state = BeadState.focused;
      if (bead.rod < upperBeadNum) {
         if (distanceY > 0) {
            for (int rod = bead.rod; rod < upperBeadNum; ++rod) {
               this.movedBeadIds.add(beadGrid[i][rod].getValue());
               beadGrid[i][rod].moveTo(distanceY + beadGrid[i][rod].getPosition());
            }
         } else {
            for (int rod = bead.rod; rod >= 0; --rod) {
               this.movedBeadIds.add(beadGrid[i][rod].getValue());
               beadGrid[i][rod].moveTo(distanceY + beadGrid[i][rod].getPosition());
            }
         }
      } else {
         // A zero step counts as downward for lower beads but upward for upper beads.
         if (distanceY >= 0) {
            for (int rod = bead.rod; rod < totalBeadNum; ++rod) {
               this.movedBeadIds.add(beadGrid[i][rod].getValue());
               beadGrid[i][rod].moveTo(distanceY + beadGrid[i][rod].getPosition());
            }
         } else {
            for (int rod = bead.rod; rod >= upperBeadNum; --rod) {
               this.movedBeadIds.add(beadGrid[i][rod].getValue());
               beadGrid[i][rod].moveTo(distanceY + beadGrid[i][rod].getPosition());
            }
         }
      }
      System.out.println("更新界面：" + bead.getPosition());
      // 移动完毕,触发重绘
      invalidate();
   }

   /**
    * Snaps the touched column's beads to an end when the finger lifts, then clears the record and
    * redraws. With moving set, the upper-up and lower-down cases snap every bead in range,
    * recorded or not, and the upper-down range runs to the last rod. Otherwise only recorded beads
    * in the touched bead's own section move. The listener receives 0 in both branches.
    */
   private void settleBeads(Bead bead, int distanceY, boolean moving) {
      int i = bead.index;

      if (moving) {
         if (bead.rod < upperBeadNum) {
            if (distanceY > 0) {
               // The range runs past the upper section to totalBeadNum, but only beads whose value
               // was recorded are moved.
               for (int rod = bead.rod; rod < totalBeadNum; ++rod) {
                  if (this.movedBeadIds.contains(beadGrid[i][rod].getValue())) {
                     beadGrid[i][rod].moveTo(beadGrid[i][rod].getMaxPosition());
                     beadGrid[i][rod].state = BeadState.active;
                  }
               }
            } else {
               // No membership check here: every upper bead from the touched one up to rod 0
               // returns to its min end and becomes unactive.
               for (int rod = bead.rod; rod >= 0; --rod) {
                  beadGrid[i][rod].moveTo(beadGrid[i][rod].getMinPosition());
                  beadGrid[i][rod].state = BeadState.unactive;
               }
            }
         } else {
            if (distanceY >= 0) {
               for (int rod = bead.rod; rod < totalBeadNum; ++rod) {
                  beadGrid[i][rod].moveTo(beadGrid[i][rod].getMaxPosition());
                  beadGrid[i][rod].state = BeadState.unactive;
               }
            } else {
               for (int rod = bead.rod; rod >= upperBeadNum; --rod) {
                  if (this.movedBeadIds.contains(beadGrid[i][rod].getValue())) {
                     beadGrid[i][rod].moveTo(beadGrid[i][rod].getMinPosition());
                     beadGrid[i][rod].state = BeadState.active;
                  }
               }
            }
         }
         System.out.println("更新界面：" + bead.getPosition());

         // 移动完毕,触发重绘
         listener.onValueChanged(0);
         invalidate();

      } else {
         // 未超过界限，归位
         if (bead.rod < upperBeadNum) {
            if (distanceY > 0) {
               for (int rod = bead.rod; rod < upperBeadNum; ++rod) {
                  if (this.movedBeadIds.contains(beadGrid[i][rod].getValue())) {
                     beadGrid[i][rod].moveTo(beadGrid[i][rod].getMaxPosition());
                     beadGrid[i][rod].state = BeadState.active;
                  }
               }
            } else {
               for (int rod = bead.rod; rod >= 0; --rod) {
                  if (this.movedBeadIds.contains(beadGrid[i][rod].getValue())) {
                     beadGrid[i][rod].moveTo(beadGrid[i][rod].getMinPosition());
                     beadGrid[i][rod].state = BeadState.unactive;
                  }
               }
            }
         } else {
            if (distanceY >= 0) {
               for (int rod = bead.rod; rod < totalBeadNum; ++rod) {
                  if (this.movedBeadIds.contains(beadGrid[i][rod].getValue())) {
                     beadGrid[i][rod].moveTo(beadGrid[i][rod].getMaxPosition());
                     beadGrid[i][rod].state = BeadState.unactive;
                  }
               }
            } else {
               for (int rod = bead.rod; rod >= upperBeadNum; --rod) {
                  if (this.movedBeadIds.contains(beadGrid[i][rod].getValue())) {
                     beadGrid[i][rod].moveTo(beadGrid[i][rod].getMinPosition());
                     beadGrid[i][rod].state = BeadState.active;
                  }
               }
            }
         }
         System.out.println("更新界面：" + bead.getPosition());
         listener.onValueChanged(0);
      }
      // Beads pushed on one leg of a drag and left behind by the other go back to the end
      // that their state puts them at.
      for (int j = 0; j < totalBeadNum; j++) {
         Bead pushed = beadGrid[i][j];
         if (movedBeadIds.contains(pushed.getValue())) {
            // Upper beads go to max when active; lower beads go to max when not active. Either
            // way, active beads end beside the middle bar.
            pushed.moveTo((pushed.state == BeadState.active) == (j < upperBeadNum)
                  ? pushed.getMaxPosition() : pushed.getMinPosition());
         }
      }
      // The list is emptied only here, on release, so the next gesture starts with no recorded
      // beads.
      movedBeadIds.clear();
      invalidate();
   }

   /**
    * The hit box is the drawn bead, so it stays within its own column. The result lands in
    * drawRect.
    */
   private void computeBeadRect(Bead bead, Rect rect) {
      int startX = getColumnX(bead.index);

      drawRect.left = (int) (startX + leftPadding + getHorizontalMargin() - beadWidth / 2.0f);
      drawRect.right = (int) (startX + leftPadding + getHorizontalMargin() + beadWidth / 2.0f);

      // Uses the stored position, so the hit box follows a bead after it has been dragged.
      drawRect.top = (int) bead.getPosition();
      drawRect.bottom = (int) (bead.getPosition() + beadHeight);

   }

   private void drawVerticalBar(Canvas canvas, int left, int top, int right,
         int bottom) {

      drawRect.left = left;
      drawRect.top = top;
      drawRect.right = right;
      drawRect.bottom = bottom;
      canvas.drawBitmap(verticalBarBitmap, null, drawRect, paint);
   }

   /**
    * 按列、行存放的算珠
    */
   public Bead[][] beadGrid = null;

   private void initBeads() {
      // Indexed [column][rod]; each Bead gets its column, its rod and the style, and starts
      // unactive.
      beadGrid = new Bead[columnCounts[styleIndex]][totalBeadNum];

      for (int column = 0; column < columnCounts[styleIndex]; ++column)
         for (int rod = 0; rod < totalBeadNum; ++rod) {
            beadGrid[column][rod] = new Bead(column, rod, styleIndex,
                  BeadState.unactive);
         }
   }

   /**
    * 5% of innerHeight, truncated; also the thickness of each horizontal bar. It is zero until the
    * first onDraw sets innerHeight.
    */
   private int getVerticalMargin() {
      return (int) (0.05F * innerHeight);
   }

   /**
    * 5% of innerWidth; the width of each side bar and the inset that getColumnX removes on both
    * sides.
    */
   private int getHorizontalMargin() {
      return (int) (0.05F * innerWidth);
   }

   /**
    * Half the rod width: 2% of innerWidth.
    */
   private int getColumnWidth() {
      int width = (int) (.02F * innerWidth);
      return width;
   }

   void init() {
      System.out.println("初始化图片");
      paint = new Paint();
      // Index 8 selects the 9-column entry of columnCounts.
      styleIndex = 8;
      beadOffset = 2;
      firstDraw = true;
      totalBeadNum = upperBeadNum + lowerBeadNum;
      initBeads();

   }

   /**
    * Distance between adjacent column centres, using the same divisor as getColumnX: (500 - 50) /
    * 10 = 45 when innerWidth is 500.
    */
   public int getColumnSpacing() {

      int col = columnCounts[styleIndex];

      int spacing = (innerWidth - getHorizontalMargin() * 2)
            / (col + 1);

      return spacing;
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
      return upperBeadNum;
   }

   public Bitmap getVerticalBarBitmap() {
      return verticalBarBitmap;
   }

   /**
    * Recomputes the whole layout on every draw. For a 506 by 606 canvas with 3-pixel paddings:
    * innerWidth is 500 and innerHeight 600, margins are 25 and 30, rowSpacing is (600 - 90) / 10 =
    * 51 with remainder 0, and columnSpacing is (500 - 50 - 16) / 10 = 43. That gives beadHeight 43
    * and beadWidth 45 - 2 = 43.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      System.out.println("onDraw");
      super.onDraw(canvas);
      // 水平轴的高度,垂直轴的宽度
      int horizontalHeight, verticalWidth;
      viewWidth = canvas.getWidth();
      viewHeight = canvas.getHeight();

      innerHeight = viewHeight - (topPadding + bottomPadding);
      innerWidth = viewWidth - (leftPadding + rightPadding);

      // The height holds three bars and totalBeadNum + 3 rows: the upper beads plus one free row
      // above the middle bar, and the lower beads plus two free rows below it.
      rowSpacing = (innerHeight - getVerticalMargin() * 3) / (totalBeadNum + 3);
      // The remainder goes above the middle bar, so the bottom bar ends exactly at topPadding +
      // innerHeight.
      spacingRemainder = (innerHeight - getVerticalMargin() * 3)
            % (totalBeadNum + 3);

      columnSpacing = (innerWidth - getHorizontalMargin() * 2 - beadOffset
            * styleIndex)
            / (columnCounts[styleIndex] + 1);

      beadWidth = beadHeight = columnSpacing > rowSpacing ? rowSpacing
            : columnSpacing;
      int betweenColumnCenter = getColumnSpacing();
      System.out.println("betweenColumnCenter:" + betweenColumnCenter
            + ",beadHeight:" + beadHeight);
      beadWidth = betweenColumnCenter - beadOffset;
      horizontalHeight = getVerticalMargin();

      verticalWidth = getHorizontalMargin();
      drawHorizontalBar(canvas, leftPadding, topPadding, innerWidth, topPadding
            + horizontalHeight);

      upperBarTop = topPadding;
      drawHorizontalBar(canvas, leftPadding, topPadding + horizontalHeight
            + spacingRemainder + (upperBeadNum + 1) * rowSpacing, innerWidth,
            topPadding + horizontalHeight * 2 + spacingRemainder
                  + (upperBeadNum + 1) * rowSpacing);

      // With the example numbers this is 3 + 30 + 0 + 3 * 51 = 186; lowerBarTop below is 3 + 60 +
      // 510 = 573, and that bar ends at 603.
      middleBarTop = topPadding + horizontalHeight + spacingRemainder
            + (upperBeadNum + 1) * rowSpacing;
      System.out.println("secondHorizontalHeight:"
            + (middleBarTop + horizontalHeight));

      drawHorizontalBar(canvas, leftPadding, topPadding + horizontalHeight * 2
            + spacingRemainder + (totalBeadNum + 3) * rowSpacing, innerWidth,
            +topPadding + horizontalHeight * 3 + spacingRemainder
                  + (totalBeadNum + 3) * rowSpacing);
      lowerBarTop = topPadding + horizontalHeight * 2 + spacingRemainder
            + (totalBeadNum + 3) * rowSpacing;

      // 绘制垂直轴
      drawVerticalBar(canvas, leftPadding, topPadding, leftPadding
            + verticalWidth, topPadding + innerHeight);
      drawVerticalBar(canvas, leftPadding + innerWidth - verticalWidth,
            topPadding, leftPadding + innerWidth, topPadding + innerHeight);
      // 绘制列
      for (int i = 0; i < columnCounts[styleIndex]; ++i) {
         // 第i列
         drawColumn(canvas, getColumnX(i));
      }
      System.out.println("onDraw:" + (leftPadding + getHorizontalMargin()) + ","
            + (getHorizontalMargin() + rightPadding));

      // Reports the left and right insets of the bead area, 28 and 28 in the example.
      listener.onPositionChanged(leftPadding + getHorizontalMargin(),
            getHorizontalMargin() + rightPadding);
      // 绘制珠子
      for (int column = 0; column < columnCounts[styleIndex]; ++column)
         for (int rod = 0; rod < totalBeadNum; ++rod) {
            drawBead(canvas, beadGrid[column][rod]);
         }

      // Cleared only after every bead has its bounds, so later draws keep dragged positions even
      // when the view size changes.
      firstDraw = false;

   }

   /**
    * Always returns true, so the view keeps receiving a gesture that starts on it, even one that
    * misses every bead.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {

      int action = event.getAction();
      switch (action) {
      case MotionEvent.ACTION_DOWN:
         downTouchY = lastTouchY = event.getY();
         // Null when the press misses every bead; later move and up events then do nothing.
         selectedBead = this.findBeadAt((int) event.getX(),
               (int) event.getY());
         if (selectedBead != null) {
            System.out.println("not null");
         } else {
            System.out.println("null");
         }

         System.out.println("ACTION_DOWN");
         break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
         System.out.println("ACTION_UP");
         // 看是否进行处理
         if (selectedBead != null) {
            int distance = (int) (event.getY() - downTouchY);
            // The release threshold is half a bead: with beadHeight 43, a 22-pixel drag takes the
            // moving path and a 21-pixel drag does not. Cancel is handled like a release.
            if (Math.abs(event.getY() - downTouchY) > beadHeight / 2.0f) {
               this.settleBeads(selectedBead, distance, true);
            } else {
               this.settleBeads(selectedBead, distance, false);
            }

         }
         selectedBead = null;
         break;
      case MotionEvent.ACTION_MOVE:// 移动
         System.out.println("ACTION_MOVE");
         if (selectedBead != null) {

            System.out.println("ACTION_MOVE");

            // The step is truncated and lastTouchY advances by that truncated amount, so the lost
            // fraction carries into the next event and the steps add up to the full drag.
            int distanceY = (int) (event.getY() - lastTouchY);
            lastTouchY += distanceY;

            System.out.println("ACTION_MOVE" + distanceY);

            this.applyDrag(selectedBead, distanceY);
         }
         break;

      }

      return true;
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
    * Replaces the rod image only; verticalBarBitmap still draws the side bars. None of these
    * setters calls invalidate.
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
    * The bead picked on ACTION_DOWN, cleared on up or cancel.
    */
   Bead selectedBead = null;

}
