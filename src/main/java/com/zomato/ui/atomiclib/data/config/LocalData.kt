/*
 * Wraps a status, a message, a current id and a list of LocalConfigData entries, plus a
 * should-clear flag. All fields default to null.
 */
package com.zomato.ui.atomiclib.data.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface

import java.io.Serializable

/**
 * The id required by the identifier interface is read from the "identifier" JSON key, not from
 * "id" as in LocalConfigData.
 */
data class LocalData(
    @SerializedName("status")
    @Expose
    val status: String? = null,
    @SerializedName("message")
    @Expose
    val message: String? = null,
    @SerializedName("current_id")
    @Expose
    val currentId: String? = null,
    @SerializedName("identifier")
    @Expose
    override val id: String? = null,
    @SerializedName("config")
    @Expose
    val config: List<LocalConfigData>? = null,
    @SerializedName("should_clear")
    @Expose
    val shouldClear: Boolean? = null
) : Serializable, IdentifierInterface
