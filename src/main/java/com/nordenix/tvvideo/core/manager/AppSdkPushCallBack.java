/*
 * Serves device requests under the app model path. intercept rejects any request without a path
 * key, getModel wraps the path in an InfoModel, and its call builds the answer. Only app/info and
 * device/info are answered, both with the same map of app id, appuid, devid, device model and
 * version; any other path throws.
 */
package com.nordenix.tvvideo.core.manager;

import com.nordenix.Framework;
import com.nordenix.request.sdk.BaseModel;
import com.nordenix.request.sdk.BaseSdkPushCallBack;
import com.nordenix.tvvideo.BuildConfig;
import com.nordenix.tvvideo.core.Core;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.util.ApkUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers the device's calls. A query must name a "path"; "app/info" and "device/info" return this
 * TV app's description.
 */
public class AppSdkPushCallBack extends BaseSdkPushCallBack {

    @Override
    protected String getModelPath() {
        return "app";
    }

    @Override
    protected void intercept(JSONObject jsonObject) throws Exception {
        if (!jsonObject.has("path")) {
            throw new Exception("请求缺少path");
        }
    }

    @Override
    protected BaseModel getModel(JSONObject jsonObject) {
        return new InfoModel(jsonObject.optString("path"));
    }

    static class InfoModel extends BaseModel {
        private final String path;

        InfoModel(String path) {
            this.path = path;
        }

        @Override
        public Object call() throws Exception {
            if ("app/info".equals(path) || "device/info".equals(path)) {
                LoginModule loginModule = ModuleMgr.getLoginModule();
                // LinkedHashMap keeps the keys of the answer in insertion order.
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("appid", YHApiMgr.APP_ID);
                info.put("appuid", loginModule.getAppuid());
                // The devid comes from the stored login values, not from a user core, so it is
                // answered even while nobody is logged in.
                info.put("devid", loginModule.getDevId());
                info.put("device_name", Core.getDeviceModel());
                info.put("version_code", BuildConfig.VERSION_CODE);
                info.put("version_name", ApkUtils.getVersionName(Framework.getAppContext()));
                return info;
            }
            throw new Exception("不支持的path: " + path);
        }
    }
}
