package com.zomato.ui.atomiclib.utils.rv.data

/**
 * These are the only two values the ItemAnimatorType annotation accepts.
 */
const val DEFAULT_ITEM_ANIMATOR = "default"
const val SQUEEZE_ADD_REMOVE_ITEM_ANIMATOR = "squeeze_add_remove"
