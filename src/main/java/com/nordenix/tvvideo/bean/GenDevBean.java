/*
 * Reads the device id from the GenDev response; LoginModule.genDev stores it when it is not empty.
 */
package com.nordenix.tvvideo.bean;

import com.nordenix.BaseBean;

public class GenDevBean extends BaseBean {
    private String devid;

    @Override
    public void parseJson(String jsonStr) {
        devid = getJsonObject(jsonStr).optString("devid");
    }

    public String getDevid() {
        return devid;
    }
}
