/*
 * Serializable, Gson-mapped entry of an alert's container list, holding only an optional title
 * read from "title".
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

class AlertDataContainerDataItem(
    @SerializedName("title")
    @Expose
    val title: TextData? = null
) : Serializable
