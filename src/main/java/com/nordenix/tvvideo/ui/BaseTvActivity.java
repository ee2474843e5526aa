package com.nordenix.tvvideo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen. A FragmentActivity, because the dialogs cast the current activity to one.
 */
public abstract class BaseTvActivity extends FragmentActivity {
    private int openEnterAnim;
    private int openExitAnim;
    private int closeEnterAnim;
    private int closeExitAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (openEnterAnim != 0 || openExitAnim != 0) {
            overridePendingTransition(openEnterAnim, openExitAnim);
        }
    }

    /**
     * Transitions used when this screen opens (openEnter, openExit) and when back() closes it
     * (closeEnter, closeExit).
     */
    public void setInOutAnimation(int openEnter, int openExit, int closeEnter, int closeExit) {
        this.openEnterAnim = openEnter;
        this.openExitAnim = openExit;
        this.closeEnterAnim = closeEnter;
        this.closeExitAnim = closeExit;
    }

    /**
     * Closes the screen with the configured transition.
     */
    public void back() {
        finish();
        if (closeEnterAnim != 0 || closeExitAnim != 0) {
            overridePendingTransition(closeEnterAnim, closeExitAnim);
        }
    }
}
