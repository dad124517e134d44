/*
 * Base snippet data extended with chat layout settings, spacing and bubble configuration, plus
 * optional nested form data of the same type, so forms can nest to any depth. formDataRawJSON is
 * the only property with no key annotation.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.interfaces.FormDataInterface
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.lib.snippets.SnippetResponseData

open class ChatSnippetResponseData (
    @SerializedName(SPACING_CONFIG)
    @Expose
    var spacingConfig: SpacingConfigData? = null,
    @SerializedName(BUBBLE_CONFIG)
    @Expose
    var bubbleConfig: BubbleConfigData? = null,
    @SerializedName(FORM_DATA)
    @Expose
    override var formData: ChatSnippetResponseData? = null,
    var formDataRawJSON : String? = null
): SnippetResponseData(), FormDataInterface {
    companion object {
        const val SPACING_CONFIG = "spacing_config"
        const val BUBBLE_CONFIG = "bubble_config"
        const val COMPONENT_ID = "component_id"
        const val FORM_DATA = "form_data"
    }
}
