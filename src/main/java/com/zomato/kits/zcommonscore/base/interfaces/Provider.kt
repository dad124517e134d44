package com.zomato.kits.zcommonscore.base.interfaces

/**
 * Hands a child screen an object of the asked type, or null when it has none.
 */
interface Provider {
    fun <T : Any> get(clazz: Class<T>): T?

    /**
     * The variable narrows the lookup; by default it is not needed.
     */
    fun <T : Any> get(clazz: Class<T>, variable: Any?): T? = get(clazz)
}
