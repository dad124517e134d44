/*
 * Content of an interactive child: required labels, plus list snippets that default to null.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

data class ZiaInteractiveChildContent(val labels: List<ZiaLabelText>, val snippets: List<UniversalRvData>? = null) :
    Serializable
