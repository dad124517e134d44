package com.zomato.ui.atomiclib.utils.rv.data

/**
 * An item of a list that UniversalAdapter shows: each item type has a view renderer for it.
 */
interface UniversalRvData
