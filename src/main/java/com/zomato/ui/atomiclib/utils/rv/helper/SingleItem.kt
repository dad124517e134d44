package com.zomato.ui.atomiclib.utils.rv.helper

/**
 * An item that stands alone in its row: spacing decorations treat it as a list of one.
 */
interface SingleItem
