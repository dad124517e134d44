package com.zomato.ui.atomiclib.data.interfaces

/**
 * Free-form data that the client sends back with a quantity the user picked.
 */
interface MetadataInterface {
    val metadata: Any?
    var quantity: Int
}
