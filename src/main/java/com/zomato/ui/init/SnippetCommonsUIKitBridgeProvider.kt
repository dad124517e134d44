/*
 * Declares extra UI hooks a host supplies beyond the core bridge, such as view bounce, bookmark
 * animation data and event logging.
 */
package com.zomato.ui.init

import android.view.View
import com.zomato.ui.atomiclib.data.image.AnimationData

interface SnippetCommonsUIKitBridgeProvider : SnippetCoreUIKitBridgeProvider {
    fun subtleBounceAnimation(view: View)
    /**
     * The empty default lets implementers skip event logging.
     */
    fun logJumboEventWithTableName(tableName: String, ename: String, vars: Any?) {}

    fun getBookmarkAnimationData(toggleType: String): AnimationData?
    fun getToggleStateTrackingVar(): String { return "" }
}
