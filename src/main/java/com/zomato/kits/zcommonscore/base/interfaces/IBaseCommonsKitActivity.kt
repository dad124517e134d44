package com.zomato.kits.zcommonscore.base.interfaces

/**
 * An activity whose view model receives the commons kit tag from the intent.
 */
interface IBaseCommonsKitActivity {
    fun getViewModel(): IBaseCommonsKitViewModel?
}

interface IBaseCommonsKitViewModel {
    fun getCurrentTag(): String

    fun setCommonsKitTag(tag: String)
}
