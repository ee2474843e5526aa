/*
 * Turns a JSON query string from the SDK push channel into a model and either runs it for a reply
 * (onCall) or sends it by id (onSend). Subclasses supply two steps: intercept runs first and can
 * abort by throwing, then getModel picks the model.
 */
package com.nordenix.request.sdk;

import com.nordenix.library.gson.YHGson;
import com.nordenix.library.log.MMLog;
import com.nordenix.log.Logger;

import org.json.JSONObject;

public abstract class BaseSdkPushCallBack implements ISdkPushCallBack{
    @Override
    public String onCall(String query) {
        Logger.info(getClass().getSimpleName() + "receive request: " + query);
        String json;
        try {
            JSONObject jsonObject = new JSONObject(query);
            // intercept runs before the model lookup. Any exception it throws lands in the catch,
            // so onCall returns the failure response.
            intercept(jsonObject);
            BaseModel model = getModel(jsonObject);
            OnCallResponse response = new OnCallResponse(true, 0, "", "", model.call());
            Logger.info("onCall complete: " + model.getClass().getSimpleName());
            json = response.toJson();
        } catch (Exception e) {
            MMLog.printThrowable(e);
            // Any parse, intercept or model error gives a success-false response with empty fields
            // instead of propagating the exception.
            OnCallResponse response = new OnCallResponse(false, 0, "", "", "");
            json = new YHGson().toJson(response);
        }
        return json;
    }

    @Override
    public void onSend(long id, String query) {
        Logger.info(getClass().getSimpleName() + "  receive request: " + query);
        try {
            JSONObject jsonObject = new JSONObject(query);
            intercept(jsonObject);
            BaseModel model = getModel(jsonObject);
            model.send(id);
            Logger.info("onSend complete: " + model.getClass().getSimpleName());
        } catch (Exception e) {
            MMLog.printThrowable(e);
        }
    }

    protected abstract String getModelPath();

    protected abstract void intercept(JSONObject jsonObject) throws Exception;

    protected abstract BaseModel getModel(JSONObject jsonObject);
}
