package digi.coders.ludofansclub.helper;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances for the game's API (setting api.base.url) and the IFSC lookup (setting
 * ifsc.base.url). The base URLs are Java system properties read when an instance is asked for;
 * an instance is rebuilt when its property's value changed. Callbacks are posted to the main
 * looper, as Retrofit does by itself on a device.
 */
public class ProductInstance {

    private static Retrofit retrofit, retrofit2;
    private static String url, url2;

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty("api.base.url", "https://www.gamesite.example/");
        if (retrofit == null || !baseUrl.equals(url)) {
            retrofit = build(baseUrl);
            url = baseUrl;
        }
        return retrofit;
    }

    public static synchronized Retrofit getRetrofitInstance2() {
        String baseUrl = System.getProperty("ifsc.base.url", "https://ifsc.razorpay.com/");
        if (retrofit2 == null || !baseUrl.equals(url2)) {
            retrofit2 = build(baseUrl);
            url2 = baseUrl;
        }
        return retrofit2;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
