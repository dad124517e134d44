/*
 * Builds the single Retrofit instance used to create service interfaces. The base URL is read from
 * the jumbo_url preference, falling back to Jumbo.getJumboUrlFromCommunicator(). Whether requests
 * are gzipped comes from the should_use_gzip preference, which defaults to true. Both preferences
 * are read once, in the constructor, so changing them later has no effect on an existing instance.
 */
package com.library.zomato.jumbo2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.pref.PrefsHolder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitProvider {
    public final Retrofit retrofit;

    /**
     * Gzips request bodies that are not already encoded and sends them with a known length.
     */
    public final class GzipInterceptor implements Interceptor {
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // A request with no body, or one that already declares an encoding, passes through
            // unchanged, so it is never compressed twice.
            if (request.body() == null || request.header("Content-Encoding") != null) {
                return chain.proceed(request);
            }
            Request.Builder builder = request.newBuilder().header("Content-Encoding", "gzip");
            String method = request.method();
            GzipRequestBody gzipRequestBody = new GzipRequestBody(request.body());
            // The whole body is compressed into memory first, so BufferedRequestBody can send an
            // exact Content-Length instead of an unknown one.
            Buffer buffer = new Buffer();
            gzipRequestBody.writeTo(buffer);
            return chain.proceed(builder.method(method, new BufferedRequestBody(gzipRequestBody, buffer)).build());
        }
    }

    public RetrofitProvider(PrefsHolder prefsHolder) {
        // Gson handles only fields marked @Expose and parses JSON leniently.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create();
        Retrofit.Builder builder = new Retrofit.Builder();
        JumboPreferenceManager preferenceManager = JumboPreferenceManager.getInstance();
        String jumboUrlFromCommunicator = Jumbo.getJumboUrlFromCommunicator();
        // Retrofit tries converter factories in the order they were added, so
        // NullableResponseConverterFactory gets the first chance before Gson.
        this.retrofit = builder.baseUrl(preferenceManager.getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getString("jumbo_url", jumboUrlFromCommunicator)).addConverterFactory(new NullableResponseConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(JumboPreferenceManager.getInstance().getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE)
                .getBoolean("should_use_gzip", true) ? newClientBuilder().addInterceptor(new GzipInterceptor()).build() : newClientBuilder().build()).build();
    }

    public static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Connect, read and write each time out after 60 seconds.
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.writeTimeout(60L, TimeUnit.SECONDS);
            return builder;
        } catch (Throwable th) {
            Jumbo.logAndPrintException(th);
            return null;
        }
    }
}
