/*
 * Immutable analytics event with a name, url and six string variables, serialized by Gson under
 * the shown names. Its Builder starts every field empty, gathers extra numbered variables into a
 * map, and build() folds that map, plus any non-empty var6, into one JSON object string stored in
 * var6. withKeyValue is a shortcut for a name and a single value, and Builder.sendToJumbo builds
 * the event and hands it to Jumbo.sendToJumbo.
 */
package com.library.zomato.jumbo2.tables;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.jumbo2.Jumbo;

import java.util.HashMap;

import org.json.JSONObject;

public class JEvent {

    @Expose
    @SerializedName("url")
    public final String url;
    @Expose
    @SerializedName("ename")
    public final String ename;
    @Expose
    @SerializedName("var1")
    public final String var1;
    @Expose
    @SerializedName("var2")
    public final String var2;
    @Expose
    @SerializedName("var3")
    public final String var3;
    @Expose
    @SerializedName("var4")
    public final String var4;
    @Expose
    @SerializedName("var5")
    public final String var5;
    @Expose
    @SerializedName("var6")
    public final String var6;

    /**
     * Copies the builder as it stands, so extra vars are merged only when build() is used rather
     * than this constructor.
     */
    public JEvent(Builder builder) {
        this.ename = builder.ename;
        this.var1 = builder.var1;
        this.var2 = builder.var2;
        this.var3 = builder.var3;
        this.var4 = builder.var4;
        this.var5 = builder.var5;
        this.var6 = builder.var6;
        this.url = builder.url;
    }

    public static JEvent withKeyValue(String key, String value) {
        // The key becomes ename and the value var1; every other field stays empty.
        return newBuilder().withEname(key).withVar1(value).build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public String ename = "";
        public String var1 = "";
        public String var2 = "";
        public String var3 = "";
        public String var4 = "";
        public String var5 = "";
        public String var6 = "";

        /**
         * Raw map from "var7"…"var21" to values, filled only by withExtraVar and read by build.
         */
        public final HashMap varsMap = new HashMap();

        public String url = "";

        public Builder withEname(String ename) {
            this.ename = ename;
            return this;
        }

        public Builder withVar1(String var1) {
            this.var1 = var1;
            return this;
        }

        public Builder withVar2(String var2) {
            this.var2 = var2;
            return this;
        }

        public Builder withVar3(String var3) {
            this.var3 = var3;
            return this;
        }

        public Builder withVar4(String var4) {
            this.var4 = var4;
            return this;
        }

        public Builder withVar5(String var5) {
            this.var5 = var5;
            return this;
        }

        public Builder withVar6(String var6) {
            this.var6 = var6;
            return this;
        }

        /**
         * All values will be sent in var6 field as json
         */
        public Builder withExtraVar(int varNumber, String value) {
            // Only numbers 7 to 21 are kept; 6 or 22, for example, are ignored without error.
            if (varNumber <= 6 || varNumber >= 22) {
                return this;
            }
            // Null or empty values add no key, and repeating a number replaces its earlier value.
            if(!TextUtils.isEmpty(value)) {
                varsMap.put("var" + varNumber, value);
            }
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Creates a JEvent; extra vars, if any, are merged with var6 into a json string in var6
         *
         * @return JEvent
         */
        public JEvent build() {
            // Example: withVar6("a") and withExtraVar(7, "b") give var6 holding an object with
            // var7 "b" and var6 "a", key order following the HashMap; without extras var6 stays a
            // plain string. build changes var6 and the map, so a second build on the same builder
            // stores the first JSON string as the value of "var6".
            if (! varsMap.isEmpty()) {
                if (! TextUtils.isEmpty(var6)) {
                    varsMap.put("var6", var6);
                }
                var6 = new JSONObject(varsMap).toString();
            }
            return new JEvent(this);
        }

        public void sendToJumbo() {
            Jumbo.sendToJumbo(build());
        }
    }

}
