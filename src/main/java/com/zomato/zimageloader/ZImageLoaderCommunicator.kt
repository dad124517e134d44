/*
 * Host-app hooks reporting its build variant and the disk cache strategy to use.
 */
package com.zomato.zimageloader

import com.bumptech.glide.load.engine.DiskCacheStrategy

interface ZImageLoaderCommunicator {
    val isHostAppDebugVariant: Boolean
    fun getDiskCacheStrategy(): DiskCacheStrategy
}
