package ir.norsavia.caar.Retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit instance, built lazily with the base URL (the system property
 * caar.api.url, else the given one) and Gson converter.
 */
public class RetrofitInit {
    private static Retrofit retrofit;

    /**
     * The null check is not synchronized, so two threads calling this at once may each build an
     * instance; the last assignment wins.
     */
    public static Retrofit intialize() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("caar.api.url", "https://api.autoparts.example/v1/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
