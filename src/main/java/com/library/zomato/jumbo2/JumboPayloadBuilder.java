/*
 * Builds the JSON for the app's tracking events: a shared header describing device, session, user
 * and app, a sequenced wrapper around each event value, and one JSON object per kind of tracking
 * record. buildCommonPayload pulls its values from a JumboAppCommunicator, while
 * buildSequencedPayload numbers each event from a counter that JumboPreferenceManager persists.
 * The ...ToJson and getValueJson converters keep no state of their own, and several nest one
 * another; for example, menu tracking calls the subcategory builder, which calls the catalogue
 * builder. Checking whether a session is still valid and moving old SharedPreferences data into
 * the new store both read or write JumboPreferenceManager timestamps.
 */
package com.library.zomato.jumbo2;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.tables.AerobarEntitiesAppTracking;
import com.library.zomato.jumbo2.tables.AppErrorMetric;
import com.library.zomato.jumbo2.tables.AppMetaData;
import com.library.zomato.jumbo2.tables.AppOrderTransactionMetrics;
import com.library.zomato.jumbo2.tables.AppPerfMetric;
import com.library.zomato.jumbo2.tables.AppRequestMetric;
import com.library.zomato.jumbo2.tables.AppRequestRemoteMetaData;
import com.library.zomato.jumbo2.tables.AuthMetrics;
import com.library.zomato.jumbo2.tables.JEvent;
import com.library.zomato.jumbo2.tables.JumboAppInfo;
import com.library.zomato.jumbo2.tables.JumboLocationInfo;
import com.library.zomato.jumbo2.tables.LiveOrderTracking;
import com.library.zomato.jumbo2.tables.LocationMetrics;
import com.library.zomato.jumbo2.tables.MenuFabRailTracking;
import com.library.zomato.jumbo2.tables.MenuTracking;
import com.library.zomato.jumbo2.tables.NotificationTracking;
import com.library.zomato.jumbo2.tables.OTPLoginMetrics;
import com.library.zomato.jumbo2.tables.PremiumCheckoutTracking;
import com.library.zomato.jumbo2.tables.RiderPingTracking;
import com.library.zomato.jumbo2.tables.SSLPinningMetric;
import com.library.zomato.jumbo2.tables.StackTrace;
import com.library.zomato.jumbo2.tables.UserLifecycleTracker;
import com.library.zomato.jumbo2.tables.data.CatalogueData;
import com.library.zomato.jumbo2.tables.data.CatalogueImagesData;
import com.library.zomato.jumbo2.tables.data.CategoryData;
import com.library.zomato.jumbo2.tables.data.MenuRatingDetails;
import com.library.zomato.jumbo2.tables.data.StoriesData;
import com.library.zomato.jumbo2.tables.data.SubcategoryData;
import com.library.zomato.jumbo2.tables.network.AppParsingMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and constants, so it is used without creating an instance.
 */
public final class JumboPayloadBuilder {
    /**
     * Field-name constants kept public so other code can refer to the same payload keys; in this
     * class ename and var6 are used by eventToJson.
     */
    public static final String JUMBO_ENAME_KEY = "ename";
    public static final String JUMBO_JEVENT_KEY = "jevent";
    public static final String JUMBO_VAR6_KEY = "var6";
    public static final String JUMBO_VAR_KEY = "var";

    /**
     * Builds the header object sent with events. Because JSONObject.put replaces an existing key,
     * the order of the writes matters. The built-in fields go in first, then the communicator's
     * extra headers, then the caller's hashMap, so each later source overrides the earlier ones.
     * For example, a hashMap entry for user_id replaces the communicator's user id. A null hashMap
     * adds nothing.
     */
    public static JSONObject buildCommonPayload(JumboAppCommunicator communicator, HashMap<String, String> hashMap) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("source", communicator.getSource());
        json.put("device_id", communicator.getDeviceId());
        // The session id is read from stored preferences through Jumbo, not from the communicator,
        // so it holds whatever session id was last saved.
        json.put("session_id", Jumbo.getSessionIdFromPref());
        json.put("user_id", communicator.getUserId());
        // user_agent is one query-style string. The market type follows "&source=",
        // ServiceFactory's user agent is appended directly after it with no separator, and then
        // each of the remaining &name=value pairs follows.
        StringBuilder sb = new StringBuilder();
        sb.append("&source=");
        sb.append(communicator.getMarketType());
        sb.append(ServiceFactory.getUserAgent());
        sb.append("&app_version=");
        sb.append(communicator.getVersionString());
        sb.append("&app_type=");
        sb.append(communicator.getAppType());
        sb.append("&sdk_version=");
        // SDK_INT is the device's Android API level, read straight from the platform rather than
        // through the communicator.
        sb.append(Build.VERSION.SDK_INT);
        sb.append("&network_type=");
        sb.append(communicator.getNetworkType());
        sb.append("&user_lang=");
        // Only the language part of the default locale is used, so an English locale for any
        // region contributes just "en".
        sb.append(Locale.getDefault().getLanguage());
        sb.append("&kmm_identifier=");
        sb.append(communicator.getKmmIdentifier());
        json.put("user_agent", sb.toString());
        // Integer division turns milliseconds into whole seconds and drops the remainder: 1234567
        // ms becomes 1234.
        json.put("time", System.currentTimeMillis() / 1000);
        json.put("location", communicator.getCityId());
        // namespace, app_version and app_type come from the communicator here, and a key in extra
        // headers or in hashMap with the same name overrides them.
        json.put("namespace", communicator.getJumboNamespace());
        json.put("app_version", communicator.getAppVersion());
        json.put("app_type", communicator.getAppType());
        StringBuilder uniqueId = new StringBuilder();
        // unique_id_key is a fresh random long, an underscore, then the current time in
        // milliseconds. A random value of -42 at time 1000 gives "-42_1000". The random part is
        // concatenated with "" to turn the long into a string.
        uniqueId.append((new Random().nextLong() + "") + "_");
        uniqueId.append(System.currentTimeMillis());
        json.put("unique_id_key", uniqueId.toString());
        // location_info is written only when the communicator allows the location header and also
        // returns a user-defined location. Otherwise the key is absent, not null.
        if (communicator.shouldSendLocationMetadataHeader()) {
            JumboLocationInfo userDefinedLocation = communicator.getUserDefinedLocation();
            if (userDefinedLocation != null) {
                json.put("location_info", userDefinedLocation.toJSONObject());
            }
        }
        // app_info is always present. It nests the device performance class and the theme and
        // appearance values as serialized by JumboAppInfo.
        json.put("app_info", new JumboAppInfo(communicator.getDevicePerformanceClass(), communicator.getJumboThemeType(), communicator.getJumboSystemThemeType(), communicator.getJumboAppAppearance()).toJSONObject());
        // getExtraHeaders() is iterated directly, so it has to return a map, possibly empty, and
        // never null.
        for (Map.Entry<String, String> entry : communicator.getExtraHeaders().entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        // Caller-supplied entries come last, so they win over both the built-in fields and the
        // extra headers.
        if (hashMap != null) {
            for (Map.Entry<String, String> entry2 : hashMap.entrySet()) {
                json.put(entry2.getKey(), entry2.getValue());
            }
        }
        return json;
    }

