/*
 * An ImageView that swaps among drawables given by custom XML attributes for the normal, pressed,
 * enabled and selected states. Each constructor calls init, which reads the attributes once and
 * shows the normal image. Touch events show the pressed image on down and restore the normal image
 * on up or cancel. setSelected blocks that touch handling while the view is selected.
 */
package com.nordenix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nordenix.framework.R;
import com.nordenix.log.Logger;

public class CustomImageButton extends ImageView {
    private Context context;
    private AttributeSet attrs;
    private int defStyle;
    /**
     * Each id is -1 when its attribute is absent; the pressed and enabled images then fall back to
     * img.
     */
    private int img, press_img, enabled_img, selected_img;
    public boolean isSelected = false;

    public CustomImageButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
        init();
    }

    public void init() {
        setAdjustViewBounds(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageButton);
        img = typedArray.getResourceId(R.styleable.CustomImageButton_img, -1);
        press_img = typedArray.getResourceId(R.styleable.CustomImageButton_press_img, -1);
        enabled_img = typedArray.getResourceId(R.styleable.CustomImageButton_enabled_img, -1);
        selected_img = typedArray.getResourceId(R.styleable.CustomImageButton_selected_img, -1);
        typedArray.recycle();
        setImageResource(img);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled shows enabled_img, or img if none was given; disabled always shows img.
        if(enabled) {
            setImageResource(enabled_img == -1 ? img : enabled_img);
        }
        else {
            setImageResource(img);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While selected, touches are not consumed, and the selected image is never replaced by
        // the pressed one.
        if (isSelected) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setImageResource(press_img == -1 ? img : press_img);
                Logger.info(" ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Logger.info(" ACTION_UP");
                setImageResource(img);
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.info(" ACTION_CANCEL");
                setImageResource(img);
                break;
            default:
                break;
        }
        // The image swap above only changes the look; click detection is still left to the
        // superclass.
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // Without a selected_img the call does nothing at all. isSelected keeps its value and the
        // superclass selected state is not changed.
        if(selected_img != -1) {
            isSelected = selected;
            if(selected) {
                setImageResource(selected_img);
            }
            else {
                setImageResource(img);
            }
        }
    }
}
