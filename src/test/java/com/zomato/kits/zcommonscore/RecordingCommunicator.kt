/*
 * Test double for ZCommonCoreCommunicator that appends one string per callback to events, so tests
 * can compare the exact order of what the kit reports.
 */
package com.zomato.kits.zcommonscore

import com.zomato.kits.zcommonscore.base.data.UI_EVENT_TYPE
import com.zomato.kits.zcommonscore.base.data.UI_TYPE
import com.zomato.kits.zcommonscore.init.ZCommonCoreCommunicator

/** Test helper: keeps what the kit reports to the host app. */
class RecordingCommunicator : ZCommonCoreCommunicator {
    val events = ArrayList<String>()
    override fun trackNcvError(errorMsg: String) { events += "ncv:$errorMsg" }
    override fun onThrowable(throwable: Throwable) { events += "throwable:${throwable.message}" }
    override fun onNewActivity(pageName: String) { events += "activity:$pageName" }
    /**
     * Breadcrumbs are stored as "UI_TYPE:UI_EVENT_TYPE" without the screen name, so comparisons
     * ignore which screen sent them.
     */
    override fun trackUiBreadcrumb(screenName: String, uiType: UI_TYPE, uiState: UI_EVENT_TYPE) {
        events += "$uiType:$uiState"
    }
}
