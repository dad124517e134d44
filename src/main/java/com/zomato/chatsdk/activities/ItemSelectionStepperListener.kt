/*
 * Turns stepper and radio-button events from a bottom sheet's items into updates on the host
 * fragment. Stepper changes move the item's count by its interval, then tell the host in a fixed
 * order: refresh the stepper row, notify the host's listener, and recheck the submit button. Radio
 * changes give the selection to one option, re-render the list, and can swap the sheet's primary
 * action.
 */
package com.zomato.chatsdk.activities

import com.zomato.chatsdk.chatsdk.DefaultBottomSheetInteraction
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

class ItemSelectionStepperListener(val host: ActionInputBottomSheetFragmentType1) : DefaultBottomSheetInteraction() {
    override fun onItemSelectionIncrementFail(data: ItemSelectionV2Data) {
        // Only shows the breach message. The count and the host are not touched.
        data?.maxQuantityBreachString?.let {
            host.showToast(it)
        }
    }

    override fun onItemSelectionStepperDecrement(
        data: ItemSelectionV2Data,
        itemId: String?,
        id: String?,
        categoryId: String?
    ) {
        // A null interval means steps of 1.
        val stepCount = data.stepperInterval ?: 1
        val currentCount = data.stepperCount
        val newCount = currentCount - stepCount

        // A decrement that would go below zero is dropped without any message, e.g. count 1 with
        // interval 2 gives -1 and returns.
        if (newCount < 0) return

        data.stepperCount = newCount

        // The negated step is passed as the change in count, alongside the new absolute count.
        host.updateStepperCount(itemId, id, categoryId, data.stepperCount, stepCount * -1)
        host.listener?.onItemActionSelected(host.parentMessageData, host.selectedSnippetData, itemId, id, categoryId, data.stepperCount)
        host.updateSubmitEnabled()
    }

    override fun onItemSelectionStepperIncrement(data: ItemSelectionV2Data, itemId: String?, id: String?, categoryId: String?) {
        val stepCount = data.stepperInterval ?: 1
        val currentCount = data.stepperCount
        val newCount = currentCount + stepCount
        // A null maxCount means no upper limit. With count 4, interval 2 and max 5, the new count
        // is 6, which is over 5, so the toast shows and the count stays 4.
        if (newCount > (data.maxCount ?: Int.MAX_VALUE)) {
            data.maxQuantityBreachString?.let {
                host.showToast(it)
            }
            return
        }
        data.stepperCount = newCount

        host.updateStepperCount(itemId, id, categoryId, data.stepperCount, stepCount)
        host.listener?.onItemActionSelected(host.parentMessageData, host.selectedSnippetData, itemId, id, categoryId, data.stepperCount)
        host.updateSubmitEnabled()
    }

    override fun onRadioButtonSnippet3SelectedChanged(data: ZRadioButton3Data?) {
        host.bottomSheetData?.listData?.filterIsInstance<ZRadioButton3Data>()?.forEach {
            // Each option is selected only if its id equals the chosen option's id, which keeps at
            // most one distinct id selected.
            it.isSelected = it.id == data?.id
        }

        host.bottomSheetData?.let {
            // The whole list is sent to the adapter again so the changed selection flags are
            // drawn.
            host.adapter?.setItems(it.listData.filterIsInstance<UniversalRvData>())
        }

        // Only this action type replaces the primary button's click action, so submitting then
        // carries the chosen option's action.
        if (data?.clickAction?.actionType == "change_message_sending_client_id") {
            host.bottomSheetData?.primaryAction?.clickAction = data.clickAction
        }
    }


}
