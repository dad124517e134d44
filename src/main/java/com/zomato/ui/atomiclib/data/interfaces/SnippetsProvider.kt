/*
 * Exposes a nullable snippet list plus a default any() check over it.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

interface SnippetsProvider {
    val snippets: List<UniversalRvData>?
    fun any(predicate: (UniversalRvData) -> Boolean): Boolean {
        // A null list yields false; the first matching snippet returns true immediately.
        snippets?.forEach { snippet ->
            if (predicate(snippet)) {
                return true
            }
        }

        return false
    }
}
