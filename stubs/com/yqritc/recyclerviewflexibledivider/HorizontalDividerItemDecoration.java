package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Stand-in for the divider library, which no registry serves for the support library: a line under
 * each row, inset by the two margins, in the given colour and thickness (a light grey pixel when
 * none is given), drawn by the support library's DividerItemDecoration.
 */
public class HorizontalDividerItemDecoration extends DividerItemDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.context, VERTICAL);
        GradientDrawable line = new GradientDrawable();
        line.setColor(builder.color);
        line.setSize(0, builder.size);
        setDrawable(new InsetDrawable(line, builder.leftMargin, 0, builder.rightMargin, 0));
    }

    public static class Builder {
        private final Context context;
        private int leftMargin, rightMargin;
        private int color = Color.LTGRAY;
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder marginResId(int leftMarginId, int rightMarginId) {
            leftMargin = context.getResources().getDimensionPixelSize(leftMarginId);
            rightMargin = context.getResources().getDimensionPixelSize(rightMarginId);
            return this;
        }

        public Builder colorResId(int colorId) {
            color = context.getResources().getColor(colorId);
            return this;
        }

        public Builder sizeResId(int sizeId) {
            size = context.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
