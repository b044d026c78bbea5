/*
 * Pull-down search bar above a list: the layout is measured taller by the bar height and starts
 * scrolled down by it, hiding the bar. dispatchTouchEvent takes over vertical drags while the list
 * is at its top, moves content by a damped distance, and on release the Scroller animates to
 * scrollY 0 (shown) or searchBarHeight (hidden). setRecyclerInfo must run before the first touch,
 * as touch handling calls both objects it stores.
 */
package com.brireren.iosnotes.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.brireren.iosnotes.R;

public class ScrollAnimationLinearLayout extends LinearLayout {
    private LinearLayoutManager linearLayoutManager;
    private SwipeOnItemTouchAdapter swipeOnItemTouchAdapter;
    private int startY;
    private int searchBarHeight;
    private boolean overScrolling;
    /**
     * doNotNeedReJudgeSlop, set when a drag collapses to hidden mid-gesture, skips the slop test
     * for the rest of that gesture.
     */
    private boolean show, doNotNeedReJudgeSlop = false;
    private boolean animating = false;
    private boolean dragIncomplete;
    private int TOUCH_SLOP;
    private Scroller scroller;
    private float startRawX;

    public ScrollAnimationLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollAnimationLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollAnimationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 44.6 gives 45.
        searchBarHeight = (int) (getResources().getDimension(R.dimen.search_bar_height) + 0.5f);

        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setScrollY(searchBarHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // During an animation every touch is refused and children get none, so a drag cannot fight
        // the Scroller.
        if (animating)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startY = (int) event.getRawY();
                swipeOnItemTouchAdapter.setNoSwipe(false);
                overScrolling = false;
                dragIncomplete = false;
                doNotNeedReJudgeSlop = false;
                startRawX = event.getRawX();
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE: {
                if (swipeOnItemTouchAdapter.isBusy())
                    return super.dispatchTouchEvent(event);
                // Hidden needs a downward move of at least the slop, shown accepts either way;
                // with slop 8 and hidden, 500 to 505 stays with the children, 500 to 510 goes on.
                if (doNotNeedReJudgeSlop || overScrolling || (!show && event.getRawY() - startY >= TOUCH_SLOP)
                        || (show && Math.abs(event.getRawY() - startY) >= TOUCH_SLOP)
                        ) {

                } else return super.dispatchTouchEvent(event);

                // start dragging the search bar only when the list is at its very top
                if (!overScrolling) {
                    final View firstChild = linearLayoutManager.getChildAt(0);
                    // Top means the first laid-out child is adapter position 0 with its top
                    // exactly 0; taking over resets startY so distances count from here.
                    if (firstChild != null && linearLayoutManager.getPosition(firstChild) == 0 && firstChild.getTop() == 0) {
                        final int realDistance = (int) (event.getRawY() - startY);
                        if (!show && realDistance > 0 || show) {
                            overScrolling = true;
                            startY = (int) event.getRawY();
                            dragIncomplete = true;
                            return true;
                        }
                    }
                    return super.dispatchTouchEvent(event);
                }

                final int realDistance = (int) (event.getRawY() - startY);
                // Dragged back up while hidden, or up a full bar while shown (bar 45, start 300,
                // now 250 gives -50): snap hidden and let the list scroll the rest.
                if (!show && realDistance <= 0 || show && realDistance <= -searchBarHeight) {
                    setScrollY(searchBarHeight);
                    show = false;
                    overScrolling = false;
                    doNotNeedReJudgeSlop = true;
                    swipeOnItemTouchAdapter.setNoSwipe(true);
                    return super.dispatchTouchEvent(event);
                }

                if (show) {
                    if (realDistance > 0) {
                        // Downward pulls are damped by a 0.9 power, so 100 px of finger gives
                        // about 63 px, and negative scrollY opens space above the bar.
                        setScrollY(0 - (int) Math.pow(realDistance, 0.9d));
                    } else {
                        setScrollY(Math.abs(realDistance));
                    }
                } else {
                    // realDistance is positive here, so with a 45 px bar a 100 px pull gives 45 -
                    // 63 = -18.
                    setScrollY(searchBarHeight - (int) Math.pow(realDistance, 0.9d));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                System.out.println(getScrollY() == searchBarHeight);

                // Only a gesture taken over and left off the hidden offset is settled by
                // animation, and its up event is consumed.
                if (dragIncomplete && getScrollY() != searchBarHeight) {
                    determinateShowOrHide(startY, (int) event.getRawY());

                    swipeOnItemTouchAdapter.setNoSwipe(false);

                    return true;
                } else
                    return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setScrollY(int value) {
        scrollTo(0, value);
    }

    private void determinateShowOrHide(int startY, int endY) {
        // Beyond twice the slop the state flips, otherwise it returns; with slop 8, a 20 px pull
        // while hidden opens the bar and 10 px closes it.
        if (!show && endY - startY > 2 * TOUCH_SLOP) {
            animateShow();
        } else if (show && endY - startY < -2 * TOUCH_SLOP) {
            animateHide();
        } else {
            if (show)
                animateShow();
            else animateHide();
        }
    }

    private void animateShow() {
        show = true;
        animating = true;
        // dy brings scrollY to 0 from where the drag ended, e.g. -30 gives dy 30; animating stays
        // true until computeScroll sees the Scroller finish.
        int dy = 0 - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy);
        invalidate();
    }

    private void animateHide() {
        show = false;
        animating = true;
        int dy = searchBarHeight - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            System.out.println("scroll");
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else {
            animating = false;
        }
    }

    public void setRecyclerInfo(SwipeOnItemTouchAdapter swipeOnItemTouchAdapter, LinearLayoutManager linearLayoutManager) {
        this.swipeOnItemTouchAdapter = swipeOnItemTouchAdapter;
        this.linearLayoutManager = linearLayoutManager;
    }


    // extra height for the search bar that is scrolled out of view
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is kept and only the size grows, leaving room for the bar plus the full visible
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + searchBarHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

}
