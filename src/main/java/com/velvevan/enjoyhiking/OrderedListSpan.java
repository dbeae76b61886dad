package com.velvevan.enjoyhiking;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Indents the lines it covers by marginPx and draws its marker, such as "2.", in that margin
 * before the first of them.
 */
public class OrderedListSpan implements LeadingMarginSpan {
    private final int marginPx;
    private final String marker;

    public OrderedListSpan(int marginPx, String marker) {
        this.marginPx = marginPx;
        this.marker = marker;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return marginPx;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (((Spanned) text).getSpanStart(this) == start) {
            c.drawText(marker, dir > 0 ? x : x - p.measureText(marker), baseline, p);
        }
    }
}
