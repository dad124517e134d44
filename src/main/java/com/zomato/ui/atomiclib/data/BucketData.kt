/*
 * Wraps an optional colour token that is read from the "token" key.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BucketData(
    @SerializedName(TOKEN)
    @Expose
    val tokenData: BaseColorToken? = null) : Serializable {
  companion object {
    /**
     * Also the key that BucketDataDeserializer reads by hand.
     */
    const val TOKEN = "token"
  }
}
