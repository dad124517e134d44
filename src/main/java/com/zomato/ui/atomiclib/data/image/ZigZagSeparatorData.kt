/*
 * Gson-mapped, serializable size settings for a zigzag separator; each field is nullable and
 * defaults to null.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZigZagSeparatorData(
  @SerializedName("radius")
  @Expose
  val radius: Float? = null,
  @SerializedName("width")
  @Expose
  val width: Int? = null,
  @SerializedName("height")
  @Expose
  val height: Int? = null,
) : Serializable
