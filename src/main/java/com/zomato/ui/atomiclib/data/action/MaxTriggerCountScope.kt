/*
 * Groups the scope strings page and global, and SOURCE retention keeps the annotation out of
 * compiled classes.
 */
package com.zomato.ui.atomiclib.data.action

@Retention(AnnotationRetention.SOURCE)
annotation class MaxTriggerCountScope {
    companion object {
        const val PAGE = "page"
        const val GLOBAL = "global"
    }
}
