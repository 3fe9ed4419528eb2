/*
 * Callbacks the mask list uses to report selections, long presses, touch releases and dismissal.
 */
package com.valrovik.app.masklist;

public interface MaskSelectionListener {
    void onItemSelected(MaskBase mask);
    void onItemLongPressed(MaskBase mask);
    void onTouchReleased();
    void onDismissed();
    void onItemUnselected(MaskBase mask);
}
