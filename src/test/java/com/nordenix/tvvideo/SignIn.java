/*
 * Runs the login module's sign-in steps in order, without any screen: device id, QR request, stub
 * scan and confirm, auth state, third-party login, then API setup. Each step uses values stored by
 * the one before it.
 */
package com.nordenix.tvvideo;

import com.nordenix.stub.StubServer;
import com.nordenix.tvvideo.bean.AuthStateBean;
import com.nordenix.tvvideo.bean.StorageAuthBean;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.tvvideo.core.manager.ModuleMgr;

/** Signs in as LoginActivity does, the phone (stub) confirming the QR id. */
public class SignIn {
    public static void signIn() throws Exception {
        LoginModule login = ModuleMgr.getLoginModule();
        // Generates the device id that storageAuth needs next.
        login.genDev();
        StorageAuthBean qr = (StorageAuthBean) login.storageAuth(login.getDevId()).getBaseBean();
        StubServer.get("phone/scan?id=" + qr.getId());
        StubServer.get("phone/confirm?id=" + qr.getId());
        AuthStateBean state = (AuthStateBean) login.authState(qr.getId()).getBaseBean();
        // The app uid, cluster id and auth from the auth state are stored before thirdLogin is
        // called.
        login.setAppuid(state.getAppuid());
        login.setClusterId(state.getClusterid());
        login.setAuth(state.getAuth());
        // A failed login throws here, so tests fail at sign-in rather than at some later step.
        if (!login.thirdLogin().isOk()) {
            throw new IllegalStateException("ThirdLogin failed");
        }
        ModuleMgr.getYHApiMgr().initApi();
    }
}
