/*
 * Wraps one Gson instance that writes objects as JSON with HTML escaping off, so characters such
 * as < and = stay literal.
 */
package com.nordenix.library.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson wrapper used by the project.
 */
public class YHGson {
    private final Gson gson;

    public YHGson() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
