package com.nordenix.tvvideo;

import android.view.View;
import android.widget.ImageView;

import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.core.CoreManager;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.tvvideo.ui.LoginActivity;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.tvvideo.ui.MenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class LoginTest {
    private final TvHost host = new TvHost();

    @After
    public void close() throws Exception {
        StubServer.get("admin/up");
        host.close();
    }

    /** The QR code the server issued to this TV, as the phone reads it off the screen; null before. */
    private static JSONObject qr() throws Exception {
        return new JSONObject(StubServer.get("admin/qr?devid=" + ModuleMgr.getLoginModule().getDevId())).optJSONObject("res");
    }

    private boolean qrShown() {
        return host.top().findViewById(R.id.image_loading).getVisibility() != View.VISIBLE
                && ((ImageView) host.top().findViewById(R.id.iv_qr)).getDrawable() != null;
    }

    /** QR shown, waiting, scanned, then confirmed on the phone: sid stored, Sdk and Core ready, MainActivity. */
    @Test
    public void qrSignIn() throws Exception {
        host.start(LoginActivity.class);
        assertTrue(host.waitFor(10000, this::qrShown));
        String id = qr().getString("id");
        assertEquals(0, qr().getInt("state"));
        StubServer.get("phone/scan?id=" + id);
        host.waitFor(2500, () -> false);
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(ModuleMgr.getLoginModule().isLogin());
        StubServer.get("phone/confirm?id=" + id);
        assertNotNull(host.waitForActivity(15000, MainActivity.class));
        assertFalse(ModuleMgr.getLoginModule().getSid().isEmpty());
        assertNotNull(CoreManager.getCurr());
    }

    /** While the server is down each step is retried every 2 s; the QR appears once it is back; one worker after a pause. */
    @Test
    public void stepsRetryWhileServerDown() throws Exception {
        StubServer.get("admin/down");
        host.start(LoginActivity.class);
        host.waitFor(2500, () -> false);
        assertEquals("", ModuleMgr.getLoginModule().getDevId());
        StubServer.get("admin/up");
        assertTrue(host.waitFor(10000, this::qrShown));
        host.start(MenuActivity.class).finish();
        host.step();
        StubServer.get("admin/down");
        host.waitFor(4000, () -> false);
        int refused = new JSONObject(StubServer.get("admin/up?path=auth/AuthState")).getJSONObject("res").getInt("refused");
        assertTrue(refused >= 1 && refused <= 3);
    }

    /** A QR image that can't be loaded gives a toast. */
    @Test
    public void qrImageFailureToasts() throws Exception {
        host.start(LoginActivity.class);
        // the main looper stays still: the QR load is queued but not started while the server goes down
        long end = System.currentTimeMillis() + 10000;
        while (qr() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        StubServer.get("admin/down");
        assertTrue(host.waitFor(10000, () -> "加载二维码失败，请重新打开应用".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Signed in already: the loading view, UserInfo, then MainActivity. */
    @Test
    public void autoSignIn() throws Exception {
        SignIn.signIn();
        assertEquals(View.VISIBLE, host.start(LoginActivity.class).findViewById(R.id.ll_loading).getVisibility());
        assertNotNull(host.waitForActivity(10000, MainActivity.class));
    }

    /** UserInfo failing (the session ended on the server) gives a toast and stays. */
    @Test
    public void autoSignInFailureToasts() throws Exception {
        SignIn.signIn();
        StubServer.get("s/user/LoginOut?sid=" + ModuleMgr.getLoginModule().getSid());
        host.start(LoginActivity.class);
        assertTrue(host.waitFor(10000, () -> "登录失败,请退出程序重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.top() instanceof LoginActivity);
    }
}
