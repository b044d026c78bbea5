package com.brireren.iosnotes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brireren.iosnotes.R;

/**
 * Root of a note row: its content covers a hidden delete button at the right edge, and a sideways
 * swipe slides the content left to show it.
 */
public class SwipeHolder extends FrameLayout {
    private View hidden;
    private View content;

    public SwipeHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hidden = findViewById(R.id.hidden_delete);
        content = findViewById(R.id.item_content);
    }

    int getHiddenWidth() {
        return hidden.getWidth();
    }

    float getOffset() {
        return -content.getTranslationX();
    }

    // 0 is closed, the hidden button's width fully open
    void setOffset(float offset) {
        content.setTranslationX(-Math.max(0, Math.min(offset, getHiddenWidth())));
    }

    public void reset() {
        setOffset(0);
    }
}
