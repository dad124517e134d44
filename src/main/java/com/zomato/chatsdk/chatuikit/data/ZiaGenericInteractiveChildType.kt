/*
 * A fallback interactive child whose type defaults to "generic" and that carries nothing else.
 */
package com.zomato.chatsdk.chatuikit.data

class ZiaGenericInteractiveChildType(override val type: String = "generic") :
    ZiaInteractiveChildTypes(type = type)
