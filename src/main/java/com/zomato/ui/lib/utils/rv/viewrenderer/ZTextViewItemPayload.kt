package com.zomato.ui.lib.utils.rv.viewrenderer

/**
 * SealedClass for Payloads
 */
sealed class ZTextViewItemPayload {

    /**
     * Payload for Updating Title
     */
    class UpdateTitle(
        val id: String?,
        val titleText: String?
    ) : ZTextViewItemPayload()
}
