/*
 * Exposes an optional component id for any data that implements it.
 */
package com.zomato.chatsdk.chatuikit.helpers

interface ComponentIdInterface {
    val componentId: String?
}
