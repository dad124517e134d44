/*
 * Exposes a mutable, nullable source string that callers may reassign.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SourceProviderInterface {
    var source: String?
}
