/*
 * Holds one event's JSON together with a flag telling whether a device id is already in it. The
 * sync adds the id only when the flag is false.
 */
package com.library.zomato.jumbo2;

import org.json.JSONObject;

public final class JumboPayload {
    public final JSONObject json;
    public final boolean deviceIdAttached;

    public JumboPayload(JSONObject jSONObject, boolean z) {
        this.json = jSONObject;
        this.deviceIdAttached = z;
    }
}
