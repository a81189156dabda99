/*
 * Lays its children side by side as full-width pages and scrolls between them horizontally.
 * onInterceptTouchEvent takes horizontal drags away from the children. On release, onTouchEvent
 * moves one page when the drag covered more than half the width. scrollToPage starts the scroller,
 * computeScroll steps it frame by frame, and the page index then goes to pageListener.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Copy ViewPage
 */
public class CopyViewPageScroll extends ViewGroup {

	private Scroller scroller;
	int currentPage;
	private GestureDetector gestureDetector;
	boolean scrolling;
	private float downX;
	private float downY;
	private Context context;
	int pageCount;
	public OnIndexChangeListener pageListener;

	public CopyViewPageScroll(Context context) {
		super(context, null);
		this.context = context;
		initScroller();
	}

	public CopyViewPageScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScroller();
	}

	void initScroller() {
		currentPage = 0;
		gestureDetector = new GestureDetector(context, new ScrollGestureListener(
				this));
		scroller = new Scroller(context);
	}

	/**
	 * Clamps the page to 0..pageCount - 1 and scrolls by its distance from the current offset:
	 * page 5 of 3 becomes 2, and with width 400 and scrollX 350 the scroll covers 450 px.
	 */
	public void scrollToPage(int page) {
		currentPage = page;
		currentPage = currentPage > 0 ? currentPage : 0;
		currentPage = currentPage < pageCount - 1 ? currentPage : pageCount - 1;
		int dx = currentPage * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0);
		// 此操作会导致computeScroll()被调用
		invalidate();
	}

	/**
	 * While the scroller runs, each call scrolls to its current x and asks for another frame; once
	 * it reports finished, every call passes currentPage to pageListener, which must be set before
	 * the view draws.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		} else {
			//标识一次滑动完成
			pageListener.onIndexChanged(currentPage);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean shouldIntercept = false;
		// The detector sees events here as well, since a child may take them before onTouchEvent
		// would.
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();	
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 父容器拦截控件事件
			int xDistance = (int) Math.abs(downX - ev.getX());
			// Intercepts only when the drag is at least as wide as it is tall and over 10 px, as
			// with 12 across and 5 down.
			if (xDistance >= (int) Math.abs(downY - ev.getY())) {
				if (xDistance > 10) {
					shouldIntercept = true;
				}
			}
			break;
		}
		return shouldIntercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child i spans i * width to (i + 1) * width, so page i shows at scrollX = i * width.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(getWidth() * i, 0, getWidth() * i + getWidth(),
					getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// pageCount is refreshed on every measure, so scrollToPage's clamp follows children that
		// are added or removed.
		pageCount = getChildCount();
		for (int i = 0; i < pageCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// 将事件传递给GestureDetector处理
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			
			// A release more than half the width to the right goes back a page, and to the left
			// goes forward; anything shorter snaps back. The scrolling flag is reset on every
			// release.
			if (!scrolling) {
				if (ev.getX() - downX > getWidth() / 2) {
					currentPage--;
				} else if (downX - ev.getX() > getWidth() / 2) {
					currentPage++;
				}
				scrollToPage(currentPage);
			}
			scrolling = false;
			break;
		}
		return true;
	}

}
