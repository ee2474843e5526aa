/*
 * Keeps the login state in private SharedPreferences and runs the login, user info, logout and
 * update requests. genDev stores the device id. storageAuth and authState take a devid and an id
 * from their callers. thirdLogin sends the stored appuid, auth and cluster id, so those must be
 * set first through the setters; on success it stores the sid that isLogin checks. Preference
 * writes use commit, and getters turn absent values into empty strings. The update check also
 * reads and writes the ignored version in the local cache database.
 */
package com.nordenix.tvvideo.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.nordenix.Framework;
import com.nordenix.YHToast;
import com.nordenix.db.TableUpdate;
import com.nordenix.db.cache.CacheDB;
import com.nordenix.log.Logger;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.RequestBuilder;
import com.nordenix.request.ThreadPool;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.RequestHttp;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.tvvideo.BuildConfig;
import com.nordenix.tvvideo.Global;
import com.nordenix.tvvideo.bean.CheckUpdateBean;
import com.nordenix.tvvideo.bean.GenDevBean;
import com.nordenix.tvvideo.bean.ThirdLoginBean;
import com.nordenix.tvvideo.config.UrlEnum;
import com.nordenix.tvvideo.ui.dialog.UpdateDialog;

/**
 * Login state (devid, appuid, cluster id, auth, sid) kept in the SharedPreferences "login", and the
 * login-related requests. Getters return "" for missing values.
 */
public class LoginModule {
    /**
     * Names of the preference file and its keys. The device id survives logout, since clearSession
     * removes only the other four keys.
     */
    private static final String SP_NAME = "login";
    private static final String KEY_DEVID = "devid";
    private static final String KEY_APPUID = "appuid";
    private static final String KEY_CLUSTER_ID = "cluster_id";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_SID = "sid";

    /**
     * Looked up from the application context on each call rather than cached.
     */
    private SharedPreferences sp() {
        return Framework.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        String value = sp().getString(key, "");
        // Callers rely on never getting null, so the result is normalised to an empty string.
        return value == null ? "" : value;
    }

    private void put(String key, String value) {
        // commit writes synchronously on the calling thread. Null is stored as an empty string,
        // which isLogin treats as logged out.
        sp().edit().putString(key, value == null ? "" : value).commit();
    }

    public String getDevId() {
        return get(KEY_DEVID);
    }

    public String getAppuid() {
        return get(KEY_APPUID);
    }

    public void setAppuid(String appuid) {
        put(KEY_APPUID, appuid);
    }

    public String getClusterId() {
        return get(KEY_CLUSTER_ID);
    }

    public void setClusterId(String clusterId) {
        put(KEY_CLUSTER_ID, clusterId);
    }

    public String getAuth() {
        return get(KEY_AUTH);
    }

    public void setAuth(String auth) {
        put(KEY_AUTH, auth);
    }

    public String getSid() {
        return get(KEY_SID);
    }

    public void setSid(String sid) {
        put(KEY_SID, sid);
    }

    /**
     * True only once ThirdLogin has stored a sid for the user.
     */
    public boolean isLogin() {
        // Both sid and appuid must be non-empty. CoreManager uses this to decide whether a user
        // core exists, and LoginRequestFilter uses it to decide whether requests may pass.
        return !TextUtils.isEmpty(sp().getString(KEY_SID, "")) && !TextUtils.isEmpty(sp().getString(KEY_APPUID, ""));
    }

    private static ResponseHttp sendSync(RequestHttpData requestData) {
        // Forces synchronous mode so that sync() hands the finished response straight back to the
        // caller.
        requestData.setRequestMode(BaseRequestData.RequestMode.sync);
        return new RequestHttp(requestData).sync();
    }

    /**
     * 申请设备id (同步)
     */
    public void genDev() {
        ResponseHttp response = sendSync(RequestBuilder.<RequestHttpData>build(UrlEnum.HTTP_GenDev));
        // The device id is kept only for an ok response carrying a GenDevBean with a non-empty
        // devid; otherwise the stored value is left unchanged.
        if (response.isOk() && response.getBaseBean() instanceof GenDevBean) {
            String devid = ((GenDevBean) response.getBaseBean()).getDevid();
            if (!TextUtils.isEmpty(devid)) {
                put(KEY_DEVID, devid);
            }
        }
    }

    /**
     * 申请二维码地址和验证id (同步)
     */
    public ResponseHttp storageAuth(String devid) {
        RequestHttpData requestData = RequestBuilder.build(UrlEnum.HTTP_StorageAuth);
        requestData.getParamsToObj().add("devid", devid);
        return sendSync(requestData);
    }

    /**
     * 查询扫码状态 (同步)
     */
    public ResponseHttp authState(String id) {
        RequestHttpData requestData = RequestBuilder.build(UrlEnum.HTTP_AuthState);
        requestData.getParamsToObj().add("id", id);
        return sendSync(requestData);
    }

    /**
     * 用扫码得到的appuid/auth/cluster_id登录, 成功后保存sid (同步)
     */
    public ResponseHttp thirdLogin() {
        RequestHttpData requestData = RequestBuilder.build(UrlEnum.HTTP_ThirdLogin);
        requestData.getParamsToObj()
                .add("appuid", getAppuid())
                .add("auth", getAuth())
                .add("cluster_id", getClusterId());
        ResponseHttp response = sendSync(requestData);
        // On an ok response, an empty sid is turned into a failure, so a caller checking isOk
        // never proceeds without a stored session.
        if (response.isOk() && response.getBaseBean() instanceof ThirdLoginBean) {
            String sid = ((ThirdLoginBean) response.getBaseBean()).getSid();
            if (!TextUtils.isEmpty(sid)) {
                setSid(sid);
            } else {
                response.setIsOk(false);
            }
        }
        return response;
    }

