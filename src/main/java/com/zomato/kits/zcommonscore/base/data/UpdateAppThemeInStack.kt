package com.zomato.kits.zcommonscore.base.data

import com.zomato.commons.events.EventType

/**
 * Sent when the app appearance changes, so every BaseActivity in the stack recreates itself.
 */
object UpdateAppThemeInStack : EventType {
    override val key: String = "update_app_theme_in_stack"
}
