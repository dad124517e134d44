package com.zomato.ui.atomiclib.snippets

import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.utils.rv.helper.CollectionItem
import com.zomato.ui.atomiclib.utils.rv.helper.SpanLayoutConfigProvider

/**
 * This interface provides a supporting runway to make atomiclib snippets support generic property params.
 */
interface GenericCollectionItem: CollectionItem, BackgroundColorProvider, SpanLayoutConfigProvider
