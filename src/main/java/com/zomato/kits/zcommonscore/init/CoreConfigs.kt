/*
 * Groups the optional permission, vernac and NCV settings; each defaults to null.
 */
package com.zomato.kits.zcommonscore.init

data class CoreConfigs(
    val permissionConfig: PermissionConfig? = null,
    val vernacConfig: VernacConfig? = null,
    val ncvConfig: NCVConfig? = null
)
