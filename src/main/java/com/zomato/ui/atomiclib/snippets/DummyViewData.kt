/*
 * Placeholder list item that carries an optional background colour, span layout config,
 * placeholder type string and id, all defaulting to null.
 */
package com.zomato.ui.atomiclib.snippets

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfig

/**
 * As a data class, equality, hashCode and copy cover all four constructor properties.
 */
data class DummyViewData(override var bgColor: ColorData? = null,
                         override var spanLayoutConfig: SpanLayoutConfig? = null,
                         val placeHolderType: String? = null,
                         override val id: String? = null) : GenericCollectionItem, UniversalRvData, IdentifierInterface
