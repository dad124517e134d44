/*
 * Lazily creates one ServiceFactory holding a RetrofitProvider, then hands out service proxies
 * built from that provider's Retrofit. It also formats device details as URL query parameters.
 */
package com.library.zomato.jumbo2;

import android.os.Build;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.pref.PrefsHolder;

import java.net.URLEncoder;

public final class ServiceFactory {
    public static volatile ServiceFactory instance;
    public final RetrofitProvider retrofitProvider;

    public ServiceFactory() {
        JumboPreferenceManager.getJumboPreferences();
        this.retrofitProvider = new RetrofitProvider(new PrefsHolder());
    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is built even with
     * concurrent first calls.
     */
    public static ServiceFactory getInstance() {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    instance = new ServiceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Each call asks the shared Retrofit for a new proxy of the interface.
     */
    public static <T> T createService(Class<T> cls) {
        return getInstance().retrofitProvider.retrofit.create(cls);
    }

    /**
     * Produces a string such as &version=…&device_manufacturer=Foo+Bar&… , where URLEncoder turns
     * spaces into plus signs.
     */
    public static String getUserAgent() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("&version=");
            sb.append(Build.VERSION.RELEASE);
            sb.append("&device_manufacturer=");
            sb.append(URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            sb.append("&device_brand=");
            sb.append(URLEncoder.encode(Build.BRAND, "UTF-8"));
            sb.append("&device_model=");
            sb.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            return sb.toString();
        } catch (Exception e) {
            Jumbo.logAndPrintException(new Exception("Could not urlencode device params for useragent", e));
            // If encoding fails, only the OS release part is returned.
            StringBuilder sb2 = new StringBuilder();
            sb2.append("&version=");
            sb2.append(Build.VERSION.RELEASE);
            return sb2.toString();
        }
    }
}
