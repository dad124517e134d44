/*
 * Combines an optional actionable button with optional subtitle text; both fields may be null.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

data class ActionableButtonWithSubtitle(
    val actionButton: ActionableButton?,
    val subtitle: TextData?
) : Serializable
