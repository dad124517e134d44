/*
 * Extends Subtitle4Interface with a nullable fifth subtitle for implementers to provide.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface Subtitle5Interface : Subtitle4Interface {
    val subtitle5Data: TextData?
}
