package com.zomato.ui.atomiclib.data.interfaces

interface IdentifierInterface {
    /**
     * Tells items apart in lists and diffs; null when the data has no id.
     */
    val id: String?
}
