/*
 * Wraps one app-wide SharedPreferences file behind static accessors, keyed by the constants
 * declared here. Initialize must run first. Until then the typed getters return the caller's
 * default and the putters do nothing, while contains, containsKey and remove dereference prefs
 * directly. Writes go through apply, so they reach memory at once and disk asynchronously. Helper
 * methods build on the typed accessors to read user, city, device and session values with fixed
 * defaults and to maintain a set of interaction ids.
 */
package com.zomato.commons.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class BasePreferencesManager {

    /**
     * Each constant is a key name. Reading a key with a getter of a different type than it was
     * written with makes SharedPreferences throw ClassCastException.
     */
    public static final String ACCESS_TOKEN = "access_token";

    public static final String MAX_SAVE_CART_TIME = "max_save_cart_time";

    public static final String CITY_DETAILS_IS_METRIC = "city_details_is_metric";

    public static final String CRYSTAL_PAGE_VERSION = "CRYSTAL_PAGE_VERSION";

    public static final String CITY_ID = "city_id";

    public static final String UID = "uid";

    public static final String APP_ID = "app_id";

    public static final String JUMBO_PREF_SESSION_ID_KEY = "jumbo_session_id";

    public static final String CHAT_TOTAL_UNREAD_MESSAGES = "chat_total_unread_messages";

    public static final String CHAT_LAST_SESSION_TIMESTAMP = "chat_last_session_timestamp";

    public static final String CHAT_LAST_TAPPED_DEEPLINK = "chat_last_tapped_deeplink";

    public static final String CART_CONFIG_MODE = "cart_config_mode";

    public static final String ZOMATO_ACCESS_TOKEN = "zomato_access_token";

    public static final String IS_TAB_DEFAULT_SELECTED = "is_tab_default_selected";

    public static final String FIREBASE_INSTANCE_ID = "firebase_instance_id";

    public static final String USERNAME = "username";

    public static final String APP_START_COUNTRY_ID = "app_start_countryId";
    public static final String APP_START_COUNTRY_ISD_CODE = "app_start_countryISDCode";

    public static final String LOGIN_BUTTON_OPTIONS = "login_buttons";

    public static final String VERSION_V2 = "v2";

    public static final String TABLE_RESERVATION_PAGE_VERSION = "table_reservation_page_version";

    /**
     * Null until Initialize runs; every accessor reads this one shared reference.
     */
    public static SharedPreferences prefs;

    public static boolean contains(String key) {
        // Precondition: Initialize has run, because prefs is used without a null check and would
        // throw NullPointerException.
        return prefs.contains(key);
    }

    public static boolean containsKey(String key) {
        // Same lookup as contains, with the same precondition.
        return prefs.contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Returns defValue both when prefs is not initialized and when the key is absent; the
        // other typed getters follow this pattern.
        return prefs != null
                ? prefs.getBoolean(key, defValue)
                : defValue;
    }

    public static float getFloat(String key, float defValue) {
        return prefs != null
                ? prefs.getFloat(key, defValue)
                : defValue;
    }

    public static int getInt(String key, int defValue) {
        return prefs != null
                ? prefs.getInt(key, defValue)
                : defValue;
    }

    public static long getLong(String key, long defValue) {
        return prefs != null
                ? prefs.getLong(key, defValue)
                : defValue;
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static String getString(String key, String defValue) {
        return prefs != null
                ? prefs.getString(key, defValue)
                : defValue;
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        // The set from SharedPreferences is returned as is; getInteractionIds shows the copy
        // callers should make before modifying it.
        return prefs != null
                ? prefs.getStringSet(key, defValue)
                : defValue;
    }

    public static void Initialize(Context context) {
        // Only the first call binds prefs, and later calls keep the existing instance even with
        // another context. The file is application_settings, opened in private mode.
        if (prefs == null) {
            prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        }
    }

    /**
     * Static synchronized methods share the class lock, so concurrent put calls run one at a time;
     * apply schedules the disk write without blocking.
     */
    public static synchronized void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static synchronized void putFloat(String key, float value) {
        if (prefs != null) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    public static synchronized void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static synchronized void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static synchronized void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static synchronized void putStringSet(String key, Set<String> value) {
        if (prefs != null) {
            prefs.edit().putStringSet(key, value).apply();
        }
    }

    public static void remove(String key) {
        // Like contains, this requires Initialize to have run.
        prefs.edit().remove(key).apply();
    }

    public static int getCurrentCityId() {
        // Returns -1 when no city id is stored.
        return getInt(CITY_ID, -1);
    }

    public static String getDeviceId() {
        return getString(BasePreferencesManager.APP_ID, "");
    }

    public static int getUserID() {
        // Returns 0 when no user id is stored.
        return getInt(BasePreferencesManager.UID, 0);
    }

    public static String getJumboSessionID() {
        return getString(JUMBO_PREF_SESSION_ID_KEY, "");
    }

    public static final String ID_SET_INTERACTION = "interaction_id";
    public static final String SHOW_ADD_ADDRESS_HOME = "SHOW_ADD_ADDRESS_HOME";
    public static final String SHOULD_DISABLE_DEFAULT_PHONE_SELECTION = "should_disable_default_phone_selection";
    public static final String LOGIN_CHALLENGE = "login_challenge";
    public static final String TOKEN_EXPIRES_AT = "token_expires_at";
    public static final String TOKEN_LAST_UPDATED_AT = "token_last_updated_at";
    public static final String DV_TOKEN = "dv_token";
    public static final String ACCESS_UUID = "access_uuid";
    public static final String ACCESS_TOKEN_TYPE = "access_token_type";
    public static final String OAUTH_ENABLED = "oauth_enabled";
    public static final String OAUTH_STATE = "oauth_state";
    public static final String CODE_VERIFIER = "code_verifier";
    public static final String APP_FIRST_LOGIN = "FIRST_LOGIN";
    public static String MAP_CONFIG_VERSION = "map_config_version";
    public static final String VALIDITY = "app_rating_validity";

    public static final String ZOMATO_CHAT_BROADCAST_COUNT = "zomato_chat_broadcast_count";
    public static final String ZOMATO_REFRESH_TOKEN = "zomato_refresh_token";
    public static final String ZDEV_API_END_POINT = "zdev_api_end_point";

    public static final String LOCATION_DEBOUNCE_DELAY_BEFORE_THRESHOLD = "LOCATION_DEBOUNCE_DELAY_BEFORE_THRESHOLD";
    public static final String LOCATION_DEBOUNCE_DELAY_AFTER_THRESHOLD = "LOCATION_DEBOUNCE_DELAY_AFTER_THRESHOLD";
    public static final String LOCATION_DEBOUNCE_MIN_CHAR = "LOCATION_DEBOUNCE_MIN_CHAR";
    public static final String LOCATION_DEBOUNCE_THRESHOLD_CHAR_LENGTH = "LOCATION_DEBOUNCE_THRESHOLD_CHAR_LENGTH";
    public static final String LOCATION_DEBOUNCE_DURATION = "LOCATION_DEBOUNCE_DURATION";
    public static final String X_LOCATION_TOKEN = "x-location-token";
    public static final String PINNING_TAG_ENABLED = "pinning_tag_enabled";
    public static final String REFRESH_COOKIE_STORE = "refresh cookie_store";
    public static final String ZDEV_MQTT_BASE_URI = "ZDEV_MQTT_BASE_URI";
    public static final String ZDEV_GATEWAY_ROUTING_CONTEXT = "ZDEV_GATEWAY_ROUTING_CONTEXT";
    public static final String THUMB_URL = "thumbUrl";
    public static final String CRYSTAL_GOOGLE_ADS_ENABLED = "crystal_google_ads_enabled";
    public static final String O2_CITY_ID = "o2_city_id";

    public static Set<String> getInteractionIds() {
        // Copied because SharedPreferences expects the set it returns not to be modified, and
        // setInteractionId adds to the result.
        Set<String> set = getStringSet(ID_SET_INTERACTION, new HashSet<>());
        return new HashSet<>(set);
    }

    public static void setAppRatingTimeStamp(long currentTime) {
        putLong(VALIDITY, currentTime);
    }

    public static void setInteractionId(String id) {
        // Reads a copy, adds the id and writes the whole set back. An id already present leaves
        // the set unchanged, and before Initialize the write is skipped.
        Set<String> set = getInteractionIds();
        set.add(id);
        putStringSet(ID_SET_INTERACTION, set);
    }

    public static boolean shouldOpenNewTableReservationPage() {
        // True only when the stored value is exactly "v2"; an absent key reads as "" and gives
        // false.
        return Objects.equals(BasePreferencesManager.getString(BasePreferencesManager.TABLE_RESERVATION_PAGE_VERSION, ""), BasePreferencesManager.VERSION_V2);
    }
}
