/*
 * Collects analytics events from the app, turns each into a JSON capsule made of a common header
 * and a sequenced payload string, and writes it as a row into a local cache database for later
 * upload. The typed sendToJumbo overloads post work to jumboExecutor. There, per-type helpers
 * convert each object to JSON and call sendEvent, which either hands the capsule to the registered
 * listener (when host logging is enabled) or posts a database insert. initialize must run first,
 * because many paths read the shared communicator without a null check. Uploading is started
 * either through WorkManager (scheduleJumboSyncService, syncJumbo) or directly through the cache
 * sync manager (triggerSync, syncIfPossible).
 */
package com.library.zomato.jumbo2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.library.zomato.jumbo2.pref.JumboPreferenceManager;
import com.library.zomato.jumbo2.tables.AerobarEntitiesAppTracking;
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking;
import com.library.zomato.jumbo2.tables.AppErrorMetric;
import com.library.zomato.jumbo2.tables.AppOrderTransactionMetrics;
import com.library.zomato.jumbo2.tables.AppPerfMetric;
import com.library.zomato.jumbo2.tables.AppRequestMetric;
import com.library.zomato.jumbo2.tables.AuthMetrics;
import com.library.zomato.jumbo2.tables.CartUIEvent;
import com.library.zomato.jumbo2.tables.JEvent;
import com.library.zomato.jumbo2.tables.LiveOrderTracking;
import com.library.zomato.jumbo2.tables.LocationMetrics;
import com.library.zomato.jumbo2.tables.MenuFabRailTracking;
import com.library.zomato.jumbo2.tables.MenuTracking;
import com.library.zomato.jumbo2.tables.NotificationTracking;
import com.library.zomato.jumbo2.tables.OTPLoginMetrics;
import com.library.zomato.jumbo2.tables.PremiumCheckoutTracking;
import com.library.zomato.jumbo2.tables.RiderPingTracking;
import com.library.zomato.jumbo2.tables.SSLPinningMetric;
import com.library.zomato.jumbo2.tables.UserLifecycleTracker;
import com.library.zomato.jumbo2.tables.network.AppParsingMetric;
import com.library.zomato.jumbo2.workers.JumboDataSyncWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for sending analytics events to server from application.
 */


public class Jumbo {
    /**
     * Queue that the typed sendToJumbo overloads post to, so JSON conversion and sendEvent run
     * through it instead of inline in the calling code.
     */
    public static final SerialWorker jumboExecutor = new SerialWorker("Jumbo");
    /**
     * Handler bound to the main looper; sendToJumboWithDelay posts here, so delayed runnables
     * execute on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Host bridge set by initialize. It supplies context, device id, URL, feature flags and
     * logging, and most methods dereference it directly, so it must be set before they are called.
     */
    public static JumboAppCommunicator jumboAppCommunicator;
    /**
     * Single listener that logAndSendEvent notifies with each finished capsule; registerListener
     * overwrites it.
     */
    public static JumboEventListener eventListener;

    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    public static final long JUMBO_TIME_SESSION_ID_THRESHOLD_MILLISEC = 30 * 60 * 1000L;
    public static final String PREFS_LAST_PAUSE_TIME = "PREFS_LAST_PAUSE_TIME";
    /**
     * Node size that getNodeSize returns while no communicator is set.
     */
    public static final int DEFAULT_NODE_SIZE = 50;

    /**
     * Payload keys var1 through var21, shared so callers fill maps and JEvent fields with the same
     * key names.
     */
    public static final String VAR1 = "var1";
    public static final String VAR2 = "var2";
    public static final String VAR3 = "var3";
    public static final String VAR4 = "var4";
    public static final String VAR5 = "var5";
    public static final String VAR6 = "var6";
    public static final String VAR7 = "var7";
    public static final String VAR8 = "var8";
    public static final String VAR9 = "var9";
    public static final String VAR10 = "var10";
    public static final String VAR11 = "var11";
    public static final String VAR12 = "var12";
    public static final String VAR13 = "var13";
    public static final String VAR14 = "var14";
    public static final String VAR15 = "var15";
    public static final String VAR16 = "var16";
    public static final String VAR17 = "var17";
    public static final String VAR18 = "var18";
    public static final String VAR19 = "var19";
    public static final String VAR20 = "var20";
    public static final String VAR21 = "var21";

    public static final String KEY_NUMBER_OF_EVENTS_EVER = "number_of_events";

    /**
     * Stores the communicator first, then starts moving data out of the old shared preferences in
     * the background. When the host returns null for them, the migration is skipped.
     */
    public static void initialize(JumboAppCommunicator jumboAppCommunicator) {
        Jumbo.jumboAppCommunicator = jumboAppCommunicator;

        if (jumboAppCommunicator.getOldSharedPreferences() != null) {
            JumboPayloadBuilder.startOldToNewMigrationInBackground(jumboAppCommunicator.getOldSharedPreferences());
        }
    }

    /**
     * Routes to the host logger. Before initialize it falls back to Log.e with a fresh Exception,
     * so the stack trace points at the code that logged too early.
     */
    public static void log(String tag, String msg) {
        if (jumboAppCommunicator != null) {
            jumboAppCommunicator.log(tag, msg);
        } else {
            Log.e("JUMBO", "JumboAppCommunicator not setup properly", new Exception());
        }
    }

