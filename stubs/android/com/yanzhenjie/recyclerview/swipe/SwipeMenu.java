// Stands in for SwipeRecyclerView 1.1.x (com.yanzhenjie.recyclerview.swipe.SwipeMenu): the items of the
// left or right menu of one row.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
