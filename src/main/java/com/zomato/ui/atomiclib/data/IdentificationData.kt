/*
 * Pairs an id with a comparison hash, both read from JSON; as a data class, two instances are
 * equal only when both values match.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.DiffUtilDataInterface
import java.io.Serializable

data class IdentificationData(
        @Expose
        @SerializedName("id")
        override val id: String?,
        @Expose
        @SerializedName("hash")
        override val comparisonHash: String?
) : DiffUtilDataInterface, Serializable
