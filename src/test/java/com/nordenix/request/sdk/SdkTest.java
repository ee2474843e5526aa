package com.nordenix.request.sdk;

import static org.junit.Assert.*;

import com.nordenix.library.net.TcpServerStream.*;
import com.nordenix.stub.*;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import java.lang.reflect.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class SdkTest {
    static Field f(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** F2: no api before init; initApi's api answers pushes (app callback); bad params; release. */
    @Test
    public void initApiAnswersPush() throws Exception {
        f(Sdk.class, "yhapi").set(null, null);
        assertThrows(NotInitYHApiException.class, Sdk::getApi);
        ModuleMgr.getLoginModule().genDev();
        ModuleMgr.getYHApiMgr().initApi();
        ITcpHandler h = (ITcpHandler) f(Sdk.getApi().getClass(), "handler").get(Sdk.getApi());
        JSONObject r = new JSONObject(new String(h.onCall("{\"path\":\"app/info\"}".getBytes())));
        assertEquals(ModuleMgr.getLoginModule().getDevId(), r.getJSONObject("data").getString("devid"));
        assertFalse(new JSONObject(new String(h.onCall("{}".getBytes()))).getBoolean("ok"));
        assertEquals("Sdk init 失败 : 参数错误", assertThrows(Exception.class, () -> Sdk.getInstance().init("a", "b", "c", null, new Push())).getMessage());
        Sdk.getInstance().release();
        assertEquals("", Sdk.getApi().getDownloadUrl("my/readme.txt", false, "a", "b", 0));
    }

    static class Push extends BaseSdkPushCallBack {
        List<String> log = new ArrayList<>();

        protected String getModelPath() { return "t"; }

        protected void intercept(JSONObject j) throws Exception { if (j.has("deny")) throw new Exception(); }

        protected BaseModel getModel(JSONObject j) {
            return new BaseModel() {
                public Object call() throws Exception {
                    if (j.has("bad")) throw new Exception();
                    log.add("call");
                    return j.optInt("v") * 2;
                }

                public void send(long id) { log.add("send" + id); }
            };
        }
    }

    /** F2: onCall gives the model's result, else ok=false; onSend calls send. */
    @Test
    public void pushCallBackRules() throws Exception {
        Push p = new Push();
        assertEquals("{\"ok\":true,\"code\":0,\"msg\":\"\",\"detail\":\"\",\"data\":42}", p.onCall("{\"v\":21}"));
        for (String q : new String[]{"{\"deny\":1}", "{\"bad\":1}", "x"}) assertFalse(new JSONObject(p.onCall(q)).getBoolean("ok"));
        p.onSend(7, "{\"deny\":1}");
        p.onSend(8, "{}");
        assertEquals("[call, send8]", p.log.toString());
    }
}
