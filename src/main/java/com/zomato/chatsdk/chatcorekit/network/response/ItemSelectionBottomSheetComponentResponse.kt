/*
 * Pairs a preview snippet with a bottom sheet definition as one list item, which Gson fills from
 * the preview_component, bottomsheet_component, form_data and id keys. Every field defaults to
 * null. It is a UniversalRvData for recycler lists, exposes id through IdentifierInterface and
 * exposes formData through FormDataInterface. formData is the only var, so it can be reassigned
 * after parsing while the other fields stay fixed.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.interfaces.FormDataInterface
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class ItemSelectionBottomSheetComponentResponse(
    @SerializedName("preview_component") @Expose val previewComponent: ChatSnippetResponseData? = null,
    @SerializedName("bottomsheet_component") @Expose val bottomSheetComponent: BottomSheetDataTypeV1? = null,
    @SerializedName("form_data") @Expose override var formData: ChatSnippetResponseData? = null,
    @SerializedName("id") @Expose override val id: String? = null,
): UniversalRvData, IdentifierInterface, FormDataInterface {
    /**
     * The explicit toString lists the four fields in declaration order.
     */
    override fun toString(): String {
        return "ItemSelectionBottomSheetComponentResponse(previewComponent=" + previewComponent +
                ", bottomSheetComponent=" + bottomSheetComponent + ", formData=" + formData +
                ", id=" + id + ')'
    }
}
