/*
 * Exposes a read-only, nullable post body; ParamInterface declares the same name as mutable.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface PostBodyInterface {
    val postBody: String?
}
