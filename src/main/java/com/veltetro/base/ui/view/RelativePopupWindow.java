package com.veltetro.base.ui.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view.
 * Vertical positions: 0 centre, 1 above, 2 below, 3 aligned to the anchor's top, 4 to its bottom.
 * Horizontal positions: 0 centre, 1 left of, 2 right of, 3 aligned to the anchor's left, 4 to its
 * right. x and y are added to the computed offset.
 */
public class RelativePopupWindow extends PopupWindow {
    public static final int CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public RelativePopupWindow() {
        super();
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, true);
    }

    /**
     * With fitInScreen false the window may extend past the screen edges.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        contentView.measure(makeMeasureSpec(getWidth()), makeMeasureSpec(getHeight()));
        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();
        int anchorW = anchor.getWidth();
        int anchorH = anchor.getHeight();

        // Offsets are from the anchor's bottom-left corner, as showAsDropDown takes them.
        int offsetY;
        switch (vertPos) {
            case ABOVE:
                offsetY = -anchorH - measuredH;
                break;
            case BELOW:
                offsetY = 0;
                break;
            case ALIGN_TOP:
                offsetY = -anchorH;
                break;
            case ALIGN_BOTTOM:
                offsetY = -measuredH;
                break;
            default:
                offsetY = -anchorH / 2 - measuredH / 2;
                break;
        }
        int offsetX;
        switch (horizPos) {
            case LEFT:
                offsetX = -measuredW;
                break;
            case RIGHT:
                offsetX = anchorW;
                break;
            case ALIGN_LEFT:
                offsetX = 0;
                break;
            case ALIGN_RIGHT:
                offsetX = anchorW - measuredW;
                break;
            default:
                offsetX = anchorW / 2 - measuredW / 2;
                break;
        }
        showAsDropDown(anchor, offsetX + x, offsetY + y);
    }

    private static int makeMeasureSpec(int size) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