    /**
     * Same fallback as log, but the passed throwable supplies the stack trace instead of a new
     * Exception.
     */
    public static void logAndPrintException(Throwable throwable) {
        if (jumboAppCommunicator != null) {
            jumboAppCommunicator.logAndPrintException(throwable);
        } else {
            Log.e("JUMBO", "JumboAppCommunicator not setup properly", throwable);
        }
    }

    /**
     * Returns null until initialize runs; scheduleJumboSyncService relies on this to skip
     * scheduling.
     */
    public static Context getApplicationContext() {
        if (jumboAppCommunicator != null) {
            return jumboAppCommunicator.getApplicationContext();
        }

        return null;
    }

    /**
     * Reads the communicator without a null check, so calling this before initialize throws
     * NullPointerException. The same holds for the app type and device id getters below.
     */
    public static String getJumboUrlFromCommunicator() {
        return jumboAppCommunicator.getJumboUrl();
    }

    /**
     * Session id comes from preferences rather than the communicator, so it can be read before
     * initialize.
     */
    public static String getSessionIdFromPref() {
        return JumboPreferenceManager.getSessionId();
    }

    public static String getJumboAppTypeFromCommunicator() {
        return jumboAppCommunicator.getAppType();
    }

    public static String getDeviceId() {
        return jumboAppCommunicator.getDeviceId();
    }

    /**
     * False before initialize, and also while the host reports a null or empty id, since
     * TextUtils.isEmpty treats both as empty.
     */
    public static boolean isDeviceIDGenerated() {
        return jumboAppCommunicator != null
                && !TextUtils.isEmpty(jumboAppCommunicator.getDeviceId());
    }

    public static boolean isInitialized() {
        return jumboAppCommunicator != null;
    }

    /**
     * New id is a random UUID's 36-character text followed directly by the epoch time in whole
     * seconds, with no separator. A 10-digit seconds value therefore gives a 46-character id.
     */
    public static void updateSessionId() {
        JumboPreferenceManager.setSessionId(UUID.randomUUID() + Long.toString(System.currentTimeMillis() / 1000L));
    }

    /**
     * Stores wall-clock milliseconds of the last pause in preferences; nothing in this class reads
     * it back.
     */
    public static void updateLastPausedTime() {
        JumboPreferenceManager.setLastPausedTimestamp(System.currentTimeMillis());
    }

    /**
     * checks if session is valid or not and return a boolean status
     */
    public static boolean isSessionValid() {
        // The decision lives entirely in JumboPayloadBuilder; this class keeps no session state of
        // its own.
        return JumboPayloadBuilder.isSessionValid();
    }

    /**
     * Each lifecycle tracker here passes an empty trigger identifier and position, plus the fixed
     * event type button_tap, so only the event name and page path differ between them.
     */
    public static void trackAppRestoredEvent(String pagePath) {
        sendLifecycleEventToJumbo("app_entered_foreground", pagePath, "", "",
                "button_tap");
    }

    public static void trackAppSuspendedEvent(String pagePath) {
        sendLifecycleEventToJumbo("suspended_to_background", pagePath, "", "",
                "button_tap");
    }

    public static void trackAppTerminated(String pagePath) {
        sendLifecycleEventToJumbo("app_terminated", pagePath, "", "",
                "button_tap");
    }

    /**
     * Delegates with a null source, so the extra JEvent is sent without var1.
     */
    public static void trackAppOpenEvent(String pagePath, int isWarmBoot) {

        trackAppOpenEvent(pagePath, isWarmBoot, null);
    }

    public static void trackAppSessionStart(String pagePath) {
        sendLifecycleEventToJumbo("session_start", pagePath, "", "",
                "button_tap");
    }

    /**
     * Sends two events. One is a user_lifecycle event named opened_app whose position number
     * carries the warm-boot flag as text (1 becomes "1"). The other is a separate jevent also
     * named opened_app.
     */
    public static void trackAppOpenEvent(String pagePath, int isWarmBoot, String source) {
        sendLifecycleEventToJumbo("opened_app", pagePath, "", String.valueOf(isWarmBoot),
                "button_tap");
        // The JEvent carries source in var1 only when source is non-null; otherwise the plain
        // builder is sent.
        JEvent.Builder builder = JEvent.newBuilder().withEname("opened_app");
        (source != null ? builder.withVar1(source) : builder).sendToJumbo();
    }

    /**
     * Normalizes the router name before building the tracker: "DeepLinkRouter" becomes "deeplink"
     * and "URLRouter" becomes "external". Any other value, including null or empty, passes through
     * unchanged. For example, a triggerIdentifier of "URLRouter" is stored as "external".
     */
    public static void sendLifecycleEventToJumbo(final String eventName, String pagePath, final String triggerIdentifier, final String positionNumber, final String eventType) {
        String finalTriggerIdentifier = triggerIdentifier;
        if (!TextUtils.isEmpty(triggerIdentifier)) {
            if ("DeepLinkRouter".equals(triggerIdentifier)) {
                finalTriggerIdentifier = "deeplink";
            } else if ("URLRouter".equals(triggerIdentifier)) {
                finalTriggerIdentifier = "external";
            }
        }
        UserLifecycleTracker trackingData = UserLifecycleTracker.newBuilder().
                withEventName(eventName).
                withTriggerPage(pagePath).
                withTriggerIdentifier(finalTriggerIdentifier).
                withPositionNumber(positionNumber).
                withEventType(eventType).
                build();
        // sendToJumbo only queues the tracker on jumboExecutor, so this method returns before the
        // event is converted or stored.
        sendToJumbo(trackingData);
    }

