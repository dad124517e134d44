/*
 * Serializable set of button and text models for a share-location screen.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * The custom toString prints a fixed parentMessageId=null entry before the three real fields,
 * while equals and hashCode stay generated over those three alone.
 */
data class ShareLocationFragmentData(
    val shareLocationButton: ButtonData,
    val bottomTitle: TextData,
    val placeholderText: TextData,
) : Serializable {
    // The parent message id is always null here
    override fun toString(): String =
        "ShareLocationFragmentData(parentMessageId=null, shareLocationButton=$shareLocationButton, bottomTitle=$bottomTitle, placeholderText=$placeholderText)"
}
