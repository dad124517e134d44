/*
 * Holds the input field's line and character limits and its bottom text as one serializable value.
 */
package com.zomato.chatsdk.chatuikit.data.colorData

import com.zomato.ui.atomiclib.data.text.ZTextData
import java.io.Serializable

/**
 * No defaults, so all five values, nulls included, must be passed.
 */
data class MessageInputSnippetUiConfig(val chatLimit: Int?,
                                       val shouldShowCharCount: Boolean?,
                                       val maxInputLines: Int?,
                                       val minInputLines: Int?,
                                       val bottomText: ZTextData?): Serializable
