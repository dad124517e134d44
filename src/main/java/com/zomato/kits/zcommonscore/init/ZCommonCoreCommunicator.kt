/*
 * Declares the callbacks a host passes to ZCommonCore.initialize and reads back through
 * getCommunicator, extending ScreenActions and ThemeActions.
 */
package com.zomato.kits.zcommonscore.init

import com.zomato.kits.zcommonscore.base.data.UI_EVENT_TYPE
import com.zomato.kits.zcommonscore.base.data.UI_TYPE
import com.zomato.kits.zcommonscore.base.interfaces.ScreenActions
import com.zomato.kits.zcommonscore.base.interfaces.ThemeActions

interface ZCommonCoreCommunicator : ScreenActions, ThemeActions {

    /**
     * This is the only member declared here without a default body, so implementers must provide
     * it.
     */
    fun trackNcvError(errorMsg: String)

    fun onThrowable(throwable: Throwable) {}

    fun trackUiBreadcrumb(
        screenName: String,
        uiType: UI_TYPE,
        uiState: UI_EVENT_TYPE
    ) {}

    fun onNewActivity(pageName: String) {}
    fun onNewFragment(fragmentName: String) {}
    fun onInAppUpdateStateChanged(state: String) {}
    fun enableEdgeToEdge(): Boolean = true
}
