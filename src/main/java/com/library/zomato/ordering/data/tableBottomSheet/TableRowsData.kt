/*
 * One table row: an ordered list of cells, each a TableColumnRowData parsed from JSON items.
 */
package com.library.zomato.ordering.data.tableBottomSheet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TableRowsData (
   @Expose
   @SerializedName("items")
   private val items: List<TableColumnRowData>? = null
): Serializable
