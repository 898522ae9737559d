/*
 * Builds the shared OkHttp client and signs each POST it sends. The interceptor from
 * createSignInterceptor reads the body, builds a sorted map of device and session values in
 * buildCommonParams and joins them with buildQueryString. It appends the request key and the body,
 * then sends the lowercase MD5 of that string as a sign header alongside the values themselves.
 * getClient and getRequestKey create and cache static state lazily under the class lock.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.jni.CertificationProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

public class HttpHelper {

    /**
     * Created once by getClient and reused for every call; RetrofitClient builds its Retrofit
     * instance on it.
     */
    private static OkHttpClient client;

    /**
     * Cached after the first non-empty value from CertificationProvider; while it is empty, each
     * call fetches it again.
     */
    private static String requestKey;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String digest(String str) {
        return Md5Util.md5Utf8(str);
    }

    /**
     * Joins entries as key=value pairs separated by '&' in the map's iteration order. Null values
     * are always skipped, and empty values are skipped only when skipNullValue is true. Example:
     * {a=1, b="", c=null} gives "a=1&b=" with false and "a=1" with true. A null or empty map gives
     * an empty string.
     */
    public static String buildQueryString(boolean skipNullValue, Map<String, String> params) {
        String queryString = "";
        if (params != null && params.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    if (skipNullValue && TextUtils.isEmpty(entry.getValue()))
                        continue;
                    sb.append(entry.getKey())
                            .append("=")
                            .append(String.valueOf(entry.getValue()))
                            .append("&");
                }
            }
            // drop the trailing "&", if anything was appended
            if (sb.length() > 0) {
                queryString = sb.substring(0, sb.length() - 1);
            }
        }
        return queryString;
    }

    /**
     * Connect and read timeouts are 30 seconds each. The client is built on the first call and
     * shared after that.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(createSignInterceptor())
                    .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                        }
                    }))
                    .build();
        }
        return client;
    }

    /**
     * Adds the common parameters as headers to POST requests and signs them
     * with the digest of the parameters, the request key and the body.
     */
    public static Interceptor createSignInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response;
                if (!request.method().equals("POST")) {
                    response = chain.proceed(request);
                } else {
                    RequestBody body = request.body();
                    Buffer buffer = new Buffer();
                    // Copies the body into a buffer so it can be read as text; the request is then
                    // rebuilt with newBuilder, which keeps the same body object.
                    body.writeTo(buffer);
                    Charset charset = UTF8;
                    MediaType contentType = body.contentType();
                    // Uses the charset the content type declares, falling back to UTF-8.
                    if (contentType != null) {
                        charset = contentType.charset(UTF8);
                    }
                    String reqBody = buffer.readString(charset);
                    // A TreeMap keeps keys sorted, so the query string always runs apiversion,
                    // appversion, channel, devid, and so on, whatever the insertion order.
                    TreeMap<String, String> params = buildCommonParams();
                    String queryString = buildQueryString(false, params);
                    // Example: query "a=1&b=2", key K and body {"x":1} are hashed as the single
                    // string a=1&b=2K{"x":1}.
                    String signature = queryString + HttpHelper.getRequestKey() + reqBody;
                    String digest = digest(signature);
                    Request.Builder builder = request.newBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                    builder.header("sign", digest.toLowerCase());
                    response = chain.proceed(builder.build());
                }
                return response;
            }
        };
    }

    public static synchronized String getRequestKey() {
        if (TextUtils.isEmpty(requestKey))
            requestKey = CertificationProvider.getAppRequestKey();
        return requestKey;
    }

    private static TreeMap<String, String> buildCommonParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("devid", getDeviceId());
        params.put("devname", getDeviceName());
        params.put("devsystem", "Android " + Build.VERSION.SDK_INT);
        params.put("nettype", String.valueOf(getNetworkType()));
        params.put("platform", "1");
        params.put("channel", ChannelHelper.getChannelName(App.getContext()));
        // Seconds since the epoch: 12345678 ms becomes 12345.
        params.put("devtime", String.valueOf((System.currentTimeMillis() / 1000L)));
        params.put("language", "0");
        params.put("appversion", "1.5.0");
        params.put("apiversion", "1");
        params.put("token", getToken());
        // Fresh for each request, so two requests with the same body and timestamp still differ in
        // reqid and therefore in sign.
        params.put("reqid", generateRequestId());
        params.put("lng", "0.0");
        params.put("lat", "0.0");
        return params;
    }

    private static String getToken() {
        return LoginPrefs.getInstance().getToken();
    }

    private static String generateRequestId() {
        // A UUID without hyphens has 32 hex characters; the first 16 are kept.
        return UUID.randomUUID().toString().replaceAll("-", "").substring(0,16);
    }

    private static String getDeviceName() {
        return Build.DEVICE + "; " + Build.BRAND + "; " + Build.MODEL;
    }

    private static String getDeviceId() {
        return AppPrefs.getInstance().getOrCreateDeviceId();
    }

    /**
     * Maps the NetworkUtils value onto the code sent as nettype: -1 becomes 1 and 1 becomes 9. The
     * values 2, 3 and 4 pass through unchanged, and anything else becomes 0.
     */
    private static int getNetworkType() {
        switch (NetworkUtils.getNetworkType(App.getContext())) {
            case -1:
                return 1;
            case 1:
                return 9;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

}