    /**
     * 用户信息 (同步)
     */
    public ResponseHttp reqUserInfo() {
        return sendSync(RequestBuilder.<RequestHttpData>build(UrlEnum.HTTP_UserInfo));
    }

    /**
     * 用户信息 (异步); callBack runs on the UI thread and may be null.
     */
    public void reqUserInfo(IRequestHttpCallBack callBack) {
        RequestHttpData requestData = RequestBuilder.build(UrlEnum.HTTP_UserInfo);
        requestData.setRequestMode(BaseRequestData.RequestMode.async);
        requestData.setCallBack(null, callBack);
        new RequestHttp(requestData).async();
    }

    /**
     * 退出登录: the local session is cleared at once; the LoginOut request still carries the old
     * session. callBack (may be null) runs on a worker thread.
     */
    public void reqLoginOut(final IRequestHttpCallBack callBack) {
        // Read before clearSession removes it, because it decides below whether a server logout is
        // needed at all.
        String sid = getSid();
        final RequestHttpData requestData = RequestBuilder.build(UrlEnum.HTTP_LoginOut);
        requestData.setRequestMode(BaseRequestData.RequestMode.sync);
        // the cookies are copied now, before the session is cleared
        requestData.callBeforeController(requestData);
        // Removing the controller keeps it from running again at send time, when the session
        // values it copied would already be gone.
        requestData.setBeforeController(null);
        // Clearing happens before the request goes out, so the app is logged out locally even if
        // the request fails or the sid was empty.
        clearSession();
        if (TextUtils.isEmpty(sid)) {
            // nothing to log out on the server
            return;
        }
        // The request runs on a pool thread in sync mode, so the callback is called on that
        // thread.
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                ResponseHttp response = new RequestHttp(requestData).sync();
                if (callBack != null) {
                    callBack.callBack(response);
                }
            }
        });
    }

    private void clearSession() {
        // Removes every login key except the device id, then releases the user core and the SDK so
        // nothing keeps using the old session.
        sp().edit().remove(KEY_APPUID).remove(KEY_CLUSTER_ID).remove(KEY_AUTH).remove(KEY_SID).commit();
        CoreManager.release();
        Sdk.getInstance().release();
    }

    /**
     * 检查更新. auto: silent check (nothing newer or an ignored version shows nothing); otherwise
     * the result is always told.
     */
    public void checkUpdate(final Activity activity, final boolean auto) {
        RequestHttpData requestData = RequestBuilder.build(UrlEnum.CheckUpdate);
        requestData.getParamsToObj()
                .add("version_code", BuildConfig.VERSION_CODE)
                .add("channel", Global.getFlavorChannel());
        requestData.setRequestMode(BaseRequestData.RequestMode.async);
        requestData.setCallBack(null, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // The activity may have closed while the request ran; in that case no toast or
                // dialog is shown.
                if (activity.isFinishing()) {
                    return;
                }
                if (!response.isOk() || !(response.getBaseBean() instanceof CheckUpdateBean)) {
                    if (!auto) {
                        YHToast.showShort("检查更新失败，请稍后重试");
                    }
                    return;
                }
                final CheckUpdateBean bean = (CheckUpdateBean) response.getBaseBean();
                // Example: with VERSION_CODE 20, a server answer of 20 or below counts as up to
                // date.
                if (bean.getVersionCode() <= BuildConfig.VERSION_CODE) {
                    if (!auto) {
                        YHToast.showShort("当前已是最新版本");
                    }
                    return;
                }
                // Only the automatic check honours the ignored version, and never for a forced
                // update; a manual check always shows the dialog.
                if (auto && !bean.isForce() && bean.getVersionCode() == getIgnoreVersion()) {
                    Logger.info("忽略的版本: " + bean.getVersionCode());
                    return;
                }
                new UpdateDialog(activity, bean.getVersionCode(), bean.getVersionName(), bean.getDesc(), bean.getSize(),
                        bean.getUrl(), bean.isForce(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener handed to UpdateDialog stores this version as
                        // ignored. The next automatic check for the same version then shows
                        // nothing, unless the update is forced.
                        setIgnoreVersion(bean.getVersionCode());
                    }
                }).show();
            }
        });
        new RequestHttp(requestData).async();
    }

    /**
     * The ignored version in table Global.TB_COMMON_CONFIG, 0 when none.
     */
    public int getIgnoreVersion() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = CacheDB.getInstance().getWritableDatabase();
            // Reads the first row by ID. Any database error is printed and treated as no ignored
            // version, returning 0.
            cursor = db.rawQuery("SELECT " + Global.COL_IGNORE_VER + " FROM " + Global.TB_COMMON_CONFIG + " ORDER BY ID LIMIT 1", null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public void setIgnoreVersion(int versionCode) {
        try {
            SQLiteDatabase db = CacheDB.getInstance().getWritableDatabase();
            // Updates the single row in place; a failure is only printed, and the ignored version
            // stays as it was.
            TableUpdate tableUpdate = new TableUpdate(db, Global.TB_COMMON_CONFIG);
            // the table holds one row, made with it by CacheDB
            tableUpdate.setWhere("ID = ?", String.valueOf(CacheDB.COMMON_ROW_ID));
            ContentValues values = new ContentValues();
            values.put(Global.COL_IGNORE_VER, versionCode);
            tableUpdate.update(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
