/*
 * Tests the request-signing interceptor from HttpHelper and its query-string builder. The send
 * helper runs each request through a client whose last interceptor records the request and returns
 * a canned 200 response, so no network is used. The POST test rebuilds the expected signature from
 * the headers it finds on the recorded request. The GET test checks that the request object comes
 * back untouched, and a plain unit test covers how null and empty values are handled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * Written by the recording interceptor and read back by send; each test gets a fresh instance,
     * so no value carries over between tests.
     */
    private Request seen;

    /** Runs the request through the sign interceptor; the last interceptor answers in place of a server. */
    private Request send(Request request) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpHelper.createSignInterceptor())
                .addInterceptor(chain -> {
                    // This interceptor is added after the sign interceptor, so it sees the request
                    // as signed.
                    seen = chain.request();
                    return new Response.Builder().request(seen).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                })
                .build();
        // Closing the response releases its body.
        client.newCall(request).execute().close();
        return seen;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // The signum 1 keeps the digest positive, and %032x pads it with leading zeros to 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void postGetsCommonHeadersAndSignOverSortedParamsKeyAndBody() throws Exception {
        // Set before sending so that the token header carries it.
        LoginPrefs.getInstance().setToken("tok-1");
        String body = "{\"machineId\":7}";
        Request sent = send(new Request.Builder().url("http://127.0.0.1:1/game/start")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build());

        Headers headers = sent.headers();
        assertEquals("tok-1", headers.get("token"));
        assertEquals("1", headers.get("platform"));
        assertEquals(16, headers.get("reqid").length());
        // The TreeMap sorts the header names, so the rebuilt query string is in key order; the
        // sign header and Content-Type are left out of the signed set.
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : headers.names()) {
            if (!name.equals("sign") && !name.equalsIgnoreCase("Content-Type")) {
                params.put(name, headers.get(name));
            }
        }
        assertEquals(14, params.size());
        // The signature is the MD5 of the query string (empty values kept), then the request key,
        // then the raw body.
        String expected = md5(HttpHelper.buildQueryString(false, params) + HttpHelper.getRequestKey() + body);
        assertEquals(expected, headers.get("sign"));
    }

    @Test
    public void getPassesUnchanged() throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:1/comm/version/check").build();
        Request sent = send(request);
        // assertSame shows that the interceptor returned the original object rather than a rebuilt
        // copy.
        assertSame(request, sent);
        assertNull(sent.header("sign"));
    }

    @Test
    public void queryStringDropsNullsAndOptionallyEmpties() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("n", null);
        params.put("e", "");
        params.put("a", "1");
        // With {b=2, n=null, e="", a=1}, n is dropped, e stays as "e=", and insertion order is
        // kept.
        assertEquals("b=2&e=&a=1", HttpHelper.buildQueryString(false, params));
        assertEquals("b=2&a=1", HttpHelper.buildQueryString(true, params));
        assertEquals("", HttpHelper.buildQueryString(false, null));
        assertEquals("", HttpHelper.buildQueryString(true, new LinkedHashMap<String, String>()));
        Map<String, String> onlyEmpty = new LinkedHashMap<>();
        onlyEmpty.put("e", "");
        // A map whose only entry is dropped yields "", with no stray separator.
        assertEquals("", HttpHelper.buildQueryString(true, onlyEmpty));
    }
}
