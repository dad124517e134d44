/*
 * Pairs a state type with its ButtonData. Gson parses it through ButtonStateDeserializer because
 * data has no JSON key annotation.
 */
package com.zomato.ui.atomiclib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.utils.ButtonStateDeserializer
import java.io.Serializable

@JsonAdapter(ButtonStateDeserializer::class)
data class ButtonState(
    @SerializedName("type")
    @Expose
    val type: String?, val data: ButtonData?
) : Serializable
