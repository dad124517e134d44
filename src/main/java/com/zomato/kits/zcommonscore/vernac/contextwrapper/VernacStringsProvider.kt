/*
 * Declares a lookup giving a nullable string for a resource name and locale.
 */
package com.zomato.kits.zcommonscore.vernac.contextwrapper

import java.util.Locale

interface VernacStringsProvider {
    fun getVernacString(resName: String, locale: Locale): String?
}
