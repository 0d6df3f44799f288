/*
 * Builds one shared Retrofit instance whose base URL comes from the locator.api.base system
 * property, with Gson decoding response bodies.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiClient {

    public static final String BASE_URL = System.getProperty("locator.api.base", "https://www.tracker-api.example/friends_mobile_location_tracker/");
    private static Retrofit retrofit = null;


    public static Retrofit getClient() {
        // The instance is built on the first call only, and every later call returns that same
        // instance.
        if (retrofit==null){

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
