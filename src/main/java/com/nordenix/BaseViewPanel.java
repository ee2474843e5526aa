/*
 * Inflates a layout into a view that callers place elsewhere, looks up child views inside it, and
 * forwards named events to one optional listener. setContentView must run first, or getContentView
 * and findViewById give null.
 */
package com.nordenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain holder of an inflated content view (not a View itself).
 */
public class BaseViewPanel {
    private Context context;
    private View contentView;
    private OnPanelEventListener onPanelEventListener;

    public BaseViewPanel(Context context) {
        this.context = context;
    }

    public void setContentView(int layoutRes) {
        // The temporary FrameLayout only supplies layout parameters for the root view;
        // attachToRoot false leaves the view unattached so a caller can add it to any parent.
        contentView = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public void setOnPanelEventListener(OnPanelEventListener onPanelEventListener) {
        this.onPanelEventListener = onPanelEventListener;
    }

    /**
     * Events are dropped while no listener is set; setting a new listener replaces the previous
     * one.
     */
    public void onPanelEvent(String key, Object value) {
        if (onPanelEventListener != null) {
            onPanelEventListener.OnEvent(key, value);
        }
    }

    public interface OnPanelEventListener {
        void OnEvent(String key, Object value);
    }
}
