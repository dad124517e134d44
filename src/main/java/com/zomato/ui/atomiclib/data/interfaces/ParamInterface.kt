/*
 * Exposes a mutable, nullable post body string that callers may reassign.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface ParamInterface {
    var postBody: String?
}
