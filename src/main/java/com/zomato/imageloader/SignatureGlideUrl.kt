package com.zomato.imageloader

import com.bumptech.glide.load.model.GlideUrl

/**
 * Equal non-empty signatures share one cache entry even when their urls differ.
 */
class SignatureGlideUrl(url: String, val signature: String?) : GlideUrl(url) {

    // Uses the signature as the cache key when present, otherwise the url's default key.
    override fun getCacheKey(): String = if (signature.isNullOrEmpty()) super.getCacheKey() else signature
}
