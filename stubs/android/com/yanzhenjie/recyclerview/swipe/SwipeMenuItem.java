// Stands in for SwipeRecyclerView 1.1.x (com.yanzhenjie.recyclerview.swipe.SwipeMenuItem), whose served
// AAR is built on the old support RecyclerView. One button of a row's swipe menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem {
    final Context context;
    int backgroundRes;
    int textColor;
    String text;
    int width = -2;
    int height = -2;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        this.backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
