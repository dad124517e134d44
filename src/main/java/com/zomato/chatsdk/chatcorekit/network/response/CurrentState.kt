/*
 * Holds a note and an untyped list, both read by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because the element type is Any, Gson fills expectedMessages with generic values such as maps,
 * strings and doubles.
 */
data class CurrentState(
    @Expose
    @SerializedName("expectedMessages")
    val expectedMessages: List<Any>?,
    @Expose
    @SerializedName("note")
    val note: String?
) : Serializable {
    override fun toString(): String {
        return "CurrentState(expectedMessages=$expectedMessages, note=$note)"
    }
}
