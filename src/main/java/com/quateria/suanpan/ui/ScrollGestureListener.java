/*
 * Turns gesture callbacks into paging on a CopyViewPageScroll. Drags scroll the content sideways,
 * except past the first page or the last page. A fling moves currentPage by one in the fling's
 * direction, and scrollToPage then lines the content up with that page. The scroll's scrolling
 * flag and currentPage fields are written directly.
 */
package com.quateria.suanpan.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener implements GestureDetector.OnGestureListener {
    final CopyViewPageScroll scroll;

    ScrollGestureListener(CopyViewPageScroll scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent startEvent,
                           MotionEvent endEvent, float velocityX,
                           float velocityY) {
        this.scroll.scrolling = true;
        // Positive velocityX is a rightward fling, so it goes back a page; the index stays within
        // 0 to pageCount - 1.
        if ((velocityX > 0.0F) && (this.scroll.currentPage > 0)) {
            this.scroll.currentPage--;
        } else if ((velocityX < 0.0F)
                && (this.scroll.currentPage < this.scroll.pageCount - 1)) {
            this.scroll.currentPage++;
        }
        // Runs even when the page did not change, so a fling at either end lines up on the current
        // page.
        this.scroll.scrollToPage(this.scroll.currentPage);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent startEvent,
                            MotionEvent currentEvent, float distanceX,
                            float distanceY) {
        // 第一页不能再向右滑，最后一页不能再向左滑
        if ((this.scroll.currentPage == 0)
                && (currentEvent.getX() - startEvent.getX() > 0.0F))
            this.scroll.scrollBy(0, 0);
        else if (this.scroll.currentPage == this.scroll.pageCount - 1
                && startEvent.getX() - currentEvent.getX() >= 0.0F) {
            this.scroll.scrollBy(0, 0);
        }
        else{
            // distanceX is the previous X minus the current X, truncated to whole pixels by the
            // cast.
            this.scroll.scrollBy((int) distanceX, 0);
        }


        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
