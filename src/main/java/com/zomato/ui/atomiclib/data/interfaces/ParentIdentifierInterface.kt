/*
 * Adds a mutable, nullable parent id on top of the identifier interface.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface ParentIdentifierInterface : IdentifierInterface {
    var parentId: String?
}
