/*
 * Draws an abacus as a custom Android view and lets the user slide its beads by touch. The
 * constructor loads the bead, bar and frame bitmaps from layout attributes, then initView fills a
 * 9 by 7 bead grid. Each onDraw recomputes bar, rod and bead geometry from the canvas size, but
 * only the first frame also sets every bead's limits and start position; later frames draw beads
 * where they are. On a touch, findBeadAt picks a bead, moveBeads drags it and the beads it pushes
 * while recording them in movedBeads, and settleBeads snaps them to an end on release and notifies
 * the listener. setTimeEnabled starts countdown ticks through a handler.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quateria.suanpan.R;
import com.quateria.suanpan.abacus.Bead;
import com.quateria.suanpan.abacus.BeadListener;
import com.quateria.suanpan.abacus.BeadState;

import java.util.ArrayList;
import java.util.List;

public class AbacusView8 extends View{
	/**
	 * Stays true until the end of the first onDraw; while true, drawBead computes and stores each
	 * bead's min, max and start position and resets it to unactive, afterwards it only reads
	 * bead.getPosition().
	 */
	private boolean firstDraw;//是否是第一次绘制,第一次绘制界面的时候计算默认界面，否则根据坐标绘制
	/**
	 * Defaults only: onDraw overwrites beadHeight and beadWidth on every frame before any bead is
	 * drawn.
	 */
	private float beadHeight = 30.0f;//算珠高度
	private float beadWidth = 30.0f;
	private int beadGap =2;
	private int canvasWidth;//画布宽度
	private int canvasHeight;//画布高度
	private int innerHeight;//去掉padding的高度
	private int innerWidth;//去掉padding的宽度
	private Paint paint;
	/**
	 * One Rect reused by every draw helper and by computeBounds, so each caller fills all four
	 * sides before using it.
	 */
	private Rect bounds = new Rect();
	private Bitmap currentBitmap;
	/**
	 * Bead hit on ACTION_DOWN, or null; set back to null on ACTION_UP and ACTION_CANCEL.
	 */
	Bead touchedBead = null;
	/**
	 * Indexed [column][rod]: rods 0 and 1 sit above the middle bar, rods 2 to 6 below it; column 0
	 * is drawn rightmost.
	 */
	public Bead[][] beads = null;
	private int upperBarTop,middleBarTop,lowerBarTop,paddingTop=3;//上中下三个横梁距离顶部的距离
	private float touchDownY;//按下的y坐标
	private float lastTouchY;//上一次触摸坐标,滑动事件中使用
	boolean isPressed;
	boolean isBusy;
	private int unitHeight;//计算每一节（以中间横梁为中心,上下横梁为四个节）的高度
	private int extraHeight;//余数部分
	private int columnSpacing;//列间距
	/**
	 * Values of beads pushed during the current drag, appended on every move so it may hold
	 * duplicates; settleBeads tests it with contains and clears it at the end.
	 */
	List<Integer> movedBeads = new ArrayList<Integer>();
	public int secondsLeft;
	public int moveStep=1;
	private int paddingLeft=3,paddingRight=3,paddingBottom=3;

