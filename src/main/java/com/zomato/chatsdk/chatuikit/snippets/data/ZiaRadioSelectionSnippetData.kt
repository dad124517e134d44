/*
 * Serializable holder that pairs a nullable list of recycler-view items with an optional button
 * and optional interactive child data.
 */
package com.zomato.chatsdk.chatuikit.snippets.data

import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Every field may be null, and so may each list element; Java serialization of an instance also
 * needs the held values to be serializable.
 */
data class ZiaRadioSelectionSnippetData (val snippets: List<UniversalRvData?>? , val buttonData : ButtonData? , val ziaInteractiveChildData : ZiaInteractiveChildData?) : Serializable
