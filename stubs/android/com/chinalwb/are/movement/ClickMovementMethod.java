// Stand-in for AREditor's com.chinalwb.are.movement.ClickMovementMethod (library not served):
// a tap on a span of the rich text goes to the ClickStrategy for that kind of span; what it
// leaves unhandled goes on to the link movement (ClickableSpan.onClick).
package com.chinalwb.are.movement;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.chinalwb.are.clicks.ClickStrategy;
import com.chinalwb.are.spans.AreAtSpan;
import com.chinalwb.are.spans.AreBlockSpan;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.spans.AreVideoSpan;

public class ClickMovementMethod extends LinkMovementMethod {
    private final ClickStrategy clickStrategy;

    public ClickMovementMethod(ClickStrategy clickStrategy) {
        this.clickStrategy = clickStrategy;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickStrategy != null) {
            Layout layout = widget.getLayout();
            if (layout != null) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                if (handle(widget.getContext(), buffer.getSpans(off, off, Object.class))) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private boolean handle(Context context, Object[] spans) {
        for (Object span : spans) {
            boolean handled = false;
            if (span instanceof AreImageSpan) {
                handled = clickStrategy.onImageClick(context, (AreImageSpan) span);
            } else if (span instanceof AreVideoSpan) {
                handled = clickStrategy.onVideoClick(context, (AreVideoSpan) span);
            } else if (span instanceof AreAtSpan) {
                handled = clickStrategy.onAtClick(context, (AreAtSpan) span);
            } else if (span instanceof URLSpan) {
                handled = clickStrategy.onUrlClick(context, (URLSpan) span);
            } else if (span instanceof AreBlockSpan) {
                handled = clickStrategy.onCustomClick(context, (AreBlockSpan) span);
            }
            if (handled) {
                return true;
            }
        }
        return false;
    }
}
