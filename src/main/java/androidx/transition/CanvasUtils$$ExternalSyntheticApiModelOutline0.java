/*
 * Holds static helpers that each build one Android platform object, such as ad-services builders,
 * a render node, a binder or a tracing config builder, and return it unchanged, plus three empty
 * methods; nothing is shared, so calls may come in any order.
 */
package androidx.transition;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.graphics.RenderNode;
import android.net.Uri;
import android.os.Binder;
import android.webkit.TracingConfig;

import java.util.List;

public final /* synthetic */ class CanvasUtils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ WebSourceParams.Builder createWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * Passes the list and URI straight to the builder constructor in the same order, with no null
     * or empty check here.
     */
    public static /* synthetic */ WebSourceRegistrationRequest.Builder createWebSourceRegistrationRequestBuilder(List registrationRequestList, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(registrationRequestList, uri);
    }

    public static /* synthetic */ WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationRequestBuilder(List triggerParams, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(triggerParams, destination);
    }

    public static /* synthetic */ GetTopicsRequest.Builder createGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * Each call creates a new RenderNode with the given name; nothing is cached.
     */
    public static /* synthetic */ RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }

    /**
     * Each call creates a new Binder with the given descriptor; nothing is stored.
     */
    public static /* synthetic */ Binder createBinder(String descriptor) {
        return new Binder(descriptor);
    }

    public static /* synthetic */ TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    /**
     * Returns at once without doing anything, as do the two methods below.
     */
    public static /* synthetic */ void noOp() {}

    public static /* synthetic */ void noOpSecond() {}

    public static /* synthetic */ void noOpThird() {}
}
