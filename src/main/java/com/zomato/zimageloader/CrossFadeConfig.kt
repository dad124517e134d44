/*
 * Bundles three optional cross-fade settings; every field defaults to null when not passed.
 */
package com.zomato.zimageloader

data class CrossFadeConfig(val isEnabled: Boolean? = null, val duration: Int? = null, val isForced: Boolean? = null)
