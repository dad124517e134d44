/*
 * Pairs the language-support switch with an optional strings dependencies provider, which defaults
 * to null.
 */
package com.zomato.kits.zcommonscore.init

import com.zomato.kits.zcommonscore.vernac.init.VernacStringsDependenciesProvider

data class VernacConfig(
    val isLanguageSupportEnabled: Boolean,
    val vernacStringsDependenciesProvider: VernacStringsDependenciesProvider? = null
)
