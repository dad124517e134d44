/*
 * Colour token contract that extends SushiColorToken and redeclares getToken to return a non-null
 * String.
 */
package com.zomato.ui.atomiclib.data

import com.zomato.sushi.core.SushiColorToken

interface BaseColorToken : SushiColorToken {
    override fun getToken(): String
}
