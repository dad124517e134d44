/*
 * Describes one configuration entry by id and hash id, with an optional list of LoaderData
 * messages. Every field is nullable and mapped from a snake_case JSON key.
 */
package com.zomato.ui.atomiclib.data.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface

import java.io.Serializable

data class LocalConfigData(
    @SerializedName("id")
    @Expose
    override val id: String? = null,
    @SerializedName("hash_id")
    @Expose
    val hashId: String? = null,
    @SerializedName("loader_messages")
    @Expose
    val loaderMessages: List<LoaderData>? = null
) : Serializable, IdentifierInterface
