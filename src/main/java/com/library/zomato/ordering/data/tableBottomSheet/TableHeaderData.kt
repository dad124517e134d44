/*
 * Title and subtitle of the table bottom sheet header, read from JSON.
 */
package com.library.zomato.ordering.data.tableBottomSheet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Gson sets these private vals by reflection, as no constructor takes them.
 */
class TableHeaderData : Serializable {
       @Expose
       @SerializedName("title")
       private val title: TextData? = null

       @Expose
       @SerializedName("subtitle")
       private val subtitle: TextData? = null
}
