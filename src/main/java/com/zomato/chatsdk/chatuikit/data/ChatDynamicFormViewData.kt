package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/** The fields of a chat form, in order. */
data class ChatDynamicFormViewData(
    val viewList: MutableList<UniversalRvData>
) : UniversalRvData, Serializable