    /**
     * Uses DEFAULT_NODE_SIZE (50) only when initialize has not run; otherwise the host value is
     * returned without any range check.
     */
    public static int getNodeSize() {
        // default node size is set up
        return jumboAppCommunicator == null ? DEFAULT_NODE_SIZE : jumboAppCommunicator.getNodeSize();
    }

    /**
     * Same as the three-argument form with a null page path.
     */
    public static void sendToJumboWithObjectMap(String eventName, Map<String, Object> payload) {
        sendToJumboWithObjectMap(eventName, payload, null);
    }

    /**
     * The custom headers go to buildCommonPayload and end up in the header half of the capsule;
     * the map becomes the payload half.
     */
    public static void sendToJumboWithObjectMapAndCustomHeaders(final String eventName,
                                                                final Map<String, Object> payloadHashMap,
                                                                final String pagePath, final HashMap<String, String> customHeaderHashMap) {
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendMapWithHeaders(payloadHashMap, eventName, pagePath, customHeaderHashMap);
            }
        });
    }

    /**
     * The map is read later, on jumboExecutor, so changes made to it after this call can still
     * appear in the event.
     */
    public static void sendToJumboWithObjectMap(final String eventName, final Map<String, Object> payloadHashMap,
                                                final String pagePath) {
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendMapPayload(payloadHashMap, eventName, pagePath);
            }
        });
    }

    /**
     * Enqueues a unique one-time sync work that needs a network connection,
     * replacing any sync work that is still pending.
     */
    public static void scheduleJumboSyncService(int delaySeconds) {
        // WorkManager needs a context, so before initialize the request is dropped without any
        // log.
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Retries back off exponentially from 30,000 ms, so waits grow roughly 30 s, 60 s, 120 s
        // between attempts, and each run waits for a connected network.
        OneTimeWorkRequest myWorkRequest =
                new OneTimeWorkRequest.Builder(JumboDataSyncWorker.class)
                        .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

        // The unique name is the worker's TAG. With REPLACE, a request still pending under that
        // name is cancelled, so repeated calls restart the initial delay instead of stacking
        // syncs.
        WorkManager.getInstance(context).enqueueUniqueWork(JumboDataSyncWorker.Companion.getTAG(), ExistingWorkPolicy.REPLACE, myWorkRequest);
    }

    /**
     * Both nextLong calls use an exclusive upper bound. The inner draw n therefore falls in [1,
     * seed-1], and the outer draw falls in [1, n] seconds. With a seed of 10, n might be 4, giving
     * a delay of 1000 to 4000 ms. A seed of 1 or less makes nextLong throw
     * IllegalArgumentException.
     */
    public static void sendToJumboWithDelay(final Runnable runnable) {
        // Buffer the event for 1 to n seconds, where n is recalculated for every single event
        long delayInMillis = kotlin.random.Random.Default.nextLong(1L, 1L + kotlin.random.Random.Default.nextLong(1L, jumboAppCommunicator.getJumboIntelligentSyncSeedValue())) * 1000L;
        // The runnable runs on the main thread after the delay, not on jumboExecutor.
        mainHandler.postDelayed(runnable, delayInMillis);
    }

    /**
     * Each per-type helper like this runs synchronously on the current thread: it converts to JSON
     * and calls sendEvent. Any Throwable from either step is logged and not rethrown, so a bad
     * event never reaches the caller.
     */
    public static void sendNotificationTracking(NotificationTracking notificationTracking) {
        try {
            sendEvent("app_notification_events",
                    JumboPayloadBuilder.notificationTrackingToJson(notificationTracking),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * pagePath becomes the viewPath handed to buildSequencedPayload.
     */
    public static void sendRequestMetric(AppRequestMetric appRequestMetric, String pagePath) {
        try {
            sendEvent("app_request_metrics",
                    JumboPayloadBuilder.requestMetricToJson(appRequestMetric),
                    pagePath, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * Takes one of two routes. When checkIfDebugKeyIsPresent finds its key, the metric first goes
     * to logAndSendEvent (listener and text log), then is written straight to the cache unless the
     * host disables logging. Otherwise it goes through sendEvent like every other metric. The
     * debug route never consults isLogEnabled.
     */
    public static void sendPerfMetric(AppPerfMetric appPerfMetric, boolean skipJEventLog) {
        try {
            final JSONObject perfObject = JumboPayloadBuilder.perfMetricToJson(appPerfMetric);
            if (AppPerfMetric.checkIfDebugKeyIsPresent(perfObject)) {
                // skipJEventLog arrives as isValueStoredSuccessfully, so true suppresses only the
                // text log; the listener is still notified.
                logAndSendEvent("app_performance_metrics", perfObject,
                        null,
                        null,
                        skipJEventLog);
                // Disabling the log here stops only the database write; the listener call above
                // has already happened.
                if (jumboAppCommunicator != null
                        && jumboAppCommunicator.shouldDisableJumboLog()) {
                    return;
                }
                try {
                    // Builds the same capsule as sendEvent: a header from buildCommonPayload with
                    // no custom headers, and the sequenced payload stored as a JSON string.
                    JSONObject payloadObject = JumboPayloadBuilder.buildSequencedPayload(perfObject, "app_performance_metrics", null);

                    SyncGate syncGate = SyncGate.getInstance();
                    JSONObject headerObject = JumboPayloadBuilder.buildCommonPayload(jumboAppCommunicator, null);
                    String deviceId = jumboAppCommunicator.getDeviceId();
                    JSONObject capsuleObject = new JSONObject();
                    capsuleObject.put("header", headerObject);
                    capsuleObject.put("payload", payloadObject.toString());
                    int deviceIdPresent = !TextUtils.isEmpty(deviceId) ? 1 : 0;
                    CacheDatabase dbHelper = CacheDatabase.getInstance();
                    CacheComponent insertCallback = new CacheComponent();
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // The random prefix keeps ids distinct when two rows are written in the same
                    // millisecond; ids look like "<random long>_<millis>", and the long may be
                    // negative.
                    String idPrefix = new Random().nextLong() + "_";
                    values.put("id", idPrefix + System.currentTimeMillis());
                    values.put("cache_data", capsuleObject.toString());
                    values.put("device_id_present", Integer.valueOf(deviceIdPresent));
                    // The insert is posted to the database worker, so this returns before the row
                    // exists. Each insert task gets a fresh CacheComponent.
                    dbHelper.dbWorker.post(new CacheInsertTask(dbHelper, writableDatabase, values, insertCallback));
                } catch (Exception e) {
                    logAndPrintException(e);
                }
            } else {
                sendEvent("app_performance_metrics",
                        perfObject,
                        null,
                        null,
                        skipJEventLog);
            }
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * Uses AppDebugEventsTracking's own converter rather than one from JumboPayloadBuilder.
     */
    public static void sendAppDebugEvents(AppDebugEventsTracking appDebugEventsTracking) {
        try {
            sendEvent("app_debug_events",
                    AppDebugEventsTracking.getValueJson(appDebugEventsTracking),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendErrorMetric(AppErrorMetric appErrorMetric, String pagePath) {
        try {
            sendEvent("app_error_metrics",
                    JumboPayloadBuilder.errorMetricToJson(appErrorMetric),
                    pagePath, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * The auth converter also receives the communicator, as do the location, order-transaction,
     * premium-checkout, rider-ping and lifecycle converters.
     */
    public static void sendAuthMetrics(AuthMetrics authMetrics) {
        try {
            sendEvent("app_auth_metrics",
                    JumboPayloadBuilder.authMetricsToJson(authMetrics, jumboAppCommunicator),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * The request URL takes the viewPath slot, where other metrics use a screen path or null.
     */
    public static void sendParsingMetric(AppParsingMetric appParsingMetric) {
        try {
            sendEvent("app_parsing_metrics",
                    JumboPayloadBuilder.parsingMetricToJson(appParsingMetric),
                    appParsingMetric.getUrl(), null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendLocationMetrics(LocationMetrics locationMetrics) {
        try {
            sendEvent("app_location_metrics",
                    JumboPayloadBuilder.locationMetricsToJson(locationMetrics, jumboAppCommunicator),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendMenuFabRail(MenuFabRailTracking menuFabRailTracking) {
        try {
            // Converted before the call so a conversion failure is caught by the same handler as a
            // send failure.
            JSONObject menuFabRailJson = JumboPayloadBuilder.menuFabRailTrackingToJson(menuFabRailTracking);
            sendEvent("menu_fab_rail",
                    menuFabRailJson,
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendMenuTracking(MenuTracking menuTracking) {
        try {
            sendEvent("menu_entities_app_tracking",
                    JumboPayloadBuilder.menuTrackingToJson(menuTracking),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendOtpLoginMetrics(OTPLoginMetrics OTPLoginMetrics) {
        try {
            sendEvent("app_login_metrics",
                    JumboPayloadBuilder.otpLoginMetricsToJson(OTPLoginMetrics),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendSslPinningMetric(SSLPinningMetric sslPinningMetric, String pagePath) {
        try {
            sendEvent("app_ssl_pinning_metrics",
                    JumboPayloadBuilder.sslPinningMetricToJson(sslPinningMetric),
                    pagePath, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * Converted by JumboPayloadBuilder.getValueJson, the generic converter name used for this one
     * type.
     */
    public static void sendAerobarEntities(AerobarEntitiesAppTracking aerobarEntitiesAppTracking) {
        try {
            sendEvent("aerobar_entities_app_tracking",
                    JumboPayloadBuilder.getValueJson(aerobarEntitiesAppTracking),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * CartUIEvent converts itself through its static getValueJson.
     */
    public static void sendCartUiEvent(CartUIEvent cartUIEvent) {
        try {
            sendEvent("cart_ui_events",
                    CartUIEvent.getValueJson(cartUIEvent),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendOrderTransactionMetrics(AppOrderTransactionMetrics appOrderTransactionMetrics) {
        try {
            sendEvent(
                    "app_order_transaction_metrics",
                    JumboPayloadBuilder.orderTransactionMetricsToJson(appOrderTransactionMetrics, jumboAppCommunicator),
                    null,
                    null,
                    false
            );
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * Stored under the event name user_lifecycle with an empty page path. Conversion and sendEvent
     * run on jumboExecutor, and any Exception there is logged.
     */
    public static void sendToJumbo(UserLifecycleTracker tracker) {
        if (tracker == null) {
            JumboErrors.logError("UserLifecycleTracker can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Jumbo.sendEvent("user_lifecycle", JumboPayloadBuilder.lifecycleTrackerToJson(tracker, Jumbo.jumboAppCommunicator), "", null, false);
                } catch (Exception e) {
                    Jumbo.logAndPrintException(e);
                }
            }
        });
    }

    /**
     * The host's disable flag is checked on the calling thread before anything is queued, so
     * disabled metrics never reach the executor.
     */
    public static void sendToJumbo(SSLPinningMetric sslPinningMetric, final String pagePath) {
        if (jumboAppCommunicator != null && jumboAppCommunicator.shouldDisableSSLPinningMetrics()) {
            return;
        }
        if (sslPinningMetric == null) {
            JumboErrors.logError("SSLPinningMetric can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendSslPinningMetric(sslPinningMetric, pagePath);
            }
        });
    }

    /**
     * Delegates to the two-argument form.
     */
    public static void sendToJumbo(JEvent event, final String pagePath, String eventCategory) {
        sendToJumbo(event, pagePath);
    }

    /**
     * Uses an empty page path.
     */
    public static void sendToJumbo(JEvent event) {
        sendToJumbo(event, "");
    }

    /**
     * Every JEvent is stored under the single event name jevent; the event's own name travels
     * inside the payload built by eventToJson.
     */
    public static void sendToJumbo(final JEvent event, final String pagePath) {
        if (event == null) {
            JumboErrors.logError("JEvent can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Jumbo.sendEvent("jevent", JumboPayloadBuilder.eventToJson(event), pagePath, null, false);
                } catch (Exception e) {
                    Jumbo.logAndPrintException(e);
                }
            }
        });
    }

    public static void sendToJumbo(RiderPingTracking riderPingTracking) {
        if (riderPingTracking == null) {
            JumboErrors.logError("RiderPingTracking can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendRiderPing(riderPingTracking);
            }
        });
    }

    @Deprecated
    public static void sendToJumbo(String eventName, JSONObject payload) {
        try {
            sendEvent(eventName, payload, "", null, false);
        } catch (Exception e) {
            Jumbo.logAndPrintException(e);
        }
    }

    public static void sendToJumbo(MenuFabRailTracking menuFabRailTracking) {
        if (menuFabRailTracking == null) {
            JumboErrors.logError("menuFabRailTracking can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendMenuFabRail(menuFabRailTracking);
            }
        });
    }

    public static void sendToJumbo(MenuTracking menuTracking) {
        if (menuTracking == null) {
            JumboErrors.logError("menuTracking can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendMenuTracking(menuTracking);
            }
        });
    }

    public static void sendToJumbo(AppErrorMetric appErrorMetric, final String pagePath) {
        if (appErrorMetric == null) {
            JumboErrors.logError("AppErrorMetric can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendErrorMetric(appErrorMetric, pagePath);
            }
        });
    }

    public static void sendToJumbo(AuthMetrics authMetrics) {
        if (authMetrics == null) {
            JumboErrors.logError("oAuthTrackingData can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendAuthMetrics(authMetrics);
            }
        });
    }

    public static void sendToJumbo(final AppParsingMetric appParsingMetric) {
        if (appParsingMetric == null) {
            JumboErrors.logError("AppNetworkRequestParsingMetric can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendParsingMetric(appParsingMetric);
            }
        });
    }

    public static void sendToJumbo(LocationMetrics locationMetrics) {
        if (locationMetrics == null) {
            JumboErrors.logError("locationMetrics can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendLocationMetrics(locationMetrics);
            }
        });
    }

    /**
     * Returns early on null, so nothing is queued for the executor.
     */
    public static void sendToJumbo(AerobarEntitiesAppTracking aerobarEntitiesAppTracking) {
        if (aerobarEntitiesAppTracking == null) {
            JumboErrors.logError("AerobarEntitiesAppTracking can't be null");
            return;
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendAerobarEntities(aerobarEntitiesAppTracking);
            }
        });
    }

    /**
     * Returns early on null, so nothing is queued.
     */
    public static void sendToJumbo(AppOrderTransactionMetrics appOrderTransactionMetrics) {
        if (appOrderTransactionMetrics == null) {
            JumboErrors.logError("appOrderTransactionMetrics can't be null");
            return;
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendOrderTransactionMetrics(appOrderTransactionMetrics);
            }
        });
    }

    /**
     * With skipJEventLog false, the text log is written whenever the debug route in sendPerfMetric
     * applies.
     */
    public static void sendToJumbo(AppPerfMetric appPerfMetric) {
        sendToJumbo(appPerfMetric, false);
    }

    public static void sendToJumbo(final AppPerfMetric appPerfMetric, final boolean skipJEventLog) {
        if (appPerfMetric == null) {
            JumboErrors.logError("AppPerfMetric can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendPerfMetric(appPerfMetric, skipJEventLog);
            }
        });
    }

    /**
     * Returns early on null, so nothing is queued.
     */
    public static void sendToJumbo(final AppDebugEventsTracking appDebugEvents) {
        if (appDebugEvents == null) {
            JumboErrors.logError("appDebugEvents can't be null");
            return;
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendAppDebugEvents(appDebugEvents);
            }
        });
    }

    public static void sendToJumbo(final LiveOrderTracking liveOrderTracking) {
        if (liveOrderTracking == null) {
            JumboErrors.logError("RiderPingTracking can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendLiveOrderTracking(liveOrderTracking);
            }
        });
    }

    /**
     * Returns early on null, so nothing is queued.
     */
    public static void sendToJumbo(NotificationTracking notificationData) {
        if (notificationData == null) {
            JumboErrors.logError("notification tracking can't be null");
            return;
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendNotificationTracking(notificationData);
            }
        });
    }

    public static void sendToJumbo(AppRequestMetric appRequestMetric, final String pagePath) {
        if (appRequestMetric == null) {
            JumboErrors.logError("AppRequestMetric can't be null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendRequestMetric(appRequestMetric, pagePath);
            }
        });
    }

    public static void sendToJumbo(OTPLoginMetrics OTPLoginMetricsData) {
        if (OTPLoginMetricsData == null) {
            JumboErrors.logError("otpLoginMetricsData is null");
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendOtpLoginMetrics(OTPLoginMetricsData);
            }
        });
    }

    /**
     * Returns early on null, so nothing is queued.
     */
    public static void sendToJumbo(CartUIEvent cartUIEvent) {
        if (cartUIEvent == null) {
            JumboErrors.logError("cartUIEvent can't be null");
            return;
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendCartUiEvent(cartUIEvent);
            }
        });
    }

    /**
     * Returns early on null, so nothing is queued.
     */
    public static void sendToJumbo(PremiumCheckoutTracking premiumCheckoutTracking) {
        if (premiumCheckoutTracking == null) {
            JumboErrors.logError("appOrderTransactionMetrics can't be null");
            return;
        }
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendPremiumCheckout(premiumCheckoutTracking);
            }
        });
    }

    /**
     * The first argument becomes the event name of the stored row, and the page path defaults to
     * empty.
     */
    public static void sendToJumbo(String eventCategory, Map<String, String> eventsMap) {
        sendToJumbo(eventCategory, eventsMap, "");
    }

    /**
     * Delegates with eventCategory as the event name; the eventName argument does not reach the
     * payload.
     */
    public static void sendToJumbo(String eventCategory, Map<String, String> eventsMap, final String pagePath, String eventName) {
        sendToJumbo(eventCategory, eventsMap, pagePath);
    }


    /**
     * Values are converted to JSON strings later, on jumboExecutor, by sendStringMap.
     */
    public static void sendToJumbo(final String eventName, final Map<String, String> payload,
                                   final String pagePath) {
        jumboExecutor.post(new Runnable() {
            @Override
            public void run() {
                sendStringMap(payload, eventName, pagePath);
            }
        });
    }

    /**
     * Check order decides where an event goes. isLogEnabled comes first, so in logging mode events
     * go only to logAndSendEvent and are never written to the database. Next,
     * shouldDisableJumboLog drops the event entirely. Otherwise a capsule row is inserted
     * asynchronously. isValueStoredSuccessfully matters only in logging mode.
     */
    public static void sendEvent(final String eventName,
                                 final JSONObject eventPayload,
                                 final String viewPath,
                                 final HashMap<String, String> customHeader,
                                 boolean isValueStoredSuccessfully) {
        if (jumboAppCommunicator.isLogEnabled()) {
            logAndSendEvent(eventName,
                    eventPayload,
                    viewPath,
                    customHeader,
                    isValueStoredSuccessfully);
            return;
        }
        if (jumboAppCommunicator != null
                && jumboAppCommunicator.shouldDisableJumboLog()) {
            return;
        }
        try {
            // The sequenced payload is stored below as a string inside the capsule, so a reader
            // must parse the payload field a second time.
            JSONObject payloadObject = JumboPayloadBuilder.buildSequencedPayload(eventPayload, eventName, viewPath);

            SyncGate syncGate = SyncGate.getInstance();
            JSONObject headerObject = JumboPayloadBuilder.buildCommonPayload(
                    jumboAppCommunicator,
                    customHeader);
            String deviceId = jumboAppCommunicator.getDeviceId();
            JSONObject capsuleObject = new JSONObject();
            capsuleObject.put("header", headerObject);
            capsuleObject.put("payload", payloadObject.toString());
            // device_id_present is 1 when the host had a non-empty device id at write time, else
            // 0.
            int deviceIdPresent = !TextUtils.isEmpty(deviceId) ? 1 : 0;
            CacheDatabase dbHelper = CacheDatabase.getInstance();
            CacheComponent insertCallback = new CacheComponent();
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Row id: random prefix followed by the current time
            String idPrefix = new Random().nextLong() + "_";
            // The random prefix keeps two rows written in the same millisecond from sharing an id.
            values.put("id", idPrefix + System.currentTimeMillis());
            values.put("cache_data", capsuleObject.toString());
            values.put("device_id_present", Integer.valueOf(deviceIdPresent));
            // The row is written later by the database worker; this try only catches failures that
            // happen before the task is posted.
            dbHelper.dbWorker.post(new CacheInsertTask(dbHelper, writableDatabase, values, insertCallback));
        } catch (Exception e) {
            logAndPrintException(e);
        }
    }

    /**
     * Builds a readable text form and a capsule but never writes to the database; the capsule
     * string goes only to the event listener.
     */
    public static void logAndSendEvent(final String eventName,
                                       final JSONObject eventPayload,
                                       final String viewPath,
                                       final HashMap<String, String> customHeader,
                                       boolean isValueStoredSuccessfully) {
        String eventLog = null;
        try {
            // The text form is the event name, then one key=value line per payload key. For
            // example, jevent with {"ename":"tap"} yields "jevent\nename=tap\n". A null payload
            // throws inside this try, leaves eventLog null, and the method then does nothing.
            StringBuilder debug = new StringBuilder();
            debug.append(eventName);
            debug.append("\n");

            Iterator<String> iterator = eventPayload.keys();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = eventPayload.get(key).toString();
                debug.append(key);
                debug.append("=");
                debug.append(value);
                debug.append("\n");
            }
            eventLog = debug.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty text form skips both the text log and the listener.
        if (!TextUtils.isEmpty(eventLog)) {
            // True means the caller asked to skip the text log; sendPerfMetric passes its
            // skipJEventLog flag here.
            if (!isValueStoredSuccessfully) {
                log("Jumbo", eventLog);
            }

            try {
                JSONObject headerBundle = JumboPayloadBuilder.buildCommonPayload(jumboAppCommunicator, customHeader);
                JSONObject payloadObject = JumboPayloadBuilder.buildSequencedPayload(eventPayload, eventName, viewPath);

                String eventNameKey = "";

                // The listener key is the first present of ename, event_name, then action. A
                // payload with event_name "x" and action "y" gives "x"; with none of the three,
                // the key is "".
                if (eventPayload.has("ename")) {
                    eventNameKey = eventPayload.getString("ename");
                } else if (eventPayload.has("event_name")) {
                    eventNameKey = eventPayload.getString("event_name");
                } else if (eventPayload.has("action")) {
                    eventNameKey = eventPayload.getString("action");
                }

                String deviceId = jumboAppCommunicator.getDeviceId();

                JSONObject capsuleObject = new JSONObject();
                capsuleObject.put("header", headerBundle);
                capsuleObject.put("payload", payloadObject.toString());

                TextUtils.isEmpty(deviceId);
                String message = capsuleObject.toString();

                // With no listener registered, the capsule is built and then discarded.
                if (eventListener != null) {
                    Jumbo.eventListener.onJumboEvent(eventNameKey, eventName, message);
                }
            } catch (JSONException e) {
                logAndPrintException(e);
            }
        }
    }

    /**
     * String.valueOf turns a null map value into the text "null" before addValueIfAvailable sees
     * it.
     */
    public static void sendStringMap(Map<String, String> payload, String eventName,
                                     String pagePath) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                JumboPayloadBuilder.addValueIfAvailable(jsonObject, entry.getKey(), String.valueOf(entry.getValue()));
            }
            sendEvent(eventName, jsonObject, pagePath, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendMapPayload(Map<String, Object> payload, String eventName,
                                      String pagePath) {
        try {
            // new JSONObject(Map) copies the entries into JSON; any Throwable here or in sendEvent
            // is logged and swallowed.
            JSONObject jsonObject = new JSONObject(payload);
            sendEvent(eventName, jsonObject, pagePath, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendMapWithHeaders(Map<String, Object> payload, String eventName,
                                          String pagePath, HashMap<String, String> customHeader) {
        try {
            // Same as sendMapPayload, except the custom headers are passed on to the header half
            // of the capsule.
            JSONObject jsonObject = new JSONObject(payload);
            sendEvent(eventName, jsonObject, pagePath, customHeader, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendRiderPing(RiderPingTracking riderPingTracking) {

        try {
            sendEvent("ping_tracking",
                    JumboPayloadBuilder.riderPingTrackingToJson(riderPingTracking, Jumbo.jumboAppCommunicator),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * Writes the given object as the whole cache_data, with no header wrapper or sequencing.
     * device_id_present is fixed at 1, and the host's disable flags are not checked.
     */
    public static void sendJsonObject(JSONObject jsonObject) {
        SyncGate syncGate = SyncGate.getInstance();
        CacheDatabase dbHelper = CacheDatabase.getInstance();
        CacheComponent insertCallback = new CacheComponent();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String idPrefix = new Random().nextLong() + "_";
        values.put("id", idPrefix + System.currentTimeMillis());
        values.put("cache_data", jsonObject.toString());
        values.put("device_id_present", Integer.valueOf(1));
        dbHelper.dbWorker.post(new CacheInsertTask(dbHelper, writableDatabase, values, insertCallback));
    }

    public static void sendLiveOrderTracking(LiveOrderTracking liveOrderTracking) {

        try {
            sendEvent("live_order_service_events",
                    JumboPayloadBuilder.liveOrderTrackingToJson(liveOrderTracking),
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    public static void sendPremiumCheckout(PremiumCheckoutTracking premiumCheckoutTracking) {

        try {
            JSONObject premiumCheckoutJson = JumboPayloadBuilder.premiumCheckoutTrackingToJson(premiumCheckoutTracking, jumboAppCommunicator);
            sendEvent("premium_checkout_tracking",
                    premiumCheckoutJson,
                    null, null, false);
        } catch (Throwable throwable) {
            logAndPrintException(throwable);
        }
    }

    /**
     * With true, a SyncRunnable is posted to the sync manager's own worker; with false, the
     * manager's scheduleSync decides when to sync.
     */
    public static void triggerSync(boolean shouldWorkerRun) {
        SyncGate syncGate = SyncGate.getInstance();
        CacheSyncManager cacheSyncManager = CacheSyncManager.getInstance();
        if (shouldWorkerRun) {
            if (cacheSyncManager.syncWorker == null) {
                // Created once, on first use, and kept on the shared manager, so later calls reuse
                // the same "JSync thread" worker.
                cacheSyncManager.syncWorker = new SerialWorker("JSync thread");
            }
            cacheSyncManager.syncWorker.post(new SyncRunnable(cacheSyncManager));
        } else {
            cacheSyncManager.scheduleSync();
        }
    }

    /**
     * Behaves exactly like the one-argument form.
     */
    public static void triggerSync(boolean shouldWorkerRun, JumboCallbackMarker callbackMarker) {
        SyncGate syncGate = SyncGate.getInstance();
        CacheSyncManager cacheSyncManager = CacheSyncManager.getInstance();
        if (shouldWorkerRun) {
            if (cacheSyncManager.syncWorker == null) {
                cacheSyncManager.syncWorker = new SerialWorker("JSync thread");
            }
            cacheSyncManager.syncWorker.post(new SyncRunnable(cacheSyncManager));
        } else {
            cacheSyncManager.scheduleSync();
        }
    }

    /**
     * Always takes the scheduleSync path, never the direct SyncRunnable post.
     */
    public static void syncIfPossible() {
        SyncGate syncGate = SyncGate.getInstance();
        CacheSyncManager cacheSyncManager = CacheSyncManager.getInstance();
        cacheSyncManager.scheduleSync();
    }

    /**
     * WorkManager route with no initial delay; the work still waits for a connected network.
     */
    public static void syncJumbo() {
        scheduleJumboSyncService(0);
    }

    /**
     * Returns false before initialize instead of dereferencing the communicator.
     */
    public static boolean shouldRemoveMalformedEvents() {
        if (jumboAppCommunicator != null) {
            return jumboAppCommunicator.shouldRemoveMalformedEvents();
        } else {
            return false;
        }
    }

    /**
     * Runs on the caller's thread; each map becomes its own row through sendEvent, and only the
     * database insert is posted. A null name, or a null or empty list, returns at once.
     */
    public static void sendMultiplePayloadsToJumboAsync(final String eventName,
                                                        final ArrayList<Map<String, String>> mapArrayList) {
        try {
            if (eventName == null || mapArrayList == null || mapArrayList.size() == 0) {
                return;
            }
            try {
                for (Map<String, String> payload : mapArrayList) {
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, String> entry : payload.entrySet()) {
                        // Values are passed as they are, unlike sendStringMap, which turns them
                        // into text first.
                        JumboPayloadBuilder.addValueIfAvailable(jsonObject, entry.getKey(),
                                entry.getValue());
                    }
                    sendEvent(eventName, jsonObject, "", null, false);
                }
                // The caller's list is emptied only after every map has been sent; an exception
                // midway leaves all maps in it.
                mapArrayList.clear();
            } catch (Throwable throwable) {
                logAndPrintException(throwable);
            }
        } catch (Exception e) {
            logAndPrintException(e);
        }
    }

    /**
     * Parses a raw JSON string and stores it under a fresh common header, without sequencing and
     * without checking the disable flags. Invalid JSON is logged and dropped, and an empty or null
     * string returns immediately.
     */
    public static void convertToJsonObjectAndSendToJumbo(String jsonPayload) {
        if (TextUtils.isEmpty(jsonPayload)) {
            return;
        }

        JSONObject parent = null;

        try {
            // A parse failure leaves parent null, which skips the storing block below.
            parent = new JSONObject(jsonPayload);
        } catch (JSONException e) {
            logAndPrintException(e);
        }

        if (parent != null) {
            try {
                SyncGate syncGate = SyncGate.getInstance();
                JSONObject headerObject = JumboPayloadBuilder.buildCommonPayload(jumboAppCommunicator, null);
                String deviceId = jumboAppCommunicator.getDeviceId();
                JSONObject capsuleObject = new JSONObject();
                capsuleObject.put("header", headerObject);
                // The parsed object is serialized back to a string, so the stored payload is a
                // re-serialization of the input, not the input text itself.
                capsuleObject.put("payload", parent.toString());
                int deviceIdPresent = !TextUtils.isEmpty(deviceId) ? 1 : 0;
                CacheDatabase dbHelper = CacheDatabase.getInstance();
                CacheComponent insertCallback = new CacheComponent();
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                String idPrefix = new Random().nextLong() + "_";
                values.put("id", idPrefix + System.currentTimeMillis());
                values.put("cache_data", capsuleObject.toString());
                values.put("device_id_present", Integer.valueOf(deviceIdPresent));
                dbHelper.dbWorker.post(new CacheInsertTask(dbHelper, writableDatabase, values, insertCallback));
            } catch (Exception e) {
                logAndPrintException(e);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public static void registerListener(JumboEventListener listener) {
        Jumbo.eventListener = listener;
    }
}
