/*
 * Retrofit callback base that sorts each call result into one of two abstract hooks. Outside test
 * builds, and only while dynamic OAuth renewal is off, onResponse hands a 401 to the shared
 * authentication-failure handler. It sends a successful response with a body to onResponseImpl.
 * Anything else goes through handleFailedResponse, optionally after a delay on the main thread.
 * Failures end in onFailureImpl, either as a VPN failure exception or wrapped by onFailure with
 * the request URL.
 */
package com.zomato.commons.network.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.zomato.commons.common.CoreKit;
import com.zomato.commons.network.HttpManagerUtils;
import com.zomato.commons.network.NetworkConfigHolder;
import com.zomato.commons.network.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class APICallback<T> implements Callback<T> {

    public abstract void onFailureImpl(Call<T> call, Throwable t);

    public abstract void onResponseImpl(Call<T> call, Response<T> response);

    public final void handleFailedResponse(Call<T> call, Response<T> response) {
        boolean shouldCallFailureImpl = false;
        if (HttpManagerUtils.shouldValidateVPNFailureError()) {
            try {
                // Any error while checking is logged and the flag stays false, so the plain
                // failure path runs.
                shouldCallFailureImpl = NetworkUtils.isVpnFailureError(response.raw().request().headers(), response.headers(), response.code());
            } catch (Throwable t) {
                HttpManagerUtils.logAndPrintException(t);
            }
        }

        if (shouldCallFailureImpl) {
            Throwable vpnException = new NetworkCallFailOnVPNException("", null);
            NetworkCallFailOnVPNException networkCallFailOnVPNException = new NetworkCallFailOnVPNException("API Failure with code " + response.code(), vpnException);
            onFailureImpl(call, networkCallFailOnVPNException);
        } else {
            onFailure(call, new Throwable("API Failure with code " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String call_string = call.request().url().toString();
        if (call_string.length() > 100) {
            // A URL over 100 characters is cut to its first 99, so a 150-character URL becomes 99
            // characters.
            call_string = call_string.substring(0, 99);
        }
        Throwable ex = new Throwable("Call:" + call_string + ", Error:" + t.getMessage(), t);
        // Copying the trace makes the wrapper report the original failure site instead of this
        // method.
        ex.setStackTrace(t.getStackTrace());
        onFailureImpl(call, ex);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 401 && !CoreKit.getInstance().isTestBuild() && !NetworkConfigHolder.isDynamicOAuthRenewTokenFlowEnabled()) {
            HttpManagerUtils.onNetworkCallAuthenticationFailed();
        } else if (response.isSuccessful() && response.body() != null) {
            onResponseImpl(call, response);
        } else {
            if(NetworkUtils.shouldDelayFailure(response)){
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                handleFailedResponse(call, response);
                            }
                        },
                        NetworkUtils.API_FAILURE_DELAY_MILLIS
                );
            } else {
                handleFailedResponse(call, response);
            }
        }
    }
}
