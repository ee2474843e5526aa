/*
 * Builds a centred alert dialog with an optional title, a body that is either text or an inflated
 * custom layout, and up to the three buttons the layout provides. Callers configure it through the
 * constructors and chained setters, then call showDialog. In onCreateViewOk, the OnCreateView
 * callback, the window is sized from setDialogSize and initView binds the stored title, content
 * and MyButton entries to the views. A button click runs that button's own listener, then the
 * shared onPanelEventListener, which dismisses the dialog when clickButtonDismiss is set and
 * reports the button name to OnAlertDialogEventListener.
 */
package com.nordenix.tvvideo.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseViewPanel;
import com.nordenix.Framework;
import com.nordenix.tvvideo.R;
import com.nordenix.ui.BaseDialogFragmentPanel;

import java.util.ArrayList;

public class CommonAlertDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView, View.OnFocusChangeListener {
    private Context context;
    private Dialog dialog;
    /**
     * Button specs in the order addButton was called; initView maps entry i onto the i-th layout
     * button, so call order decides left, centre and right placement.
     */
    private ArrayList<MyButton> myButtons = new ArrayList<>();
    /**
     * The three layout buttons in left, centre, right order, refilled on each initView.
     */
    private ArrayList<Button> buttons = new ArrayList<>();
    private String title_str;
    private String content_str;
    private TextView title;
    private TextView content_text;
    private View contentView;
    private LinearLayout ll_header_dialog;
    private RelativeLayout view_content;
    private LinearLayout button_content;
    private Button btn_left_dialog;
    private Button btn_center_dialog;
    private Button btn_right_dialog;
    private int content_resourcesId;
    /**
     * Read only when a button's panel event arrives. It is true by default, so a click closes the
     * dialog unless setClickButtonDismiss(false) was called.
     */
    private boolean clickButtonDismiss = true;
    /**
     * Requested size in pixels, turned into a screen fraction in onCreateViewOk; it stays 0 unless
     * setDialogSize is called first.
     */
    private float dialogWidth;
    private float dialogHeight;
    private OnCreateView onCreateViewListener;
    private OnAlertDialogEventListener onAlertDialogEventListener;

    /**
     * Takes the current activity from Framework; showDialog later casts the context to
     * FragmentActivity, so that activity has to be one.
     */
    public CommonAlertDialog() {
        context = Framework.getActivity();
    }

    public CommonAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * A non-zero layout id makes initView inflate that layout as the body, in place of the text
     * and the header row.
     */
    public CommonAlertDialog(Context context, int content_resourcesId) {
        this.context = context;
        this.content_resourcesId = content_resourcesId;
    }

    public CommonAlertDialog(Context context, String title_str) {
        this.context = context;
        this.title_str = title_str;
    }

    public CommonAlertDialog(Context context, String title_str, int content_resourcesId) {
        this.context = context;
        this.title_str = title_str;
        this.content_resourcesId = content_resourcesId;
    }

    public CommonAlertDialog(Context context, String title_str, String content_str) {
        this.context = context;
        this.title_str = title_str;
        this.content_str = content_str;
    }

    /**
     * Only the panel event handler reads this, so it can be changed any time before a click.
     */
    public CommonAlertDialog setClickButtonDismiss(boolean clickButtonDismiss) {
        this.clickButtonDismiss = clickButtonDismiss;
        return this;
    }

    /**
     * Needs the common_alert_dialog layout to be in place, since every view is looked up by id. It
     * applies title_str, content_resourcesId or content_str, and myButtons as they stand at this
     * moment, so later setContentText or addButton calls do not reach the screen until it runs
     * again.
     */
    public void initView() {
        btn_left_dialog = (Button) findViewById(R.id.btn_left_dialog);
        btn_center_dialog = (Button) findViewById(R.id.btn_center_dialog);
        btn_right_dialog = (Button) findViewById(R.id.btn_right_dialog);

        btn_left_dialog.setOnFocusChangeListener(this);
        btn_center_dialog.setOnFocusChangeListener(this);
        btn_right_dialog.setOnFocusChangeListener(this);

        // Clearing first keeps the list at exactly the three layout buttons when initView runs
        // again for a recreated view.
        buttons.clear();
        buttons.add(btn_left_dialog);
        buttons.add(btn_center_dialog);
        buttons.add(btn_right_dialog);

        ll_header_dialog = (LinearLayout) findViewById(R.id.ll_header_dialog);
        title = (TextView) findViewById(R.id.title);
        button_content = (LinearLayout) findViewById(R.id.button_content);
        view_content = (RelativeLayout) findViewById(R.id.view_content);
        content_text = (TextView) findViewById(R.id.content_text);
        // A null or empty title hides the title view instead of leaving a blank line.
        if (title_str != null && !"".equals(title_str)) {
            title.setVisibility(View.VISIBLE);
            title.setText(title_str);
        } else {
            title.setVisibility(View.GONE);
        }
        // Custom content takes priority over text: with a layout id set, content_str is ignored
        // and the header row is hidden as well.
        if (content_resourcesId != 0) {
            contentView = LayoutInflater.from(context).inflate(content_resourcesId, view_content, false);
            view_content.setVisibility(View.VISIBLE);
            view_content.addView(contentView);
            content_text.setVisibility(View.GONE);
            ll_header_dialog.setVisibility(View.GONE);
        } else {
            content_text = (TextView) findViewById(R.id.content_text);
            if (content_str != null && !"".equals(content_str)) {
                content_text.setVisibility(View.VISIBLE);
                content_text.setText(content_str);
            } else {
                content_text.setVisibility(View.GONE);
            }
        }

        // Layout buttons beyond the number of added buttons keep the visibility the layout gives
        // them; for example, two addButton calls fill the left and centre buttons.
        for (int i = 0; i < myButtons.size(); i++) {
            buttons.get(i).setVisibility(View.VISIBLE);
            // The real button runs the MyButton's listener, then its "click" event: the dialog is
            // dismissed (unless clickButtonDismiss is off) and butClick gets the button name.
            myButtons.get(i).setOnPanelEventListener(onPanelEventListener);
            buttons.get(i).setOnClickListener(myButtons.get(i));
            buttons.get(i).setText(myButtons.get(i).butName);
        }
        // Moves focus to the button row, leaving touch mode if needed, so key input starts among
        // the buttons.
        button_content.requestFocusFromTouch();
    }

