/*
 * Builds one shared Retrofit instance and hands out proxies for the API interfaces. The instance
 * uses the RxJava call adapter, a lenient Gson converter, the AppPrefs host URL as base URL and
 * HttpHelper's signing client. Every interface created here therefore gets Observable results,
 * JSON bodies and signed POSTs.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final RetrofitClient INSTANCE = new RetrofitClient();

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    /**
     * Each getter calls create again and returns a new proxy over the same Retrofit instance. The
     * getter names do not match the interface returned: for example, getRoomApi gives GameApi and
     * getGameApi gives CommonApi.
     */
    public AccountApi2 getUserApi() {
        return getRetrofit().create(AccountApi2.class);
    }

    public GameApi getRoomApi() {
        return getRetrofit().create(GameApi.class);
    }

    public RankingApi getRankApi() {
        return getRetrofit().create(RankingApi.class);
    }

    public CommonApi getGameApi() {
        return getRetrofit().create(CommonApi.class);
    }

    public PayApi2 getOrderApi() {
        return getRetrofit().create(PayApi2.class);
    }

    public PkApi2 getConfigApi() {
        return getRetrofit().create(PkApi2.class);
    }

    public PunchCardApi2 getGiftApi() {
        return getRetrofit().create(PunchCardApi2.class);
    }

    public UserApi getWalletApi() {
        return getRetrofit().create(UserApi.class);
    }

    public UserDollApi getChatApi() {
        return getRetrofit().create(UserDollApi.class);
    }

    public static Retrofit getRetrofit() {
        return RetrofitHolder.retrofit;
    }

    /**
     * Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .setLenient()
                .create();
    }

    /**
     * The JVM initializes this holder on the first getRetrofit call, lazily and thread-safely. The
     * host URL is read at that moment, so later changes in AppPrefs do not reach the built
     * instance.
     */
    static class RetrofitHolder {
        private static Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .baseUrl(AppPrefs.getInstance().getHostUrl())
                .client(HttpHelper.getClient())
                .build();
    }
}
