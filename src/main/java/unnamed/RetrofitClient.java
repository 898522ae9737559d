package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit getRetrofit() {
        return RetrofitHolder.retrofit;
    }

    /**
     * Lenient parsing accepts JSON that strict Gson would reject.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .setLenient()
                .create();
    }

    /**
     * Holder class: Retrofit is built on the first getRetrofit call, and JVM class initialisation
     * makes that thread-safe. The host URL is read only once, so a later change to it is not
     * picked up.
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
