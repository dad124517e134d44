/*
 * Immutable user-lifecycle analytics record holding event name, trigger page and identifier,
 * position number, event type, app version and type, and entity id and type, all as strings. Its
 * Builder starts every field empty, sets them through chained calls, and build copies them into a
 * new record; sendToJumbo builds one and passes it to Jumbo.sendToJumbo. Consts groups event-name
 * values, trigger kinds and key names as plain strings.
 */
package com.library.zomato.jumbo2.tables;

import com.library.zomato.jumbo2.Jumbo;

public class UserLifecycleTracker {
    public final String eventname;

    public final String triggerpage;

    public final String triggeridentifier;

    public final String positionnumber;

    public final String type;

    public final String appversion;

    public final String apptype;

    public final String entityId;

    public final String entityType;

    /**
     * Builder fields map onto the lowercase fields of the record; eventType lands in type.
     */
    public UserLifecycleTracker(Builder builder) {
        this.eventname = builder.eventName;
        this.triggerpage = builder.triggerPage;
        this.positionnumber = builder.positionNumber;
        this.type = builder.eventType;
        this.appversion = builder.appVersion;
        this.apptype = builder.appType;
        this.triggeridentifier = builder.triggerIdentifier;
        this.entityId = builder.entityId;
        this.entityType = builder.entityType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Values such as OPEN_APP or SESSION_START, and PASSIVE, EXTERNAL or DEEPLINK, are ordinary
     * strings; nothing here checks that a builder uses them.
     */
    public interface Consts {
        String OPEN_APP = "opened_app";
        String BUTTON_TAP = "button_tap";
        String SESSION_START = "session_start";
        String TERMINATE_APP = "app_terminated";
        String RESTORED_APP = "app_entered_foreground";
        String SUSPENDED_APP = "suspended_to_background";
        String PASSIVE = "passive";
        String EXTERNAL = "external";
        String DEEPLINK = "deeplink";

        /**
         * The JUMBO_KEY_ names hold the snake_case key names matching each field of the record.
         */
        String JUMBO_KEY_USER_LIFECYCLE = "user_lifecycle";
        String JUMBO_KEY_EVENT_TYPE = "event_type";

        String JUMBO_KEY_EVENT_NAME = "event_name";
        String JUMBO_KEY_TRIGGER_PAGE = "trigger_page";
        String JUMBO_KEY_TRIGGER_IDENTIFIER = "trigger_identifier";
        String JUMBO_KEY_POS_NUMBER = "position_number";
        String JUMBO_KEY_APP_VERSION = "app_version";
        String JUMBO_KEY_APP_TYPE = "app_type";
        String JUMBO_KEY_ENTITY_ID = "entity_id";
        String JUMBO_KEY_ENTITY_TYPE = "entity_type";
    }

    public static final class Builder {

        /**
         * Unset fields stay empty rather than null, unless a setter is passed null.
         */
        public String eventName = "";
        public String triggerPage = "";
        public String triggerIdentifier = "";
        public String positionNumber = "";
        public String eventType = "";
        public String appVersion = "";
        public String appType = "";
        public String entityId = "";
        public String entityType = "";


        public Builder withEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder withTriggerPage(String triggerPage) {
            this.triggerPage = triggerPage;
            return this;
        }

        public Builder withTriggerIdentifier(String triggerIdentifier) {
            this.triggerIdentifier = triggerIdentifier;
            return this;
        }

        public Builder withPositionNumber(String positionNumber) {
            this.positionNumber = positionNumber;
            return this;
        }

        public Builder withEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public Builder withEntityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder withEntityType(String entityType) {
            this.entityType = entityType;
            return this;
        }

        /**
         * Strings are copied into final fields, so later builder changes leave an already built
         * record untouched, and one builder can build several records.
         */
        public UserLifecycleTracker build() {
            return new UserLifecycleTracker(this);
        }

        /**
         * Builds a new record on each call, so calling twice sends two separate records.
         */
        public void sendToJumbo() {
            Jumbo.sendToJumbo(build());
        }
    }

}
