package com.brireren.iosnotes.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches on a list into row clicks, and lets a SwipeHolder row be swiped open to reach its
 * hidden button. While a row is open, the next gesture only closes it, unless it taps that button.
 */
public abstract class SwipeOnItemTouchAdapter implements RecyclerView.OnItemTouchListener {
    private final int touchSlop;
    private float downX, downY;
    private View touched;
    private SwipeHolder dragged;
    private SwipeHolder opened;
    private boolean moved, noSwipe, hiddenPressed;

    public SwipeOnItemTouchAdapter(Context context, RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onItemHiddenClick(int position);

    public abstract void onItemClick(int position);

    public boolean isBusy() {
        return dragged != null || opened != null;
    }

    public void setNoSwipe(boolean noSwipe) {
        this.noSwipe = noSwipe;
    }

    private boolean pastSlop(MotionEvent e) {
        return Math.abs(e.getX() - downX) > touchSlop || Math.abs(e.getY() - downY) > touchSlop;
    }

    // RecyclerView hands each event here until this returns true; after that the gesture's
    // remaining events go to onTouchEvent.
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a row that its adapter has reset since is no longer open
                if (opened != null && opened.getOffset() == 0) opened = null;
                downX = e.getX();
                downY = e.getY();
                touched = rv.findChildViewUnder(downX, downY);
                moved = false;
                hiddenPressed = opened != null && touched == opened
                        && downX >= opened.getRight() - opened.getHiddenWidth();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (moved || !pastSlop(e)) return false;
                moved = true;
                if (opened != null) {
                    close();
                    return false;
                }
                // a sideways move on a note row swipes it; any other move stays the list's scroll
                if (!noSwipe && touched instanceof SwipeHolder
                        && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                    dragged = (SwipeHolder) touched;
                    dragged.setOffset(downX - e.getX());
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (moved) return false;
                if (opened != null) {
                    if (hiddenPressed) {
                        int position = rv.getChildAdapterPosition(opened);
                        opened = null;
                        if (position != RecyclerView.NO_POSITION) onItemHiddenClick(position);
                    } else {
                        close();
                    }
                    return false;
                }
                int position = touched == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(touched);
                if (position != RecyclerView.NO_POSITION) onItemClick(position);
                return false;
        }
        return false;
    }

    private void close() {
        opened.reset();
        opened = null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dragged.setOffset(downX - e.getX());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // released past the half of the hidden button the row stays open
            if (dragged.getOffset() > dragged.getHiddenWidth() / 2f) {
                dragged.setOffset(dragged.getHiddenWidth());
                opened = dragged;
            } else {
                dragged.reset();
            }
            dragged = null;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
