// Stands in for SwipeRecyclerView 1.1.x (com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge): which menu
// item of which row was clicked, and a way to close that menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final int direction;
    private final int position;
    private final int adapterPosition;
    private final Runnable closer;

    SwipeMenuBridge(int direction, int position, int adapterPosition, Runnable closer) {
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
        this.closer = closer;
    }

    /** @return {@link SwipeMenuRecyclerView#LEFT_DIRECTION} or {@link SwipeMenuRecyclerView#RIGHT_DIRECTION} */
    public int getDirection() {
        return direction;
    }

    /** @return the index of the clicked item in its menu */
    public int getPosition() {
        return position;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void closeMenu() {
        closer.run();
    }
}
