// Stands in for SwipeRecyclerView 1.1.x (com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView), whose
// served AAR extends the old support RecyclerView. An androidx RecyclerView whose rows open a menu
// when swiped sideways: swiping left opens the right menu, swiping right the left one, as the
// SwipeMenuCreator builds them for the row's view type. The row slides aside and the menu's buttons
// show beside it; a click reports a SwipeMenuBridge to the SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library, which builds each menu into the row's own layout so that it slides with the
 * finger during the drag, this stub leaves the row in place until the finger lifts. It then moves
 * the row aside at once and shows the buttons in a PopupWindow laid over the row.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener itemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchedRow;
    private boolean swiping;
    private PopupWindow openMenu;
    private View openRow;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (menuCreator != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    closeMenu();
                    downX = e.getX();
                    downY = e.getY();
                    touchedRow = findChildViewUnder(e.getX(), e.getY());
                    swiping = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        swiping = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            float dx = e.getX() - downX;
            if (action == MotionEvent.ACTION_UP && Math.abs(dx) > touchSlop * 2) {
                openMenu(touchedRow, dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION);
            }
        }
        return true;
    }

    private void openMenu(View row, int direction) {
        int adapterPosition = getChildAdapterPosition(row);
        if (adapterPosition == NO_POSITION || getAdapter() == null) {
            return;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, getAdapter().getItemViewType(adapterPosition));
        SwipeMenu menu = direction == RIGHT_DIRECTION ? right : left;
        if (menu.items.isEmpty()) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int menuWidth = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            if (item.backgroundRes != 0) {
                button.setBackgroundResource(item.backgroundRes);
            }
            // Unlike the library, which uses an item's width as given (the default -2 wraps the
            // text), this stub turns any width that is not positive into the row's height, so a
            // default button is square.
            int width = item.width > 0 ? item.width : row.getHeight();
            menuWidth += width;
            // As with width, any height that is not positive, the -2 default included, becomes the
            // row's height here.
            int height = item.height == -1 || item.height <= 0 ? row.getHeight() : item.height;
            bar.addView(button, new LinearLayout.LayoutParams(width, height));
            final int position = i;
            button.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(new SwipeMenuBridge(direction, position, adapterPosition, this::closeMenu));
                }
            });
        }
        PopupWindow popup = new PopupWindow(bar, menuWidth, row.getHeight(), false);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> row.setTranslationX(0));
        row.setTranslationX(direction == RIGHT_DIRECTION ? -menuWidth : menuWidth);
        int x = direction == RIGHT_DIRECTION ? row.getWidth() - menuWidth : 0;
        popup.showAsDropDown(row, x, -row.getHeight());
        openMenu = popup;
        openRow = row;
    }

    private void closeMenu() {
        if (openMenu != null) {
            openMenu.dismiss();
            openMenu = null;
        }
        if (openRow != null) {
            openRow.setTranslationX(0);
            openRow = null;
        }
    }
}
