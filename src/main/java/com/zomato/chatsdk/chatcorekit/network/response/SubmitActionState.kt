/*
 * Carries one nullable integer identifier under the JSON key "identifier", in a Serializable data
 * class whose toString prints only that field.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmitActionState(
    @Expose
    @SerializedName("identifier")
    val identifier: Int?,
) : Serializable {
    override fun toString(): String {
        return "SubmitActionState(" +
                "identifier=$identifier)"
    }
}
