/*
 * Serializable data for a closing banner made of a type, title, alignment and list of buttons with
 * subtitles, identified by a nullable id.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

data class ClosingBannerType1ViewData(
    val type: String?,
    val title: TextData?,
    val buttons: List<ActionableButtonWithSubtitle>?,
    val alignment: String?,
    override val id: String?
): Serializable, IdentifierInterface
