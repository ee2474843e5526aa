/*
 * A DialogFragment whose layout, size, gravity, window animation and dim are stored through
 * setters before showing and applied to the window on each resume. setContentView stores a layout
 * id and a callback that receives the inflated view. onCreateDialog builds the dialog with the
 * stored outside-touch setting. onResume then sizes the window from the current display metrics,
 * and dismissal is forwarded to an optional listener.
 */
package com.nordenix.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nordenix.framework.R;
import com.nordenix.library.log.MMLog;
import com.nordenix.log.Logger;

public class BaseDialogFragmentPanel extends DialogFragment implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    /**
     * A width ratio of 0 falls back to 0.85 of the screen width. A height ratio above 0 is a
     * fraction of the screen height; any other value except -2 gives wrap content.
     */
    private double dialog_width_ratio;
    private double dialog_height_ratio;
    private int _gravity;
    private int _animationsResId;
    private int _width;
    private int _height;
    private int resourcesId;
    private OnCreateView onCreateView;
    private DialogInterface.OnDismissListener onDismissListener;
    private View contentView;
    private Dialog dialog;

    /**
     * -1 means the window keeps the theme's dim amount.
     */
    public float dimAmount = -1;

    private boolean canceledOnTouchOutside = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // resourcesId must be set through setContentView before the fragment creates its view.
        // findViewById works only after this inflation.
        contentView = inflater.inflate(resourcesId, container);
        if (null != onCreateView) {
            onCreateView.onCreateViewOk(contentView);
        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }


    /**
     * 设置触摸对话框意外的地方取消对话框
     */
    public BaseDialogFragmentPanel setCanceledOnTouchOutside(boolean cancel) {
        // Stored so a dialog created later picks it up, and applied at once if the dialog already
        // exists.
        canceledOnTouchOutside = cancel;
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }


    public void setContentView(int resourcesId, OnCreateView onCreateView) {
        this.resourcesId = resourcesId;
        this.onCreateView = onCreateView;
    }

    public View getContextView() {
        return contentView;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void onResume() {
        super.onResume();
        // dialog is assigned in onCreateDialog, which runs before onResume.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(_animationsResId == 0 ? R.style.AnimUpInDownOut : _animationsResId);
        // Example: on a 1080-pixel-wide screen with no ratio set, 0.85 gives 918. A height ratio
        // of 0.5 on a 1920-pixel-high screen gives 960.
        setWidthRatio(dialog_width_ratio == 0 ? 0.85 : dialog_width_ratio);
        lp.width = _width;
        if (dialog_height_ratio > 0) {
            setHeightRatio(dialog_height_ratio);
            lp.height = _height;
        } else {
            // a height ratio of -2 makes the dialog fill the screen height
            if (dialog_height_ratio == -2) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        // Gravity 0 leaves the window's own gravity in place.
        if (_gravity != 0) {
            lp.gravity = _gravity;
        }
        if (dimAmount != -1) {
            lp.dimAmount = dimAmount;
        }
        window.setAttributes(lp);
    }

    public void setGravity(int gravity) {
        this._gravity = gravity;
    }

    public void settWindowAnimations(int animationsResId) {
        this._animationsResId = animationsResId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.info("dismiss");
        if (null != onDismissListener) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public BaseDialogFragmentPanel setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void setDialogSizeRatio(double dialog_width_ratio, double dialog_height_ratio) {
        this.dialog_width_ratio = dialog_width_ratio;
        this.dialog_height_ratio = dialog_height_ratio;
    }


    /**
     * Recomputed from the display on every resume, so the size follows the current screen
     * dimensions.
     */
    private void setWidthRatio(double dialog_width_ratio) {
        DisplayMetrics dm = getDisplayMetrics();
        _width = (int) (dm.widthPixels * dialog_width_ratio);
    }

    private void setHeightRatio(double dialog_height_ratio) {
        DisplayMetrics dm = getDisplayMetrics();
        _height = (int) (dm.heightPixels * dialog_height_ratio);
    }

    private DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = getActivity().getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public interface OnCreateView {
        void onCreateViewOk(View view);
    }


    /**
     * Any exception from show() is logged and swallowed, so the dialog just doesn't appear. The
     * tag is empty.
     */
    public void showDialog(FragmentActivity context) {
        try {
            show(context.getSupportFragmentManager(), "");
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
    }

}
