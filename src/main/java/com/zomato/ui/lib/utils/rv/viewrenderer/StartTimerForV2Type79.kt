package com.zomato.ui.lib.utils.rv.viewrenderer

/**
 * Rebind payload that starts the timer of a bound v2 type 79 snippet.
 */
class StartTimerForV2Type79
