/*
 * Holds one process-wide CoreKit that keeps the application context and a communicator to the host
 * app. One of the initialize overloads must run before token renewal or the test-build check can
 * reach the communicator; until then both quietly fall back.
 */
package com.zomato.commons.common;

import android.content.Context;

import com.library.zomato.jumbo2.tables.AuthMetrics;
import com.zomato.commons.network.retrofit.NetworkInspector;

public class CoreKit {
    public static CoreKit instance;
    public Context appContext;
    public CoreKitMainAppCommunicator communicator;

    /**
     * Created lazily on first use; after reset, the next call yields a fresh instance with no
     * context or communicator.
     */
    public static CoreKit getInstance() {
        if (instance == null) {
            instance = new CoreKit();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public boolean initialize(Context context) {
        this.appContext = context;
        // Casts the context itself, so this overload needs a context that implements
        // CoreKitMainAppCommunicator, or the cast throws ClassCastException.
        this.communicator = (CoreKitMainAppCommunicator) context;
        NetworkInspector.init(context);
        return true;
    }

    public boolean initialize(Context context, CoreKitMainAppCommunicator communicator) {
        this.appContext = context;
        this.communicator = communicator;
        NetworkInspector.init(context);
        return true;
    }

    public void renewTokenIfRequired(AuthMetrics.RenewTokenFlowType flowType) {
        // Without a communicator, the renewal request is dropped silently.
        if (communicator != null) {
            communicator.renewTokenIfRequired(flowType);
        }
    }

    public void renewTokenIfRequired() {
        renewTokenIfRequired(AuthMetrics.RenewTokenFlowType.TYPE_UNSPECIFIED);
    }

    public boolean isTestBuild() {
        return communicator != null && communicator.isTestBuild();
    }

    public Context getApplicationContext() {
        return appContext;
    }
}
