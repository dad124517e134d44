/*
 * Declares a switch for vernacular strings and the provider that supplies them.
 */
package com.zomato.kits.zcommonscore.vernac.init

import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacStringsProvider

interface VernacStringDependencies {
    fun isVernacStringsEnabled(): Boolean

    fun getVernacStringsProvider(): VernacStringsProvider
}
