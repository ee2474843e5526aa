/*
 * Runs RequestHttp end to end against the stub server. sync blocks for one ResponseHttp. async
 * collects responses in a Vector and waits up to five seconds for n of them, because one async
 * request can answer twice: first from cache, then from the network.
 */
package com.nordenix.request.http;

import static com.nordenix.request.RequestBuilder.build;
import static com.nordenix.request.http.RequestHttpData.RequestType.GET;
import static com.nordenix.tvvideo.config.UrlEnum.*;
import static org.junit.Assert.*;

import com.nordenix.stub.*;
import com.nordenix.tvvideo.bean.*;
import com.nordenix.tvvideo.core.manager.ModuleMgr;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class RequestHttpTest {
    static ResponseHttp sync(RequestHttpData d) { return new RequestHttp(d).sync(); }

    static List<ResponseHttp> async(RequestHttpData d, int n) {
        List<ResponseHttp> got = new Vector<>();
        new RequestHttp(d.setCallBack(got::add)).submit();
        assertTrue(new TvHost().waitFor(5000, () -> got.size() >= n));
        return got;
    }

    /** Sync answer cached; async: cache, then network; other cache key misses. */
    @Test
    public void syncThenAsyncCachedFirst() {
        ResponseHttp s = sync(build(HTTP_CommonConfig));
        assertTrue(s.isOk() && s.getResult().startsWith("{\"time\":"));
        List<ResponseHttp> got = async(build(HTTP_CommonConfig), 2);
        // The cached copy arrives first, flagged resultIsCache, and a network answer follows.
        assertTrue(got.get(0).resultIsCache && !got.get(1).resultIsCache && got.get(1).isOk());
        assertEquals(s.getResult(), got.get(0).getResult());
        RequestHttpData x = build(HTTP_CommonConfig);
        x.getParamsToObj().put("x", "1");
        // An extra parameter changes the cache key, so the first answer is not from cache.
        assertFalse(async(x, 1).get(0).resultIsCache);
    }

    /** Filter, before-controller cookies, parser, bean, POST body, GET query (encoded). */
    @Test
    public void filterCookiesParserBean() {
        // The request filter rejects the user-info request before it is sent. The same request
        // submitted asynchronously never reaches its callback, as checked near the end.
        assertEquals("未通过RequestFilter验证", sync(build(HTTP_UserInfo)).exception.getMessage());
        List<ResponseHttp> filtered = new Vector<>();
        RequestHttpData f = build(HTTP_UserInfo);
        new RequestHttp(f.setCallBack(filtered::add)).submit();
        ResponseHttp r = sync(build(HTTP_StorageAuth));
        // Before genDev, storage auth fails with code 1001 and no bean.
        assertTrue(r.exception.getCode() == 1001 && r.getBaseBean() == null);
        ModuleMgr.getLoginModule().genDev();
        RequestHttpData d = build(HTTP_StorageAuth);
        String id = ((StorageAuthBean) sync(d).getBaseBean()).getId();
        for (RequestHttpData.RequestType t : RequestHttpData.RequestType.values()) {
            d = build(HTTP_AuthState);
            d.setRequestType(t).getParamsToObj().put("id", id);
            assertTrue(sync(d).getBaseBean() instanceof AuthStateBean);
            // Every request type parses into the bean, but only GET appends parameters to
            // getGetUrl.
            assertEquals(t == GET, d.getGetUrl().endsWith("?id=" + id));
        }
        assertTrue(filtered.isEmpty());
        d.setRequestType(GET).getParamsToObj().put("id", "a b&c");
        // The query is form-encoded: space becomes + and & becomes %26.
        assertTrue(d.getGetUrl().endsWith("?id=a+b%26c"));
    }

    /** Server down (503): retries used, then network error. */
    @Test
    public void retriesThenNetworkError() throws Exception {
        StubServer.get("admin/down");
        try {
            RequestHttpData d = build(HTTP_CommonConfig);
            assertEquals("网络请求失败，请检查网络后重试", sync(d).exception.getMessage());
            // Retries are spent on this request's own data, down to zero, while the template in
            // the URL enum keeps its two.
            assertEquals(0, d.getTimeout_retry_num());
            assertEquals(2, HTTP_CommonConfig.getRequestData().getTimeout_retry_num());
        } finally {
            // Bringing the server back up in finally keeps later tests working when an assertion
            // fails.
            StubServer.get("admin/up");
        }
    }
}