    /**
     * Stores the title for initView and, once the views exist, also writes it straight into the
     * title view and makes it visible.
     */
    public CommonAlertDialog setTitle(String title_str) {
        this.title_str = title_str;
        if (title != null) {
            title.setText(title_str);
            title.setVisibility(View.VISIBLE);
        }
        return this;
    }


    /**
     * The text is only stored here; it is shown when initView next runs.
     */
    public CommonAlertDialog setContentText(String content_str) {
        this.content_str = content_str;
        return this;
    }

    /**
     * On a click, the given listener runs first, before the shared dismiss-and-notify handling.
     */
    public CommonAlertDialog addButton(String name, View.OnClickListener onClickListener) {
        MyButton myButton = new MyButton(context, name, onClickListener);
        myButtons.add(myButton);
        return this;
    }

    /**
     * Without a listener, MyButton supplies a default one that dismisses the dialog.
     */
    public CommonAlertDialog addButton(String name) {
        MyButton myButton = new MyButton(context, name);
        myButtons.add(myButton);
        return this;
    }

    public CommonAlertDialog addViewContent(String contentText, int color) {

        return this;
    }

    /**
     * Holds a button label and its click listener. It also inflates its own button_dialog view,
     * but initView only uses it as the label source and click listener for the layout's real
     * buttons.
     */
    public class MyButton extends BaseViewPanel implements View.OnClickListener {
        private String butName;
        private View.OnClickListener onClickListener;
        private TextView tv_title_dialog;

        public MyButton(Context context, String butName) {
            super(context);
            this.butName = butName;
            // The default listener closes the enclosing dialog whatever clickButtonDismiss says.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonAlertDialog.this.dismiss();
                }
            };
            init();
        }

        public MyButton(Context context, String butName, View.OnClickListener onClickListener) {
            super(context);
            this.butName = butName;
            this.onClickListener = onClickListener;
            init();
        }

        public void init() {
            setContentView(R.layout.button_dialog);
            RelativeLayout btn_dialog = (RelativeLayout) findViewById(R.id.btn_dialog);
            tv_title_dialog = (TextView) findViewById(R.id.tv_title_dialog);
            tv_title_dialog.setText(butName);
            btn_dialog.setOnClickListener(this);
        }

        public void setButtonText(String text) {
            tv_title_dialog.setText(text);
        }

        public TextView getTextView() {
            return tv_title_dialog;
        }

        /**
         * Runs the caller's or the default listener first, then raises a "click" panel event whose
         * value is the button name.
         */
        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
            onPanelEvent("click", butName);
        }
    }

    /**
     * Shared by every MyButton through initView. The key is ignored and the value is cast to
     * String, which holds because MyButton sends butName. The dialog is dismissed before the
     * listener is notified, so the listener runs with the dialog already closing.
     */
    BaseViewPanel.OnPanelEventListener onPanelEventListener = new BaseViewPanel.OnPanelEventListener() {
        @Override
        public void OnEvent(String key, Object value) {
            if (clickButtonDismiss) {
                dismiss();
            }
            if (onAlertDialogEventListener != null) {
                onAlertDialogEventListener.butClick((String) value);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the dialog layout and passes this dialog as the OnCreateView argument;
        // onCreateViewOk below implements that interface.
        setContentView(R.layout.common_alert_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Values are in pixels and only onCreateViewOk reads them, so this must be called before the
     * dialog is shown.
     */
    public void setDialogSize(float dialogWidth, float dialogHeight) {
        this.dialogHeight = dialogHeight;
        this.dialogWidth = dialogWidth;
    }

    @Override
    public void onCreateViewOk(View view) {
        WindowManager windowManager = getActivity().getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Converts the pixel size into screen fractions; for example, 960 by 750 on a 1920 by 1080
        // screen gives 0.5 and about 0.694.
        float widthRatio = dialogWidth / dm.widthPixels;
        float heightRatio = dialogHeight / dm.heightPixels;
        setDialogSizeRatio(widthRatio, heightRatio);
        settWindowAnimations(-1);
        setGravity(Gravity.CENTER);
        // Views are bound after the window is sized, and the caller's onCreateViewListener runs
        // last so it sees the views already filled in.
        initView();
        if (onCreateViewListener != null) {
            onCreateViewListener.onCreateViewOk(view);
        }
    }

    public CommonAlertDialog setOnCreateViewListener(OnCreateView onCreateViewListener) {
        this.onCreateViewListener = onCreateViewListener;
        return this;
    }

    public CommonAlertDialog setOnAlertDialogEventListener(OnAlertDialogEventListener onAlertDialogEventListener) {
        this.onAlertDialogEventListener = onAlertDialogEventListener;
        return this;
    }

    public interface OnAlertDialogEventListener {
        void butClick(String butName);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Casts the stored context, so a dialog built with a Context that is not a FragmentActivity
     * throws ClassCastException here.
     */
    public void showDialog() {
        super.showDialog((FragmentActivity) context);
    }
}
