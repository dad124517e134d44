/*
 * Extends Subtitle5Interface with a nullable sixth subtitle for implementers to provide.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface Subtitle6Interface : Subtitle5Interface {
    val subtitle6Data: TextData?
}
