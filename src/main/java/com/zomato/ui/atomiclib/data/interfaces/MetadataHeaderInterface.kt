package com.zomato.ui.atomiclib.data.interfaces

/**
 * A header that carries free-form data for the client, sent back with its actions.
 */
interface MetadataHeaderInterface {
    var metaHeaderdata: Any?
}
