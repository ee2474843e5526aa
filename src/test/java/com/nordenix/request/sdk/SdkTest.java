/*
 * Tests the Sdk push path against the stub server. push has the server deliver a push of a kind
 * and URL-encoded body to a session, and returns the server's JSON reply. Push is a
 * BaseSdkPushCallBack whose model logs each send and call and doubles v on call. It throws on deny
 * in intercept or on bad in call.
 */
package com.nordenix.request.sdk;

import static org.junit.Assert.*;

import com.nordenix.stub.*;
import com.nordenix.tvvideo.SignIn;
import com.nordenix.tvvideo.core.LoginModule;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import java.net.URLEncoder;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class SdkTest {
    static String push(String sid, String kind, String body) throws Exception {
        return StubServer.get("admin/push?sid=" + sid + "&kind=" + kind + "&body=" + URLEncoder.encode(body, "UTF-8"));
    }

    /** Device pushes reach initApi's callback and init's (send with id, call); bad params; release. */
    @Test
    public void initApiAnswersPush() throws Exception {
        SignIn.signIn();
        LoginModule login = ModuleMgr.getLoginModule();
        JSONObject r = new JSONObject(push(login.getSid(), "call", "{\"path\":\"app/info\"}"));
        // A call to app/info answers with the signed-in device id.
        assertEquals(login.getDevId(), r.getJSONObject("data").getString("devid"));
        assertFalse(new JSONObject(push(login.getSid(), "call", "{}")).getBoolean("ok"));
        // The server rotates the session and returns a fresh sid for init.
        String sid = new JSONObject(StubServer.get("admin/rotate?sid=" + login.getSid())).getJSONObject("res").getString("sid");
        Push p = new Push();
        Sdk.getInstance().init("a", "b", "c", sid, p);
        // The kind string carries id=8 as an extra query parameter, which reaches send as its id.
        push(sid, "send&id=8", "{}");
        assertEquals(42, new JSONObject(push(sid, "call", "{\"v\":21}")).getInt("data"));
        assertEquals("[send8, call]", p.log.toString());
        // A null sid makes init throw the parameter-error message.
        assertEquals("Sdk init 失败 : 参数错误", assertThrows(Exception.class, () -> Sdk.getInstance().init("a", "b", "c", null, new Push())).getMessage());
        Sdk.getInstance().release();
        // After release, the api returns an empty download URL.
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

    /** onCall gives the model's result, else ok=false; onSend calls send. */
    @Test
    public void pushCallBackRules() throws Exception {
        Push p = new Push();
        // A successful call is wrapped as ok true, code 0, empty msg and detail, with the result
        // in data: 21 doubled is 42.
        assertEquals("{\"ok\":true,\"code\":0,\"msg\":\"\",\"detail\":\"\",\"data\":42}", p.onCall("{\"v\":21}"));
        // Interception, a failing model call and unparseable JSON each produce ok false.
        for (String q : new String[]{"{\"deny\":1}", "{\"bad\":1}", "x"}) assertFalse(new JSONObject(p.onCall(q)).getBoolean("ok"));
        // The intercepted send is dropped, so only send8 is logged.
        p.onSend(7, "{\"deny\":1}");
        p.onSend(8, "{}");
        assertEquals("[call, send8]", p.log.toString());
    }
}
