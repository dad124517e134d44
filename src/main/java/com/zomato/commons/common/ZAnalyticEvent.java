/*
 * Describes one analytics event: its name, a payload map and four per-destination flags. It is
 * built through a fluent Builder whose setters return the builder so calls can be chained. build
 * then copies the builder's fields into the event's final fields.
 */
package com.zomato.commons.common;

import java.util.HashMap;

public class ZAnalyticEvent {

    public final HashMap<String, Object> eventData;
    public final String eventName;

    public final boolean firebase;
    public final boolean appsflyer;
    public final boolean facebook;
    public final boolean firestore;

    public static Builder newBuilder() {
        return new Builder();
    }

    public ZAnalyticEvent(Builder builder) {
        this.eventName = builder.eventName;
        // The map is shared by reference, not copied, so later changes to it through the builder
        // or the caller show up in the event.
        this.eventData = builder.eventData;
        this.firebase = builder.firebase;
        this.appsflyer = builder.appsflyer;
        this.facebook = builder.facebook;
        this.firestore = builder.firestore;
    }

    @Override
    public String toString() {
        return "\n ================= ZAnalyticEvent ========================\n" +
                " eventName " + eventName + "\n" +
                " firebase = " + firebase + "\n" +
                " appsflyer = " + appsflyer + "\n" +
                " eventData = \n" +
                (eventData != null ? eventData.toString() : "") + "\n" +
                " firestore = " + firestore + "\n" +
                "         =========        ";
    }

    public static final class Builder {

        public HashMap<String, Object> eventData;
        public String eventName;

        public boolean firebase;
        public boolean appsflyer;
        public boolean facebook;
        public boolean firestore;

        /**
         * Defaults are an empty name, an empty mutable map and all four flags false, so an event
         * built without any setter carries exactly these values.
         */
        public Builder() {
            this.eventName = "";
            this.eventData = new HashMap<>();
            firebase = false;
            appsflyer = false;
            facebook = false;
            firestore = false;
        }

        public ZAnalyticEvent build() {
            return new ZAnalyticEvent(this);
        }

        public Builder withEventName(String path) {
            eventName = path;
            return this;
        }

        public Builder withEventData(HashMap<String, Object> value) {
            eventData = value;
            return this;
        }

        public Builder trackOnFirebase(boolean t) {
            firebase = t;
            return this;
        }

        public Builder trackOnAppsFlyer(boolean t) {
            appsflyer = t;
            return this;
        }

        public Builder trackOnFacebook(boolean t) {
            facebook = t;
            return this;
        }

        public Builder trackOnFirestore(boolean t) {
            firestore = t;
            return this;
        }
    }
}
