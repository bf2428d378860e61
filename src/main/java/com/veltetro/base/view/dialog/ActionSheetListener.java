package com.veltetro.base.view.dialog;

/**
 * index is the chosen item's position, or -1 when the sheet is cancelled.
 */
public interface ActionSheetListener {
    void onItemClick(Object sheet, int index);
}
