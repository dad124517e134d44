/*
 * Payload holding a mutable flag that says whether the button loader resets.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

class UpdateButtonLoaderVisibilityPayload(
    var shouldResetLoader: Boolean
)
