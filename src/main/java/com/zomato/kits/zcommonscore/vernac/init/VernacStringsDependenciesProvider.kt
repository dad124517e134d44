/*
 * Declares one accessor that hands out a VernacStringDependencies instance.
 */
package com.zomato.kits.zcommonscore.vernac.init

interface VernacStringsDependenciesProvider {
    fun getVernacStringsDependencies(): VernacStringDependencies
}
