/*
 * Holds a username, password and keep-alive value for Gson serialization under the names given in
 * the annotations; the fields are private and have no accessors here.
 */
package com.zomato.commons.polling

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Client: Serializable {
    @SerializedName("username")
    @Expose
    private var username: String? = null
    @SerializedName("password")
    @Expose
    private var password: String? = null
    @SerializedName("keepalive")
    @Expose
    private val keepAlive = 300
}
