/*
 * Optional color-token hooks: look up a token by string, map a token to a resource for a context,
 * and deserialize color JSON. Every default returns null.
 */
package com.zomato.ui.atomiclib.init.providers

import android.content.Context
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.zomato.ui.atomiclib.data.BaseColorToken
import com.zomato.ui.atomiclib.data.ColorData

interface ColorTokenProvider {
    fun getColorToken(token: String?): BaseColorToken? = null
    
    fun getColorTokenRes(context: Context, token: BaseColorToken): Int? = null

    fun deserializeColor(context: JsonDeserializationContext?, jsonObject: JsonObject?): ColorData? = null
}
