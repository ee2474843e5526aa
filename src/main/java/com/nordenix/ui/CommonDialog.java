package com.nordenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nordenix.framework.R;

/**
 * A plain dialog (theme R.style.Dialog) showing one content layout.
 */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Inflates layoutRes as the content, shows the dialog and returns the content view.
     */
    public View show(int layoutRes) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        setContentView(contentView);
        show();
        return contentView;
    }

    /**
     * Dismisses without throwing, also when the activity is already finishing or the dialog is not
     * showing.
     */
    public void close() {
        try {
            Context context = getContext();
            if (context instanceof android.view.ContextThemeWrapper) {
                context = ((android.view.ContextThemeWrapper) context).getBaseContext();
            }
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
