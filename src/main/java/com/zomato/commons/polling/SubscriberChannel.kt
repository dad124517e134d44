/*
 * Gson-serializable subscription description holding a list of names under the JSON key "name", a
 * qos level, a time, a nested Client and a type.
 */
package com.zomato.commons.polling

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubscriberChannel: Serializable {
    @SerializedName("name")
    @Expose
    private var names: ArrayList<String>? = null

    @SerializedName("qos")
    @Expose
    private var qos = 0

    @SerializedName("time")
    @Expose
    private var time: Long = 0

    @SerializedName("client")
    @Expose
    private var client: Client? = null

    @SerializedName("type")
    @Expose
    private var type: String? = null
}
