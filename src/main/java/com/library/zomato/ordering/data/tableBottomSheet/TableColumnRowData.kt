/*
 * One table cell read from JSON, used both as a column entry and as a row item.
 */
package com.library.zomato.ordering.data.tableBottomSheet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * All parameters have defaults, so a missing weight stays 1.0f; an explicit JSON null still sets
 * it null.
 */
data class TableColumnRowData(
       @Expose
       @SerializedName("title")
       private val title: TextData? = null,

       @Expose
       @SerializedName("subtitle")
       private val subtitle: TextData? = null,

       @Expose
       @SerializedName("weight")
       private val weight: Float? = 1.0f,

       @Expose
       @SerializedName("tag")
       private val tag: TagData? = null): Serializable
