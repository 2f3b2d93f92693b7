/*
 * Callback that receives a new keyboard height together with an orientation.
 */
package com.pelvevan.forklift.widget;

public interface KeyboardHeightObserver {


    void onKeyboardHeightChanged(int height, int orientation);
}
