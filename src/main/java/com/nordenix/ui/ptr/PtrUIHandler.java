package com.nordenix.ui.ptr;

import com.nordenix.ui.ptr.indicator.PtrIndicator;

/**
 * UI callbacks of a pull-to-refresh header (Ultra-Pull-To-Refresh shape).
 */
public interface PtrUIHandler {

    /**
     * The content is back at the top and the header is reset.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The header starts to show.
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
