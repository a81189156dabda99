/*
 * Draws a nine-column abacus from bitmaps and lets the user drag its beads up and down. onDraw
 * lays out three horizontal beams, two side frames and the rods from the canvas size. On its first
 * pass it also fixes each bead's start position and travel limits; later passes draw beads at
 * their stored positions. A touch finds the bead under the finger on down. Each move pushes that
 * bead and the beads in its path, recording them in movedBeads, and up or cancel snaps them to an
 * end of their travel, sets their state and clears the record.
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

import java.util.HashMap;

public class AbacusView2 extends View {

	private int paddingTop = 3;
	private int paddingLeft = 3;
	private int paddingBottom = 3;
	private int paddingRight = 3;
	
	/**
	 * Recomputed on each draw as the smaller of the column spacing and the row height, and used as
	 * the bead's height.
	 */
	private float beadSize = 30f;//珠子大小
	/**
	 * Bead width on screen; onDraw overwrites it with the rod-to-rod distance minus beadGap.
	 */
	private float beadDrawWidth = 30f;
	
	private int unusedCount = 9;
	/**
	 * Column counts selected by rodIndex; init sets rodIndex to 8, giving nine columns.
	 */
	private int[] rodCounts = new int[]{1,2,3,4,5,6,7,8,9};
	private int rodIndex = 0;
	
	private int rowHeight;//每行高度，像素
	private int columnSpacing;//两列之间的距离，像素
	/**
	 * Added above the middle beam so that the bars and rows fill drawHeight exactly.
	 */
	private int heightRemainder;//整除后剩下的像素点
	private int columnSpacingCopy;
	
	private Rect rect = new Rect();
	private Bitmap columnBitmap;//珠杆图片
	private Bitmap barBitmap;//横梁图片1
	private Bitmap sideColumnBitmap;//边框图片
	private Bitmap inactiveBeadBitmap;//珠子默认状态
	private Bitmap activeBeadBitmap;//珠子接触被激活状态
	private Bitmap currentBitmap;//当前绘制的珠子
	private Bitmap focusedBeadBitmap;//珠子选中状态
	
	private int firstBarY ;// y值
	private int secondBarY;// y值
	private int thirdBarY ;// y值
	private int canvasWidth;
	private int canvasHeight;
	private boolean bitmapsLoaded;
	private Paint paint;
	private int drawHeight;
	private int drawWidth;
	private int beadGap = 2;
	
	private float prevX, prevY;
	/**
	 * True until the first onDraw finishes, because that pass records each bead's rest position
	 * and its min and max travel.
	 */
	private boolean initializing;//初始化阶段，还是交互阶段
	private float downX;
	private float downY;
	Bead[][] beads = null;
	/**
	 * Keys are bead getValue() results for beads pushed during the current drag; settleBeads only
	 * checks which keys are present, then empties the map.
	 */
	HashMap movedBeads = new HashMap();
	Bead selectedBead = null;
	
	
	public AbacusView2(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
		init();
	}

	//第 columnIndex 根珠杆的 x 坐标，从右往左算。
	private int getColumnX(int columnIndex){
		// Column 0 is the rightmost. With nine columns and an inner width of 900 px, column 0
		// gives 9*900/10 = 810 and column 8 gives 90; callers add paddingLeft and getPaddingX().
		return (rodCounts[rodIndex] - columnIndex) * (drawWidth - getPaddingX() * 2) / (rodCounts[rodIndex] + 1);
	}
	
	/**
	 * Hit-tests each bead's current rectangle column by column and returns the first match, or
	 * null when the point is on no bead.
	 */
	private Bead findBead(int x, int y){
		for(int i =0 ;i<rodCounts[rodIndex];i++){
			for(int j=0;j<7;j++){
				
				drawBead2Rect(beads[i][j],rect);
				if(rect.contains(x, y)){
					return beads[i][j];
				}
			}
		}
		return null;
	}
	
	private void drawColumn(Canvas canvas, int x){
		// The rod image is 2 * getColumnWidth() wide, centred on the column x.
		rect.left = paddingLeft + x + getPaddingX() - getColumnWidth();
		rect.right = getColumnWidth() + x + paddingLeft + getPaddingX();
		rect.top = paddingTop;
		rect.bottom = drawHeight;
		canvas.drawBitmap(columnBitmap, null, rect, paint);
	}
	
	private void drawBar(Canvas canvas,int left,int top,int right,int bottom){
//        left - 被绘制图形的左边界
//        top - 被绘制图形的上边界
//        right - 被绘制图形的右边界
//        bottom - 被绘制图形的底部边界
		rect.left = left;
		rect.top = top;
		rect.right = right;
		rect.bottom = bottom;
		canvas.drawBitmap(barBitmap, null, rect, paint);
	}
	private void drawBead(Canvas canvas, Bead bead){
	    float columnX = getColumnX(bead.index);
		// Rows 0 and 1 form the upper deck, between the top beam and the middle beam.
		if (bead.rod < 2) {// 上面一档的珠子
			rect.left = (int) (paddingLeft + columnX + getPaddingX() - beadDrawWidth / 2);
			rect.right = (int) (columnX + paddingLeft + getPaddingX() + beadDrawWidth / 2);
			
			if (initializing) {
				// Upper beads start stacked under the top beam. With barSpacing 30 and beadSize
				// 51, row 0 starts at 28 and row 1 at 79.
				rect.top = (int) (firstBarY + getBarSpacing() + bead.rod * beadSize-beadGap);
				rect.bottom = (int) (firstBarY + getBarSpacing() + (bead.rod+1) * beadSize-beadGap);
				// Upper beads travel down to rest against the middle beam, row 1 directly above it
				// and row 0 one bead higher; the start position is the minimum.
				bead.setMaxPosition(secondBarY - beadSize + (bead.rod-1) * beadSize);
				bead.setMinPosition(rect.top);
				bead.setSpeed(rect.top);
				bead.setBeadHeight(beadSize);
				bead.setPosition(rect.top);
			} else {
				rect.top = (int) bead.getPosition();
				rect.bottom = (int) (bead.getPosition() + beadSize);
			}
		} else {
			rect.left = (int) (paddingLeft + columnX + getPaddingX() - beadDrawWidth / 2);
			rect.right = (int) (columnX + paddingLeft + getPaddingX() + beadDrawWidth / 2);
			if (initializing) {
				// Lower beads start stacked on the bottom beam, row 6 one bead above thirdBarY and
				// row 2 five beads above it; that resting place is their maximum.
				rect.top = (int) (thirdBarY + (bead.rod-7) * beadSize);
				rect.bottom = (int) (thirdBarY + (bead.rod-7) * beadSize + beadSize);
				System.out.println("secondHorizontalHeight:" + secondBarY +"calHorizontalHeight:"+getBarSpacing());
				bead.setMaxPosition(rect.top);
				// The minimum stacks the lower beads just under the middle beam, row 2 first.
				bead.setMinPosition(secondBarY+ getBarSpacing() + (bead.rod-2) * beadSize - beadGap);
				bead.setSpeed(rect.top);
				bead.setBeadHeight(beadSize);
				bead.setPosition(rect.top);
			} else {
				rect.top = (int) bead.getPosition();
				rect.bottom = (int) (bead.getPosition() + beadSize);
			}
		}
		// Any state other than active or unactive, which here means focused, draws with the
		// focused bitmap.
		if (bead.state == BeadState.active) {
			currentBitmap = activeBeadBitmap;
		} else if (bead.state == BeadState.unactive) {
			currentBitmap = inactiveBeadBitmap;
		}else{
			currentBitmap = focusedBeadBitmap;
		}
		canvas.drawBitmap(currentBitmap, null, rect, paint);
		
	}
	/**
	 * Shifts the bead and every bead it would push by distanceY. Going down in the upper deck that
	 * is its row to row 1; going up it is its row to row 0. In the lower deck it is its row to row
	 * 6 going down and its row to row 2 going up.
	 */
	private void moveBeads(Bead bead, int distanceY) {
		System.out.println(bead.index+","+bead.rod);
		System.out.println("更新界面,distanceY"+distanceY);
		
		int index = bead.index;
		int rod = bead.rod;
		// Marks the touched bead focused until settleBeads gives it a final state.
		bead.state = BeadState.focused;
		if (bead.rod < 2) {
			// A zero step in the upper deck takes the upward branch, while in the lower deck it
			// takes the downward one.
			if (distanceY > 0) {
				// 由上向下移动
				for (int i = bead.rod; i < 2; i++) {
					FloatFlag temp =new FloatFlag();
					temp.flag = beads[index][i].isMoving();
					temp.value = beads[index][i].getPosition();
					movedBeads.put(beads[index][i].getValue(),temp);
					beads[index][i].moveTo(beads[index][i].getPosition()+ distanceY);
				}
			} else {
				// 由下到上
				for (int i = bead.rod; i >= 0; i--) {
					FloatFlag temp =new FloatFlag();
					temp.flag = beads[index][i].isMoving();
					temp.value = beads[index][i].getPosition();
					movedBeads.put(beads[index][i].getValue(),temp);
					beads[index][i].moveTo(beads[index][i].getPosition()+ distanceY);
				}
			}
		}else{
			// Each pushed bead is recorded with its previous position before moving, so
			// settleBeads knows which beads this drag touched.
			if (distanceY >= 0) {
				// 由上向下移动
				for (int i = rod; i < 7; i++) {
					FloatFlag temp =new FloatFlag();
					temp.flag = beads[index][i].isMoving();
					temp.value = beads[index][i].getPosition();
					movedBeads.put(beads[index][i].getValue(),temp);
					beads[index][i].moveTo(beads[index][i].getPosition()+ distanceY);
				}
			} else {
				// 由下到上
				for (int i = rod;i >= 2; i--) {
					FloatFlag temp =new FloatFlag();
					temp.flag = beads[index][i].isMoving();
					temp.value = beads[index][i].getPosition();
					movedBeads.put(beads[index][i].getValue(),temp);
					beads[index][i].moveTo(beads[index][i].getPosition()+ distanceY);
				}
			}
		
		}
		System.out.println("更新界面："+bead.getPosition());
		invalidate();
	}

	/**
	 * 做一个对齐操作
	 */
	private void settleBeads(Bead bead, int distanceY,boolean force) {
		int index = bead.index;
		int rod = bead.rod;
		//拨过了半档
		if (force) {
			// Forced settle: downward in the upper deck and upward in the lower deck, only
			// recorded beads move, to the beam side, and become active. In the other two
			// directions every bead in the path is reset away from the beam as unactive, recorded
			// or not.
			if (bead.rod < 2) {
			    if (distanceY > 0) {
				for (int i = bead.rod; i < 2; i++) {
				    if(movedBeads.containsKey(beads[index][i].getValue())){
					beads[index][i].moveTo(beads[index][i].getMaxPosition());
					beads[index][i].state = BeadState.active;
				    }
				}
			    }else {
				for (int i = bead.rod; i >= 0; i--) {
				    beads[index][i].moveTo(beads[index][i].getMinPosition());
				    beads[index][i].state = BeadState.unactive;
				}
			    }
			}else{
			    if (distanceY >= 0) {
				for (int i = rod; i < 7; i++) {
					beads[index][i].moveTo(beads[index][i].getMaxPosition());
					beads[index][i].state = BeadState.unactive;
				}
			    }else {
				for (int i = rod;i >= 2; i--) {
				    if(movedBeads.containsKey(beads[index][i].getValue())){
					beads[index][i].moveTo(beads[index][i].getMinPosition());
					beads[index][i].state = BeadState.active;
				    }
				}
			    }
			}
			System.out.println("更新界面："+bead.getPosition());
			invalidate();
		} else {
			// Unforced settle takes the same directions and states as the forced case, but touches
			// only recorded beads.
			if (bead.rod < 2) {
			    if (distanceY > 0) {
				for (int i = bead.rod; i < 2; i++) {
				    if(movedBeads.containsKey(beads[index][i].getValue())){
					beads[index][i].moveTo(beads[index][i].getMaxPosition());
					beads[index][i].state = BeadState.active;
				    }
				}
			    }else {
				for (int i = bead.rod; i >= 0; i--) {
				    if(movedBeads.containsKey(beads[index][i].getValue())){
					beads[index][i].moveTo(beads[index][i].getMinPosition());
					beads[index][i].state = BeadState.unactive;
				    }
				}
			    }
			}else{
			    if (distanceY >= 0) {
				for (int i = rod; i < 7; i++) {
				    if(movedBeads.containsKey(beads[index][i].getValue())){
					beads[index][i].moveTo(beads[index][i].getMaxPosition());
					beads[index][i].state = BeadState.unactive;
				    }
				}
			    }else {
				for (int i = rod;i >= 2; i--) {
				    if(movedBeads.containsKey(beads[index][i].getValue())){
					beads[index][i].moveTo(beads[index][i].getMinPosition());
					beads[index][i].state = BeadState.active;
				    }
				}
			    }
			}
			System.out.println("更新界面："+bead.getPosition());
		}
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < 7; j++) {
			Bead pushed = beads[index][j];
			if (movedBeads.containsKey(pushed.getValue())) {
				pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Emptied so that the next drag starts with no recorded beads.
		movedBeads.clear();
		invalidate();
	}
	/**
	 * This is the touch hit box: the drawn bead, so it stays within its own column. findBead
	 * returns the first match, scanning from column 0.
	 */
	private void drawBead2Rect(Bead bead,Rect rect){
		float columnX = getColumnX(bead.index);
		rect.left = (int) (paddingLeft + columnX + getPaddingX() - beadDrawWidth / 2);
		rect.right = (int) (columnX + paddingLeft + getPaddingX() + beadDrawWidth / 2);
			rect.top = (int) bead.getPosition();
			rect.bottom = (int) (bead.getPosition() + beadSize);
	}
	
	private void drawSideColumn(Canvas canvas, int left,int top,int right,int bottom){
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        canvas.drawBitmap(sideColumnBitmap, null, rect, paint);
    }
	
	/**
	 * Height of each horizontal beam: 5% of drawHeight.
	 */
	private int getBarSpacing() {
		return (int) (0.05f * drawHeight);
	}
	
	/**
	 * Half the width of a rod image: 2% of drawWidth.
	 */
	private int getColumnWidth() {
		return (int) (0.02f * drawWidth);
	}
	
	private void createBeads(){
		// Sized from rodIndex, so rodIndex must be set first; the code reads bead.index as the
		// column and bead.rod as the row.
		beads = new Bead[rodCounts[rodIndex]][7];
		for(int i =0; i< rodCounts[rodIndex]; i++){
			for(int j =0; j<7;j++){
				beads[i][j]= new Bead(i, j, rodIndex, BeadState.unactive);
			}
		}
	}
	
	/**
	 * Width of each side frame: 5% of drawWidth, kept clear on both sides of the rods.
	 */
	private int getPaddingX() {
		return (int)(0.05f*drawWidth);
	}
	void init(){
		System.out.println("初始化图片");
		loadBitmaps();
		new Paint();
		// Selects rodCounts[8] = 9 columns before createBeads sizes the grid.
		rodIndex = 8;
		beadGap = 2;
		initializing =true;
		createBeads();
	}
	
	void loadBitmaps() {
		System.out.println("初始化图片");
		columnBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.column);
		barBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.horizbar);
		sideColumnBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.column);
		inactiveBeadBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bead_inactive);
		activeBeadBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bead_active);
		focusedBeadBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bead_focused);
		currentBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bead_inactive);
		bitmapsLoaded = true;
	}
	
	/**
	 * Distance between neighbouring column centres: for an inner width of 900 px and nine columns,
	 * 900/10 = 90.
	 */
	public int getBeadSpacing() {
		return (drawWidth - getPaddingX() * 2) / (rodCounts[rodIndex] + 1);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		 System.out.println("onDraw"); 
		super.onDraw(canvas);
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		// Padding fields are zeroed, so the abacus fills the whole canvas.
		paddingLeft = 0;
		paddingTop = 0;
		paddingRight = 0;
		paddingBottom = 0;
		drawHeight = canvasHeight - (paddingTop + paddingBottom);
		drawWidth = canvasWidth - (paddingLeft + paddingRight);
		// Ten bead rows share the height left after three beams. For a 600 px canvas: barSpacing
		// 30, rowHeight (600-90)/10 = 51, remainder 0.
		rowHeight = (drawHeight - getBarSpacing() * 3) / 10;
		heightRemainder = (drawHeight - getBarSpacing() * 3) % 10;
		
		// For a 1000 px width: (1000 - 100 - 2*8) / 10 = 88.
		columnSpacing = (drawWidth - getPaddingX() * 2-beadGap * rodIndex) / (rodCounts[rodIndex] + 1);
		columnSpacingCopy = (drawWidth - getPaddingX() * 2-beadGap * rodIndex) / (rodCounts[rodIndex] + 1);
		// beadSize = min(88, 51) = 51 in the example, so beads never overlap either vertically or
		// horizontally.
		beadDrawWidth=beadSize = columnSpacing > rowHeight ? rowHeight : columnSpacing;
		int beadSpacing = getBeadSpacing();
		System.out.println("betweenColumnCenter:" + beadSpacing+",beadHeight:"+beadSize);
		// Leaves beadGap pixels between beads of neighbouring columns: 90 - 2 = 88.
		beadDrawWidth = beadSpacing - beadGap;
		drawBar(canvas,paddingLeft,paddingTop, drawWidth,getBarSpacing());
		
		// 第一条线
		firstBarY = paddingTop;
		// Middle beam: three rows below the top beam, plus the remainder. secondBarY is its top
		// edge, 183 in the example. The bottom beam's top, thirdBarY, is 570, ten rows and two
		// beams down.
		drawBar(canvas,
			paddingLeft, 
			paddingTop + getBarSpacing() + heightRemainder +rowHeight * 3,
			drawWidth,
			paddingTop + getBarSpacing() *2 + heightRemainder + rowHeight * 3);
		
		// 第二条线
		secondBarY = paddingTop + getBarSpacing() + heightRemainder + rowHeight * 3;
		System.out.println("secondHorizontalHeight:" + (secondBarY  + getBarSpacing()));
		drawBar(canvas,
			paddingLeft, 
			paddingTop + getBarSpacing()*2 + heightRemainder + rowHeight * 10,
			drawWidth, 
			paddingTop + getBarSpacing()*3 + heightRemainder + rowHeight * 10);
		
		// 第三条线
		thirdBarY = paddingTop + getBarSpacing() *2+ heightRemainder + rowHeight * 10;
		
		
		// 边框
		drawSideColumn(canvas,paddingLeft,paddingTop,getPaddingX(),drawHeight);

		// 边框
		drawSideColumn(canvas,paddingLeft + drawWidth - getPaddingX(),paddingTop,paddingLeft + drawWidth,drawHeight);
	
		
		// Rods are drawn before beads so that the beads cover them.
		for (int i = 0; i < rodCounts[rodIndex]; i++) {
			int x = getColumnX(i);
			drawColumn(canvas,x);
		}
	
		
		// 画珠子
		for (int i = 0; i < rodCounts[rodIndex]; i++) {
			for (int j = 0; j < 7; j++) {
				drawBead(canvas, beads[i][j]);
			}
		}
		// Cleared only after every bead has had its limits recorded; later draws use stored
		// positions.
		initializing = false;
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
	    switch (event.getAction()) {
	       case MotionEvent.ACTION_DOWN:
		    	// The down point is kept for the total drag; prevY tracks the incremental step.
		    	downX = prevX = event.getX();
	    		downY = prevY = event.getY();
		    	
	    		selectedBead = findBead((int)event.getX(), (int)event.getY());
	    		if(selectedBead!=null){
	    			System.out.println("not null");
	    		}else{
	    			System.out.println("null");
	    		}
			System.out.println("ACTION_DOWN");
	           break;  
	       case MotionEvent.ACTION_MOVE:
	       System.out.println("ACTION_MOVE");
	       if(selectedBead != null){
	           System.out.println("ACTION_MOVE");
	           // prevY advances only by the truncated int step, so fractional pixels carry into
	           // later moves instead of being lost.
	           int distanceY = (int)(event.getY() - prevY);
	           prevY += distanceY;
	           System.out.println("ACTION_MOVE"+distanceY);
	           moveBeads(selectedBead,distanceY);
	       }
	           break;  
	       case MotionEvent.ACTION_CANCEL:
	       case MotionEvent.ACTION_UP:
		      System.out.println("ACTION_UP");
		      if(selectedBead!= null){
			      int distanceY = (int)(event.getY() - downY);
			      // A total drag of more than half a bead height forces the settle; a shorter drag
			      // settles only the beads it moved.
			      if(Math.abs(event.getY()-downY)>beadSize/2){
					settleBeads(selectedBead,distanceY,true);			
			      }else{	
				         settleBeads(selectedBead,distanceY,false);
			      }
		      }
			 selectedBead = null;
		   break;
	       default:
		   break;
	    }  
	   // Always consumes the event, so the view keeps receiving the rest of the gesture.
	   return true;
	}
	
}
