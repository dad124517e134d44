/*
 * Serializable count with a color and a background color, nested in AgentDetailsViewData; all
 * three fields may be null.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.ui.atomiclib.data.ColorData

import java.io.Serializable

class MessageCountData(
    val count: Int?,
    val color: ColorData?,
    val bgColor: ColorData?
) : Serializable