private Bitmap horizontalBarBitmap;//水平轴的图
	private Bitmap frameBitmap,columnBitmap;//垂直轴和框架

	/**
	 * columnCounts[levelIndex] is the column count used for the grid, layout and hit tests;
	 * initView sets levelIndex to 8, giving 9 columns.
	 */
	private int[] columnCounts = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
	private int levelIndex = 0;//控制当前幅度，如果控制9个珠子，则为8
	private Bitmap inactiveBeadBitmap,activeBeadBitmap,clickedBeadBitmap;
	
	public AbacusView8(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only attributes actually given in the layout are visited, so each resource check runs
		// just for attributes that are present; a given attribute whose resource id resolves to -1
		// throws.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AbacusAttr);
		int count = array.getIndexCount();
		for(int i =0;i<count;i++)
		{
			int attr = array.getIndex(i);
			switch(attr)
			{//算珠的位图
			case R.styleable.AbacusAttr_inactiveBead://未激活的算珠
				int unActiveRes = array.getResourceId(attr, -1);
				if(unActiveRes==-1)
					throw new RuntimeException("请设置未激活的算珠图片");
				inactiveBeadBitmap = BitmapFactory.decodeResource(getResources(), unActiveRes);
				break;
			case R.styleable.AbacusAttr_activeBead://激活的算珠
				int activeRes = array.getResourceId(attr, -1);
				if(activeRes==-1)
					throw new RuntimeException("请设置激活的算珠图片");
				activeBeadBitmap = BitmapFactory.decodeResource(getResources(), activeRes);
				break;
			case R.styleable.AbacusAttr_focusedBead://点击的算珠
				int clickRes = array.getResourceId(attr, -1);
				if(clickRes==-1)
					throw new RuntimeException("请设置点击的算珠图片");
				clickedBeadBitmap = BitmapFactory.decodeResource(getResources(), clickRes);
				break;
			case R.styleable.AbacusAttr_horizontalBar://水平轴
				int horRes = array.getResourceId(attr, -1);
				if(horRes==-1)
					throw new RuntimeException("请设置水平轴图片");
				horizontalBarBitmap = BitmapFactory.decodeResource(getResources(), horRes);
				break;
			case R.styleable.AbacusAttr_verticalBar://垂直轴
				int verRes = array.getResourceId(attr, -1);
				if(verRes==-1)
					throw new RuntimeException("请设置垂直轴图片");
				frameBitmap = BitmapFactory.decodeResource(getResources(), verRes);
				// One image serves both the side frames and the rods.
				columnBitmap = frameBitmap;
				break;
			case R.styleable.AbacusAttr_abacusMarginTop:
				// Dimensions are truncated to whole pixels.
				paddingTop = (int)array.getDimension(attr, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginLeft:
				paddingLeft = (int)array.getDimension(attr, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginRight:
				paddingRight = (int)array.getDimension(attr, 0);
				break;
			case R.styleable.AbacusAttr_abacusMarginBottom:
				paddingBottom = (int)array.getDimension(attr, 0);
				break;
			default:
				break;
			}
		}
		// The TypedArray has to be recycled once it has been read.
		array.recycle();

		initView();
	}

	/**
	 * Thickness of each horizontal bar and spacing used in the vertical layout; for example
	 * innerHeight 990 gives 49.5, truncated to 49.
	 */
	private int verticalMargin() {
		return (int) (0.05f*innerHeight);//5%高度的边距
	}

		/**
		 * Width of each side frame, also the offset from padding to the first gap.
		 */
		private int horizontalMargin() {
		return (int) (0.05f*innerWidth);//5%宽度的边距
	}

	/**
	 * 每列算珠中心位置间距,去掉左右两个垂直边框的边距
	 */
	public int getColumnSpacing(){
		// The width between the frames is split into count+1 equal gaps so the rods sit evenly;
		// for example innerWidth 1000 gives margin 50 and (1000-100)/(9+1) = 90.
		return (innerWidth-horizontalMargin()*2)/(columnCounts[levelIndex]+1);
	}
	/**
	 * Half the drawn rod width, since drawColumn spreads it to each side of the rod center;
	 * innerWidth 1000 gives 20, so rods are 40 wide.
	 */
	private int barWidth() {
		return (int)(0.02f * innerWidth);//棍的宽度为宽度的2%
	}
	
	/**
	 * Upper beads rest at min against the top bar and are active at max next to the middle bar;
	 * lower beads rest at max on the lower bar and are active at min next to the middle bar.
	 */
	private void drawBead(Canvas canvas,Bead bead){
		float betweenColumnCenter = columnX(bead.index);
		if(bead.rod<2){
			bounds.left = (int) (paddingLeft+betweenColumnCenter+horizontalMargin()-beadWidth/2);
			bounds.right = (int) (betweenColumnCenter+paddingLeft+horizontalMargin()+beadWidth/2);
			if(firstDraw){
				// With beadHeight 85 and beadGap 2, rod 0 starts 2 px above the top bar's lower
				// edge and rod 1 one bead lower, so both hang under the top bar.
				bounds.top=(int) (upperBarTop+verticalMargin()+beadHeight*bead.rod-beadGap);
				bounds.bottom=(int) (upperBarTop+verticalMargin()+beadHeight*(bead.rod+1)-beadGap);
				// Rod 1's max is one bead above middleBarTop and rod 0's one bead higher, so
				// active beads stack on the middle bar; middleBarTop 308 gives 223 and 138.
				bead.setMaxPosition((middleBarTop-beadHeight+(bead.rod-1)*beadHeight));//靠近中间横梁的位置，中横梁y-1个算珠高度+(算珠下标-1)*算珠高度
				bead.setMinPosition(bounds.top);//远离中间横梁距离顶部的距离
				bead.setSpeed(bounds.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(bounds.top);//当前算珠的坐标
			}else{
				bounds.top = (int) (bead.getPosition());
				bounds.bottom = (int) (bead.getPosition()+beadHeight);
			}
		}else{
			bounds.left = (int) (paddingLeft+betweenColumnCenter+horizontalMargin()-beadWidth/2);
			bounds.right = (int) (betweenColumnCenter+paddingLeft+horizontalMargin()+beadWidth/2);
			if(firstDraw){
				// Rod 6 starts one bead above lowerBarTop and rod 2 five beads above, so the five
				// beads stack on the lower bar; lowerBarTop 953 gives 868 and 528.
				bounds.top=(int) (lowerBarTop+(bead.rod-7)*beadHeight);
				bounds.bottom=(int) (lowerBarTop+(bead.rod-7)*beadHeight+beadHeight);
				bead.setMaxPosition(bounds.top);
				// Min stacks the beads down from the middle bar's lower edge: rod 2 at 308+50-2 =
				// 356 in the example, each later rod one bead lower.
				bead.setMinPosition(middleBarTop+verticalMargin()+(bead.rod-2)*beadHeight-beadGap);
				bead.setSpeed(bounds.top);
				bead.setBeadHeight(beadHeight);
				bead.setPosition(bounds.top);
			}else{
				bounds.top = (int) (bead.getPosition());
				bounds.bottom = (int) (bead.getPosition()+beadHeight);
			}
		}
		// The first frame forces every bead to unactive; later frames pick the bitmap from state,
		// and focused, set while dragging, uses the clicked image.
		if(firstDraw){
		currentBitmap = inactiveBeadBitmap;
		bead.state = BeadState.unactive;
		}else{
			if(bead.state==BeadState.active)
				currentBitmap = activeBeadBitmap;
			else if(bead.state==BeadState.unactive)
				currentBitmap = inactiveBeadBitmap;
			else
				currentBitmap = clickedBeadBitmap;
		}
		canvas.drawBitmap(currentBitmap, null, bounds, paint);
	}
	
	/**
	 * 绘制框架
	 */
	private void drawFrame(Canvas canvas, int left, int top, int right, int bottom){
		bounds.left=left;
		bounds.top=top;
		bounds.right=right;
		bounds.bottom=bottom;
		canvas.drawBitmap(frameBitmap, null, bounds, paint);
	}
	
	/**
	 * 绘制横梁
	 */
	private void drawHorizontalBar(Canvas canvas, int left, int top, int right, int bottom){
		bounds.left=left;
		bounds.top=top;
		bounds.right=right;
		bounds.bottom=bottom;
		canvas.drawBitmap(horizontalBarBitmap, null, bounds, paint);
	}

	/**
	 * The x value comes from columnX; the rod spans barWidth to each side of it.
	 */
	private void drawColumn(Canvas canvas, int betweenColumnCenter) {
		bounds.left=(int) (betweenColumnCenter+paddingLeft+horizontalMargin()-barWidth());
		bounds.right=(int) (betweenColumnCenter+barWidth()+paddingLeft+horizontalMargin());
		bounds.top=paddingTop;
		bounds.bottom=innerHeight;
		canvas.drawBitmap(columnBitmap, null, bounds, paint);
	}

	/**
	 * 将所有的算珠初始化,主要用于初始化游戏
	 */
	private void initBeads(){
		// The array size comes from columnCounts[levelIndex], so levelIndex must be set first;
		// each Bead gets its column, rod and levelIndex and starts unactive.
		beads = new Bead[columnCounts[levelIndex]][7];

		for(int i=0;i<columnCounts[levelIndex];i++){//列
			for(int j=0;j<7;j++){//行
				beads[i][j] = new Bead(i,j,levelIndex,BeadState.unactive);
			}
		}
	}

	/**
	 * Column i lies (count-i) gaps from the left frame; with 9 columns and 900 px inside the
	 * frames, column 0 is at 9*900/10 = 810 and column 8 at 90. Multiplying before dividing keeps
	 * it to one truncation.
	 */
	private int columnX(int i) {
		//第i列中心的x偏移，第0列在最右边
		return (columnCounts[levelIndex] - i) * (innerWidth-horizontalMargin()*2) / (columnCounts[levelIndex] + 1);
	}

	void initView() {
		System.out.println("初始化图片");
		paint = new Paint();
		// Set before initBeads, which sizes the grid from it.
		levelIndex =8;
		beadGap = 2;
		firstDraw = true;
		initBeads();
	}
	public boolean levelComplete;
    /**
     * The layout is rebuilt from the canvas size on every frame, then bars, side frames and rods
     * are drawn before the beads so the beads paint on top. Bead limits come only from the first
     * frame, so bars follow later size changes while beads keep their first-frame coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	System.out.println("onDraw");
        super.onDraw(canvas);
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        innerHeight =canvasHeight-(paddingTop+paddingBottom);
        innerWidth =canvasWidth-(paddingLeft+paddingRight);
        // The height left after three bars is cut into ten units, three above the middle bar and
        // seven below; innerHeight 1000 with margin 50 gives 850/10 = 85.
        unitHeight=(innerHeight-verticalMargin()*3)/10;//计算每一节（以中间横梁为中心,上下横梁为四个节）的高度
        // The remainder is added to the upper section so the bars still reach the full height.
        extraHeight=(innerHeight-verticalMargin()*3)%10;
        columnSpacing=(innerWidth-horizontalMargin()*2-beadGap*levelIndex)/(columnCounts[levelIndex]+1);
        // Beads take the smaller of a column slot, reduced by beadGap per gap, and a unit, so they
        // fit both ways; (900-16)/10 = 88 against unit 85 gives 85.
        beadHeight = beadWidth = columnSpacing>unitHeight?unitHeight:columnSpacing;
        int betweenColumnCenter = getColumnSpacing();
        System.out.println("betweenColumnCenter:"+betweenColumnCenter+",beadHeight:"+beadHeight);
        // Width is then set to the column spacing less beadGap, so beads need not be square; 90-2
        // = 88.
        beadWidth= betweenColumnCenter-beadGap;
        drawHorizontalBar(canvas,paddingLeft, paddingTop, innerWidth,paddingTop+verticalMargin());
        upperBarTop=paddingTop;
        drawHorizontalBar(canvas,paddingLeft, paddingTop+verticalMargin()+extraHeight+unitHeight*3,innerWidth,paddingTop+verticalMargin()*2+extraHeight+unitHeight*3);
        // drawBead reads these tops on the first frame; with paddingTop 3 this is 3+50+0+255 =
        // 308.
        middleBarTop=paddingTop+verticalMargin()+extraHeight+unitHeight*3;
        System.out.println("secondHorizontalHeight:"+(middleBarTop+verticalMargin()));
        drawHorizontalBar(canvas,paddingLeft,paddingTop+verticalMargin()*2+extraHeight+unitHeight*10,innerWidth,paddingTop+verticalMargin()*3+extraHeight+unitHeight*10);
        // The lower bar starts after two bars, the remainder and all ten units: 3+100+0+850 = 953.
        lowerBarTop=paddingTop+verticalMargin()*2+extraHeight+unitHeight*10;
        drawFrame(canvas,paddingLeft, paddingTop,paddingLeft+horizontalMargin(),paddingTop+innerHeight);//左边框架
        drawFrame(canvas,paddingLeft+innerWidth-horizontalMargin(),paddingTop,paddingLeft+innerWidth,paddingTop+innerHeight);//右边框架
        for (int i=0;i<columnCounts[levelIndex]; i++) {
               drawColumn(canvas, columnX(i));//此处x为间距
           }
        System.out.println("onDraw:"+(paddingLeft+horizontalMargin())+","+(horizontalMargin()+paddingRight));
        // The left and right insets are reported to the listener on every frame.
        listener.onBeadChanged(paddingLeft+horizontalMargin(), horizontalMargin()+paddingRight);
        for (int i=0; i<columnCounts[levelIndex]; i++) {
              for(int j=0; j<7; j++){
           	   drawBead(canvas,beads[i][j]);
              }
           }
        // Cleared only after all beads have stored their limits.
        firstDraw=false;
    }

	/**
	 * Tests beads column by column and rod by rod against their current drawn rectangle and
	 * returns the first hit; a point between beads gives null.
	 */
	private Bead findBeadAt(int x, int y) {//找到对应的算珠，不存在则返回空
		for(int i=0;i<columnCounts[levelIndex];i++){//只找到所有算珠进行匹配.
			for(int j=0;j<7;j++){//只找到所有算珠进行匹配.
				computeBounds(beads[i][j], bounds);
				if(bounds.contains(x, y)){
					return beads[i][j];
				}
			}
		}
		return null;
	}

	BeadListener listener;

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // 捕获触摸的点的坐标
        int action=event.getAction();
        switch(action){
        case MotionEvent.ACTION_DOWN:
        	// Both the gesture start and the incremental anchor are reset on each press.
        	touchDownY=lastTouchY = event.getY();
        	touchedBead = findBeadAt((int)event.getX(), (int)event.getY());
        	if(touchedBead!=null)
        		System.out.println("not null");
        	else
        		System.out.println("null");
        	System.out.println("ACTION_DOWN");
        	break;
        case MotionEvent.ACTION_MOVE:
        	System.out.println("ACTION_MOVE");
        	if(touchedBead!=null){//检查是否点中了算珠
        		System.out.println("ACTION_MOVE");
        		int distanceY=(int) (event.getY()-lastTouchY);//移动的距离
        		// The delta is truncated to int and the anchor advances by that int, so the
        		// dropped fraction carries into the next move; from 100.0 to 103.7 moves 3 and
        		// leaves the anchor at 103.
        		lastTouchY+=distanceY;
        		System.out.println("ACTION_MOVE"+distanceY);
        		moveBeads(touchedBead,distanceY);//更新界面
        		
        	}
        	break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	System.out.println("ACTION_UP");
        	if(touchedBead!=null){//检查是否点中了算珠
        		int distanceY=(int) (event.getY()-touchDownY);//移动的距离
        		// Release uses total displacement since ACTION_DOWN: with beadHeight 85, a drag
        		// over 42.5 px settles with result true, a shorter one with false.
        		if(Math.abs(event.getY()-touchDownY)>beadHeight/2)
        		settleBeads(touchedBead,distanceY,true);//更新界面
        		else
        		settleBeads(touchedBead,distanceY,false);//更新界面
        	}
            touchedBead = null;
        	break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

	/**
	 * Shifts the touched bead and every bead it pushes within its own section, marking the touched
	 * bead focused, and logs each moved bead's value in movedBeads.
	 */
	private void moveBeads(Bead bead,int distanceY) {
		System.out.println(bead.index+","+bead.rod);
		System.out.println("更新界面,distanceY"+distanceY);
		int index=bead.index;
		int rod=bead.rod;
		bead.state=BeadState.focused;
		if(bead.rod<2){//上轮
			// A zero delta falls to the upward branch in the upper section.
			if(distanceY>0){
				//所有索引值大于此珠子，且距离中间横梁比当前珠子远的珠子都跟着移动.
				for(int i =rod;i<2;i++){
					movedBeads.add(beads[index][i].getValue());//需要移动的珠子值，最后结算用到.
				   beads[index][i].moveTo(distanceY+beads[index][i].getPosition());
				}
			}else{
				//所有索引值小于此珠子,且距离中间横梁比当前珠子近的珠子都跟着移动
				for(int i =rod;i>=0;i--){
					movedBeads.add(beads[index][i].getValue());//需要移动的珠子值，最后结算用到.
					beads[index][i].moveTo(distanceY+beads[index][i].getPosition());
				}
			}
		}else{//下轮
			// Zero counts as downward here, unlike the upper section.
			if(distanceY>=0){//距离为正
				//所有索引值大于此珠子的珠子都跟着往下移动.
				for(int i =rod;i<7;i++){
					movedBeads.add(beads[index][i].getValue());//需要移动的珠子值，最后结算用到.
				 beads[index][i].moveTo(distanceY+beads[index][i].getPosition());
				}
			}else{//距离为负则往上移动
				//所有索引值小于此珠子,且距离中间横梁比当前珠子近的珠子都跟着移动
				for(int i =rod;i>=2;i--){
					movedBeads.add(beads[index][i].getValue());//需要移动的珠子值，最后结算用到.
					beads[index][i].moveTo(distanceY+beads[index][i].getPosition());
				}
			}	
		}
		System.out.println("更新界面："+bead.getPosition());
		invalidate();
	}

	/**
	 * 结算所有的珠子的位置,要首先计算实际的图形的bounds
	 * @param bead 按下的算珠
	 * @param distanceY 移动的距离
	 * @param result 是否结算成功
	 */
	private void  settleBeads(Bead bead,int distanceY,boolean result){
		// Each branch follows the sign of the total drag: upper beads moved down become active at
		// max and moved up become unactive at min; lower beads moved down become unactive at max
		// and moved up become active at min.
		int index=bead.index;
		int rod=bead.rod;
		if(result){//结算成功
			if(bead.rod<2){//上轮
				if(distanceY>0){
					//所有索引值大于此珠子，且距离中间横梁比当前珠子远的珠子都跟着移动.
					for(int i =rod;i<2;i++){
						if(movedBeads.contains(beads[index][i].getValue())){
							beads[index][i].moveTo(beads[index][i].getMaxPosition());//移动到中间位置.
							beads[index][i].state=BeadState.active;
						}
					}
				}else{
					//所有索引值小于此珠子,且距离中间横梁比当前珠子近的珠子都跟着移动
					for(int i =rod;i>=0;i--){
							// On this branch every bead from rod back to 0 is reset, not only
							// those in movedBeads.
							beads[index][i].moveTo(beads[index][i].getMinPosition());
						   beads[index][i].state=BeadState.unactive;
					}
				}
			}else{//下轮
				if(distanceY>=0){//距离为正
					//所有索引值大于此珠子的珠子都跟着往下移动,移到最后一个位置.
					for(int i =rod;i<7;i++){
							// All beads from rod to 6 are reset here, recorded or not.
							beads[index][i].moveTo(beads[index][i].getMaxPosition());
							beads[index][i].state=BeadState.unactive;
					}
				}else{//距离为负则往上移动
					//所有索引值小于此珠子,且距离中间横梁比当前珠子近的珠子都跟着移动
					for(int i =rod;i>=2;i--){
							if(movedBeads.contains(beads[index][i].getValue())){
							beads[index][i].moveTo(beads[index][i].getMinPosition());
							beads[index][i].state=BeadState.active;
							}
					}
				}
			}
		System.out.println("更新界面："+bead.getPosition());
		// onComplete runs after onRodChanged; levelComplete is read right after it returns, so a
		// change made during that callback is seen here.
		listener.onRodChanged(0);
		invalidate();
		listener.onComplete();
		if(levelComplete){
			// Queued countdown ticks are removed when the level is complete.
			handler.removeMessages(WHAT_MSG_TICK);
			Toast.makeText(getContext(), "Success ， level up !!!", Toast.LENGTH_LONG).show();
		}
		}else{//算结算失败
			// A short drag still snaps beads to the end matching the sign of distanceY, but only
			// beads in movedBeads, and it skips onComplete and the level check.
			if(bead.rod<2){//上轮
				if(distanceY>0){
					//所有索引值大于此珠子，且距离中间横梁比当前珠子远的珠子都跟着移动.
					for(int i =rod;i<2;i++){
						if(movedBeads.contains(beads[index][i].getValue())){
							beads[index][i].moveTo(beads[index][i].getMaxPosition());//移动到中间位置.
							beads[index][i].state=BeadState.active;
						}
					}
				}else{
					//所有索引值小于此珠子,且距离中间横梁比当前珠子近的珠子都跟着移动
					for(int i =rod;i>=0;i--){
						if(movedBeads.contains(beads[index][i].getValue())){
							beads[index][i].moveTo(beads[index][i].getMinPosition());
						    beads[index][i].state=BeadState.unactive;
						}
					}
				}
			}else{//下轮
				if(distanceY>=0){//距离为正
					//所有索引值大于此珠子的珠子都跟着往下移动.
					for(int i =rod;i<7;i++){
						if(movedBeads.contains(beads[index][i].getValue())){
							beads[index][i].moveTo(beads[index][i].getMaxPosition());
							beads[index][i].state=BeadState.unactive;
						}
					}
				}else{//距离为负则往上移动
					//所有索引值小于此珠子,且距离中间横梁比当前珠子近的珠子都跟着移动
					for(int i =rod;i>=2;i--){
						if(movedBeads.contains(beads[index][i].getValue())){
							beads[index][i].moveTo(beads[index][i].getMinPosition());
							beads[index][i].state=BeadState.active;
						}
					}
				}	
		    }
			System.out.println("更新界面："+bead.getPosition());
			listener.onRodChanged(0);
		}
		// Beads pushed on one leg of a drag and left behind by the other go back to the end
		// that their state puts them at.
		for (int j = 0; j < 7; j++) {
			Bead pushed = beads[index][j];
			if (movedBeads.contains(pushed.getValue())) {
				// An active upper bead gives true==true and goes to max beside the middle bar; an
				// active lower bead gives true==false and goes to min; an unactive lower bead
				// gives false==false and rests at max.
				pushed.moveTo((pushed.state == BeadState.active) == (j < 2)
						? pushed.getMaxPosition() : pushed.getMinPosition());
			}
		}
		// Cleared so values from this gesture cannot be matched by the next settle.
		movedBeads.clear();
		invalidate();
	}
	
	/**
	 * 根据bead位置，大小等信息，计算出矩形区域
	 */
	private void computeBounds(Bead bead, Rect rect) {
		// Same horizontal rule as drawBead, with the vertical span taken from the bead's current
		// position, so hit tests follow beads as they are dragged.
		float betweenColumnCenter = columnX(bead.index);
		// The hit area is the drawn bead, so it stays within its own column. It writes into the
		// shared bounds field.
		bounds.left=(int) (paddingLeft+betweenColumnCenter+horizontalMargin()-beadWidth/2);
		bounds.right=(int) (betweenColumnCenter+paddingLeft+horizontalMargin()+beadWidth/2);
		bounds.top=(int) bead.getPosition();
		bounds.bottom=(int) (bead.getPosition()+beadHeight);
	}

	/**
	 * Passing false only stores the flag; nothing is sent or removed here.
	 */
	public void setTimeEnabled(boolean condition){
		this.timeEnabled = condition;
		System.out.println("isTimeEnabled"+condition);
		scheduleTick();
		System.out.println("checkTimeEnable");
	}
	private boolean timeEnabled;
	/**
	 * 启用计时时发送计时消息
	 */
	private void scheduleTick() {
		if(timeEnabled){
			// Sends one tick at once; anything after that depends on the handler.
			handler.sendEmptyMessage(WHAT_MSG_TICK);
		}
	}
    /**
     * Message code for ticks, also used by settleBeads to remove queued ones.
     */
    static final int WHAT_MSG_TICK = 272;
    /**
     * Built with this view and receives the tick messages.
     */
    Handler handler = new CountdownHandler(this);


}
