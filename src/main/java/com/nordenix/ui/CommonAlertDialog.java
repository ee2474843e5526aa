package com.nordenix.ui;

import android.content.Context;

/**
 * The framework's alert dialog. It is the TV app's full dialog
 * (com.nordenix.tvvideo.common.CommonAlertDialog: title, text or a content layout, up to three
 * buttons, an OnCreateView hook) under the framework's name. Every button runs its listener, then
 * closes the dialog.
 */
public class CommonAlertDialog extends com.nordenix.tvvideo.common.CommonAlertDialog {

    /**
     * Used when the fragment is re-created; takes the current activity.
     */
    public CommonAlertDialog() {
        super();
    }

    public CommonAlertDialog(Context context, String title) {
        super(context, title);
    }

    /**
     * contentLayout is inflated into the dialog's content area; fill it in the OnCreateView hook.
     */
    public CommonAlertDialog(Context context, String title, int contentLayout) {
        super(context, title, contentLayout);
    }
}
