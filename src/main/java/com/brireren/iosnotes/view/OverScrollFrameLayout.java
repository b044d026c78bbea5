/*
 * Vertical LinearLayout whose content moves only along y: setScrollY pins x to 0, and
 * computeScroll steps the Scroller each frame and clears animating when it ends. setRecyclerInfo
 * stores the adapter and layout manager passed in.
 */
package com.brireren.iosnotes.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class OverScrollFrameLayout extends LinearLayout {
    private LinearLayoutManager linearLayoutManager;
    private SwipeOnItemTouchAdapter swipeOnItemTouchAdapter;
    private boolean animating = false;
    private int TOUCH_SLOP;
    private Scroller scroller;

    public OverScrollFrameLayout(Context context) {
        this(context, null);
    }

    public OverScrollFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Scaled system touch slop in pixels, the least movement counted as a drag.
        TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
    }

    @Override
    public void setScrollY(int value) {
        scrollTo(0, value);
    }


    @Override
    public void computeScroll() {
        // While the Scroller runs, jump to its current y and invalidate so computeScroll is called
        // again on the next frame.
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


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt from its own size and mode, so the parent's constraint
        // reaches LinearLayout unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec)));
    }

}
