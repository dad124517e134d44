/*
 * Lets a host supply a shared Gson instance; the default returns null.
 */
package com.zomato.ui.atomiclib.init.providers

import com.google.gson.Gson

interface GsonInstanceProvider {
    fun getGsonInstance(): Gson? = null
}
