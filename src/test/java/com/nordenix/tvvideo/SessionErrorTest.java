/*
 * Tests how the app reacts to session errors in server replies. The stub server is told to end the
 * session, unbind the device or rotate the sid; a direct reqUserInfo call then receives the error
 * reply. For an ended session or an unbound device, expectSignOut waits for the dialog over the
 * home screen, confirms it and checks the app signed out on LoginActivity. A rotated sid is
 * swapped in without a dialog. The last test checks that a background app with nobody signed in
 * shows nothing.
 */
package com.nordenix.tvvideo;

import android.view.View;

import com.nordenix.Framework;
import com.nordenix.library.exception.ExceptionCode;
import com.nordenix.request.RequestBuilder;
import com.nordenix.request.http.RequestHttp;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.tvvideo.config.UrlEnum;
import com.nordenix.stub.StubRunner;
import com.nordenix.stub.StubServer;
import com.nordenix.stub.TvHost;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import com.nordenix.tvvideo.ui.LoginActivity;
import com.nordenix.tvvideo.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(StubRunner.class)
public class SessionErrorTest {
    private final TvHost host = new TvHost();

    @After
    public void close() {
        host.close();
    }

    /** Signed in on the home screen, then a reply with the given session error: dialog, OK, signed out on LoginActivity. */
    private void expectSignOut(String content) throws Exception {
        // The request itself fails at once; the dialog is shown later, so its text is polled for.
        assertFalse(ModuleMgr.getLoginModule().reqUserInfo().isOk());
        assertTrue(host.waitFor(5000, () -> host.texts().contains(content)));
        assertTrue(host.texts().contains("请重新登录"));
        host.click("确定");
        assertNotNull(host.waitForActivity(5000, LoginActivity.class));
        assertFalse(ModuleMgr.getLoginModule().isLogin());
        // the sign-in screen works again: a new QR code shows
        assertTrue(host.waitFor(10000, () -> host.top().findViewById(R.id.image_loading).getVisibility() != View.VISIBLE));
    }

    /** Code 2007 (session expired). */
    @Test
    public void expiredSessionSignsOut() throws Exception {
        SignIn.signIn();
        host.start(MainActivity.class);
        // Ends the session on the stub so the next request gets the expired-session reply.
        StubServer.get("s/user/LoginOut?sid=" + ModuleMgr.getLoginModule().getSid());
        expectSignOut("登录已过期");
    }

    /** Code 90001 (device unbound). */
    @Test
    public void unboundDeviceSignsOut() throws Exception {
        SignIn.signIn();
        host.start(MainActivity.class);
        StubServer.get("admin/unbind?devid=" + ModuleMgr.getLoginModule().getDevId());
        expectSignOut("该设备已被解除授权");
    }

    /** Code 90005 replaces the sid with "detail" silently; the next request carries it and succeeds. */
    @Test
    public void rotatedSidIsReplaced() throws Exception {
        SignIn.signIn();
        host.start(MainActivity.class);
        LoginModule login = ModuleMgr.getLoginModule();
        String old = login.getSid();
        StubServer.get("admin/rotate?sid=" + old);
        // The first reply carries the error and the new sid; the login module has already stored
        // it when reqUserInfo returns.
        ResponseHttp first = login.reqUserInfo();
        assertFalse(first.isOk());
        assertNotEquals(old, login.getSid());
        assertTrue(login.reqUserInfo().isOk());
        // Runs pending main-looper work so a dialog posted by the error would be showing before
        // the check.
        host.step();
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(host.texts().contains("请重新登录"));
    }

    /** With no screen running and nobody signed in, a 2007 reply shows no dialog. */
    @Test
    public void noDialogWhenNotRunningAndSignedOut() throws Exception {
        // No activity is started in this test, so the app state stays background.
        assertEquals(Framework.AppState.AS_Background, Framework.appState);
        // Builds the VOD list request directly with nobody signed in; the reply's exception code
        // is INVALID_USER.
        ResponseHttp response = new RequestHttp(RequestBuilder.<RequestHttpData>build(UrlEnum.HTTP_GetVODList)).sync();
        assertEquals(ExceptionCode.INVALID_USER, response.exception.getCode());
        host.step();
        // No root window at all means neither a dialog nor an activity appeared.
        assertTrue(host.roots().isEmpty());
    }
}
