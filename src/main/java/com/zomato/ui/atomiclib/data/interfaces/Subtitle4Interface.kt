/*
 * Extends Subtitle3Interface, so implementers also supply subtitles two and three.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface Subtitle4Interface : Subtitle3Interface {
    val subtitle4Data: TextData?
}
