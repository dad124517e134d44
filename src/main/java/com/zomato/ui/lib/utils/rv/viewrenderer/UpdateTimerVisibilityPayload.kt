package com.zomato.ui.lib.utils.rv.viewrenderer

/**
 * Rebind payload that makes a v2 type 79 snippet show or hide its timer for its current data.
 */
class UpdateTimerVisibilityPayload
