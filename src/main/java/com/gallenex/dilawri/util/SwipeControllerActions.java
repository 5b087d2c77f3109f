/*
 * Swipe-button callbacks by list position; both do nothing unless overridden.
 */
package com.gallenex.dilawri.util;

public abstract class SwipeControllerActions {

    public void onRightClicked(int position) {
    }

    public void onLeftClicked(int position) {
    }

}
