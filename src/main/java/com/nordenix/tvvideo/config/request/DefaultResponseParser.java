/*
 * Turns a server reply into the response's ok flag, its error and its result text. A reply counts
 * as ok only when its JSON status is "ok". Otherwise the code and msg fields become a
 * ResponseException, and three code branches get extra handling. INVALID_USER and
 * BINDDEV_INVALID/2024 show a re-login dialog, while 90005 stores the reply's detail field as the
 * new session id. Whatever the status, a present res field becomes the response's result string.
 */
package com.nordenix.tvvideo.config.request;

import android.view.View;

import com.elvishew.xlog.XLog;
import com.nordenix.Framework;
import com.nordenix.library.exception.ExceptionCode;
import com.nordenix.request.BaseResponse;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.ResponseException;
import com.nordenix.tvvideo.App;
import com.nordenix.tvvideo.UIShow;
import com.nordenix.tvvideo.common.UIShowCommon;
import com.nordenix.tvvideo.core.manager.ModuleMgr;

import org.json.JSONObject;

public class DefaultResponseParser implements IResponseParser {
    @Override
    public void parser(BaseResponse response, String result) {
        //判断成功或失败
        JSONObject resultJson = response.getResultToJson();
        // A reply that could not be read as JSON is marked failed, and it also yields no result
        // text below.
        if (resultJson == null) {
            response.setIsOk(false);
        } else {
            String status = resultJson.optString("status");
            if ("ok".equals(status)) {
                response.setIsOk(true);
            } else {
                response.setIsOk(false);
                // The opt getters do not throw on missing fields, so a failure reply without code
                // or msg still produces an exception.
                int code = resultJson.optInt("code");
                String msg = resultJson.optString("msg");
                ResponseException e = new ResponseException(code, msg);
                response.setException(e);

                if (code == ExceptionCode.INVALID_USER) {
                    // The dialog is skipped only when the app is not in AS_Run and no user is
                    // logged in; if either condition holds, the dialog is shown.
                    if (App.appState != Framework.AppState.AS_Run && !ModuleMgr.getLoginModule().isLogin()) {
                        // 当前不是运行状态
                    } else {
                        UIShowCommon.showErrorDialog(code, "请重新登录", "登录已过期", false, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button first opens the login screen on a cleared task, then
                                // asks the login module to log out with no callback.
                                UIShow.showLoginActivityClearTask(Framework.getActivity());
                                ModuleMgr.getLoginModule().reqLoginOut(null);
                            }
                        }, null, null);
                    }
                } else if (code == 90005) {
                    String newSid = resultJson.optString("detail");
                    ModuleMgr.getLoginModule().setSid(newSid);

                } else if (code == ExceptionCode.BINDDEV_INVALID || code == 2024) {
                    // Logs the request's extend data so the de-authorized call can be traced.
                    XLog.d("该设备已被解除授权   " + response.getRequestData().getExtendData().toParamString());
                    if (App.appState != Framework.AppState.AS_Run && !ModuleMgr.getLoginModule().isLogin()) {
                        // 当前不是运行状态
                    } else {
                        UIShowCommon.showErrorDialog(code, "请重新登录", "该设备已被解除授权", false, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShow.showLoginActivityClearTask(Framework.getActivity());
                                ModuleMgr.getLoginModule().reqLoginOut(null);
                            }
                        }, null, null);
                    }
                }
            }
        }
        //设置res
        Object res = resultJson == null ? null : resultJson.opt("res");
        // opt returns null for a missing res, leaving any earlier result untouched, while an
        // object or array is stored as its JSON text.
        if (res != null) {
            response.setResult(res.toString());
        }
    }
}
