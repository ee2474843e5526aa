package com.nordenix.ui.ptr.indicator;

/**
 * Position of the pulled content, handed to PtrUIHandler.onUIPositionChange.
 */
public class PtrIndicator {
    private int currentPos;

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }
}
