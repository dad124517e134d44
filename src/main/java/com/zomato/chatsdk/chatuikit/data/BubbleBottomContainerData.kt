/*
 * Serializable holder for the optional button shown at the bottom of a bubble.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.button.ButtonData

import java.io.Serializable

data class BubbleBottomContainerData(
    val buttonData: ButtonData?
) : Serializable
