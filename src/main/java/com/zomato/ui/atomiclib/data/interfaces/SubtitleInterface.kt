/*
 * Exposes a single nullable subtitle text for implementing types to read.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface SubtitleInterface {
    val subtitleData: TextData?
}