    /**
     * Writes deviceId into the payload's nested header object, changing the payload in place. When
     * a header key exists, device_id is set every time, replacing any value already there. A
     * payload with no header key is left unchanged.
     */
    public static void addDeviceIDToJumboPayloadIfMissing(String deviceId, JSONObject payload) {
        try {
            if (payload.has("header")) {
                // If header holds something other than a JSON object, getJSONObject throws
                // JSONException. The exception is logged and swallowed, so the caller never sees
                // it.
                payload.getJSONObject("header").put("device_id", deviceId);
            }
        } catch (JSONException e) {
            Jumbo.logAndPrintException(e);
        }
    }

    // A session stays valid for 30 minutes after the last pause or session update.
    public static boolean isSessionValid() {
        // Each stored timestamp defaults to 0 when it was never saved, which puts the difference
        // far past the 1800000 ms limit, so a missing timestamp cannot make the session valid on
        // its own. Either check alone is enough: a pause 40 minutes ago with a session update 10
        // minutes ago still counts as valid.
        return System.currentTimeMillis() - JumboPreferenceManager.getLastPausedTimestamp(0) <= 1800000 || System.currentTimeMillis() - JumboPreferenceManager.getLastSessionUpdatedTimestamp(0) <= 1800000;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so in both cases the key is
     * left out entirely. A string of only spaces is still written.
     */
    public static void addValueIfAvailable(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * Wraps one event value as an object with key, value, url and sequence_id.
     */
    public static JSONObject buildSequencedPayload(JSONObject value, String key, String url) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("key", key);
        payload.put("value", value);
        String trimmedUrl = "";
        // A null url becomes an empty string and any other url is trimmed, so " /menu " is sent as
        // "/menu".
        if (url != null) {
            trimmedUrl = url.trim();
        }
        payload.put("url", trimmedUrl);
        String sequenceKey = "sequence_id";
        long sequenceId;
        // The event counter is shared, so increment and persist it atomically.
        synchronized (JumboPayloadBuilder.class) {
            // Reading, incrementing and saving happen together under the class lock, so two
            // threads building payloads here cannot both read 41 and both send 42. With a stored
            // count of 41, this call saves 42 and uses it.
            sequenceId = JumboPreferenceManager.getEventCount() + 1;
            JumboPreferenceManager.setEventCount(sequenceId);
        }
        // The sequence number is sent as a JSON string such as "42", not as a number.
        payload.put(sequenceKey, String.valueOf(sequenceId));
        return payload;
    }

    /**
     * Turns subcategories into an array of objects holding id, name and rank. The list must be
     * non-null because the for-each loop dereferences it; callers in this class check for null
     * first. An empty list gives an empty array.
     */
    public static JSONArray subcategoriesToJsonArray(ArrayList<SubcategoryData> arrayList) throws JSONException {
        JSONArray array = new JSONArray();
        for (SubcategoryData subcategoryData : arrayList) {
            JSONObject json = new JSONObject();
            json.put("id", subcategoryData.getSubcategoryId());
            json.put("name", subcategoryData.getName());
            json.put("rank", subcategoryData.getRank());
            // The catalogues array is nested only when the subcategory has catalogue data, so a
            // subcategory with none has no catalogues key.
            if (subcategoryData.getCatalogueListData() != null) {
                json.put("catalogues", cataloguesToJsonArray(subcategoryData.getCatalogueListData()));
            }
            array.put(json);
        }
        return array;
    }

    /**
     * Converts app metadata for the aerobar, notification and parsing converters, which each place
     * it under app_meta_data. Changing these keys changes all three payloads.
     */
    public static JSONObject getValueJson(AppMetaData appMetaData) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os_version", appMetaData.getOsVersion());
        json.put("device_model", appMetaData.getDeviceModel());
        json.put("app_version", appMetaData.getAppVersion());
        json.put("app_type", appMetaData.getAppType());
        json.put("tag", appMetaData.getTag());
        return json;
    }

