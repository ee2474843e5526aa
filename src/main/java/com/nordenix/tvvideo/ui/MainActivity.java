/*
 * Home screen with five focusable tiles that each open a screen through UIShow. One shared focus
 * listener swaps the menu tile's background image and scales the other tiles to 1.1 on focus and
 * back to 1 on blur. On create it shows the version name, sends a user-info request with no
 * callback and checks for updates. onNewIntent forwards to an activity class passed in the
 * "target" extra. The back key exits the process only when pressed twice within 2000 ms.
 */
package com.nordenix.tvvideo.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.library.utils.MMToast;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.UIShow;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.util.ApkUtils;

public class MainActivity extends BaseTvActivity implements View.OnClickListener {

    private ImageView iv_menu;
    /**
     * Compares against the ll_menu field, which initView assigns before registering this listener.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == ll_menu) {
                    iv_menu.setBackgroundResource(R.mipmap.menu_selector);
                } else {
                    // Non-menu tiles grow by 10% in both directions while focused.
                    ViewCompat.animate(v).scaleX(1.1f);
                    ViewCompat.animate(v).scaleY(1.1f);
                }
            } else {
                if (v == ll_menu) {
                    iv_menu.setBackgroundResource(R.mipmap.menu_normal);
                } else {
                    ViewCompat.animate(v).scaleX(1f);
                    ViewCompat.animate(v).scaleY(1f);
                }
            }
        }
    };
    private TextView tv_version;
    private View ll_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        tv_version.setText("电视版v" + ApkUtils.getVersionName(this));
        ModuleMgr.getLoginModule().reqUserInfo(null);
        ModuleMgr.getLoginModule().checkUpdate(this, true);
    }

    private void initView() {
        tv_version = findViewById(R.id.tv_version);
        iv_menu = findViewById(R.id.iv_menu);
        View ll_file = findViewById(R.id.ll_file);
        View ll_share_file = findViewById(R.id.ll_share_file);
        View ll_movie = findViewById(R.id.ll_movie);
        View ll_movie_share = findViewById(R.id.ll_movie_share);
        ll_menu = findViewById(R.id.ll_menu);
        ll_file.setOnFocusChangeListener(focusChangeListener);
        ll_share_file.setOnFocusChangeListener(focusChangeListener);
        ll_movie.setOnFocusChangeListener(focusChangeListener);
        ll_movie_share.setOnFocusChangeListener(focusChangeListener);
        ll_menu.setOnFocusChangeListener(focusChangeListener);
        // Listeners are registered before this call, so the initial focus on the file tile also
        // runs its scale-up.
        ll_file.requestFocusFromTouch();
        ll_menu.setOnClickListener(this);
        ll_file.setOnClickListener(this);
        ll_share_file.setOnClickListener(this);
        ll_movie.setOnClickListener(this);
        ll_movie_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu:
                UIShow.showMenu(this);
                break;
            case R.id.ll_file:
                UIShow.showFileList(this);
                break;
            case R.id.ll_share_file:
                UIShow.showShareFileList(this);
                break;
            case R.id.ll_movie:
                UIShow.showMovieList(this);
                break;
            case R.id.ll_movie_share:
                UIShow.showShareMovieList(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("target") != null) {
            // The "target" extra must hold an activity Class; the cast is unchecked. The home
            // screen closes after starting it.
            startActivity(new Intent(getApplicationContext(), (Class) intent.getSerializableExtra("target")));
            finish();
        }
    }

    private boolean mDoubleClickExit = true;
    /**
     * Time of the last back press that did not exit. Starting at 0 means the first press always
     * falls outside the 2000 ms window and only shows the toast.
     */
    private long firstExitTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first key-up of a press counts; key repeats fall through to the else branch
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long doubleExitTime = System.currentTimeMillis();
            // Example: a press at 10000 ms stores 10000, and a second press at 11500 gives 1500 <
            // 2000, so the app exits. A second press at 12500 gives 2500, which instead stores
            // 12500 and restarts the window.
            if (mDoubleClickExit && (doubleExitTime - firstExitTime < 2000)) {
                // Transitions are set to the no-op animation before back() so the exit shows no
                // slide.
                setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);
                back();
                try {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                    ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                    manager.killBackgroundProcesses(getPackageName());
                } catch (Exception e) {
                }
            } else {
                firstExitTime = doubleExitTime;
                MMToast.showShort("再按一次退出");
                handled = true;
                mDoubleClickExit = true;
            }
        } else {
            // Keys other than a first back press keep the superclass handling.
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

}
