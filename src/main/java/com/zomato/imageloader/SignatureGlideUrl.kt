package com.zomato.imageloader

import com.bumptech.glide.load.model.GlideUrl

/**
 * Equal non-empty signatures share one cache entry even when their urls differ.
 */
class SignatureGlideUrl(url: String, val signature: String?) : GlideUrl(url) {

    // Uses the signature as the cache key when present, otherwise the url's default key.
    override fun getCacheKey(): String = if (signature.isNullOrEmpty()) super.getCacheKey() else signature

    // Equal only for the same url too: Glide's url model cache would otherwise fetch an earlier (expired) url.
    override fun equals(other: Any?) = super.equals(other) && toStringUrl() == (other as GlideUrl).toStringUrl()

    override fun hashCode() = super.hashCode()
}
