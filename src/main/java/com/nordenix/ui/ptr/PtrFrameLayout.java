/*
 * Tracks a pull-to-refresh cycle as a status that moves INIT, PREPARE, LOADING, COMPLETE and back
 * to INIT, and reports each step to the registered handlers. movePos reports the pulled distance
 * and enters PREPARE on the first positive position; autoRefresh starts loading; refreshComplete
 * ends it. The return to INIT happens once the content is at position 0 after completion, either
 * right away in refreshComplete or in a later movePos(0).
 */
package com.nordenix.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordenix.ui.ptr.indicator.PtrIndicator;

import java.util.ArrayList;

/**
 * Container of a pull-to-refresh header. It keeps the UI handlers and the indicator and reports
 * the refresh states to the handlers; the touch handling is left to subclasses.
 */
public class PtrFrameLayout extends FrameLayout {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Kept in order of registration without duplicates; every notification goes to all of them in
     * that order.
     */
    private final ArrayList<PtrUIHandler> handlers = new ArrayList<>();
    private final PtrIndicator ptrIndicator = new PtrIndicator();
    private byte status = PTR_STATUS_INIT;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Sets the header view (also added as a handler when it is one).
     */
    public void setHeaderView(android.view.View header) {
        if (header.getParent() == null) {
            // Index 0 puts the header first among the children, under the content in drawing
            // order; a header that already has a parent is not added again.
            addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header instanceof PtrUIHandler) {
            addPtrUIHandler((PtrUIHandler) header);
        }
    }

    /**
     * Moves the content to pos (pixels pulled down) and tells the handlers.
     */
    public void movePos(int pos, boolean isUnderTouch) {
        // PREPARE is announced once per cycle, on the first positive position while in INIT.
        if (status == PTR_STATUS_INIT && pos > 0) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : handlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        ptrIndicator.setCurrentPos(pos);
        for (PtrUIHandler handler : handlers) {
            handler.onUIPositionChange(this, isUnderTouch, status, ptrIndicator);
        }
        // After a finished refresh, reaching position 0 resets the cycle; in any other status
        // position 0 does nothing extra.
        if (pos == 0 && status == PTR_STATUS_COMPLETE) {
            reset();
        }
    }

    public void autoRefresh() {
        // From INIT the handlers see onUIRefreshPrepare before onUIRefreshBegin; from any other
        // status only the begin is sent.
        if (status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : handlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : handlers) {
            handler.onUIRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : handlers) {
            handler.onUIRefreshComplete(this);
        }
        // When the content is already at the top the cycle resets now; otherwise it waits for
        // movePos(0).
        if (ptrIndicator.isInStartPosition()) {
            reset();
        }
    }

    private void reset() {
        status = PTR_STATUS_INIT;
        for (PtrUIHandler handler : handlers) {
            handler.onUIReset(this);
        }
    }
}
