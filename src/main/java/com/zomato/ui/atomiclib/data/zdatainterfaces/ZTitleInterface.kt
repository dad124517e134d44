/*
 * Lets a model expose optional title text as ZTextData.
 */
package com.zomato.ui.atomiclib.data.zdatainterfaces

import com.zomato.ui.atomiclib.data.text.ZTextData

interface ZTitleInterface {
    fun getZTitleData(): ZTextData?
}
