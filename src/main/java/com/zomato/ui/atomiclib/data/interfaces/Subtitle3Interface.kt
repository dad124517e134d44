/*
 * Extends Subtitle2Interface with a nullable third subtitle, continuing the subtitle chain.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface Subtitle3Interface : Subtitle2Interface {
    val subtitle3Data: TextData?
}
