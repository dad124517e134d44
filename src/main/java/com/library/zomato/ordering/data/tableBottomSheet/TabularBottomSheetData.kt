/*
 * Gson model for a tabular bottom sheet that combines a header, column cells, rows of cells and an
 * optional bottom button, and implements UniversalRvData so it can be passed as a recycler item.
 */
package com.library.zomato.ordering.data.tableBottomSheet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class TabularBottomSheetData(
    @Expose
    @SerializedName("header")
    private val header: TableHeaderData? = null,

    @Expose
    @SerializedName("table_columns")
    private val tableColumnData: List<TableColumnRowData>? = null,

    @Expose
    @SerializedName("table_rows")
    private val tableRowData: List<TableRowsData>? = null,

    @Expose
    @SerializedName("bottom_button")
    private val bottomButton: ButtonData? = null
) : UniversalRvData
