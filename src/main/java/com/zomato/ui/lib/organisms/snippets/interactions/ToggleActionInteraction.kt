/*
 * Reports toggle events with a source id; the empty default body makes overriding optional, and
 * the container view defaults to null.
 */
package com.zomato.ui.lib.organisms.snippets.interactions

import android.view.View
import com.zomato.ui.lib.data.button.ToggleButtonData

/*
interface for interaction with toggle button
*/
interface ToggleActionInteraction {
    fun onToggleInteracted(
        toggleButtonData: ToggleButtonData?,
        sourceId: String,
        toggleButtonContainer: View? = null
    ) {}
}
