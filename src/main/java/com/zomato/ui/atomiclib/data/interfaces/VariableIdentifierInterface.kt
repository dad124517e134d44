/*
 * Exposes a mutable, nullable string identifier on implementing items.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface VariableIdentifierInterface {
    var id: String?
}
