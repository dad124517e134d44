/*
 * Builds analytics records for the questions inside dynamic forms. It scans a mixed list of
 * recycler items, looks only at `ChatDynamicFormViewData` entries, and emits one map per
 * recognised input view, holding its id and a fixed type label.
 */
@file:JvmName("TrackingHelperKt")

package com.zomato.chatsdk.chatuikit.helpers

import com.zomato.chatsdk.chatuikit.atoms.data.ChatDateRangePickerViewData
import com.zomato.chatsdk.chatuikit.data.ChatDynamicFormViewData
import com.zomato.chatsdk.chatuikit.molecules.data.ChatMediaInputFieldData
import com.zomato.chatsdk.chatuikit.rv.data.ChatInputTextViewData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * Output order follows the form items and then each form's view list. Items that aren't forms, and
 * views other than text, date-range or media inputs, add nothing, so an empty or form-free list
 * gives an empty result.
 */
fun getDynamicFormTrackingData(dynamicFormItems:ArrayList<UniversalRvData>): List<HashMap<String,String>> {
    val dynamicFormTrackingList = ArrayList<HashMap<String,String>>()
    dynamicFormItems.forEach {
        (it as? ChatDynamicFormViewData)?.let { data ->
            data.viewList.forEach { viewModel ->
                if (viewModel is ChatInputTextViewData) {
                    // Text inputs are reported with type "text".
                    dynamicFormTrackingList.add(
                        hashMapOf(
                            "question_id" to "${viewModel.id}",
                            "question_type" to "text"
                        )
                    )
                } else if (viewModel is ChatDateRangePickerViewData) {
                    // Date-range pickers are reported with type "date-range".
                    dynamicFormTrackingList.add(
                        hashMapOf(
                            "question_id" to "${viewModel.id}",
                            "question_type" to "date-range"
                        )
                    )
                } else if (viewModel is ChatMediaInputFieldData) {
                    // Media inputs are reported with type "attachment".
                    dynamicFormTrackingList.add(
                        hashMapOf(
                            "question_id" to "${viewModel.id}",
                            "question_type" to "attachment"
                        )
                    )
                }
            }
        }
    }
    return dynamicFormTrackingList
}
