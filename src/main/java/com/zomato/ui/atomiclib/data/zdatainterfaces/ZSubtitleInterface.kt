/*
 * Lets a model expose an optional subtitle as ZTextData.
 */
package com.zomato.ui.atomiclib.data.zdatainterfaces

import com.zomato.ui.atomiclib.data.text.ZTextData

interface ZSubtitleInterface {
    fun getZSubtitle(): ZTextData?
}
