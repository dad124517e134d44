/*
 * Retrofit endpoint that POSTs the given body to the relative path event and returns the response
 * body as a String.
 */
package com.library.zomato.jumbo2;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EventService {
    @Headers({"Content-Type: application/json"})
    @POST("event")
    Call<String> postEvent(@Body RequestBody requestBody);
}
