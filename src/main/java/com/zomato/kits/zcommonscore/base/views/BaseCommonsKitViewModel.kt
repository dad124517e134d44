/*
 * Abstract ViewModel base that stores a commons-kit tag string, turning a null tag into an empty
 * string so getCurrentTag never returns null.
 */
package com.zomato.kits.zcommonscore.base.views

import androidx.lifecycle.ViewModel
import com.zomato.kits.zcommonscore.base.interfaces.IBaseCommonsKitViewModel

abstract class BaseCommonsKitViewModel() : ViewModel(), IBaseCommonsKitViewModel {
    var COMMONS_KIT_TAG: String = ""
    override fun getCurrentTag(): String {
        return COMMONS_KIT_TAG
    }

    override fun setCommonsKitTag(tag: String?) {
        COMMONS_KIT_TAG = tag ?: ""
    }
}
