/*
 * Extends Subtitle6Interface, so implementers supply subtitle data two through seven.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface Subtitle7Interface : Subtitle6Interface {
    val subtitle7Data: TextData?
}