    /**
     * Holds only the remote server name. requestMetricToJson nests it under
     * request_remote_metadata.
     */
    public static JSONObject getValueJson(AppRequestRemoteMetaData appRequestRemoteMetaData) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("remote_server", appRequestRemoteMetaData.getRemoteServerName());
        return json;
    }

    /**
     * app_meta_data, res_ids and entities are added only when their sources are non-null. Every
     * other field is always put.
     */
    public static JSONObject getValueJson(AerobarEntitiesAppTracking aerobarEntitiesAppTracking) throws JSONException {
        JSONObject json = new JSONObject();
        if (aerobarEntitiesAppTracking.getAppMetaData() != null) {
            json.put("app_meta_data", getValueJson(aerobarEntitiesAppTracking.getAppMetaData()));
        }
        json.put("event_name", aerobarEntitiesAppTracking.getEventName());
        json.put("res_id", aerobarEntitiesAppTracking.getResId());
        if (aerobarEntitiesAppTracking.getContainerResIds() != null) {
            // The container ids are wrapped in a JSONArray so they go out as a JSON list.
            json.put("res_ids", new JSONArray(aerobarEntitiesAppTracking.getContainerResIds()));
        }
        json.put("checkout_status", aerobarEntitiesAppTracking.getCheckoutAllStatus());
        json.put("tap_source", aerobarEntitiesAppTracking.getTapSourceStatus());
        if (aerobarEntitiesAppTracking.getAerobarEntitiesObjects() != null) {
            List<AerobarEntitiesAppTracking.AerobarEntityTrackingObject> entities = aerobarEntitiesAppTracking.getAerobarEntitiesObjects();
            JSONArray entitiesArray = new JSONArray();
            if (entities != null) {
                for (AerobarEntitiesAppTracking.AerobarEntityTrackingObject entity : entities) {
                    // Each entity is built in its own try block. If one throws JSONException, it
                    // is logged and left out, the other entities still go into the array, and the
                    // method carries on.
                    try {
                        JSONObject entityJson = new JSONObject();
                        entityJson.put("res_id", entity.getResId());
                        entityJson.put("rank", entity.getRank());
                        entityJson.put("number_of_items", entity.getNumOfItems());
                        entityJson.put("items_amount", entity.getItemsAmount());
                        entityJson.put("displayed_item", entity.getDisplayedItem());
                        entitiesArray.put(entityJson);
                    } catch (JSONException e) {
                        Jumbo.logAndPrintException(e);
                    }
                }
            }
            // entities is written whenever the source list is non-null, even if every entity
            // failed, so the result is an empty array rather than a missing key.
            json.put("entities", entitiesArray);
        }
        // The multi-cart, home-blocker and first-visit flags are always written, whatever the
        // entity list held.
        json.put("multi_res_checkout_availability_status", aerobarEntitiesAppTracking.getAerobarMultiResCheckoutAvailabilityStatus());
        json.put("mrc_education_impression_count_eligible", aerobarEntitiesAppTracking.getMulticartEducationImpressionCountEligibility());
        json.put("home_blocker_item_shown", aerobarEntitiesAppTracking.getHomeBlockerItemShown());
        json.put("first_home_call_processed", aerobarEntitiesAppTracking.getFirstHomeCallProcessed());
        json.put("user_first_visit_o2_menu_cart", aerobarEntitiesAppTracking.getUserFirstVisitMenuCart());
        return json;
    }

    /**
     * Flattens a request metric into one level of keys, apart from request_remote_metadata. When
     * the metric has remote metadata, that key holds a nested object with the remote server name.
     * JSONObject.put with a null object value removes the key, so a getter that returns null
     * leaves its key out instead of writing JSON null; the same holds in every converter below.
     */
    public static JSONObject requestMetricToJson(AppRequestMetric appRequestMetric) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("component", appRequestMetric.getComponent());
        json.put("app_type", appRequestMetric.getAppType());
        json.put("app_version", appRequestMetric.getAppVersion());
        json.put("os_version", appRequestMetric.getOsVersion());
        json.put("device_name", appRequestMetric.getDeviceName());
        json.put("request_method", appRequestMetric.getRequestMethod());
        json.put("request_payload_size", appRequestMetric.getRequestPayloadSize());
        json.put("request_content_type", appRequestMetric.getRequestContentType());
        json.put("request_content_encoding", appRequestMetric.getRequestContentEncoding());
        json.put("request_accept_encoding", appRequestMetric.getRequestAcceptEncoding());
        json.put("protocol", appRequestMetric.getProtocol());
        json.put("response_code", appRequestMetric.getResponseCode());
        json.put("response_time", appRequestMetric.getResponseTime());
        json.put("response_payload_size", appRequestMetric.getResponsePayloadSize());
        json.put("response_content_type", appRequestMetric.getResponseContentType());
        json.put("response_content_encoding", appRequestMetric.getResponseContentEncoding());
        json.put("response_accept_encoding", appRequestMetric.getResponseAcceptEncoding());
        json.put("network_type", appRequestMetric.getNetworkType());
        json.put("network_operator", appRequestMetric.getNetworkOperator());
        json.put("network_operator_type", appRequestMetric.getNetworkOperatorType());
        json.put("tls_version", appRequestMetric.getTlsVersion());
        json.put("country_id", appRequestMetric.getCountryId());
        json.put("connect_time", appRequestMetric.getConnectTime());
        json.put("resolve_time", appRequestMetric.getResolveTime());
        json.put("error_message", appRequestMetric.getErrorMessage());
        json.put("edge_ip_address", appRequestMetric.getEdgeIpAddress());
        json.put("request_id", appRequestMetric.getRequestId());
        json.put("amazon_trace_id", appRequestMetric.getAmazonTraceId());
        json.put("cf_ray_trace_id", appRequestMetric.getCloudflareTraceId());
        json.put("akamai_request_id", appRequestMetric.getAkamaiRequestId());
        json.put("connection_state", appRequestMetric.getConnectionState());
        json.put("page_name", appRequestMetric.getPageName());
        json.put("is_internet_connected", appRequestMetric.isInternetConnected());
        json.put("is_cached_response", appRequestMetric.isCachedResponse());
        // The error context goes under stacktrace as the getter returns it. It is not wrapped in
        // StackTrace the way errorMetricToJson wraps its own error context.
        json.put("stacktrace", appRequestMetric.getErrorContext());
        json.put("error_type", appRequestMetric.getErrorType());
        json.put("is_vpn_active", appRequestMetric.isVpnActive());
        // Remote metadata is converted by the single-field getValueJson overload above.
        if (appRequestMetric.getRemoteServerMetaData() != null) {
            json.put("request_remote_metadata", getValueJson(appRequestMetric.getRemoteServerMetaData()));
        }
        return json;
    }

    /**
     * Converts a notification event. The app metadata, stack trace and source type are optional,
     * and every other field is always put.
     */
    public static JSONObject notificationTrackingToJson(NotificationTracking notificationTracking) throws JSONException {
        JSONObject json = new JSONObject();
        if (notificationTracking.getAppMetaData() != null) {
            json.put("app_meta_data", getValueJson(notificationTracking.getAppMetaData()));
        }
        json.put("event_name", notificationTracking.getEventName());
        json.put("entity_type", notificationTracking.getEntityType());
        json.put("flow_type", notificationTracking.getFlowType());
        json.put("title", notificationTracking.getTitle());
        json.put("subtext", notificationTracking.getSubtext());
        json.put("body", notificationTracking.getBody());
        json.put("deeplink", notificationTracking.getDeeplink());
        json.put("action", notificationTracking.getAction());
        json.put("track_id", notificationTracking.getTrackId());
        json.put("notification_id", notificationTracking.getNotificationId());
        json.put("command_type", notificationTracking.getCommandType());
        json.put("is_notification_displayed", notificationTracking.isNotificationDisplayed());
        json.put("error_message", notificationTracking.getErrorMessage());
        if (notificationTracking.getStackTrace() != null) {
            // The stack trace is passed through StackTrace and serialized to an object, so
            // stack_trace is nested JSON rather than a flat value.
            json.put("stack_trace", new StackTrace(notificationTracking.getStackTrace()).toJSONObject());
        }
        // source_type is written only when it is non-null.
        if (notificationTracking.getSourceType() != null) {
            json.put("source_type", notificationTracking.getSourceType());
        }
        // The notification permission flag is written whether or not the notification was
        // displayed.
        json.put("is_notification_permission_allowed", notificationTracking.isNotificationPermissionAllowed());
        return json;
    }

    /**
     * Copies an SSL pinning metric into one flat object. The two *_via_firebase keys take the
     * values of the getters ending in FB.
     */
    public static JSONObject sslPinningMetricToJson(SSLPinningMetric pinningMetric) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", pinningMetric.getEventName());
        json.put("cert_api_ssl_fail_count", pinningMetric.getCertApiSslFailCount());
        json.put("app_type", pinningMetric.getAppType());
        json.put("app_version", pinningMetric.getAppVersion());
        json.put("os_version", pinningMetric.getOsVersion());
        json.put("device_name", pinningMetric.getDeviceName());
        json.put("tls_version", pinningMetric.getTlsVersion());
        json.put("is_pinning_enabled", pinningMetric.isPinningEnabled());
        json.put("is_cronet_enabled_via_firebase", pinningMetric.isCronetEnabledFB());
        json.put("is_pinning_enabled_via_firebase", pinningMetric.isPinningEnabledFB());
        json.put("is_app_blocker_shown", pinningMetric.isAppBlockerDisplayed());
        json.put("is_try_again_shown", pinningMetric.isTryAgainShown());
        json.put("is_reinit_client_success", pinningMetric.isReinitSuccess());
        json.put("processed_cert_variant", pinningMetric.getProcessedCertVariant());
        json.put("pinning_mechanism", pinningMetric.getPinningMechanism());
        json.put("network_engine_variant", pinningMetric.getNetworkEngineVariant());
        // The engine build failure flag and its reason are written side by side. The reason key is
        // omitted when its getter returns null.
        json.put("is_engine_build_failed", pinningMetric.isEngineBuildFailed());
        json.put("engine_build_failed_reason", pinningMetric.getEngineBuildFailedReason());
        json.put("reinit_client_mechanism", pinningMetric.getReInitClientMechanism());
        json.put("response_code", pinningMetric.getResponseCode());
        json.put("cert_fetch_mechanism", pinningMetric.getCertFetchMechanism());
        json.put("re_init_failure_reason", pinningMetric.getReInitFailureReason());
        json.put("fallback_handling_exception_stacktrace", pinningMetric.getFallbackHandlingExceptionStacktrace());
        json.put("fallback_exception_type", pinningMetric.getFallbackExceptionType());
        return json;
    }

    /**
     * Scalar fields are always put. The frame, CPU, memory, network-usage and startup-time blocks
     * each come from the sub-object's own toJSONObject and are added only when present.
     */
    public static JSONObject perfMetricToJson(AppPerfMetric appPerfMetric) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", appPerfMetric.getEventName());
        json.put("page_name", appPerfMetric.getPageName());
        json.put("app_type", appPerfMetric.getAppType());
        json.put("app_version", appPerfMetric.getAppVersion());
        json.put("os_version", appPerfMetric.getOsVersion());
        json.put("device_name", appPerfMetric.getDeviceName());
        json.put("country_id", appPerfMetric.getCountryId());
        json.put("entity_id", appPerfMetric.getEntityId());
        json.put("entity_type", appPerfMetric.getEntityType());
        json.put("business_type", appPerfMetric.getBusinessType());
        json.put("network_type", appPerfMetric.getNetworkType());
        json.put("network_operator", appPerfMetric.getNetworkOperator());
        json.put("duration", appPerfMetric.getDurationTaken());
        if (appPerfMetric.getFrameInfo() != null) {
            json.put("frame_info", appPerfMetric.getFrameInfo().toJSONObject());
        }
        // isDebug returns an object that may be null. An unknown debug state therefore leaves
        // is_debug out instead of sending false.
        if (appPerfMetric.isDebug() != null) {
            json.put("is_debug", appPerfMetric.isDebug());
        }
        if (appPerfMetric.getCpuInfo() != null) {
            json.put("cpu_info", appPerfMetric.getCpuInfo().toJSONObject());
        }
        if (appPerfMetric.getMemoryInfo() != null) {
            json.put("memory_info", appPerfMetric.getMemoryInfo().toJSONObject());
        }
        if (appPerfMetric.getNetworkInfo() != null) {
            json.put("network_usage_info", appPerfMetric.getNetworkInfo().toJSONObject());
        }
        if (appPerfMetric.getAppStartupTimeInfo() != null) {
            json.put("app_startup_time_info", appPerfMetric.getAppStartupTimeInfo().toJSONObject());
        }
        return json;
    }

    /**
     * Produces ename plus any of var1 through var6 that are non-empty. An event with var1 "a" and
     * var2 "" yields only ename and var1.
     */
    public static JSONObject eventToJson(JEvent jEvent) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JUMBO_ENAME_KEY, jEvent.ename);
        addValueIfAvailable(json, "var1", jEvent.var1);
        addValueIfAvailable(json, "var2", jEvent.var2);
        addValueIfAvailable(json, "var3", jEvent.var3);
        addValueIfAvailable(json, "var4", jEvent.var4);
        addValueIfAvailable(json, "var5", jEvent.var5);
        addValueIfAvailable(json, JUMBO_VAR6_KEY, jEvent.var6);
        return json;
    }

    /**
     * Every tracker field is optional and is dropped when empty.
     */
    public static JSONObject lifecycleTrackerToJson(UserLifecycleTracker userLifecycleTracker, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject json = new JSONObject();
        addValueIfAvailable(json, "event_name", userLifecycleTracker.eventname);
        addValueIfAvailable(json, "trigger_page", userLifecycleTracker.triggerpage);
        addValueIfAvailable(json, "trigger_identifier", userLifecycleTracker.triggeridentifier);
        addValueIfAvailable(json, "event_type", userLifecycleTracker.type);
        addValueIfAvailable(json, "position_number", userLifecycleTracker.positionnumber);
        addValueIfAvailable(json, "entity_id", userLifecycleTracker.entityId);
        addValueIfAvailable(json, "entity_type", userLifecycleTracker.entityType);
        // app_version and app_type always come from the communicator, never from the tracker.
        json.put("app_version", jumboAppCommunicator.getAppVersion());
        json.put("app_type", jumboAppCommunicator.getAppType());
        return json;
    }

    /**
     * The ping fields come from the tracking object, but app_type and app_version come from the
     * communicator. They describe the app that is running now rather than anything stored with the
     * ping.
     */
    public static JSONObject riderPingTrackingToJson(RiderPingTracking riderPingTracking, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ping_id", riderPingTracking.getPingId());
        json.put("latitude", riderPingTracking.getLatitude());
        json.put("longitude", riderPingTracking.getLongitude());
        json.put("ping_status", riderPingTracking.getPingStatus());
        json.put("rejection_reason", riderPingTracking.getRejectionReason());
        json.put("service", riderPingTracking.getService());
        json.put("app_type", jumboAppCommunicator.getAppType());
        json.put("app_version", jumboAppCommunicator.getAppVersion());
        json.put("os_version", riderPingTracking.getOsVersion());
        json.put("device_name", riderPingTracking.getDeviceName());
        json.put("network_type", riderPingTracking.getNetworkType());
        json.put("network_operator", riderPingTracking.getNetworkOperator());
        return json;
    }

    /**
     * Always-present flags and codes are mixed with text fields that are written only when
     * non-empty.
     */
    public static JSONObject authMetricsToJson(AuthMetrics authMetrics, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", authMetrics.getEventName());
        addValueIfAvailable(json, "os_version", authMetrics.getOsVersion());
        addValueIfAvailable(json, "device_name", authMetrics.getDeviceName());
        json.put("is_oauth_flow_enabled", authMetrics.isOauthFlowEnabled());
        json.put("is_user_logged_in", authMetrics.isUserLoggedIn());
        json.put("is_guest_user", authMetrics.isGuestUser());
        json.put("is_oauth_access_token_available", authMetrics.getOauthAccessTokenAvailable());
        json.put("is_oauth_refresh_token_available", authMetrics.getOauthRefreshTokenAvailable());
        json.put("is_web_token_available", authMetrics.isWebTokenAvailable());
        json.put("is_dynamic_renew_token", authMetrics.isDynamicRenewToken());
        json.put("is_logout_on_refresh_token_failed", authMetrics.isLogoutOnRefreshTokenFailed());
        addValueIfAvailable(json, "endpoint_url", authMetrics.getEndpointUrl());
        json.put("response_code", authMetrics.getResponseCode());
        addValueIfAvailable(json, "failure_reason", authMetrics.getFailureReason());
        // failure_exception_stacktrace is nested JSON built through StackTrace, unlike the text
        // failure fields around it.
        if (authMetrics.getFailureExceptionStacktrace() != null) {
            json.put("failure_exception_stacktrace", new StackTrace(authMetrics.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(json, "failure_exception_type", authMetrics.getFailureExceptionType());
        // The nanosecond timestamp and the token expiry time are copied as given, with no unit
        // conversion.
        json.put("timestamp_nanos", authMetrics.getTimestampNanos());
        json.put("renew_token_flow_type", authMetrics.getRenewTokenFlowType());
        json.put("access_token_expiry_time", authMetrics.getAccessTokenExpiryTime());
        addValueIfAvailable(json, "execution_flow_info", authMetrics.getExecutionFlowInfo());
        json.put("is_logout_interceptor_enabled", authMetrics.isLogoutInterceptorEnabled());
        json.put("is_single_device_logout", authMetrics.isSingleDeviceLogout());
        addValueIfAvailable(json, "login_method", authMetrics.getLoginMethod());
        json.put("is_user_signup", authMetrics.isUserSignup());
        json.put("is_existing_user", authMetrics.isExistingUser());
        json.put("app_version", jumboAppCommunicator.getAppVersion());
        // toUpperCase() with no argument uses the device's default locale. getAppType() must not
        // return null, because calling toUpperCase on null throws NullPointerException out of this
        // method. The same applies to the other converters that upper-case app_type.
        json.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return json;
    }

    /**
     * Records three locations side by side: the resolved one, the user-defined one and the
     * device's own, each with its own accuracy. It also records whether location services were on
     * and whether location permission was granted.
     */
    public static JSONObject locationMetricsToJson(LocationMetrics locationMetrics, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", locationMetrics.getEventName());
        addValueIfAvailable(json, "os_version", locationMetrics.getOsVersion());
        addValueIfAvailable(json, "device_name", locationMetrics.getDeviceName());
        json.put("is_user_logged_in", locationMetrics.isUserLoggedIn());
        addValueIfAvailable(json, "endpoint_url", locationMetrics.getEndpointUrl());
        json.put("response_code", locationMetrics.getResponseCode());
        addValueIfAvailable(json, "failure_reason", locationMetrics.getFailureReason());
        // The stack trace is nested only when it exists. The exception type and the flow info next
        // to it are dropped when empty.
        if (locationMetrics.getFailureExceptionStacktrace() != null) {
            json.put("failure_exception_stacktrace", new StackTrace(locationMetrics.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(json, "failure_exception_type", locationMetrics.getFailureExceptionType());
        addValueIfAvailable(json, "execution_flow_info", locationMetrics.getExecutionFlowInfo());
        json.put("is_location_services_enabled", locationMetrics.isLocationServicesEnabled());
        json.put("is_location_permission_granted", locationMetrics.isLocationPermissionGranted());
        json.put("longitude", locationMetrics.getLongitude());
        json.put("latitude", locationMetrics.getLatitude());
        json.put("user_defined_longitude", locationMetrics.getUserDefinedLongitude());
        json.put("user_defined_latitude", locationMetrics.getUserDefinedLatitude());
        json.put("device_longitude", locationMetrics.getDeviceLongitude());
        json.put("device_latitude", locationMetrics.getDeviceLatitude());
        // address_id, place_id and city_id are always put, even when the text fields around them
        // are skipped.
        json.put("address_id", locationMetrics.getAddressId());
        addValueIfAvailable(json, "location_source", locationMetrics.getLocationSource());
        json.put("place_id", locationMetrics.getPlaceId());
        json.put("city_id", locationMetrics.getCityId());
        json.put("location_accuracy", locationMetrics.getLocationAccuracy());
        json.put("user_defined_location_accuracy", locationMetrics.getUserDefinedLocationAccuracy());
        json.put("device_location_accuracy", locationMetrics.getDeviceLocationAccuracy());
        json.put("app_version", jumboAppCommunicator.getAppVersion());
        json.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return json;
    }

    /**
     * The event name goes under the key "event", not "event_name" as in most of the other
     * converters here.
     */
    public static JSONObject menuFabRailTrackingToJson(MenuFabRailTracking menuFabRailTracking) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event", menuFabRailTracking.getEventName());
        json.put("res_id", menuFabRailTracking.getResID());
        json.put("category_name", menuFabRailTracking.getCategoryName());
        json.put("category_count", menuFabRailTracking.getCategoryCount());
        json.put("category_rank", menuFabRailTracking.getCategoryRank());
        return json;
    }

    /**
     * A flat copy of an OTP login event. Every field is put, including ones that may be unset.
     */
    public static JSONObject otpLoginMetricsToJson(OTPLoginMetrics otpLoginMetrics) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", otpLoginMetrics.getEventName());
        json.put("trigger_page", otpLoginMetrics.getTriggerPage());
        json.put("button_format", otpLoginMetrics.getButtonFormat());
        json.put("remaining_time", otpLoginMetrics.getRemainingTime());
        json.put("button_state", otpLoginMetrics.getButtonState());
        json.put("dietary_preference", otpLoginMetrics.getDietaryPreference());
        json.put("page_source", otpLoginMetrics.getPageSource());
        return json;
    }

    /**
     * Builds a menu event that can hold three separate lists. The categories list is built here:
     * each category nests subcategories through subcategoriesToJsonArray, which nests catalogues
     * through cataloguesToJsonArray, so one category can carry a full category, subcategory and
     * catalogue tree.
     */
    public static JSONObject menuTrackingToJson(MenuTracking menuTracking) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", menuTracking.getEventName());
        json.put("event_type", menuTracking.getEventType());
        json.put("res_id", menuTracking.getResID());
        // The top-level catalogues and subcategories lists are serialized independently of the
        // category tree.
        if (menuTracking.getCatalogueListData() != null) {
            json.put("catalogues", cataloguesToJsonArray(menuTracking.getCatalogueListData()));
        }
        if (menuTracking.getCategoryListData() != null) {
            ArrayList<CategoryData> categoryListData = menuTracking.getCategoryListData();
            JSONArray categoriesArray = new JSONArray();
            for (CategoryData categoryData : categoryListData) {
                JSONObject categoryJson = new JSONObject();
                categoryJson.put("id", categoryData.getCategoryId());
                categoryJson.put("name", categoryData.getName());
                categoryJson.put("rank", categoryData.getRank());
                if (categoryData.getSubcategoryListData() != null) {
                    categoryJson.put("subcategories", subcategoriesToJsonArray(categoryData.getSubcategoryListData()));
                }
                categoriesArray.put(categoryJson);
            }
            json.put("categories", categoriesArray);
        }
        // This reuses the same subcategory builder as the category tree, so both produce the same
        // shape.
        if (menuTracking.getSubcategoryListData() != null) {
            json.put("subcategories", subcategoriesToJsonArray(menuTracking.getSubcategoryListData()));
        }
        // The story block is written only when story data exists, and then it always has all four
        // keys.
        if (menuTracking.getStoryData() != null) {
            StoriesData storiesData = menuTracking.getStoryData();
            JSONObject storyJson = new JSONObject();
            storyJson.put("view_time", storiesData.getViewTime());
            storyJson.put("total_duration", storiesData.getTotalDuration());
            storyJson.put("user_action", storiesData.getUserAction());
            storyJson.put("bottomsheet_state", storiesData.getBottomsheetState());
            json.put("story", storyJson);
        }
        // Each remaining scalar field is optional and is omitted when null. The additional text
        // goes out under the key "text".
        if (menuTracking.getActionSource() != null) {
            json.put("action_source", menuTracking.getActionSource());
        }
        if (menuTracking.getRank() != null) {
            json.put("rank", menuTracking.getRank());
        }
        if (menuTracking.getPrice() != null) {
            json.put("price", menuTracking.getPrice());
        }
        if (menuTracking.getAdditionalText() != null) {
            json.put("text", menuTracking.getAdditionalText());
        }
        if (menuTracking.getId() != null) {
            json.put("id", menuTracking.getId());
        }
        if (menuTracking.getType() != null) {
            json.put("type", menuTracking.getType());
        }
        if (menuTracking.getCount() != null) {
            json.put("count", menuTracking.getCount());
        }
        if (menuTracking.getVariantId() != null) {
            json.put("variant_id", menuTracking.getVariantId());
        }
        if (menuTracking.getCollectionInfo() != null) {
            json.put("collection_info", menuTracking.getCollectionInfo());
        }
        return json;
    }

    /**
     * Each catalogue always has id and name. rank, images and rating_details appear only when
     * present.
     */
    public static JSONArray cataloguesToJsonArray(ArrayList<CatalogueData> arrayList) throws JSONException {
        JSONArray array = new JSONArray();
        for (CatalogueData catalogueData : arrayList) {
            JSONObject json = new JSONObject();
            json.put("id", catalogueData.getCatalogueId());
            json.put("name", catalogueData.getName());
            if (catalogueData.getRank() != null) {
                json.put("rank", catalogueData.getRank());
            }
            // An empty image list is skipped just like a null one, so a catalogue never carries an
            // empty images array.
            if (catalogueData.getImages() != null && !catalogueData.getImages().isEmpty()) {
                ArrayList<CatalogueImagesData> images = catalogueData.getImages();
                JSONArray imagesArray = new JSONArray();
                for (CatalogueImagesData catalogueImagesData : images) {
                    JSONObject imageJson = new JSONObject();
                    imageJson.put("image_url", catalogueImagesData.getImageUrl());
                    imageJson.put("rank", catalogueImagesData.getRank());
                    imagesArray.put(imageJson);
                }
                json.put("images", imagesArray);
            }
            if (catalogueData.getRatingDetails() != null) {
                MenuRatingDetails menuRatingDetails = catalogueData.getRatingDetails();
                JSONObject ratingJson = new JSONObject();
                // The rating fields are copied inside a try block that swallows both JSONException
                // and NullPointerException. A failure here leaves rating_details with whatever was
                // added before it, possibly an empty object, and the catalogue is still emitted.
                try {
                    if (menuRatingDetails.getRating() != null) {
                        ratingJson.put("rating", menuRatingDetails.getRating());
                    }
                    if (menuRatingDetails.getVoteCount() != null) {
                        ratingJson.put("vote_count", menuRatingDetails.getVoteCount());
                    }
                } catch (JSONException | NullPointerException ignored) {
                }
                // rating_details is attached even when neither the rating nor the vote count was
                // set, which gives {}.
                json.put("rating_details", ratingJson);
            }
            array.put(json);
        }
        return array;
    }

    /**
     * Mostly a flat copy of an error metric. The error context is nested through StackTrace, and
     * the metadata map is nested as its own object.
     */
    public static JSONObject errorMetricToJson(AppErrorMetric appErrorMetric) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", appErrorMetric.getEventName());
        json.put("component", appErrorMetric.getComponent());
        json.put("app_type", appErrorMetric.getAppType());
        json.put("app_version", appErrorMetric.getAppVersion());
        json.put("os_version", appErrorMetric.getOsVersion());
        json.put("device_name", appErrorMetric.getDeviceName());
        json.put("network_type", appErrorMetric.getNetworkType());
        json.put("network_operator", appErrorMetric.getNetworkOperator());
        json.put("network_operator_type", appErrorMetric.getNetworkOperatorType());
        json.put("error_message", appErrorMetric.getErrorMessage());
        json.put("request_id", appErrorMetric.getRequestId());
        json.put("amazon_trace_id", appErrorMetric.getAmazonTraceId());
        json.put("akamai_request_id", appErrorMetric.getAkamaiRequestId());
        json.put("page_name", appErrorMetric.getPageName());
        json.put("business_type", appErrorMetric.getBusinessType());
        // The canary and connectivity flags are written together with the HTTP status code and the
        // error codes below, so each error report carries the conditions it happened under.
        json.put("is_canary", appErrorMetric.isCanary());
        json.put("is_internet_connected", appErrorMetric.isConnected());
        json.put("entity_id", appErrorMetric.getEntityId());
        json.put("entity_type", appErrorMetric.getEntityType());
        json.put("http_status_code", appErrorMetric.getHttpStatusCode());
        json.put("error_code", appErrorMetric.getErrorCode());
        json.put("error_type", appErrorMetric.getErrorType());
        // The error context is nested through StackTrace only when it is non-null.
        if (appErrorMetric.getErrorContext() != null) {
            json.put("stacktrace", new StackTrace(appErrorMetric.getErrorContext()).toJSONObject());
        }
        json.put("error_class_name", appErrorMetric.getErrorClassName());
        json.put("child_page_name", appErrorMetric.getChildPageName());
        json.put("thread_name", appErrorMetric.getThreadName());
        if (appErrorMetric.getMetaData() != null) {
            // new JSONObject(Map) copies the metadata map's entries into a nested object under
            // metadata.
            json.put("metadata", new JSONObject(appErrorMetric.getMetaData()));
        }
        // The media threshold and media size are sent in the units their getters return, which the
        // keys give as kilobytes.
        json.put("media_threshold_in_kb", appErrorMetric.getMediaThresholdInKB());
        json.put("media_size_in_kb", appErrorMetric.getMediaSizeInKB());
        return json;
    }

    /**
     * Like the other payment and auth converters, this takes app_version and app_type from the
     * communicator and upper-cases app_type. The text failure fields go through
     * addValueIfAvailable, and the rest are always put.
     */
    public static JSONObject orderTransactionMetricsToJson(AppOrderTransactionMetrics appOrderTransactionMetrics, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", appOrderTransactionMetrics.getEventName());
        addValueIfAvailable(json, "os_version", appOrderTransactionMetrics.getOsVersion());
        addValueIfAvailable(json, "device_name", appOrderTransactionMetrics.getDeviceName());
        json.put("payment_api_status", appOrderTransactionMetrics.getPaymentApiStatus());
        json.put("app_state", appOrderTransactionMetrics.getAppState());
        json.put("is_internet_connected", appOrderTransactionMetrics.isInternetConnected());
        json.put("flow_state", appOrderTransactionMetrics.getFlowState());
        json.put("payment_method_type", appOrderTransactionMetrics.getPaymentMethodType());
        json.put("payment_method_id", appOrderTransactionMetrics.getPaymentMethodId());
        json.put("payment_hash", appOrderTransactionMetrics.getPaymentsHash());
        json.put("suggested_flow_type", appOrderTransactionMetrics.getSuggestedFlowType());
        json.put("payment_flow_type", appOrderTransactionMetrics.getPaymentFlowType());
        json.put("order_id", appOrderTransactionMetrics.getOrderId());
        json.put("amount", appOrderTransactionMetrics.getAmount());
        json.put("track_id", appOrderTransactionMetrics.getTrackId());
        json.put("checkout_url", appOrderTransactionMetrics.getCheckoutUrl());
        json.put("endpoint_url", appOrderTransactionMetrics.getEndpointUrl());
        json.put("response_url", appOrderTransactionMetrics.getResponseUrl());
        json.put("api_message", appOrderTransactionMetrics.getApiMessage());
        json.put("service_type", appOrderTransactionMetrics.getServiceType());
        // is_auth_type_otp, retry_count and poll_interval are copied as given, so the server
        // receives the retry state at the moment the metric was built.
        json.put("is_auth_type_otp", appOrderTransactionMetrics.getAuthTypeOtp());
        json.put("retry_count", appOrderTransactionMetrics.getRetryCount());
        json.put("poll_interval", appOrderTransactionMetrics.getPollInterval());
        json.put("response_code", appOrderTransactionMetrics.getResponseCode());
        json.put("trigger_source", appOrderTransactionMetrics.getTriggerSource());
        json.put("is_no_cvv_flow", appOrderTransactionMetrics.isNoCvvFlow());
        json.put("payments_app_version", appOrderTransactionMetrics.getPaymentsAppVersion());
        json.put("is_fallback_payment_method", appOrderTransactionMetrics.isFallbackPaymentMethod());
        json.put("new_retry_payments_page_flow", appOrderTransactionMetrics.isNewRetryPaymentsPageFlow());
        addValueIfAvailable(json, "failure_reason", appOrderTransactionMetrics.getFailureReason());
        // The failure stack trace is nested only when it is non-null.
        if (appOrderTransactionMetrics.getFailureExceptionStacktrace() != null) {
            json.put("failure_exception_stacktrace", new StackTrace(appOrderTransactionMetrics.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(json, "failure_exception_type", appOrderTransactionMetrics.getFailureExceptionType());
        addValueIfAvailable(json, "execution_flow_info", appOrderTransactionMetrics.getExecutionFlowInfo());
        json.put("app_version", jumboAppCommunicator.getAppVersion());
        json.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return json;
    }

    /**
     * Carries the same set of failure fields as the order-transaction metrics. The reason and
     * exception type are written only when non-empty, and the stack trace is nested only when
     * non-null.
     */
    public static JSONObject premiumCheckoutTrackingToJson(PremiumCheckoutTracking premiumCheckoutTracking, JumboAppCommunicator jumboAppCommunicator) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", premiumCheckoutTracking.getEventName());
        addValueIfAvailable(json, "os_version", premiumCheckoutTracking.getOsVersion());
        addValueIfAvailable(json, "device_name", premiumCheckoutTracking.getDeviceName());
        json.put("app_state", premiumCheckoutTracking.getAppState());
        json.put("is_internet_connected", premiumCheckoutTracking.isInternetConnected());
        json.put("order_id", premiumCheckoutTracking.getOrderId());
        json.put("res_id", premiumCheckoutTracking.getResId());
        json.put("is_premium_checkout", premiumCheckoutTracking.isPremiumCheckout());
        json.put("bill_payment_id", premiumCheckoutTracking.getBillPaymentId());
        // seconds_elapsed and amount are written as the getters return them, with no rounding
        // here.
        json.put("seconds_elapsed", premiumCheckoutTracking.getSecondsElapsed());
        json.put("amount", premiumCheckoutTracking.getAmount());
        json.put("payments_app_version", premiumCheckoutTracking.getPaymentsAppVersion());
        json.put("animation_state_status", premiumCheckoutTracking.getAnimationStateStatus());
        addValueIfAvailable(json, "failure_reason", premiumCheckoutTracking.getFailureReason());
        if (premiumCheckoutTracking.getFailureExceptionStacktrace() != null) {
            json.put("failure_exception_stacktrace", new StackTrace(premiumCheckoutTracking.getFailureExceptionStacktrace()).toJSONObject());
        }
        addValueIfAvailable(json, "failure_exception_type", premiumCheckoutTracking.getFailureExceptionType());
        json.put("app_version", jumboAppCommunicator.getAppVersion());
        json.put("app_type", jumboAppCommunicator.getAppType().toUpperCase());
        return json;
    }

    /**
     * Converts a parsing metric. app_meta_data comes from the shared getValueJson overload and is
     * nested only when present.
     */
    public static JSONObject parsingMetricToJson(AppParsingMetric appParsingMetric) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", appParsingMetric.getEventName());
        json.put("page_name", appParsingMetric.getPageName());
        if (appParsingMetric.getAppMetaData() != null) {
            json.put("app_meta_data", getValueJson(appParsingMetric.getAppMetaData()));
        }
        json.put("network_type", appParsingMetric.getNetworkType());
        json.put("network_operator", appParsingMetric.getNetworkOperator());
        json.put("manufacturer", appParsingMetric.getManufacturer());
        json.put("parser_client", appParsingMetric.getParserClient());
        json.put("parser_name", appParsingMetric.getParserName());
        json.put("parser_version", appParsingMetric.getParserVersion());
        json.put("duration", appParsingMetric.getDuration());
        json.put("url", appParsingMetric.getUrl());
        json.put("parse_type", appParsingMetric.getParseType());
        json.put("is_response_mismatch_found", appParsingMetric.isResponseMismatchFound());
        // missing_keys appears only when it is non-null and has at least one entry. An empty value
        // is left out rather than sent as an empty value.
        if (appParsingMetric.getMissingKeys() != null && !appParsingMetric.getMissingKeys().isEmpty()) {
            json.put("missing_keys", appParsingMetric.getMissingKeys());
        }
        return json;
    }

    /**
     * Converts a live order event. Its event data block is serialized through its own toJSONObject
     * and included only when present.
     */
    public static JSONObject liveOrderTrackingToJson(LiveOrderTracking liveOrderTracking) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", liveOrderTracking.getEventName());
        json.put("order_id", liveOrderTracking.getOrderId());
        json.put("res_id", liveOrderTracking.getResId());
        json.put("order_status", liveOrderTracking.getOrderStatus());
        if (liveOrderTracking.getEventData() != null) {
            json.put("event_data", liveOrderTracking.getEventData().toJSONObject());
        }
        return json;
    }

    /**
     * Moves old preference data in two steps. The pause time is copied, and its old key removed,
     * right away on the calling thread; only the flush of the legacy queue is handed to a
     * background task.
     */
    public static void startOldToNewMigrationInBackground(SharedPreferences sharedPreferences) {
        if (sharedPreferences.contains("PREFS_LAST_PAUSE_TIME")) {
            long lastPauseTime = sharedPreferences.getLong("PREFS_LAST_PAUSE_TIME", 0);
            // A stored pause time of 0 is not copied, but the old key is still deleted. The next
            // call then finds no PREFS_LAST_PAUSE_TIME and skips this block.
            if (lastPauseTime != 0) {
                JumboPreferenceManager.setLastPausedTimestamp(lastPauseTime);
            }
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so a call right after this already sees the key gone.
            sharedPreferences.edit().remove("PREFS_LAST_PAUSE_TIME").apply();
        }
        // The flush task starts if any one of the three old queue keys exists.
        // THREAD_POOL_EXECUTOR lets it run in parallel with other AsyncTasks instead of waiting
        // behind them on the serial executor, and the empty array means it receives no String
        // arguments.
        if (sharedPreferences.contains("payload_queue_key") || sharedPreferences.contains("batching_helper_key") || sharedPreferences.contains("payload_queue_key_flattened")) {
            new LegacyQueueFlushTask(sharedPreferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }
}
