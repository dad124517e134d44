/*
 * Pairs optional button data with an untyped action; either may be null.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.button.ButtonData

import java.io.Serializable

data class ActionableButton(
    val buttonData: ButtonData?,
    val action: Any?,
) : Serializable
