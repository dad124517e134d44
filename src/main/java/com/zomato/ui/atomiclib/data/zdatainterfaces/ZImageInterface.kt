/*
 * Lets a model expose optional ZImageData through a single getter.
 */
package com.zomato.ui.atomiclib.data.zdatainterfaces

import com.zomato.ui.atomiclib.data.image.ZImageData

interface ZImageInterface {
    fun getZImageData(): ZImageData?
}
