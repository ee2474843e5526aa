/*
 * Runs a QR-code login on a background thread and opens the main screen once it succeeds. The
 * worker waits for a device id, requests a QR image URL and an auth id, and shows the image on the
 * UI thread. It then polls the auth state until login and retries the third-party login and
 * user-info requests before switching screens. onResume either goes straight to the user-info
 * request when already logged in or starts the worker. onPause sets the volatile isStop flag that
 * the worker's loops check, and each failed request is retried after 2000 ms.
 */
package com.nordenix.tvvideo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordenix.YHToast;
import com.nordenix.image.ImageLoader;
import com.nordenix.library.log.YHLog;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.tvvideo.R;
import com.nordenix.tvvideo.UIShow;
import com.nordenix.tvvideo.bean.AuthStateBean;
import com.nordenix.tvvideo.bean.StorageAuthBean;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.ui.CustomFrameLayout;

public class LoginActivity extends BaseTvActivity {

    private ImageView iv_qr;
    private ProgressBar image_loading;
    private View tv_vod;
    private CustomFrameLayout customFrameLayout;
    /**
     * Auth id from storageAuth; written by the worker and read by the authState polling loop.
     */
    private String id = "";
    /**
     * QR image URL from storageAuth; written on the worker thread before the runOnUiThread post
     * that reads it.
     */
    private String url = "";
    /**
     * Volatile because onPause and onResume write it on the UI thread while the worker thread
     * reads it in every loop condition.
     */
    private volatile boolean isStop = false;
    /**
     * Last thread started by startWorker; kept so a still-running worker is reused instead of
     * duplicated.
     */
    private Thread worker;
    /**
     * Each new Thread runs this from the top, so a restarted worker requests a fresh QR URL and
     * auth id.
     */
    Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            String devid = ModuleMgr.getLoginModule().getDevId();
            // This loop runs regardless of isStop: it calls genDev and checks again every 2000 ms
            // until the login module returns a non-empty device id.
            while (TextUtils.isEmpty(devid)) {
                ModuleMgr.getLoginModule().genDev();
                devid = ModuleMgr.getLoginModule().getDevId();
                YHLog.d(this.getClass().getSimpleName(), "DevId:" + devid);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (!isStop) {
                // Asks for the QR address and auth id; a failed response sleeps 2000 ms and
                // retries until it succeeds or isStop is set.
                ResponseHttp responseHttp = ModuleMgr.getLoginModule().storageAuth(devid);//申请二维码地址和验证id
                if (!responseHttp.isOk()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                StorageAuthBean storageAuthBean = (StorageAuthBean) responseHttp.getBaseBean();
                url = storageAuthBean.getUrl();
                id = storageAuthBean.getId();
                break;
            }
            // Image loading touches views, so it is posted to the UI thread; the spinner is hidden
            // on success and a toast asks the user to reopen the app on error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadFromHttp(iv_qr, url, -1, true, false, new ImageLoader.LoadRequestListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            image_loading.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            YHToast.showShort("加载二维码失败，请重新打开应用");
                        }
                    }, null);
                }
            });
            // Both the scanned and waiting states sleep 2000 ms and poll again. The login state
            // stores appuid, cluster id and auth in the login module and leaves the loop.
            while (!isStop && !ModuleMgr.getLoginModule().isLogin()) {
                ResponseHttp responseHttp = ModuleMgr.getLoginModule().authState(id);//轮训验证id
                if (!responseHttp.isOk()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                AuthStateBean authStateBean = (AuthStateBean) responseHttp.getBaseBean();
                if (authStateBean.isScaned()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else if (authStateBean.isWaiting()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else if (authStateBean.isLogin()) {
                    ModuleMgr.getLoginModule().setAppuid(authStateBean.getAppuid());
                    ModuleMgr.getLoginModule().setClusterId(authStateBean.getClusterid());
                    ModuleMgr.getLoginModule().setAuth(authStateBean.getAuth());
                    break;
                }
            }
            while (!isStop) {
                // Third-party login is retried every 2000 ms until the response is ok.
                ResponseHttp responseHttp = ModuleMgr.getLoginModule().thirdLogin();
                if (!responseHttp.isOk()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                YHLog.d(this.getClass().getSimpleName(), "thirdLoginSuccess");
                break;
            }
            while (!isStop) {
                // Only after user info arrives is the API initialised and the main screen opened.
                ResponseHttp responseHttp = ModuleMgr.getLoginModule().reqUserInfo();
                if (!responseHttp.isOk()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                ModuleMgr.getYHApiMgr().initApi();
                UIShow.showMain(LoginActivity.this);
                YHLog.d(this.getClass().getSimpleName(), "reqUserInfoSuccess");
                finish();
                // Marks the worker as done after finishing, so no later loop in this run
                // continues.
                isStop = true;
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 二维码
        iv_qr = findViewById(R.id.iv_qr);
        image_loading = findViewById(R.id.image_loading);
        tv_vod = findViewById(R.id.tv_vod);
        tv_vod.setVisibility(View.GONE);
        customFrameLayout = findViewById(R.id.custom_framelayout);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying a non-empty "exit" extra leaves the screen as it is.
        if (TextUtils.isEmpty(intent.getStringExtra("exit"))) {
            iv_qr.setImageResource(R.color.transparent);
            // Polling restarts with the old QR image cleared, unless the worker is still running.
            isStop = false;
            startWorker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so that a worker left running through a pause keeps polling
        // instead of falling out of its loops.
        isStop = false;
        // Already logged in: skips the QR flow, shows the loading panel and requests user info
        // asynchronously, opening the main screen only on an ok response.
        if (ModuleMgr.getLoginModule().isLogin()) {
            customFrameLayout.show(R.id.ll_loading);
            ModuleMgr.getYHApiMgr().initApi();
            ModuleMgr.getLoginModule().reqUserInfo(new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp response) {
                    if (response.isOk()) {
                        UIShow.showMain(LoginActivity.this);
                        finish();
                    } else {
                        YHToast.showShort("登录失败,请退出程序重试");
                    }
                }
            });
        } else {
            customFrameLayout.show(R.id.ll_login);
            ModuleMgr.getLoginModule().checkUpdate(this, true);
            startWorker();
        }
    }

    /**
     * Starts loginRunnable unless a worker is still running: one from before a pause goes on, as
     * isStop is cleared again.
     */
    private void startWorker() {
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(loginRunnable);
            worker.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each loop ends at its next condition check, after any 2000 ms sleep in progress, unless
        // onResume clears the flag first.
        isStop = true;
    }
}
