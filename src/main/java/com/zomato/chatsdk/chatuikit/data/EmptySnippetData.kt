/*
 * A list item implementing UniversalRvData whose only data is a height.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

data class EmptySnippetData(val height: Int) : UniversalRvData
