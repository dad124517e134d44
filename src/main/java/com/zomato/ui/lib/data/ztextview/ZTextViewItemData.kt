/*
 * Holds the content, colors, side icons, click action, sizing and highlight for one text item in a
 * mutable Serializable data class. Equality, hashCode and copy are generated from every
 * constructor field, so changing any var changes how two instances compare.
 */
package com.zomato.ui.lib.data.ztextview

import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.snippets.SnippetHighlightData

import java.io.Serializable

/**
 * The three color Ints default to Int.MIN_VALUE instead of null, so they stay non-null Ints. Width
 * and height default to WRAP_CONTENT, and each instance gets its own new LayoutConfigData unless
 * one is passed in.
 */
data class ZTextViewItemData(
    var textData: ZTextData? = null,
    var text: TextData? = null,
    var textColorAttr: Int = Int.MIN_VALUE,
    var staticColor: Int = Int.MIN_VALUE,
    var drawableLeft: IconData? = null,
    var drawableRight: IconData? = null,
    var itemClickIdentifier: String? = null,
    var action: ActionItemData? = null,
    var widthType: Int? = ViewGroup.LayoutParams.WRAP_CONTENT,
    var heightType: Int? = ViewGroup.LayoutParams.WRAP_CONTENT,
    var layoutConfigData: LayoutConfigData = LayoutConfigData(),
    var shouldUseDecoration: Boolean? = null,
    var highlightData: SnippetHighlightData? = null,
    var resolvedColor: Int = Int.MIN_VALUE,
    var isTitleMarkdownClickable: Boolean? = null
) : Serializable
