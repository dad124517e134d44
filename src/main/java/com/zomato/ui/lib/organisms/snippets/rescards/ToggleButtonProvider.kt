package com.zomato.ui.lib.organisms.snippets.rescards

import com.zomato.ui.lib.data.button.ToggleButtonData

/**
 * The below interface is responsible for providing the ToggleData for a particular
 * wrapper in the snippet.
 * Since one snippet can have n number of wrappers, an id has been passed as parameter
 * which uniquely identifies one wrapper in the Snippet.
 */
@Deprecated(
    message = "Use ZToggleButtonProvider instead"
)
/**
 * Deprecated in favour of ZToggleButtonProvider. getToggleButton may return null for an id, so
 * callers must handle a wrapper that has no toggle data.
 */
interface ToggleButtonProvider {

    /**
     * The below function gives the ToggleData for the wrapper identified by [id]
     * @param id unique identifier for that wrapper which can be used to identify the separate
     *           wrapper instances for the same snippet
     * @return The data for that wrapper
     */
    fun getToggleButton(id: String?): ToggleButtonData?

}
