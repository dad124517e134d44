package com.zomato.kits.zcommonscore.base.interfaces

/**
 * An activity whose view model receives the commons kit tag from the intent.
 */
interface IBaseCommonsKitActivity {
    fun getViewModel(): IBaseCommonsKitViewModel?
}

interface IBaseCommonsKitViewModel {
    fun getCurrentTag(): String

    /**
     * Null when the screen was started without a tag (it then finishes).
     */
    fun setCommonsKitTag(tag: String?)
}
